package com.teldenia.android.myapi1.beans;

import com.teldenia.android.myapi1.enums.MapCoordinates;

/**
 * An area paired with the value it is sorted by.
 */
public class MapCoordinateBean {

    private final int value;
    private final MapCoordinates mapCoord;

    public MapCoordinateBean(int value, MapCoordinates mapCoord) {
        this.value = value;
        this.mapCoord = mapCoord;
    }

    public int getValue() {
        return value;
    }

    public MapCoordinates getMapCoord() {
        return mapCoord;
    }
}
