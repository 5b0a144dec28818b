/*
 * Drives MainActivity under Robolectric against readings saved straight into a fresh database,
 * then reads its card and list views back. Every test saves its readings before it starts the
 * activity. setUp clears the database, turns off the start-up reload and fixes a last known
 * location, so the nearest area and the distance are the same on every run. Intents started by
 * clicks are caught through the activity shadow and never open anything.
 */
package com.teldenia.android.myapi1;

import static com.teldenia.android.myapi1.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The primary area card and the area list. */
@RunWith(RobolectricTestRunner.class)
public class AreaPagesTest {

    @Before
    public void setUp() throws Exception {
        TestData.newDatabase();
        // Committed before any activity starts, because MainActivity reads it during setup;
        // RefreshTest leaves it on and gets its readings from that start alone.
        TestData.settings().edit().putBoolean("pref_key_app_start_auto_reload", false).commit();
        // Both the card's nearest area and its distance line depend on this location, so it is set
        // before MainActivity is built.
        AppHost.setLastKnownLocation(3.02, 101.42);
    }

    /**
     * Builds a new MainActivity through the full create, start and resume lifecycle, so it reads
     * preferences and readings as they stand at that moment; tests that change a setting call this
     * again rather than reuse an activity.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cardShowsTheNearestAreaWithItsValueAndBand() {
        // Two readings for one area at hours 14 and 15; the card is expected to show the hour 15
        // value, 126, not 98.
        TestData.saveReading(MapCoordinates.KLANG, 14, "98");
        TestData.saveReading(MapCoordinates.KLANG, 15, "126");
        MainActivity activity = start();

        assertEquals("Klang\n(Selangor)", text(activity.getWindow().getDecorView(), R.id.nearest_location_name_txt));
        assertEquals("126", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_text));
        // 126 falls in the band whose colour, COLOR_UNHEALTHY, is also checked on the value box
        // below.
        assertEquals("Unhealthy", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_desc_text));
        // Hour 15 is shown as 3:00 PM, with the weekday on its own line in parentheses.
        assertEquals("3:00 PM, 2026-12-17\n(Thursday)", text(activity.getWindow().getDecorView(), R.id.nearest_location_date_txt));
        // Only the suffix is checked, since the kilometre figure depends on how distance is worked
        // out from the fixed location.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.nearest_location_distance_txt).endsWith("KM from current location"));
        View value = activity.findViewById(R.id.nearest_location_api_value_view);
        assertEquals(StaticField.COLOR_UNHEALTHY, ((ColorDrawable) value.getBackground()).getColor());

        // Clicking the value box opens the detail screen for the shown area, which travels as its
        // MapCoordinates name in the api_area extra.
        value.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(APIDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KLANG", detail.getStringExtra("api_area"));
    }

    @Test
    public void listGroupsAreasUnderTheirStateWithTheirLatestValue() {
        // Only one area gets a reading, so every other area row is expected to show "#".
        TestData.saveReading(MapCoordinates.PASIR_GUDANG, 15, "212");
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.area_list_view);

        // Row 0 is the separator for the first state, Johor, and the rows after it are its areas:
        // KOTA_TINGGI at row 1 has no reading and PASIR_GUDANG at row 3 holds 212.
        BaseAPI header = (BaseAPI) list.getAdapter().getItem(0);
        assertTrue(header.isSeperator());
        assertEquals("Johor", header.getStateName());
        assertEquals("KOTA_TINGGI", ((BaseAPI) list.getAdapter().getItem(1)).getAreaName());
        assertEquals("#", ((BaseAPI) list.getAdapter().getItem(1)).getValueInNumber());
        assertEquals("212", ((BaseAPI) list.getAdapter().getItem(3)).getValueInNumber());
        int headers = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            headers += ((BaseAPI) list.getAdapter().getItem(i)).isSeperator() ? 1 : 0;
        }
        // 14 separator rows sit among one row per MapCoordinates value, so the adapter count is
        // the area count plus 14.
        assertEquals(14, headers);
        assertEquals(MapCoordinates.values().length + 14, list.getAdapter().getCount());

        // The adapter builds the row view itself, without the list laying it out, so its text can
        // be read at once.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Pasir Gudang", text(row, R.id.area_name));
        assertEquals("3:00 PM, 2026-12-17", text(row, R.id.area_api_datetime));

        // A click on a separator row starts nothing; only area rows open the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 3, 3);
        assertEquals("PASIR_GUDANG", shadowOf(activity).getNextStartedActivity().getStringExtra("api_area"));
    }

    @Test
    public void listSortsByDistanceHighestAndLowest() {
        // Three readings in different bands give the value orders fixed places at the end of the
        // list.
        TestData.saveReading(MapCoordinates.PJ, 15, "73");
        TestData.saveReading(MapCoordinates.KUCHING, 15, "33");
        TestData.saveReading(MapCoordinates.SIBU, 15, "317");

        // The sort mode is committed before a new MainActivity starts, because the list reads it
        // when it is built.
        TestData.settings().edit().putString("pref_area_list_sort", "1").commit();
        // Under mode "1" the list starts with the three areas the test expects nearest the
        // location fixed in setUp; sorted lists carry no separator rows, so index 0 is already an
        // area.
        assertEquals(List.of("KLANG", "JOHAN_SETIA_KLANG", "SHAH_ALAM"), firstAreas(start(), 3));

        // Areas with no reading count as 999 for the highest first and 0 for the lowest first.
        int count = MapCoordinates.values().length;
        TestData.settings().edit().putString("pref_area_list_sort", "2").commit();
        List<String> highest = firstAreas(start(), count);
        // Ties among the areas with no reading keep KOTA_TINGGI first in both value orders.
        assertEquals("KOTA_TINGGI", highest.get(0));
        // Counted as 999, every area with no reading sorts ahead of SIBU's 317, so the three read
        // areas fill the last three places as 317, 73, 33.
        assertEquals(List.of("SIBU", "PJ", "KUCHING"), highest.subList(count - 3, count));

        TestData.settings().edit().putString("pref_area_list_sort", "3").commit();
        List<String> lowest = firstAreas(start(), count);
        assertEquals("KOTA_TINGGI", lowest.get(0));
        // Counted as 0, the areas with no reading come before KUCHING's 33, leaving the read areas
        // last in rising order.
        assertEquals(List.of("KUCHING", "PJ", "SIBU"), lowest.subList(count - 3, count));
    }

    /**
     * Collects the area name of each of the first count items in adapter order, casting every item
     * to BaseAPI.
     */
    private static List<String> firstAreas(MainActivity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.area_list_view);
        List<String> areas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            areas.add(((BaseAPI) list.getAdapter().getItem(i)).getAreaName());
        }
        return areas;
    }

    @Test
    public void longPressSetsMyAreaOnTheCardOrSharesTheReading() {
        TestData.saveReading(MapCoordinates.PASIR_GUDANG, 15, "212");
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.area_list_view);

        // The long press is fired on the listener directly at position 3, PASIR_GUDANG, and opens
        // a dialog whose menu_list holds the actions.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView menu = (ListView) dialog.findViewById(R.id.menu_list);
        // Menu item 0 makes the pressed area "my area": it stores the area name in pref_my_area,
        // sets pref_primary_area to "1" and updates the card straight away.
        menu.performItemClick(null, 0, 0);

        assertEquals("PASIR_GUDANG", TestData.settings().getString("pref_my_area", null));
        assertEquals("1", TestData.settings().getString("pref_primary_area", null));
        assertEquals("My area set to Pasir Gudang", ShadowToast.getTextOfLatestToast());
        assertEquals("212", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_text));
        assertEquals("Pasir Gudang\n(Johor)", text(activity.getWindow().getDecorView(), R.id.nearest_location_name_txt));
        // 212 lies one band above Klang's 126, in the Very Unhealthy band.
        assertEquals("Very Unhealthy", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_desc_text));

        // An area with no reading shows "#" and no band word.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Position 1 is KOTA_TINGGI, the Johor area with no reading.
        menu.performItemClick(null, 0, 0);
        assertEquals("#", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_text));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.nearest_location_api_value_desc_text));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        // Menu item 1 shares the reading as plain text through an ACTION_SEND intent and closes
        // the dialog.
        menu.performItemClick(null, 1, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Here is the API value for:\nPasir Gudang - 212\n3:00 PM, 2026-12-17", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());

        // With activity checking on, Robolectric starts only intents that resolve to a known
        // activity and nothing here handles ACTION_SEND, so sharing is expected to end in the
        // no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        menu.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.msg_no_suitable_app_found), ShadowToast.getTextOfLatestToast());
    }
}
