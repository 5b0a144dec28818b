/*
 * Builds a list of monitored areas for the selected country and shows each area's latest pollutant
 * reading with a colour band, the reading's time and an approximate distance. loadData picks the
 * ordering from a stored preference, builds a fresh adapter from SQLiteService readings, and fills
 * gaps with "#" placeholder readings. getView renders two kinds of rows: state header rows and
 * area rows. Tapping an area row opens the detail screen. Long-pressing one stores the area and
 * its reading in shared fields and opens a dialog whose menu either makes it the user's area or
 * shares the reading.
 */
package com.teldenia.android.myapi1.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.beans.MapCoordinateBean;
import com.teldenia.android.myapi1.custom.TypefaceCache;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.IndoAPI;
import com.teldenia.android.myapi1.database.MyAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.database.SgAPI;
import com.teldenia.android.myapi1.enums.EnumCountry;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.enums.Pollutant;
import com.teldenia.android.myapi1.utils.CollectionUtils;
import com.teldenia.android.myapi1.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AreaListFragment extends Fragment {
	
	private Typeface robotoLight;
	private Typeface robotoRegular;
	
	private ListView listView;
	private AreaListAdaptor areaListAdaptor;
	private SharedPreferences settingsPref;
	private SharedPreferences apiDataStore;
	private MainActivity mActivity;
	
	public static class AreaListRibbon{
		public View view;
	}
	
	/**
	 * Each holder wraps one child view and is stored as a tag on the row, keyed by that child's
	 * id, so a recycled row skips the findViewById calls.
	 */
	public static class AreaNameHolder{
		public TextView textView;
	}
	
	public static class AreaCoordinateHolder{
		public TextView textView;
	}
	
	public static class AreaAPIValueHolder{
		public TextView textView;
	}
	
	public static class AreaAPIDateHolder{
		public TextView textView;
	}
	
	public static class AreaAPIDescHolder{
		public TextView textView;
	}
	
	public static class AreaAPIImageHolder{
		public ImageView imageView;
	}
	
	/**
	 * Keeps headers and areas in one flat list; a header is a BaseAPI entry whose separator flag
	 * is set, and the flag alone decides the row type.
	 */
	private class AreaListAdaptor extends BaseAdapter{
		
		private ArrayList<BaseAPI> myAPIList = new ArrayList<BaseAPI>();
		private LayoutInflater mInflater;
		private static final int TYPE_ITEM = 0;
	    private static final int TYPE_SEPARATOR = 1;
	    /**
	     * Equals the number of row kinds (2), so the ListView keeps a separate recycle pool per
	     * kind and only hands getView a convertView built for the same type.
	     */
	    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	    
		public AreaListAdaptor() {
			mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void addItem(final BaseAPI myAPI){
			myAPIList.add(myAPI);
		}
		
		public void addSeparatorItem(final String stateName) {
	        // Only the state-name argument is filled; getView reads it back through getStateName
	        // for header rows.
	        MyAPI myAPISeprator = new MyAPI(null, null, stateName, null, null, null, null, null, null, null);
	        myAPISeprator.setSeperator(true);
	        myAPIList.add(myAPISeprator);
	    }
		
		@Override
	    public int getItemViewType(int position) {
	        return myAPIList.get(position).isSeperator() ? TYPE_SEPARATOR : TYPE_ITEM;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return TYPE_MAX_COUNT;
	    }

		@Override
		public int getCount() {
			return myAPIList.size();
		}

		@Override
		public BaseAPI getItem(int position) {
			return myAPIList.get(position);
		}
		
		/**
		 * Returns the area name, which the other methods treat as a MapCoordinates constant name
		 * and pass to valueOf.
		 */
		public String getItemCode(int position){
			return myAPIList.get(position).getAreaName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			AreaNameHolder areaNameHolder = null;
			AreaCoordinateHolder areaCoordHolder = null;
			AreaAPIValueHolder areaAPIValueHolder = null;
			AreaAPIDateHolder areaAPIDateHolder = null;
			AreaAPIImageHolder areaAPIImage = null;
			
			int type = getItemViewType(position);
			
			// A new row is inflated per type; the reuse branch below can read the type-specific
			// tags because the view-type pools never mix header and area rows.
			if(convertView == null){
				areaNameHolder = new AreaNameHolder();
				areaCoordHolder = new AreaCoordinateHolder();
				areaAPIValueHolder = new AreaAPIValueHolder();
				areaAPIDateHolder = new AreaAPIDateHolder();
				areaAPIImage = new AreaAPIImageHolder();
				
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.area_list_item, parent, false);
					areaNameHolder.textView = (TextView) convertView.findViewById(R.id.area_name);
					areaCoordHolder.textView = (TextView) convertView.findViewById(R.id.area_api_distance);
					areaAPIValueHolder.textView = (TextView) convertView.findViewById(R.id.area_api_value);
					areaAPIDateHolder.textView = (TextView) convertView.findViewById(R.id.area_api_datetime);
					areaAPIImage.imageView = (ImageView) convertView.findViewById(R.id.area_api_api_circle);
					
					areaNameHolder.textView.setTypeface(robotoLight);
					areaCoordHolder.textView.setTypeface(robotoLight);
					areaAPIDateHolder.textView.setTypeface(robotoLight);
					areaAPIValueHolder.textView.setTypeface(robotoRegular);
					
					convertView.setTag(R.id.area_api_value, areaAPIValueHolder);
					convertView.setTag(R.id.area_api_distance, areaCoordHolder);
					convertView.setTag(R.id.area_name, areaNameHolder);
					convertView.setTag(R.id.area_api_datetime, areaAPIDateHolder);
					convertView.setTag(R.id.area_api_api_circle, areaAPIImage);
					break;
					
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.area_list_title, parent, false);
					areaNameHolder.textView = (TextView) convertView.findViewById(R.id.area_list_title);
					areaNameHolder.textView.setTypeface(robotoRegular);
					convertView.setTag(R.id.area_list_title, areaNameHolder);
					break;
				}
			}else{
				if(type ==TYPE_ITEM){
					areaAPIValueHolder = (AreaAPIValueHolder) convertView.getTag(R.id.area_api_value);
					areaCoordHolder = (AreaCoordinateHolder) convertView.getTag(R.id.area_api_distance);
					areaNameHolder = (AreaNameHolder) convertView.getTag(R.id.area_name);
					areaAPIDateHolder = (AreaAPIDateHolder) convertView.getTag(R.id.area_api_datetime);
					areaAPIImage = (AreaAPIImageHolder) convertView.getTag(R.id.area_api_api_circle);
				}else{
					areaNameHolder = (AreaNameHolder) convertView.getTag(R.id.area_list_title);
				}
			}
			
			BaseAPI myAPI = getItem(position);
			
			if(type == TYPE_ITEM){
				// valueOf throws IllegalArgumentException unless the area name is an exact
				// constant name; placeholder readings are built with mapCoord.name() for this
				// reason.
				MapCoordinates mapCoord = MapCoordinates.valueOf(myAPI.getAreaName());
				String areaName = mapCoord.getLongName();
				String api_value_number = myAPI.getValueInNumber();
				String api_date = myAPI.getDate();
				String api_hour = String.valueOf(myAPI.getHour());
				String formatHour = DateUtils.formatTime(api_hour);
				int circleImageRes = 0;
				// Values longer than three characters get a smaller font, e.g. "1000" is shown at
				// 30dip and "85" at 40dip.
				if(api_value_number.length() > 3){
					areaAPIValueHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}else{
					areaAPIValueHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}
				areaAPIValueHolder.textView.setText(api_value_number);
				areaAPIDateHolder.textView.setText(formatHour + ", " + api_date);
				areaNameHolder.textView.setText(areaName);
				// Bands are 0–50 blue, 51–100 green, 101–200 yellow, 201–300 orange and above 300
				// red, so 150 gets yellow. A non-numeric value such as the "#" placeholder falls
				// to the grey circle in the catch.
				try{
					int num = Integer.parseInt(api_value_number);
					if(num >= 0 && num <= 50){
						circleImageRes = R.drawable.ic_circle_blue_;
					}else if(num >= 51 && num <= 100){
						circleImageRes = R.drawable.ic_circle_green_;
					}else if(num >= 101 && num <= 200){
						circleImageRes = R.drawable.ic_circle_yellow_;
					}else if(num >= 201 && num <= 300){
						circleImageRes = R.drawable.ic_circle_orange_;
					}else if(num > 300){
						circleImageRes = R.drawable.ic_circle_red_;
					}
				}catch(NumberFormatException e){
					//set some default image
					circleImageRes = R.drawable.ic_circle_grey_;
				}finally{
					// The finally block sets the circle and the distance whether or not parsing
					// failed. The distance is the value from calculateLocationDistance divided by
					// 1000, formatted with two decimals in the English locale so the separator is
					// a dot, e.g. 12340 gives "~12.34KM".
					areaAPIImage.imageView.setImageResource(circleImageRes);
					String approxDistance = String.format(Locale.ENGLISH, "%.2f", mActivity.calculateLocationDistance(mapCoord.getLatitude(), mapCoord.getLongitute()) / 1000f);
					areaCoordHolder.textView.setText("~" + approxDistance + "KM");
				}
			}else{
				areaNameHolder.textView.setText(myAPI.getStateName());
			}
			
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast fails with ClassCastException unless the host is MainActivity. getView, the
		// click handlers and the menu all use mActivity, so attachment must come before the list
		// is shown.
		mActivity = (MainActivity) getActivity();
		
		//fonts
		robotoLight = TypefaceCache.get(activity.getAssets(), "font/Roboto-Light.ttf");
		robotoRegular = TypefaceCache.get(activity.getAssets(), "font/Roboto-Regular.ttf");
	}
	
	private View v;
	private LinearLayout menuLayout;
	private ListView menuListView;
	private Dialog dialog;
	private String selectedArea;
	private BaseAPI selectBaseAPI;
	private int defaultHour;
	private String defaultDate;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The root view, list and dialog are created once per fragment instance and kept in v.
		// loadData still runs on every call, so the rows are rebuilt each time the view is
		// requested.
		if(v == null){
			v = inflater.inflate(R.layout.area_list_fragment, container, false);
			listView = (ListView) v.findViewById(R.id.area_list_view);
		
			// The menu's item positions are tied to menuItemClickListener: 0 is "Set as my area"
			// and 1 is "Share", so reordering the array changes which action runs.
			menuLayout = (LinearLayout)inflater.inflate(R.layout.popup_window_menu, null);
			menuListView =(ListView) menuLayout.findViewById(R.id.menu_list);
			menuListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.popup_window_menu_item, new String[]{"Set as my area", "Share"}));
			menuListView.setOnItemClickListener(menuItemClickListener);
			dialog = new Dialog(getActivity());
			dialog.setTitle("Action");
			dialog.setContentView(menuLayout);
			dialog.setCancelable(true);
		}
		
		loadData();
		
		return v;
	}
	
	/**
	 * Does nothing until onCreateView has set v. Each call replaces the adapter, so earlier rows
	 * are discarded rather than merged.
	 */
	public void loadData(){
		if(v != null){
			// These fill the date and hour of placeholder readings in addAreaListAdaptor, so they
			// must be set before any add.
			defaultHour = DateUtils.getCurrentTimeHour(-1, "Asia/Kuala_Lumpur");
			defaultDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd", "Asia/Kuala_Lumpur");
			
			areaListAdaptor = new AreaListAdaptor();
			
			apiDataStore = getActivity().getSharedPreferences("myAPIPreference", 0);
			settingsPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			
			// The sort preference is stored as a string; a non-numeric value throws here. Only 0
			// to 3 are handled, and any other value leaves the new adapter empty.
			int sortValue = Integer.parseInt(settingsPref.getString("pref_area_list_sort", "0"));
			List<MapCoordinates> mapCoorList = MapCoordinates.getMapCoordinateByCountry(settingsPref.getString("pref_country_selected", getString(R.string.pref_country_selected_default)));
			
			String currentState = null;
			final TreeMap<Float, MapCoordinates> coorMap;
			final double currentLat;
			final double currentLong;
			final Location currentLocation;
			final List<MapCoordinateBean> mapBean;
			
			switch(sortValue){
				// A header is added whenever the state description differs from the previous
				// area's, so grouping follows the order of mapCoorList, e.g. A(S1), B(S1), C(S2)
				// gives [S1, A, B, S2, C].
				case 0:	//area
					for(MapCoordinates coord: mapCoorList){
						String stateDesc = coord.getState().getDesc();
						if(currentState == null || !currentState.equals(stateDesc)){
							areaListAdaptor.addSeparatorItem(stateDesc);
							currentState = stateDesc;
						}
						addAreaListAdaptor(coord);
					}
					
					break;
					
				case 1:	//distance nearby						
					// The TreeMap orders areas by ascending distance; two areas at exactly the
					// same float distance share a key, and the later one replaces the earlier.
					coorMap = new TreeMap<Float, MapCoordinates>();
					
					// The user location is stored as strings and defaults to the CHERAS
					// coordinates when it is not set.
					currentLat = Double.parseDouble(apiDataStore.getString("USER_LOCATION_LAT", MapCoordinates.CHERAS.getLatitude() + ""));
					currentLong = Double.parseDouble(apiDataStore.getString("USER_LOCATION_LONG", MapCoordinates.CHERAS.getLongitute() + ""));
					currentLocation = new Location("gps");
					currentLocation.setLatitude(currentLat);
					currentLocation.setLongitude(currentLong);
					
					for(MapCoordinates coord: mapCoorList){
						Location loc = new Location("gps");
						loc.setLatitude(coord.getLatitude());
						loc.setLongitude(coord.getLongitute());
						coorMap.put(currentLocation.distanceTo(loc), coord);
					}
					
					for(Map.Entry<Float, MapCoordinates> entry: coorMap.entrySet()){
						addAreaListAdaptor(entry.getValue());
					}
					
					break;
					
				// Areas with no stored reading get 999 for the highest sort and 0 for the lowest.
				// A stored value that is not an integer throws NumberFormatException.
				// addAreaListAdaptor queries the same reading again for each area.
				case 2:	//highest api
				case 3:	//lowest api
					mapBean = new ArrayList<MapCoordinateBean>();
					for(MapCoordinates coord: mapCoorList){
						BaseAPI api = SQLiteService.getLatestValueByArea(coord);
						int i = sortValue == 2 ? 999 : 0;
						if(api != null){
							i = Integer.parseInt(api.getValueInNumber());
						}
						mapBean.add(new MapCoordinateBean(i, coord));
					}
					
					// The only difference between cases 2 and 3 is the boolean passed to
					// sortCategoryName.
					if(sortValue == 2){
						CollectionUtils.sortCategoryName(mapBean, true);
					}else{
						CollectionUtils.sortCategoryName(mapBean, false);
					}
					
					for(MapCoordinateBean bean: mapBean){
						addAreaListAdaptor(bean.getMapCoord());
					}
					
					break;
			}
			
			// The listeners are attached each time the adapter is replaced.
			listView.setAdapter(areaListAdaptor);
			listView.setOnItemLongClickListener(listViewLongClickListener);
			listView.setOnItemClickListener(listViewClickListener);
		}
	}
	
	/**
	 * Appends the area's latest reading, or a placeholder with value "#" and the current default
	 * date and hour. SG and INDO placeholders store the state enum name and use PSI and AQI; any
	 * other country stores the state description and uses API.
	 */
	private void addAreaListAdaptor(final MapCoordinates mapCoord){
		BaseAPI api = SQLiteService.getLatestValueByArea(mapCoord);
		if(api == null){
			if(mapCoord.getCountry().equals(EnumCountry.SG)){
				api = new SgAPI(null, mapCoord.name(), mapCoord.getState().name(), Pollutant.PSI.name(), defaultDate, defaultHour, "#", 0, null, null);
			}else if(mapCoord.getCountry().equals(EnumCountry.INDO)){
				api = new IndoAPI(null, mapCoord.name(), mapCoord.getState().name(), Pollutant.AQI.name(), defaultDate, defaultHour, "#", 0, null, null);
			}else{
				api = new MyAPI(null, mapCoord.name(), mapCoord.getState().getDesc(), Pollutant.API.name(), defaultDate, defaultHour, "#", 0, null, null);
			}
		}
		areaListAdaptor.addItem(api);
	}
	
	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// Taps on header rows are ignored.
			int type = areaListAdaptor.getItemViewType(position);
			
			if(type == AreaListAdaptor.TYPE_ITEM){
				selectedArea = areaListAdaptor.getItemCode(position);
				Intent mIntent = new Intent(mActivity, APIDetailActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing detail activity instead of stacking
				// a new copy.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.putExtra("api_area", selectedArea);
				startActivity(mIntent);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener listViewLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
			// The selection is stored in fields because the menu listener runs later, after the
			// dialog item is picked.
			int type = areaListAdaptor.getItemViewType(position);
			boolean flag = false;
			
			if(type == AreaListAdaptor.TYPE_ITEM){
				dialog.show();
				selectedArea = areaListAdaptor.getItemCode(position);
				selectBaseAPI = areaListAdaptor.getItem(position);
				flag = true;
			}
			
			// Returns true only for area rows, so the long press is consumed there; on headers it
			// returns false and is not consumed.
			return flag;
		}
	};
	
	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// "Set as my area" writes three preferences through separate apply calls and then asks
			// MainActivity to refresh via initMyAreaChange.
			if(position == 0){
				settingsPref.edit().putString("pref_my_area",selectedArea).apply();
				settingsPref.edit().putString("pref_primary_area","1").apply();
				settingsPref.edit().putBoolean("pref_primany_area_setted",true).apply();
				Toast.makeText(getActivity(), "My area set to " + MapCoordinates.valueOf(selectedArea).getLongName(), Toast.LENGTH_SHORT).show();
				mActivity.initMyAreaChange();
			}else if(position == 1){
				try{
					String api_date = selectBaseAPI.getDate();
					String api_hour = String.valueOf(selectBaseAPI.getHour());
					String formatHour = DateUtils.formatTime(api_hour);
					
					StringBuilder text = new StringBuilder();
					// The shared text looks like "Here is the API value for:\n<long name> -
					// 85\n<formatted hour>, <date>".
					text.append("Here is the API value for:\n").append(MapCoordinates.valueOf(selectedArea).getLongName()).append(" - ")
					.append(selectBaseAPI.getValueInNumber()).append("\n")
					.append(formatHour).append(", ").append(api_date);

					Intent sharIntent = new Intent();
					sharIntent.setAction(Intent.ACTION_SEND);
					sharIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
					sharIntent.setType("text/plain");
					startActivity(sharIntent);
				}catch(ActivityNotFoundException e){
					// Shown when no installed app accepts the text/plain send intent.
					Toast.makeText(mActivity, R.string.msg_no_suitable_app_found, Toast.LENGTH_SHORT).show();
				}
			}
			
			// The dialog is dismissed for any menu position, including after a failed share.
			dialog.dismiss();
		}
	};
}
