/*
 * Shared helpers for the tests: a new database for each test, readings saved through
 * SQLiteService, the app's default preferences, and text read off a view. Every reading is saved
 * for the same day with type "API", so tests tell readings apart by area and hour.
 */
package com.teldenia.android.myapi1;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.teldenia.android.myapi1.database.MyAPI;
import com.teldenia.android.myapi1.database.SQLiteDBHelper;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.MapCoordinates;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Readings and settings for the tests, written through the app's own storage, and view text. */
public class TestData {

    /** The database helper is process-wide; each test's application gets a new one. */
    public static void newDatabase() throws Exception {
        // The private static instance field is cleared by reflection before initializeInstance, so
        // the helper left by an earlier test is dropped.
        Field instance = SQLiteDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SQLiteDBHelper.initializeInstance(RuntimeEnvironment.getApplication());
    }

    public static void saveReading(MapCoordinates area, int hour, String value) {
        // The value is a string, so non-numbers such as "#" and "*" can be stored as readings; the
        // state comes from the area's own state description.
        SQLiteService.saveMyAPI(new MyAPI(null, area.name(), area.getState().getDesc(), "API", "2026-12-17", hour, value, 0, null, null));
    }

    public static SharedPreferences settings() {
        // The app's default preference file, so a commit here changes what the app reads next and
        // reaches any listener an open screen has registered.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static String text(View parent, int id) {
        // Fails with a NullPointerException if the parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
