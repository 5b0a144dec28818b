/*
 * Short state codes, each paired with a display name returned by getDesc, e.g. PNG gives "Penang";
 * MapCoordinates tags every area with one code.
 */
package com.teldenia.android.myapi1.enums;

public enum EnumState {
	
	JHR("Johor"), KDH("Kedah"), MLK("Melaka"), KTN("Kelantan"), NSN("Negeri Sembilan"), PHG("Pahang"),
	PRK("Perak"), PLS("Perlis"), PNG("Penang"),	SBH("Sabah"), SRW("Sarawak"), 
	SGR("Selangor"), TRG("Terengganu"), WP("Wilayah Persekutuan"), SG("Singapore"), INDO("Indonesia");
	
	String desc;
	
	EnumState(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
}
