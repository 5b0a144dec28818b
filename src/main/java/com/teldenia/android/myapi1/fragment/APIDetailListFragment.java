/*
 * Shows an area's readings in a list and tints the host activity by the first reading returned.
 * onAttach keeps the host APIDetailActivity. onCreateView inflates the layout and finds the
 * ListView once, then calls loadData on every view creation, which re-queries the database and
 * attaches a fresh adapter.
 */
package com.teldenia.android.myapi1.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.adaptors.APIDetailAdapter;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.EnumCountry;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;

import java.util.List;

public class APIDetailListFragment extends Fragment{

	private APIDetailActivity mActivity;
	private View v;
	private ListView listView;
	private APIDetailAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity type.
        mActivity = (APIDetailActivity)activity;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (v == null) {
            v = inflater.inflate(R.layout.api_detail_list_fragment, container, false);
            listView = (ListView)v.findViewById(R.id.list_view_api_details);
        }
        // Runs on each view creation, so the list reflects the database each time the fragment's
        // view is shown.
        loadData();
        return v;
    }
    
    /**
     * Public so callers can reload the list. It does nothing before onCreateView has inflated the
     * view, because listView is set only there.
     */
    public void loadData() {
    	
		if(v!= null){
			List<? extends BaseAPI> mAPIList;
			// The query is chosen by the area's country, in the same way as the graph fragment.
			MapCoordinates coord = MapCoordinates.valueOf(mActivity.getAreaCode());
			if(coord.getCountry().equals(EnumCountry.SG)){
				mAPIList = SQLiteService.getSgAreaAPIList(mActivity.getAreaCode());
			}else if(coord.getCountry().equals(EnumCountry.INDO)){
				mAPIList = SQLiteService.getIndoAreaAPIList(mActivity.getAreaCode());
			}else{
				mAPIList = SQLiteService.getAreaAPIList(mActivity.getAreaCode());
			}
			mAdapter = new APIDetailAdapter(mActivity, R.layout.api_details_list_item, mAPIList);
			listView.setAdapter(mAdapter);
			// Only the first item's value sets the activity color. A null or empty list leaves the
			// color unchanged.
			if(mAPIList != null && !mAPIList.isEmpty())
				mActivity.changeColor(StaticField.getAPIColor(mAPIList.get(0).getValueInNumber()));
		}
	}
    
}
