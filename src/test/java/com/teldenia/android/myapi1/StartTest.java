/*
 * Starts MainActivity on a fresh database and checks that its pager holds three pages in order:
 * NearestLocationFragment, AreaListFragment and MapFragment. Each page fragment is found by its
 * tag and must have built its view.
 */
package com.teldenia.android.myapi1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.fragment.AreaListFragment;
import com.teldenia.android.myapi1.fragment.MapFragment;
import com.teldenia.android.myapi1.fragment.NearestLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsItsThreePages() throws Exception {
        TestData.newDatabase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] pages = {NearestLocationFragment.class, AreaListFragment.class, MapFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // A FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the
            // pager id and the position, which finds each page without going through the adapter.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            assertTrue(pages[i].isInstance(page));
            // A non-null view shows the page got past view creation, not only that it was added.
            assertNotNull(page.getView());
        }
    }
}
