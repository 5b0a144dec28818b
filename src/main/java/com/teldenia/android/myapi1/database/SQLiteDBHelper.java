/*
 * Opens and migrates the app's SQLite database of three tables with identical columns, and shares
 * one helper and one writable connection across callers. initializeInstance must run once before
 * getInstance. After that, callers pair every openDatabase with a closeDatabase, and a counter
 * opens the connection on the first outstanding open and closes it when the last one is released.
 * onCreate builds all three tables at the current version, while onUpgrade applies numbered steps
 * in order from the device's old version.
 */
package com.teldenia.android.myapi1.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDBHelper extends SQLiteOpenHelper{
	private static final String TAG = SQLiteDBHelper.class.getName();
	
	private static final String DATABASE_NAME = "myapi.db";
	/**
	 * onUpgrade's highest step covers versions below 5, so a schema change needs both a higher
	 * number here and a new step there.
	 */
	private static final int DATABASE_VERSION = 5;
	
	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String COMMA_SEP = ",";
	
	/**
	 * id is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert when the value is left
	 * out, which the save methods depend on.
	 */
	private static final String SQL_CREATE_MYAPI_ENTRIES =
	    "CREATE TABLE " + MyAPI.TABLE_NAME + " (" +
	    "id" + " INTEGER PRIMARY KEY" + COMMA_SEP +
	    "area_name" + TEXT_TYPE + COMMA_SEP +
	    "state_name" + TEXT_TYPE + COMMA_SEP +
	    "pollutant" + TEXT_TYPE + COMMA_SEP +
	    "date" + TEXT_TYPE + COMMA_SEP +
	    "hour" + INTEGER_TYPE + COMMA_SEP +
	    "value" + TEXT_TYPE + COMMA_SEP +
	    "sequence" + INTEGER_TYPE + COMMA_SEP +
	    "created_date" + TEXT_TYPE + COMMA_SEP +
	    "updated_date" + TEXT_TYPE +
	     " )";
	
	private static final String SQL_CREATE_SGAPI_ENTRIES =
			"CREATE TABLE " + SgAPI.TABLE_NAME + " (" +
			    "id" + " INTEGER PRIMARY KEY" + COMMA_SEP +
			    "area_name" + TEXT_TYPE + COMMA_SEP +
			    "state_name" + TEXT_TYPE + COMMA_SEP +
			    "pollutant" + TEXT_TYPE + COMMA_SEP +
			    "date" + TEXT_TYPE + COMMA_SEP +
			    "hour" + INTEGER_TYPE + COMMA_SEP +
			    "value" + TEXT_TYPE + COMMA_SEP +
			    "sequence" + INTEGER_TYPE + COMMA_SEP +
			    "created_date" + TEXT_TYPE + COMMA_SEP +
			    "updated_date" + TEXT_TYPE +
			     " )";

	private static final String SQL_CREATE_INDOAPI_ENTRIES =
			"CREATE TABLE " + IndoAPI.TABLE_NAME + " (" +
					"id" + " INTEGER PRIMARY KEY" + COMMA_SEP +
					"area_name" + TEXT_TYPE + COMMA_SEP +
					"state_name" + TEXT_TYPE + COMMA_SEP +
					"pollutant" + TEXT_TYPE + COMMA_SEP +
					"date" + TEXT_TYPE + COMMA_SEP +
					"hour" + INTEGER_TYPE + COMMA_SEP +
					"value" + TEXT_TYPE + COMMA_SEP +
					"sequence" + INTEGER_TYPE + COMMA_SEP +
					"created_date" + TEXT_TYPE + COMMA_SEP +
					"updated_date" + TEXT_TYPE +
					" )";

	
	/**
	 * Only the myapi table is ever dropped; sgapi and indo_api rows survive every upgrade.
	 */
	private static final String SQL_DELETE_MYAPI_ENTRIES = "DROP TABLE IF EXISTS " + MyAPI.TABLE_NAME;
	
	private static SQLiteDBHelper instance;

    public static synchronized SQLiteDBHelper initializeInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteDBHelper(context);
        }

        return instance;
    }

    public static synchronized SQLiteDBHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException(SQLiteDBHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }
    
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; read and changed together
     * with mDatabase under the instance lock.
     */
    private int mOpenCounter;

    private SQLiteDatabase mDatabase;

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        // Only the first outstanding open fetches the connection; nested opens reuse mDatabase.
        if(mOpenCounter == 1) {
            // Opening new database
            mDatabase = instance.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        // Closing only at zero keeps the connection open for one caller while another caller still
        // holds its own open.
        if(mOpenCounter == 0) {
            // Closing database
            mDatabase.close();

        }
    }
	
	
	private SQLiteDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_MYAPI_ENTRIES);
		db.execSQL(SQL_CREATE_SGAPI_ENTRIES);
		db.execSQL(SQL_CREATE_INDOAPI_ENTRIES);
	}

	/**
	 * Steps are cumulative: an old version of 3 runs the version 4 step, recreating myapi empty,
	 * and then the version 5 step, adding indo_api; an old version of 4 runs only the last step.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			db.execSQL(SQL_DELETE_MYAPI_ENTRIES);
			db.execSQL(SQL_CREATE_MYAPI_ENTRIES);
		}

		if (oldVersion < 3) {
			db.execSQL(SQL_DELETE_MYAPI_ENTRIES);
			db.execSQL(SQL_CREATE_MYAPI_ENTRIES);
			db.execSQL(SQL_CREATE_SGAPI_ENTRIES);
		}
		
		if (oldVersion < 4) {
			db.execSQL(SQL_DELETE_MYAPI_ENTRIES);
			db.execSQL(SQL_CREATE_MYAPI_ENTRIES);
			Log.i(TAG, "Executed SQL version 4");
		}

		if (oldVersion < 5) {
			db.execSQL(SQL_CREATE_INDOAPI_ENTRIES);
			Log.i(TAG, "Executed SQL version 5");
		}
	}
}
