/*
 * Five bare constants with no fields or methods; only their names and order carry meaning.
 */
package com.teldenia.android.myapi1.enums;

public enum Pollutant {
	
	API, AQI, PSI,
	
	PM2_5, PM10; 
	
}
