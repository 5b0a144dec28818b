/*
 * Builds MainActivity and inspects the markers on its map page: one per area, titled with the
 * area's description, with the state as snippet and an image whose colour follows the value band.
 * Readings come either from a local readings server fed a CSV file and refreshed through AppHost,
 * or are saved straight into the database before the activity starts. Native graphics mode gives
 * the marker bitmaps real pixels, which markerColor samples.
 */
package com.teldenia.android.myapi1;

import static com.teldenia.android.myapi1.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /**
     * Holds the CSV file the readings server reads; it is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
    }

    private static GoogleMap map(MainActivity activity) {
        // The map fragment is found by its layout id, mapView.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    private static Marker marker(GoogleMap map, MapCoordinates area) {
        for (Marker marker : map.getMarkers()) {
            // The first marker whose title equals the area's getDesc is returned; with no match
            // the test fails naming the area.
            if (marker.getTitle().equals(area.getDesc())) {
                return marker;
            }
        }
        throw new AssertionError("No marker for " + area);
    }

    /** The band colour, read off the marker image above the value drawn on it. */
    private static int markerColor(Marker marker) {
        Bitmap icon = marker.getIcon().getBitmap();
        // For a 100 by 80 icon the sample is taken at pixel (50, 10), near the top middle.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 8);
    }

    @Test
    public void refreshPutsOneMarkerPerAreaWithItsValue() throws Exception {
        Path readings = folder.newFile("readings.csv").toPath();
        // One CSV row gives Klang 126 at hour 15; every other area stays without a reading.
        Files.write(readings, List.of("MY,KLANG,Selangor,API,2026-12-17,15,126"));
        HttpServer server = AppHost.startReadingsServer(readings);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Called after setup so the refresh MainActivity started has finished before the
            // markers are checked.
            AppHost.runStartedRefreshes();

            GoogleMap map = map(activity);
            // Areas with no reading still get a marker, so the count equals the number of
            // MapCoordinates values.
            assertEquals(MapCoordinates.values().length, map.getMarkers().size());
            Marker klang = marker(map, MapCoordinates.KLANG);
            assertEquals("Selangor", klang.getSnippet());
            assertEquals(MapCoordinates.KLANG.getLatitude(), klang.getPosition().latitude, 0);
            assertEquals(StaticField.COLOR_UNHEALTHY, markerColor(klang));
        } finally {
            // Stopping with a delay of 0 closes the server at once, in finally so a failed
            // assertion does not leave it running.
            server.stop(0);
        }
    }

    @Test
    public void markerImageFollowsTheValueBand() {
        MapCoordinates[] areas = {MapCoordinates.PJ, MapCoordinates.KLANG, MapCoordinates.SHAH_ALAM,
                MapCoordinates.BANTING, MapCoordinates.KUALA_SELANGOR, MapCoordinates.CHERAS};
        // The values sit on band edges: 50 and 51 split good from moderate, 200 and 201 split
        // unhealthy from very unhealthy, 301 is hazardous, and "#" takes the no-value colour.
        String[] values = {"50", "51", "200", "201", "301", "#"};
        int[] colors = {StaticField.COLOR_GOOD, StaticField.COLOR_MODERATE, StaticField.COLOR_UNHEALTHY,
                StaticField.COLOR_VERY_UNHEALTHY, StaticField.COLOR_HAZARDOUS, StaticField.COLOR_NO_VALUE};
        for (int i = 0; i < areas.length; i++) {
            TestData.saveReading(areas[i], 15, values[i]);
        }
        GoogleMap map = map(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (int i = 0; i < areas.length; i++) {
            // The value is the assertion message, so a failure names the band edge that broke.
            assertEquals(values[i], colors[i], markerColor(marker(map, areas[i])));
        }
    }

    @Test
    public void infoWindowShowsTheAreaAndItsClickOpensDetail() {
        TestData.saveReading(MapCoordinates.KLANG, 15, "126");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap map = map(activity);
        Marker klang = marker(map, MapCoordinates.KLANG);

        // getInfoContents builds the view for this marker, with the reading time in parentheses
        // under the title and state.
        View contents = map.getInfoWindowAdapter().getInfoContents(klang);
        assertEquals("Klang", text(contents, R.id.txtInfoWindowTitle));
        assertEquals("Selangor", text(contents, R.id.txtInfoWindowState));
        assertEquals("(3:00 PM, 2026-12-17)", text(contents, R.id.txtInfoWindowDateTime));

        // Clicking the info window opens the detail screen with the area's enum name.
        map.getOnInfoWindowClickListener().onInfoWindowClick(klang);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(APIDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KLANG", detail.getStringExtra("api_area"));
    }
}
