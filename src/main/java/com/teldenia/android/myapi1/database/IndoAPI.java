/*
 * Row type for the indo_api table that passes every column value to its parent and keeps the text
 * before a single dot as the number.
 */
package com.teldenia.android.myapi1.database;

public class IndoAPI extends BaseAPI {

    public static final String TABLE_NAME = "indo_api";

    public IndoAPI(Long id, String areaName, String stateName, String pollutant, String date, Integer hour,
                String value, Integer sequence, String createdDate, String updatedDate) {
        super(id, areaName, stateName, pollutant, date, hour, value, sequence, createdDate, updatedDate);
    }

    @Override
    public String getValueInNumber() {
        String value = "#";
        if ("#".equals(getValue())) {
            return getValue();
        }

        // "45.0" gives "45", but "45" or "1.2.3" do not split into exactly two parts, so they give
        // "#".
        String[] valArray = getValue().split("\\.");
        if (valArray.length == 2) {
            value = valArray[0];
        }
        return value;
    }
}
