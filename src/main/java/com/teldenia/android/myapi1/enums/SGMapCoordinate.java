/*
 * Five regions, each holding a latitude, longitude and desc set by the constructor; every desc
 * equals its constant name, so getDesc and name() both give "North" for North.
 */
package com.teldenia.android.myapi1.enums;

public enum SGMapCoordinate {
	
	North   (1.429639, 103.796056, "North"),
	East    (1.364489, 103.947278, "East"),
	South   (1.296085, 103.846198, "South"),
	West    (1.388691, 103.697603, "West"),
	Central (1.366594, 103.799540, "Central");
	
	double latitute, longitute;
	String desc;

	SGMapCoordinate(double latitute, double longitute, String desc) {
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
