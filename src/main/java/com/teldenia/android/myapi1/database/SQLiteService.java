/*
 * Reads and writes rows of the myapi, sgapi and indo_api tables, mapping each row to or from the
 * matching row type. Every method borrows the shared connection through
 * SQLiteDBHelper.getInstance().openDatabase() and releases it in a finally block, so the helper's
 * open counter returns to its prior value even when a call fails; the helper must already be
 * initialized. Inserts stamp created_date and updates stamp updated_date. Reads fetch one row by
 * area and hour, the newest row by area, or all rows for an area, and getLatestValueByArea picks
 * the table from a map coordinate's country.
 */
package com.teldenia.android.myapi1.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.teldenia.android.myapi1.enums.EnumCountry;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLiteService {
    private static final String TAG = SQLiteService.class.getName();

    /**
     * Column order here fixes the cursor indexes 0 to 9 that the read methods pass, position by
     * position, to the row constructors; reordering it without changing those indexes would shift
     * values into the wrong fields.
     */
    private static final String[] INDO_API_PROJECTION = {
            "id",
            "area_name",
            "state_name",
            "pollutant",
            "date",
            "hour",
            "value",
            "sequence",
            "created_date",
            "updated_date"
    };

    /**
     * Same column order as the other projections, read by index in the myapi methods.
     */
    private static final String[] MY_API_PROJECTION = {
            "id",
            "area_name",
            "state_name",
            "pollutant",
            "date",
            "hour",
            "value",
            "sequence",
            "created_date",
            "updated_date"
    };

    /**
     * Read by index in the sgapi methods, so it must keep the same column order.
     */
    private static final String[] SG_API_PROJECTION = {
            "id",
            "area_name",
            "state_name",
            "pollutant",
            "date",
            "hour",
            "value",
            "sequence",
            "created_date",
            "updated_date"
    };

    /**
     * Inserts a new myapi row and returns its SQLite row id. The object's id and updated_date are
     * not written, so SQLite assigns the id and updated_date stays NULL until an update.
     */
    public static long saveMyAPI(MyAPI myapi) {
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", myapi.getAreaName());
            values.put("state_name", myapi.getStateName());
            values.put("pollutant", myapi.getPollutant());
            values.put("date", myapi.getDate());
            values.put("hour", myapi.getHour());
            values.put("value", myapi.getValue());
            values.put("sequence", myapi.getSequence());
            // created_date comes from the device clock at insert time, not from the object.
            values.put("created_date", DateUtils.sdf_datetime.format(new Date()));

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
            // failed insert hands -1 to the caller.
            long newRowId = SQLiteDBHelper.getInstance().openDatabase().insert(MyAPI.TABLE_NAME, null, values);
            return newRowId;
        } catch (Exception ex) {
            Log.e(TAG, "Error when save MyAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            // Runs on success and failure alike, balancing the openDatabase call above.
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Overwrites the myapi row whose id equals the object's id and returns the number of rows
     * changed: 1 for a match, 0 when none matches. created_date is not in the values, so the
     * insert-time stamp is kept.
     */
    public static long updateMyAPI(MyAPI myapi) {
        int rowNo;
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", myapi.getAreaName());
            values.put("state_name", myapi.getStateName());
            values.put("pollutant", myapi.getPollutant());
            values.put("date", myapi.getDate());
            values.put("hour", myapi.getHour());
            values.put("value", myapi.getValue());
            values.put("sequence", myapi.getSequence());
            values.put("updated_date", DateUtils.sdf_datetime.format(new Date()));

            // The id is written into the clause as text, so id 7 gives "id = 7"; a null id yields
            // "id = null", which matches no row, so the result is 0.
            String whereCause = "id = " + myapi.getId();
            rowNo = SQLiteDBHelper.getInstance().openDatabase().update(MyAPI.TABLE_NAME, values, whereCause, null);
        } catch (Exception ex) {
            Log.e(TAG, "Error when update MyAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            SQLiteDBHelper.getInstance().closeDatabase();
        }
        // Reached only when update succeeded; the int count is widened to the long return type.
        return rowNo;
    }

    /**
     * Returns the first myapi row for the given area and hour, or null when none exists. With no
     * sort order, the query does not fix which row comes first among duplicates.
     */
    public static MyAPI getMyAPI(String areaName, Integer hour) {
        Cursor cursor = null;
        try {
            // areaName is bound as an argument, and String.valueOf turns a null area into the text
            // "null". hour is appended into the clause, so a null hour gives "hour = null" and no
            // row matches.
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    MyAPI.TABLE_NAME, // The table to query
                    MY_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "hour = " + hour, // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            // An empty result returns null; the finally block still closes the cursor and releases
            // the connection.
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            // Values are copied out of the cursor into the object here, before finally closes the
            // cursor.
            MyAPI myapi = new MyAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return myapi;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // The cursor is closed before the connection count drops, and the null check covers a
            // query that threw before assigning it.
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Returns the newest myapi row for an area whose value is not "#", or null if there is none.
     * Newest means highest date, then highest hour. date is a TEXT column, so this order follows
     * string comparison of the stored dates, while hour sorts numerically.
     */
    public static MyAPI getLatestApiValueByArea(String areaName) {
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    MyAPI.TABLE_NAME, // The table to query
                    MY_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "value != '#'", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            // A count of zero covers both an unknown area and an area whose rows all hold "#".
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            MyAPI myapi = new MyAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return myapi;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Returns every myapi row for the area, newest date and hour first, including rows whose value
     * is "#"; an area with no rows yields an empty list rather than null.
     */
    public static List<MyAPI> getAreaAPIList(String areaName) {
        List<MyAPI> myAPI = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    MyAPI.TABLE_NAME, // The table to query
                    MY_API_PROJECTION, // The columns to return
                    "area_name = ?", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // below never runs.
            cursor.moveToFirst();

            // Each pass builds one object from the current row, so the list keeps the query's
            // date-then-hour order.
            while (!cursor.isAfterLast()) {
                MyAPI myapi = new MyAPI(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9));
                myAPI.add(myapi);
                cursor.moveToNext();
            }
            // Returning inside try still runs finally, so the cursor is closed only after the list
            // is complete.
            return myAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }

    }


    /**
     * Same lookup as getMyAPI against the sgapi table: first row for the area and hour, or null.
     */
    public static SgAPI getSgAPI(String areaName, Integer hour) {
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    SgAPI.TABLE_NAME, // The table to query
                    SG_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "hour = " + hour, // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            SgAPI sgAPI = new SgAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return sgAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Inserts an sgapi row with created_date set to now and returns the new row id, or -1 from a
     * failed insert.
     */
    public static long saveSgAPI(SgAPI sgapi) {
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", sgapi.getAreaName());
            values.put("state_name", sgapi.getStateName());
            values.put("pollutant", sgapi.getPollutant());
            values.put("date", sgapi.getDate());
            values.put("hour", sgapi.getHour());
            values.put("value", sgapi.getValue());
            values.put("sequence", sgapi.getSequence());
            values.put("created_date", DateUtils.sdf_datetime.format(new Date()));

            long newRowId = SQLiteDBHelper.getInstance().openDatabase().insert(SgAPI.TABLE_NAME, null, values);
            return newRowId;
        } catch (Exception ex) {
            Log.e(TAG, "Error when save SgAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Updates the sgapi row with the object's id, stamping updated_date and keeping created_date;
     * returns how many rows changed.
     */
    public static long updateSgAPI(SgAPI sgapi) {
        int rowNo;
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", sgapi.getAreaName());
            values.put("state_name", sgapi.getStateName());
            values.put("pollutant", sgapi.getPollutant());
            values.put("date", sgapi.getDate());
            values.put("hour", sgapi.getHour());
            values.put("value", sgapi.getValue());
            values.put("sequence", sgapi.getSequence());
            values.put("updated_date", DateUtils.sdf_datetime.format(new Date()));

            String whereCause = "id = " + sgapi.getId();
            // Since id is the primary key, a clause of "id = " plus the object's id matches at
            // most one row.
            rowNo = SQLiteDBHelper.getInstance().openDatabase().update(SgAPI.TABLE_NAME, values, whereCause, null);
        } catch (Exception ex) {
            Log.e(TAG, "Error when update SgAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            SQLiteDBHelper.getInstance().closeDatabase();
        }
        return rowNo;
    }

    /**
     * Newest sgapi row for the area whose value is not "#", ordered by date then hour, descending;
     * null if none.
     */
    public static SgAPI getLatestSgApiValueByArea(String areaName) {
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    SgAPI.TABLE_NAME, // The table to query
                    SG_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "value != '#'", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            // Null when the area has no sgapi row, or only rows whose value is "#".
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            SgAPI sgAPI = new SgAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return sgAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * All sgapi rows for the area, newest first, including "#" values; an empty list when the area
     * has none.
     */
    public static List<SgAPI> getSgAreaAPIList(String areaName) {
        List<SgAPI> myAPI = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    SgAPI.TABLE_NAME, // The table to query
                    SG_API_PROJECTION, // The columns to return
                    "area_name = ?", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            cursor.moveToFirst();

            // The loop ends when moveToNext passes the last row; an empty cursor skips it
            // entirely.
            while (!cursor.isAfterLast()) {
                SgAPI myapi = new SgAPI(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9));
                myAPI.add(myapi);
                cursor.moveToNext();
            }
            return myAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }

    }


    //Indonesia API
    public static IndoAPI getIndoAPI(String areaName, Integer hour) {
        // Same lookup as getMyAPI against the indo_api table: first row matching area and hour, or
        // null.
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    IndoAPI.TABLE_NAME, // The table to query
                    INDO_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "hour = " + hour, // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            IndoAPI indoAPI = new IndoAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return indoAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Inserts an indo_api row stamped with the current created_date and returns its row id, or -1
     * when the insert fails.
     */
    public static long saveIndoAPI(IndoAPI indoapi) {
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", indoapi.getAreaName());
            values.put("state_name", indoapi.getStateName());
            values.put("pollutant", indoapi.getPollutant());
            values.put("date", indoapi.getDate());
            values.put("hour", indoapi.getHour());
            values.put("value", indoapi.getValue());
            values.put("sequence", indoapi.getSequence());
            values.put("created_date", DateUtils.sdf_datetime.format(new Date()));

            long newRowId = SQLiteDBHelper.getInstance().openDatabase().insert(IndoAPI.TABLE_NAME, null, values);
            return newRowId;
        } catch (Exception ex) {
            Log.e(TAG, "Error when save IndoAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Updates the indo_api row with the object's id; returns the count of changed rows, 0 when the
     * id matches nothing.
     */
    public static long updateIndoAPI(IndoAPI indoapi) {
        int rowNo;
        try {
            ContentValues values = new ContentValues();
            values.put("area_name", indoapi.getAreaName());
            values.put("state_name", indoapi.getStateName());
            values.put("pollutant", indoapi.getPollutant());
            values.put("date", indoapi.getDate());
            values.put("hour", indoapi.getHour());
            values.put("value", indoapi.getValue());
            values.put("sequence", indoapi.getSequence());
            // Only updated_date is stamped; created_date from the insert is left as it was.
            values.put("updated_date", DateUtils.sdf_datetime.format(new Date()));

            String whereCause = "id = " + indoapi.getId();
            rowNo = SQLiteDBHelper.getInstance().openDatabase().update(IndoAPI.TABLE_NAME, values, whereCause, null);
        } catch (Exception ex) {
            Log.e(TAG, "Error when update IndoAPI", ex);
            throw new RuntimeException(ex);
        } finally {
            SQLiteDBHelper.getInstance().closeDatabase();
        }
        return rowNo;
    }

    /**
     * Newest indo_api row for the area whose value is not "#", or null. Unlike the other
     * latest-value queries, a failure here is logged before it is rethrown.
     */
    public static IndoAPI getLatestIndoApiValueByArea(String areaName) {
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    IndoAPI.TABLE_NAME, // The table to query
                    INDO_API_PROJECTION, // The columns to return
                    "area_name = ? and "
                            + "value != '#'", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            if (cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();

            IndoAPI indoAPI = new IndoAPI(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getInt(7),
                    cursor.getString(8),
                    cursor.getString(9));
            return indoAPI;
        } catch (Exception ex) {
            Log.e(TAG, "Error when get latest IndoAPI by area", ex);
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }
    }

    /**
     * All indo_api rows for the area, newest date and hour first; an empty list when there are
     * none.
     */
    public static List<IndoAPI> getIndoAreaAPIList(String areaName) {
        List<IndoAPI> myAPI = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SQLiteDBHelper.getInstance().openDatabase().query(
                    IndoAPI.TABLE_NAME, // The table to query
                    INDO_API_PROJECTION, // The columns to return
                    "area_name = ?", // The columns for the WHERE clause
                    new String[]{String.valueOf(areaName)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "date desc, hour desc" // The sort order
            );
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                IndoAPI myapi = new IndoAPI(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9));
                myAPI.add(myapi);
                cursor.moveToNext();
            }
            return myAPI;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDBHelper.getInstance().closeDatabase();
        }

    }

    /**
     * Routes to the table for the coordinate's country and uses the coordinate's constant name as
     * area_name; returns null when that table holds no row for it with a value other than "#".
     */
    public static BaseAPI getLatestValueByArea(MapCoordinates mapCoordinate) {
        BaseAPI baseAPI;
        if (mapCoordinate.getCountry().equals(EnumCountry.SG)) {
            baseAPI = getLatestSgApiValueByArea(mapCoordinate.name());
        } else if (mapCoordinate.getCountry().equals(EnumCountry.INDO)) {
            baseAPI = getLatestIndoApiValueByArea(mapCoordinate.name());
        } else {
            // Every country other than SG and INDO reads the myapi table.
            baseAPI = getLatestApiValueByArea(mapCoordinate.name());
        }
        return baseAPI;
    }
}
