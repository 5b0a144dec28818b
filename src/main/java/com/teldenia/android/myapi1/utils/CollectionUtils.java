package com.teldenia.android.myapi1.utils;

import com.teldenia.android.myapi1.beans.MapCoordinateBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionUtils {

    /**
     * Sorts the areas by value in place, highest first when descending, lowest first otherwise.
     * Equal values keep their order.
     */
    public static void sortCategoryName(List<MapCoordinateBean> list, final boolean descending) {
        Collections.sort(list, new Comparator<MapCoordinateBean>() {
            @Override
            public int compare(MapCoordinateBean a, MapCoordinateBean b) {
                return descending ? Integer.compare(b.getValue(), a.getValue()) : Integer.compare(a.getValue(), b.getValue());
            }
        });
    }
}
