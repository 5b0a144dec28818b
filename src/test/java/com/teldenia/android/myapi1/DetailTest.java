/*
 * Opens APIDetailActivity for one area, with readings saved straight into a fresh database, and
 * checks its reading list, its chart and its action-bar colour. The area comes in the api_area
 * extra, built by detailOf from a MapCoordinates name. The chart and the action bar keep their
 * state in private fields, so chartField and actionBarColor read them by reflection: the series
 * and renderer from the fragment at page 1 of the detail pager, and the colour from the action-bar
 * container's background.
 */
package com.teldenia.android.myapi1;

import static com.teldenia.android.myapi1.TestData.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.fragment.APIDetailGraphFragment;
import com.teldenia.android.myapi1.misc.StaticField;

import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
    }

    /**
     * The extra holds the enum constant's name, such as "CHERAS", the same form the card, list and
     * map put in api_area.
     */
    private static Intent detailOf(MapCoordinates area) {
        return new Intent(RuntimeEnvironment.getApplication(), APIDetailActivity.class).putExtra("api_area", area.name());
    }

    private static Object chartField(APIDetailActivity activity, String name) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_pager);
        // instantiateItem asks the pager's adapter for its page 1 fragment, which holds the chart.
        Fragment chart = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // The field is looked up on APIDetailGraphFragment itself, so it has to be declared there
        // and not inherited.
        Field field = APIDetailGraphFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(chart);
    }

    /** The colour set on the action bar, read off its container, or 0 for none. */
    private static int actionBarColor(APIDetailActivity activity) throws Exception {
        View container = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        Field background = container.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        Object drawable = background.get(container);
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }

    @Test
    public void detailListsReadingsNewestFirstInTheNewestBandColour() throws Exception {
        // Readings are saved out of hour order (13, 15, 14), so newest-first can only come from
        // sorting, not from insertion order.
        TestData.saveReading(MapCoordinates.CHERAS, 13, "48");
        TestData.saveReading(MapCoordinates.CHERAS, 15, "130");
        TestData.saveReading(MapCoordinates.CHERAS, 14, "52");
        APIDetailActivity activity = Robolectric.buildActivity(APIDetailActivity.class, detailOf(MapCoordinates.CHERAS)).setup().get();

        assertEquals("Cheras", activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view_api_details);
        // One row per saved reading.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("3:00 PM, 2026-12-17", text(newest, R.id.api_detail_datetime));
        assertEquals("130", text(newest, R.id.api_detail_value));
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("48", text(oldest, R.id.api_detail_value));
        // The bar takes the band colour of the newest value, 130, not that of the older 48 or 52.
        assertEquals(StaticField.COLOR_UNHEALTHY, actionBarColor(activity));
    }

    @Test
    public void chartLeavesOutReadingsWithNoValueAndRangesOverTheRest() throws Exception {
        // "#" and "*" are stored like any other value but are not numbers.
        TestData.saveReading(MapCoordinates.CHERAS, 12, "35");
        TestData.saveReading(MapCoordinates.CHERAS, 13, "#");
        TestData.saveReading(MapCoordinates.CHERAS, 14, "*");
        TestData.saveReading(MapCoordinates.CHERAS, 15, "80");
        APIDetailActivity activity = Robolectric.buildActivity(APIDetailActivity.class, detailOf(MapCoordinates.CHERAS)).setup().get();

        TimeSeries series = (TimeSeries) chartField(activity, "series");
        // Only 35 and 80 become chart points, newest first, so Y(0) is the hour 15 value.
        assertEquals(2, series.getItemCount());
        assertEquals(80, series.getY(0), 0);
        assertEquals(35, series.getY(1), 0);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) chartField(activity, "mRenderer");
        // The Y axis starts one under the lowest plotted value, 35 minus 1 giving 34, and ends at
        // the highest, 80.
        assertEquals(34, renderer.getYAxisMin(), 0);
        assertEquals(80, renderer.getYAxisMax(), 0);
    }

    @Test
    public void anotherAreaWithNoReadingsReplacesTheShownOne() throws Exception {
        TestData.saveReading(MapCoordinates.CHERAS, 15, "130");
        ActivityController<APIDetailActivity> controller = Robolectric.buildActivity(APIDetailActivity.class, detailOf(MapCoordinates.CHERAS)).setup();

        // With CLEAR_TOP and SINGLE_TOP, newIntent hands the intent to the running activity, so
        // that same instance has to drop CHERAS and load PJ.
        controller.newIntent(detailOf(MapCoordinates.PJ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        APIDetailActivity activity = controller.get();

        assertEquals("Petaling Jaya", activity.getTitle().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view_api_details)).getAdapter().getCount());
        assertEquals(0, ((TimeSeries) chartField(activity, "series")).getItemCount());
        // With no readings the list and the series are empty and the axis minimum comes out as -1.
        assertEquals(-1, ((XYMultipleSeriesRenderer) chartField(activity, "mRenderer")).getYAxisMin(), 0);
    }
}
