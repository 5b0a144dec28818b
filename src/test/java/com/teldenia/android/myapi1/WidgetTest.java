/*
 * Robolectric tests that drive the app's large and small home-screen widget providers against a
 * local readings server and check what the widget views show. Before each test there is a new
 * database, a one-row readings file in a temporary folder and a server over that file; tearDown
 * stops the server. A test creates widgets through the shadow AppWidgetManager, calls
 * AppHost.runStartedRefreshes, then fetches each widget view and reads its text, colours and
 * visibility. Other tests cover the click targets, the case with no reading, and the auto-update
 * alarm's interval and its removal when the providers are disabled.
 */
package com.teldenia.android.myapi1;

import static com.teldenia.android.myapi1.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.misc.StaticField;
import com.teldenia.android.myapi1.utils.MyAPIService;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetBase;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetProvider;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetProviderSmall;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so every test gets its
     * own readings file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * The test for a missing reading overwrites this file before any widget is created, so the new
     * content is in place before the first refresh runs.
     */
    private Path readings;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        readings = folder.newFile("readings.csv").toPath();
        // This is one row of seven comma-separated fields; the tests expect hour 15 to show as
        // 3:00 PM or 15:00, value 61 as Moderate, and area CHERAS as Cheras.
        Files.write(readings, List.of("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,61"));
        // The server starts only after the file is written, and tearDown stops it so no server
        // outlives its test.
        server = AppHost.startReadingsServer(readings);
    }

    @After
    public void tearDown() {
        // Zero means the server stops without waiting for exchanges in progress to finish.
        server.stop(0);
    }

    @Test
    public void largeWidgetShowsThePrimaryAreaOnceTheServiceHasUpdated() throws Exception {
        int id = widgets.createWidget(MyAPIAppWidgetProvider.class, R.layout.widget_layout);
        // Before the refresh, the progress bar shows and a service start with action myAPIWidget
        // is queued; peek leaves that start in the queue.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.wdg_progressBar).getVisibility());
        assertEquals("myAPIWidget", shadowOf(app).peekNextStartedService().getAction());
        AppHost.runStartedRefreshes();

        View widget = widgets.getViewFor(id);
        assertEquals("61", text(widget, R.id.wdg_area_api_value));
        assertEquals("Cheras", text(widget, R.id.wdg_area_name));
        assertEquals("Moderate", text(widget, R.id.wdg_area_api_desc));
        assertEquals(StaticField.COLOR_MODERATE, ((TextView) widget.findViewById(R.id.wdg_area_api_desc)).getCurrentTextColor());
        // Hour 15 becomes 3:00 PM in 12-hour form, followed by the row's date.
        assertEquals("3:00 PM, 2026-12-17", text(widget, R.id.wdg_area_api_datetime));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.wdg_progressBar).getVisibility());

        // getBroadcastIntents keeps every broadcast sent so far, so the one from this click is
        // taken from the end of the list.
        widget.findViewById(R.id.wdg_area_api_value_circle_frame).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(MyAPIAppWidgetBase.ACTION_AUTO_UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
        widget.findViewById(R.id.wdg_area_layout).performClick();
        // The check compares against the component's class name, so it relies on MainActivity.TAG
        // holding that full name.
        assertEquals(MainActivity.TAG, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smallWidgetShowsTheValueWithItsWeekdayAndTime() throws Exception {
        int id = widgets.createWidget(MyAPIAppWidgetProviderSmall.class, R.layout.widget_layout_small);
        AppHost.runStartedRefreshes();

        View widget = widgets.getViewFor(id);
        assertEquals("61", text(widget, R.id.wdg_area_api_value_small));
        assertEquals("Moderate", text(widget, R.id.wdg_area_api_desc_small));
        // The same hour appears in 24-hour form, after the abbreviated weekday of the row's date.
        assertEquals("Thu, 15:00", text(widget, R.id.wdg_area_api_datetime_small));
    }

    @Test
    public void widgetsWithoutAReadingShowHashInGrey() throws Exception {
        // An empty file leaves no reading row, and it is written before any widget exists, so the
        // first refresh finds nothing to show.
        Files.write(readings, List.of());
        int large = widgets.createWidget(MyAPIAppWidgetProvider.class, R.layout.widget_layout);
        int small = widgets.createWidget(MyAPIAppWidgetProviderSmall.class, R.layout.widget_layout_small);
        AppHost.runStartedRefreshes();

        assertEquals("#", text(widgets.getViewFor(large), R.id.wdg_area_api_value));
        assertEquals(StaticField.COLOR_NO_VALUE, ((TextView) widgets.getViewFor(large).findViewById(R.id.wdg_area_api_desc)).getCurrentTextColor());
        // Only the ending is checked, so whatever comes before the comma is left free.
        assertTrue(text(widgets.getViewFor(large), R.id.wdg_area_api_datetime).endsWith(", --"));
        assertEquals("#", text(widgets.getViewFor(small), R.id.wdg_area_api_value_small));
        assertEquals("--", text(widgets.getViewFor(small), R.id.wdg_area_api_datetime_small));
    }

    @Test
    public void alarmRepeatsAtTheIntervalUntilTheLastWidgetGoes() throws Exception {
        // The interval is stored as a string; "6" is expected to become 6 × 3,600,000 = 21,600,000
        // ms.
        TestData.settings().edit().putBoolean("pref_auto_update", true).putString("pref_auto_update_interval", "6").commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        int id = widgets.createWidget(MyAPIAppWidgetProvider.class, R.layout.widget_layout);
        AppHost.runStartedRefreshes();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // Firing the alarm only queues its work on the main looper; idling the looper runs that
        // work, so the service start can be seen.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyAPIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A new small provider's onDisabled is expected to leave the alarm in place; only the
        // large provider's onDisabled removes it.
        new MyAPIAppWidgetProviderSmall().onDisabled(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        widgets.getAppWidgetProviderFor(id).onDisabled(app);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
