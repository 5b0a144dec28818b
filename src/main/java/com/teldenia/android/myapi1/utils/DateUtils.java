package com.teldenia.android.myapi1.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and hour text in English, as the readings and the screens use it.
 */
public class DateUtils {

    public static final SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * The hour of day now in the zone, moved by offset and kept within 0-23, so -1 at 00:xx
     * gives 23.
     */
    public static int getCurrentTimeHour(int offset, String zone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone), Locale.ENGLISH);
        return ((calendar.get(Calendar.HOUR_OF_DAY) + offset) % 24 + 24) % 24;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String formatDate(Date date, String pattern, String zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(zone));
        return sdf.format(date);
    }

    /**
     * Throws IllegalArgumentException when the text does not follow the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + text, e);
        }
    }

    /**
     * An hour of day such as "15" as "3:00 PM".
     */
    public static String formatTime(String hour) {
        return formatDate(parseDate(hour, "H"), "h:mm a");
    }

    /**
     * A yyyy-MM-dd date and an hour in the given pattern, or "--" when the date does not parse.
     */
    public static String formatTime(String date, String hour, String pattern) {
        try {
            return formatDate(parseDate(date + " " + hour, "yyyy-MM-dd H"), pattern);
        } catch (IllegalArgumentException e) {
            return "--";
        }
    }
}
