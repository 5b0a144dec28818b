/*
 * Row type for the myapi table that passes every column value to its parent and reduces its text
 * value to the digits it contains.
 */
package com.teldenia.android.myapi1.database;

public class MyAPI extends BaseAPI {

    public static final String TABLE_NAME = "myapi";

    public MyAPI(Long id, String areaName, String stateName, String pollutant, String date, Integer hour,
                String value, Integer sequence, String createdDate, String updatedDate) {
        super(id, areaName, stateName, pollutant, date, hour, value, sequence, createdDate, updatedDate);
    }

    @Override
    public String getValueInNumber() {
        String value = getValue();
        if (!"#".equals(value)) {
            StringBuilder finalValueBuild = new StringBuilder();
            char[] chrs = value.toCharArray();
            // Keeps only ASCII digits, so "12.5" becomes "125" and "52*" becomes "52"; a value
            // with no digits, such as "-", ends up empty and is set to "0".
            for (char chr:chrs){
                if (chr >= '0' && chr <= '9') {
                    finalValueBuild.append(chr);
                }
            }
            value = finalValueBuild.toString();
            if ("".equals(value) || " ".equals(value)) {
                value = "0";
            }
        }
        return value;
    }
}
