package com.teldenia.android.myapi1.beans;

/**
 * What a map marker's info window shows, with the area code its click opens.
 */
public class MapMarker {

    private final String areaCode;
    private final String areaName;
    private final String state;
    private final String dateTime;

    public MapMarker(String areaCode, String areaName, String state, String dateTime) {
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.state = state;
        this.dateTime = dateTime;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getState() {
        return state;
    }

    public String getDateTime() {
        return dateTime;
    }
}
