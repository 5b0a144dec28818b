/*
 * Eight named points, each holding a latitude, longitude and display desc fixed by the constructor
 * and read through getters. Unlike MapCoordinates, entries carry no EnumState or EnumCountry and
 * there is no lookup helper, so callers use values() or the constants directly.
 */
package com.teldenia.android.myapi1.enums;

public enum IndoMapCoordinate {
	
	MEDAN(3.594906, 98.671995, "Medan"),
	PEKANBARU(0.507173, 101.447894, "Pekanbaru"),
	JAMBI(-1.610062, 103.613068, "Jambi"),
	PALEMBANG(-2.975802, 104.775479, "Palembang"),
	PONTIANAK(-0.026166, 109.341842, "Pontianak"),
	BANJARBARU(-3.457252, 114.810394, "Banjarbaru"),
	SAMARINDA(-0.494785, 117.143597, "Samarinda"),
	PALANGKARAYA(-2.215977, 113.913959, "Palangkaraya");
	
	double latitute, longitute;
	String desc;
	
	IndoMapCoordinate(double latitute, double longitute, String desc) {
		this.latitute = latitute;
		this.longitute = longitute;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public double getLatitude() {
		return this.latitute;
	}
	
	public double getLongitute() {
		return this.longitute;
	}
	
}
