/*
 * Row type for the sgapi table that passes every column value to its parent.
 */
package com.teldenia.android.myapi1.database;

public class SgAPI extends BaseAPI {

    public static final String TABLE_NAME = "sgapi";

    public SgAPI(Long id, String areaName, String stateName, String pollutant, String date, Integer hour,
                  String value, Integer sequence, String createdDate, String updatedDate) {
        super(id, areaName, stateName, pollutant, date, hour, value, sequence, createdDate, updatedDate);
    }

    @Override
    public String getValueInNumber() {
        // No conversion here: the stored text value is returned unchanged as the number string.
        return getValue();
    }
}
