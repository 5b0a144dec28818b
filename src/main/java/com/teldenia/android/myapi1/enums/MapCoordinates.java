/*
 * Catalogue of named areas, each fixing a latitude, longitude, short desc, longName, EnumState and
 * EnumCountry through the constructor. Every static helper walks values() in declaration order, so
 * each list it returns follows the order of the constants below, grouped by state. findByDesc
 * turns a short description back into its constant. The three getAllArea methods project one
 * attribute per constant into lists of equal length whose index i refers to the same constant, and
 * getMapCoordinateByCountry filters constants by country code. The constants themselves are the
 * only state the helpers share.
 */
package com.teldenia.android.myapi1.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum MapCoordinates {
	
	// Johor
	KOTA_TINGGI (1.564110, 104.225463,	"Kota Tinggi",				"Kota Tinggi",				EnumState.JHR,	EnumCountry.MY),		
	LARKIN_LAMA (1.494666, 103.735946, 	"Larkin",					"Larkin",					EnumState.JHR,	EnumCountry.MY), 
	PASIR_GUDANG(1.470151, 103.893328, 	"Pasir Gudang", 			"Pasir Gudang",				EnumState.JHR,	EnumCountry.MY),
	SEGAMAT		(2.494016, 102.862573, 	"Segamat", 					"Segamat",					EnumState.JHR,	EnumCountry.MY),
	BATU_PAHAT	(1.919310, 102.866631, 	"Batu Pahat", 				"Batu Pahat",				EnumState.JHR,	EnumCountry.MY), 
	KLUANG		(2.037905, 103.312058, 	"Kluang",					"Kluang",					EnumState.JHR,	EnumCountry.MY), 
	PENGERANG	(1.389509, 104.149572, 	"Pengerang", 				"Pengerang",				EnumState.JHR,	EnumCountry.MY),
	
	// Kedah
	ALOR_SETAR	(6.137291, 100.346460, 	"Alor Setar", 				"Alor Setar", 				EnumState.KDH,	EnumCountry.MY),
	SG_PETANI	(5.631516, 100.469705, 	"Sungai Petani", 			"Sungai Petani",			EnumState.KDH,	EnumCountry.MY),
	LANGKAWI	(6.331747, 99.858508, 	"Langkawi", 				"Langkawi",					EnumState.KDH,	EnumCountry.MY),
	KULIM_HI_TECH(5.424203, 100.590286, 	"Kulim Hi-Tech", 			"Kulim Hi-Tech", 			EnumState.KDH,	EnumCountry.MY),
	
	// Kelantan
	KOTA_BAHRU	(6.147447, 102.249212, 	"Kota Bharu", 				"Kota Bharu", 				EnumState.KTN,	EnumCountry.MY), 
	TANAH_MERAH	(5.811249, 102.134354, 	"Tanah Merah", 				"Tanah Merah",				EnumState.KTN,	EnumCountry.MY),
	
	// Melaka
	BANDAR_MELAKA(2.213184, 102.234317, "Bandaraya Melaka", 		"Bandaraya Melaka", 		EnumState.MLK,	EnumCountry.MY), 
	BUKIT_RAMBAI(2.258781, 102.172795, 	"Bukit Rambai", 			"Bukit Rambai",				EnumState.MLK,	EnumCountry.MY),
	ALOR_GAJAH	(2.370992, 102.224544, 	"Alor Gajah", 				"Alor Gajah",				EnumState.MLK,	EnumCountry.MY),

	// Negeri Sembilan
	NILAI 		(2.821825, 101.811467, 	"Nilai", 					"Nilai",					EnumState.NSN,	EnumCountry.MY), 
	PORT_DICKSON(2.441509, 101.867048,	"Port Dickson" ,			"Port Dickson",				EnumState.NSN,	EnumCountry.MY), 
	SEREMBAN	(2.723487, 101.968424,	"Seremban",					"Seremban",					EnumState.NSN,	EnumCountry.MY), 
	
	// Pahang 
	BALOK_BARU	(3.960809, 103.382238, 	"Balok Baru Kuantan", 		"Balok Baru, Kuantan",		EnumState.PHG,	EnumCountry.MY), 
	INDERA_MAHKOTA(3.819359, 103.296389,"Indera Mahkota Kuantan", 	"Indera Mahkota, Kuantan", 	EnumState.PHG,	EnumCountry.MY), 
	JERANTUT	(3.970736, 102.348161, 	"Jerantut", 				"Jerantut", 				EnumState.PHG,	EnumCountry.MY), 
	ROMPIN		(2.926654, 103.419190, 	"Rompin", 					"Rompin", 					EnumState.PHG,	EnumCountry.MY),
	TEMERLOH	(3.471670, 102.376350, 	"Temerloh", 				"Temerloh",					EnumState.PHG,	EnumCountry.MY), 
	
	// Perak
	TASEK		(4.629506, 101.116565, 	"Tasek Ipoh", 				"Tasek, Ipoh", 				EnumState.PRK,	EnumCountry.MY), 
	TAIPING		(4.899002, 100.678985,	"Taiping", 					"Taiping",					EnumState.PRK,	EnumCountry.MY),
	PEGOH		(4.553375, 101.080122, 	"Pegoh Ipoh", 				"Pegoh, Ipoh",				EnumState.PRK,	EnumCountry.MY), 
	SERI_MANJONG(4.200541, 100.663261, 	"Seri Manjung",				"Seri Manjung",				EnumState.PRK,	EnumCountry.MY), 
	TANJUNG_MALIM(3.687934, 101.524401, "Tanjung Malim", 			"Tanjung Malim",			EnumState.PRK,	EnumCountry.MY), 
	
	// Perlis	
	KANGAR		(6.423969, 100.184034, 	"Kangar", 					"Kangar",					EnumState.PLS,	EnumCountry.MY), 
	
	//Penang
	PERAI		(5.391142, 100.386801, 	"Seberang Perai",			"Seberang Perai",			EnumState.PNG,	EnumCountry.MY), 
	SEBERANG_JAYA(5.398964, 100.403962, "Seberang Jaya",			"Seberang Jaya",			EnumState.PNG,	EnumCountry.MY),
	BALIK_PULAU	(5.337562, 100.214661, 	"Balik Pulau", 				"Balik Pulau",				EnumState.PNG,	EnumCountry.MY), 
	MINDEN		(5.356193, 100.307898, 	"Minden", 					"Minden",					EnumState.PNG,	EnumCountry.MY),
	
	// Sabah 
	KENINGAU	(5.339816, 116.163608, 	"Keningau", 				"Keningau", 				EnumState.SBH,	EnumCountry.MY),
	/**
	 * Constant names need not match the text: getAllAreaCode gives "KK" for this entry, while
	 * getAllAreaDesc and getAllAreaLongName both give "Kota Kinabalu".
	 */
	KK			(5.893308, 116.043887, 	"Kota Kinabalu", 			"Kota Kinabalu",			EnumState.SBH,	EnumCountry.MY), 
	SANDAKAN	(5.864682, 118.091172, 	"Sandakan", 				"Sandakan",					EnumState.SBH,	EnumCountry.MY), 
	TAWAU		(4.249893, 117.935743, 	"Tawau", 					"Tawau", 					EnumState.SBH,	EnumCountry.MY),
	KIMANIS		(5.538408, 115.850699, 	"Kimanis", 					"Kimanis", 					EnumState.SBH,	EnumCountry.MY),
	PKK			(6.097051, 116.166346, 	"Politeknik Kota Kinabalu (MCAQM)", "Politeknik Kota Kinabalu (MCAQM)", EnumState.SBH,	EnumCountry.MY),
	
	// Sarawak 
	BINTULU		(3.177174, 113.041264, 	"Bintulu", 					"Bintulu",					EnumState.SRW,	EnumCountry.MY), 
	ILP_MIRI	(4.495655, 114.042678, 	"ILP Miri", 				"ILP Miri",					EnumState.SRW,	EnumCountry.MY), 
	KAPIT		(2.013002, 112.932587, 	"Kapit", 					"Kapit", 					EnumState.SRW,	EnumCountry.MY), 
	KUCHING		(1.562247, 110.388747, 	"Kuching", 					"Kuching",					EnumState.SRW,	EnumCountry.MY),
	LIMBANG		(4.759044, 115.013702, 	"Limbang", 					"Limbang",					EnumState.SRW,	EnumCountry.MY),
	MIRI		(4.424262, 114.012079, 	"Miri", 					"Miri",						EnumState.SRW,	EnumCountry.MY),
	SAMARAHAN	(1.454878, 110.491589, 	"Samarahan", 				"Samarahan", 				EnumState.SRW,	EnumCountry.MY),
	SARIKEI		(2.131398, 111.523904, 	"Sarikei", 					"Sarikei", 					EnumState.SRW,	EnumCountry.MY),
	SIBU		(2.314246, 111.831749, 	"Sibu", 					"Sibu",						EnumState.SRW,	EnumCountry.MY), 
	SRI_AMAN	(1.219747, 111.464836, 	"Sri Aman", 				"Sri Aman",					EnumState.SRW,	EnumCountry.MY), 
	SAMALAJU	(3.537069, 113.295153, 	"Samalaju", 				"Samalaju",					EnumState.SRW,	EnumCountry.MY),
	MUKAH		(2.883188, 112.019643, 	"Mukah", 					"Mukah",					EnumState.SRW,	EnumCountry.MY),
	IPD_SERIAN	(1.172815, 110.568097, 	"IPD Serian (MCAQM)",		"IPD Serian (MCAQM)",		EnumState.SRW,	EnumCountry.MY),
	
	// Selangor 
	BANTING		(2.817651, 101.622741, 	"Banting", 					"Banting",					EnumState.SGR,	EnumCountry.MY), 
	KUALA_SELANGOR(3.326585, 101.258905,"Kuala Selangor", 			"Kuala Selangor",			EnumState.SGR,	EnumCountry.MY),
	PJ			(3.109510, 101.638735, 	"Petaling Jaya", 			"Petaling Jaya",			EnumState.SGR,	EnumCountry.MY), 
	KLANG		(3.014892, 101.413079, 	"Klang", 					"Klang",					EnumState.SGR,	EnumCountry.MY), 
	SHAH_ALAM	(3.104751, 101.556198, 	"Shah Alam", 				"Shah Alam",				EnumState.SGR,	EnumCountry.MY), 
	JOHAN_SETIA_KLANG(2.979127, 101.490322, "Johan Setia Klang (MCAQM)", "Johan Setia Klang (MCAQM)",	EnumState.SGR,	EnumCountry.MY),
	
	// Terengganu 
	KEMAMAN		(4.265348, 103.431526, 	"Kemaman", 					"Kemaman",					EnumState.TRG,	EnumCountry.MY), 
	KUALA_TERENGGANU(5.307566, 103.120052, "Kuala Terengganu", 		"Kuala Terengganu",			EnumState.TRG,	EnumCountry.MY), 
	PAKA		(4.599247, 103.434734, 	"Paka", 					"Paka",						EnumState.TRG,	EnumCountry.MY),
	BESUT		(5.748295, 102.515342, 	"Besut", 					"Besut",					EnumState.TRG,	EnumCountry.MY),
	
	// Wilayah Persekutuan 
	BATU_MUDA	(3.212420, 101.682147, 	"Batu Muda", 				"Batu Muda",				EnumState.WP,	EnumCountry.MY), 
	CHERAS		(3.106329, 101.717938, 	"Cheras", 					"Cheras", 					EnumState.WP,	EnumCountry.MY),
	LABUAN		(5.334550, 115.239029, 	"Labuan", 					"Labuan", 					EnumState.WP,	EnumCountry.MY),
	/**
	 * The semicolon ends the constant list; every constant above is tagged EnumCountry.MY, so
	 * getMapCoordinateByCountry returns a non-empty list only when MY is among the names passed.
	 */
	PUTRAJAYA	(2.914968, 101.689939, 	"Putrajaya", 				"Putrajaya",				EnumState.WP,	EnumCountry.MY);
	
	/**
	 * Package-private and not final: only the constructor sets them here, but code in the same
	 * package can read or reassign them directly, and any change is seen by every user of that
	 * constant.
	 */
	double latitute, longitute;
	String desc, longName;
	EnumState state;
	EnumCountry country;
	
	/**
	 * Arguments come in the same order as the columns of each constant above: latitude, longitude,
	 * desc, longName, state, country; none is checked or converted.
	 */
	MapCoordinates(double latitute, double longitute, String desc, String longName, EnumState state, EnumCountry country) {
		this.latitute = latitute;
		this.longitute = longitute;
		this.desc = desc;
		this.longName = longName;
		this.state = state;
		this.country = country;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getLongName() {
		return longName;
	}
	
	public EnumState getState() {
		return state;
	}
	
	public EnumCountry getCountry() {
		return country;
	}
	
	public double getLatitude() {
		return this.latitute;
	}
	
	public double getLongitute() {
		return this.longitute;
	}
	
	/**
	 * Linear scan with an exact, case-sensitive match on desc, not on longName or name(); the
	 * first constant in declaration order wins and null comes back when nothing matches, e.g.
	 * "Kota Bharu" gives KOTA_BAHRU but "kota bharu" gives null.
	 */
	public static MapCoordinates findByDesc(String desc) {
		for(MapCoordinates coordinate: MapCoordinates.values()) {
			// desc is the receiver, so a null argument compares false for every constant and the
			// method returns null instead of throwing.
			if(coordinate.desc.equals(desc)) {
				return coordinate;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a fresh ArrayList on each call, one desc per constant, so callers may change it
	 * without affecting the enum or later calls.
	 */
	public static List<String> getAllAreaDesc() {
	    List<String> list = new ArrayList<String>();
	    for (MapCoordinates coordinate : MapCoordinates.values()) {
	      list.add(coordinate.desc);
	    }
	    return list;
	}
	
	/**
	 * Same shape as getAllAreaDesc but using longName, so entries such as "Tasek, Ipoh" contain
	 * commas.
	 */
	public static List<String> getAllAreaLongName() {
	    List<String> list = new ArrayList<String>();
	    for (MapCoordinates coordinate : MapCoordinates.values()) {
	      list.add(coordinate.longName);
	    }
	    return list;
	}
	
	/**
	 * name() gives the constant identifier, e.g. "SG_PETANI" where getAllAreaDesc gives "Sungai
	 * Petani"; valueOf on such a string returns the constant again.
	 */
	public static List<String> getAllAreaCode() {
	    List<String> list = new ArrayList<String>();
	    for (MapCoordinates coordinate : MapCoordinates.values()) {
	      list.add(coordinate.name());
	    }
	    return list;
	}
	
	// countryNames is a comma-separated list of EnumCountry names
	public static List<MapCoordinates> getMapCoordinateByCountry(String countryNames) {
		// A new list is returned on every call, including the early empty one, holding matches in
		// declaration order.
		List<MapCoordinates> list = new ArrayList<MapCoordinates>();

		// Null or empty input returns the empty list before split is reached, which on null would
		// throw a NullPointerException.
		if (countryNames == null || "".equals(countryNames)) {
			return list;
		}

		// Split is on bare commas with no trimming or case change, so "MY,SG" yields "MY" and
		// "SG", but "MY, SG" yields "MY" and " SG", and " SG" matches nothing; input made only of
		// commas splits to no elements and gives an empty list.
		List<String> countryList = Arrays.asList(countryNames.split(","));

		for (MapCoordinates mapCoor : MapCoordinates.values()) {

			// Compares the tag's name(), e.g. "MY"; unknown names simply match no constant rather
			// than failing.
			if (countryList.contains(mapCoor.country.name())) {
				list.add(mapCoor);
			}
		}
		return list;
	}
}
