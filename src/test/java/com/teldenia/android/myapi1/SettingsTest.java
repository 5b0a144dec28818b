/*
 * Checks SettingActivity: preference summaries, which preferences are enabled, the result it hands
 * back to MainActivity, and the alarm it schedules for auto update. Preferences are changed by
 * committing to the shared store from TestData rather than by clicking, and the open settings
 * screen reacts to those commits. On finish it returns result code 100 with boolean extras naming
 * what MainActivity should reload.
 */
package com.teldenia.android.myapi1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ListView;

import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.activity.SettingActivity;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
        // The same start-up reload switch as in AreaPagesTest, turned off so MainActivity shows
        // only the saved readings.
        TestData.settings().edit().putBoolean("pref_key_app_start_auto_reload", false).commit();
    }

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void sortChangeComesBackAsAReloadFlagAndTheListIsSortedAgain() {
        TestData.saveReading(MapCoordinates.PJ, 15, "73");
        TestData.saveReading(MapCoordinates.KUCHING, 15, "33");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The settings menu item starts SettingActivity for a result, and the captured request is
        // what the result is later delivered against.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The settings screen is built from the intent MainActivity sent, so its result answers
        // that request.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        TestData.settings().edit().putString("pref_area_list_sort", "2").commit();
        // The summary follows the new value as soon as it is committed.
        assertEquals("Highest value first", settings.findPreference("pref_area_list_sort").getSummary());
        settings.finish();

        assertEquals(100, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.getBooleanExtra("reload_arealist_fragment", false));
        // Delivering the result makes MainActivity rebuild its area list under the new sort.
        shadowOf(main).receiveResult(request.intent, 100, result);

        ListView list = (ListView) main.findViewById(R.id.area_list_view);
        int count = list.getAdapter().getCount();
        // Sorted by value, the list has no state separator rows, so its size is just the area
        // count.
        assertEquals(MapCoordinates.values().length, count);
        assertEquals("PJ", ((BaseAPI) list.getAdapter().getItem(count - 2)).getAreaName());
        // Highest first puts the areas with no reading ahead, so the two read areas end the list:
        // PJ at 73, then KUCHING at 33.
        assertEquals("KUCHING", ((BaseAPI) list.getAdapter().getItem(count - 1)).getAreaName());
    }

    @Test
    public void primaryAreaEnablesMyAreaAndBothAskForTheCardToReload() {
        SettingActivity settings = openSettings();
        ListPreference myArea = (ListPreference) settings.findPreference("pref_my_area");
        // Defaults on a fresh store: a three-hour interval, the nearest area as primary, and the
        // my-area choice turned off.
        assertEquals("3 hours", settings.findPreference("pref_auto_update_interval").getSummary());
        assertEquals("Nearest area", settings.findPreference("pref_primary_area").getSummary());
        assertEquals("1.0", settings.findPreference("pref_key_app_version").getSummary());
        assertFalse(myArea.isEnabled());

        // Primary area "1" enables the my-area choice, which then shows its default, CHERAS.
        TestData.settings().edit().putString("pref_primary_area", "1").commit();
        assertEquals("My area", settings.findPreference("pref_primary_area").getSummary());
        assertTrue(myArea.isEnabled());
        assertEquals("CHERAS", myArea.getValue());
        TestData.settings().edit().putString("pref_my_area", "KLANG").commit();
        assertEquals("Klang", myArea.getSummary());

        settings.finish();
        assertEquals(100, shadowOf(settings).getResultCode());
        // A change to the primary or my area asks MainActivity to reload the card through
        // reload_primary_area.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("reload_primary_area", false));

        TestData.settings().edit().putString("pref_primary_area", "0").commit();
        // The enabled state is worked out again from the stored value when a new screen opens.
        assertFalse(openSettings().findPreference("pref_my_area").isEnabled());
    }

    @Test
    public void autoUpdateToggleSetsOrCancelsTheAlarmOnlyWhileAWidgetIsPlaced() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        openSettings();

        // Turning auto update on also turns on its notification and shows a toast, but with no
        // widget placed no alarm is set.
        TestData.settings().edit().putBoolean("pref_auto_update", true).commit();
        assertEquals("Auto update on.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestData.settings().getBoolean("pref_auto_update_notification", false));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        TestData.settings().edit().putBoolean("pref_auto_update", false).commit();
        assertEquals("Auto update off.", ShadowToast.getTextOfLatestToast());

        // Once a MyAPIAppWidgetProvider widget is placed, the switch sets or cancels a repeating
        // alarm.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAPIAppWidgetProvider.class, R.layout.widget_layout);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        TestData.settings().edit().putBoolean("pref_auto_update", true).commit();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The repeat interval follows the interval preference's default, three hours.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());
        TestData.settings().edit().putBoolean("pref_auto_update", false).commit();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
