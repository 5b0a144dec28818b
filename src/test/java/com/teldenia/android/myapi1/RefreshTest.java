/*
 * Runs the app's refresh against a local HTTP server that serves a CSV file, then checks what
 * lands in the database, the card, the notifications and the broadcasts. setUp starts the server
 * on a new file for every test and tearDown stops it; serve rewrites the file, so the next refresh
 * sees only the lines given last. A refresh is started with MainActivity, from its refresh menu
 * item, or by starting MyAPIService directly, and AppHost.runStartedRefreshes is called after each
 * so the work is done before anything is checked.
 */
package com.teldenia.android.myapi1;

import static com.teldenia.android.myapi1.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.database.MyAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.utils.MyAPIService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path readings;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
        readings = folder.newFile("readings.csv").toPath();
        server = AppHost.startReadingsServer(readings);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Replaces the whole file, so lines from an earlier call are gone by the next refresh.
     */
    private void serve(String... lines) throws Exception {
        Files.write(readings, List.of(lines));
    }

    @Test
    public void refreshSavesNewReadingsAndUpdatesTheSameAreaAndHour() throws Exception {
        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,14,40",
                "MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,55",
                "MY,PJ,Selangor,API,2026-12-17,15,70",
                "SG,North,Singapore,PSI,2026-12-17,15,30");
        // Both countries are selected, so the SG row is stored as well and can be read back
        // through getSgAPI by area and hour.
        TestData.settings().edit().putString("pref_country_selected", "MY,SG").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runStartedRefreshes();

        List<MyAPI> cheras = SQLiteService.getAreaAPIList("CHERAS");
        // Two CHERAS rows for two hours give two readings; the list is newest first, so index 0 is
        // hour 15.
        assertEquals(2, cheras.size());
        assertEquals("55", cheras.get(0).getValue());
        assertEquals("30", SQLiteService.getSgAPI("North", 15).getValue());
        // The row id is kept to show that the next refresh updates this row rather than adding
        // one.
        long id = cheras.get(0).getId();

        // Same area and hour with a new value: the stored row is overwritten, hour 14 stays, and
        // the count remains 2.
        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,120");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        AppHost.runStartedRefreshes();

        cheras = SQLiteService.getAreaAPIList("CHERAS");
        assertEquals(2, cheras.size());
        assertEquals(id, (long) cheras.get(0).getId());
        assertEquals("120", cheras.get(0).getValue());
        // The card shows the new value after the menu refresh, with no restart of the activity.
        assertEquals("120", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_text));
    }

    @Test
    public void notificationComesAtOrAboveTheValueWhileSwitchedOn() throws Exception {
        // With the threshold at "100", refreshes at 99, 100 and 150 show the check is at or above
        // the value and only counts while the switch is on.
        TestData.settings().edit().putBoolean("pref_auto_update_notification", true)
                .putString("pref_auto_update_notification_value", "100").commit();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,99");
        refresh();
        assertEquals(0, shadowOf(notifications).size());

        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,100");
        refresh();
        assertEquals(1, shadowOf(notifications).size());
        // The text names the area and value, here "Cheras - 100".
        assertTrue(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString().contains("Cheras - 100"));

        // Clearing the earlier notification first means the 0 below comes from this refresh alone.
        notifications.cancelAll();
        TestData.settings().edit().putBoolean("pref_auto_update_notification", false).commit();
        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,150");
        refresh();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void failedDownloadStoresNothingAndStillTellsTheWidgets() throws Exception {
        serve("MY,CHERAS,Wilayah Persekutuan,API,2026-12-17,15,55");
        int port = server.getAddress().getPort();
        // The first URL points at another path on the running server and the second at another
        // port; both are expected to store nothing.
        String[] failingUrls = {"http://localhost:" + port + "/missing", "http://localhost:1/readings"};
        for (String url : failingUrls) {
            TestData.settings().edit().putString("pref_server_url", url).commit();
            // Broadcasts are cleared before each refresh, so get(0) is the one this refresh sent.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            refresh();
            // The served file holds a CHERAS hour 15 row, so null here shows nothing from the
            // download was saved.
            assertNull(SQLiteService.getMyAPI("CHERAS", 15));
            // Even when the download fails, the widget update broadcast still goes out.
            assertEquals(MyAPIService.ACTION_UPDATE_WDG, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        }
    }

    private void refresh() throws Exception {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), MyAPIService.class));
        AppHost.runStartedRefreshes();
    }
}
