package com.teldenia.android.myapi1.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.fragment.APIDetailGraphFragment;
import com.teldenia.android.myapi1.fragment.APIDetailListFragment;

/**
 * The readings of the area named by the "api_area" extra: a list page and a chart page.
 */
public class APIDetailActivity extends FragmentActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_detail);
        pager = (ViewPager) findViewById(R.id.detail_pager);
        showArea();
    }

    /**
     * Another area opened on top of this screen replaces its intent and gets new pages.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showArea();
    }

    private void showArea() {
        setTitle(MapCoordinates.valueOf(getAreaCode()).getLongName());
        // A new state adapter makes new pages, and the old adapter removes its own.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new APIDetailListFragment() : new APIDetailGraphFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    public String getAreaCode() {
        return getIntent().getStringExtra("api_area");
    }

    public void changeColor(int color) {
        getActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }
}
