package com.teldenia.android.myapi1.misc;

/**
 * Band colours, the same as the ic_circle_* images: blue, green, yellow, orange, red and grey for
 * no value.
 */
public class StaticField {

    public static final int COLOR_GOOD = 0xFF1976D2;
    public static final int COLOR_MODERATE = 0xFF388E3C;
    public static final int COLOR_UNHEALTHY = 0xFFB38F00;
    public static final int COLOR_VERY_UNHEALTHY = 0xFFE65100;
    public static final int COLOR_HAZARDOUS = 0xFFC62828;
    public static final int COLOR_NO_VALUE = 0xFF757575;

    /**
     * Bands are 0-50, 51-100, 101-200, 201-300 and above 300. Anything else, "#" and negatives
     * included, gives COLOR_NO_VALUE.
     */
    public static int getAPIColor(String apiValueNumber) {
        int num;
        try {
            num = Integer.parseInt(apiValueNumber);
        } catch (NumberFormatException e) {
            return COLOR_NO_VALUE;
        }
        if (num >= 0 && num <= 50) {
            return COLOR_GOOD;
        } else if (num >= 51 && num <= 100) {
            return COLOR_MODERATE;
        } else if (num >= 101 && num <= 200) {
            return COLOR_UNHEALTHY;
        } else if (num >= 201 && num <= 300) {
            return COLOR_VERY_UNHEALTHY;
        } else if (num > 300) {
            return COLOR_HAZARDOUS;
        }
        return COLOR_NO_VALUE;
    }
}
