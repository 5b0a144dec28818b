/*
 * Country codes whose name() strings MapCoordinates.getMapCoordinateByCountry matches against its
 * comma-separated input.
 */
package com.teldenia.android.myapi1.enums;

public enum EnumCountry {
	MY, SG, INDO;
}
