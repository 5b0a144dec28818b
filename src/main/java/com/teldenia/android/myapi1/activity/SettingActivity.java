/*
 * Shows and edits the app's settings screen. onCreate loads the preference XML, fills each summary
 * from the stored values and attaches click handlers for share, rate, feedback and more-apps.
 * While the screen is resumed, onSharedPreferenceChanged reacts to each edit: it refreshes
 * summaries, starts or stops the widget auto-update alarm, and records reload flags in
 * returnIntent through setReloadAPIData. finish hands those flags back to the caller as the
 * activity result, so the caller knows which views to reload.
 */
package com.teldenia.android.myapi1.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.utils.AppWidgetAlarm;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetBase;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetProvider;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetProviderSmall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own preference listener; it only receives change events between onResume and
 * onPause.
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = SettingActivity.class.getName();
	
	/**
	 * Keys shared with the preference XML and with other classes that read the same default
	 * SharedPreferences; renaming one breaks the link to values already stored.
	 */
	public static final String KEY_PREF_AUTO_UPDATE = "pref_auto_update";
	public static final String KEY_PREF_AUTO_UPDATE_INTERVAL = "pref_auto_update_interval";
	public static final String KEY_PREF_AUTO_UPDATE_NOTIFICATION = "pref_auto_update_notification";
	public static final String KEY_PREF_AUTO_UPDATE_NOTIFICATION_VALUE = "pref_auto_update_notification_value";
	public static final String KEY_PREF_AREA_LIST_SORTING = "pref_area_list_sort";
	public static final String KEY_PREF_APP_START_AUTO_RELOAD = "pref_key_app_start_auto_reload";
	public static final String KEY_PREF_PRIMARY_AREA = "pref_primary_area";
	public static final String KEY_PREF_SETTED_PRIMARY_AREA = "pref_primany_area_setted";

	/**
	 * Kept so the anonymous click listeners can show toasts with this activity as context.
	 */
	private Context mContext;
	/**
	 * Collects reload flags for the caller; it is created lazily and then kept for the life of the
	 * activity.
	 */
	private Intent returnIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Must run before any findPreference call, because the lookups below only find keys
	    // defined in this XML.
	    addPreferencesFromResource(R.xml.activity_settings);
	    
	    mContext = this;
	    
	    // Every key looked up in this block must exist in the XML. A missing one makes
	    // findPreference return null, and the resulting exception is rethrown as a
	    // RuntimeException that ends the activity.
	    try {
	    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			
			Preference updateInterval = findPreference(KEY_PREF_AUTO_UPDATE_INTERVAL);
			// The interval is stored as a plain string of hours, so a stored "6" shows as "6
			// hours".
			updateInterval.setSummary(sharedPref.getString(KEY_PREF_AUTO_UPDATE_INTERVAL, "") + " hours");
			
			Preference areaListSort = findPreference(KEY_PREF_AREA_LIST_SORTING);
			
			String[] areaListSortEntry = getResources().getStringArray(R.array.area_list_sorting_entry);
			// The stored value is an index into the entries array, so "2" selects the third entry.
			// A value outside the array's range throws and is rethrown by the catch below.
			areaListSort.setSummary(areaListSortEntry[Integer.parseInt(sharedPref.getString(KEY_PREF_AREA_LIST_SORTING, "0"))]);
			
			Preference primaryAreaSetted = findPreference(KEY_PREF_SETTED_PRIMARY_AREA);
			// Stays 0 unless the block below runs, which leaves the my-area list disabled.
			int primaryAreaValue = 0;
			// Only when no preference carries the flag key are the primary-area value read and its
			// summary set from the entry at that index.
			if(primaryAreaSetted == null){
				Preference primaryArea = findPreference(KEY_PREF_PRIMARY_AREA);
				primaryAreaValue = Integer.parseInt(sharedPref.getString(KEY_PREF_PRIMARY_AREA, "0"));
				
				String[] primaryAreaEntry = getResources().getStringArray(R.array.area_primary_entry);
				primaryArea.setSummary(primaryAreaEntry[primaryAreaValue]);
			}
			
			ListPreference areaListPreference = (ListPreference) findPreference("pref_my_area");
			List<String> areaNameList = MapCoordinates.getAllAreaLongName();
			List<String> areaCodeList = MapCoordinates.getAllAreaCode();
			
			// ListPreference pairs entries and entry values by index, so the name list and the
			// code list must be in the same order.
			areaListPreference.setEntries(areaNameList.toArray(new String[areaNameList.size()]));
			areaListPreference.setEntryValues(areaCodeList.toArray(new String[areaNameList.size()]));
			
			// 0 disables the my-area list; any other value enables it.
			if(primaryAreaValue == 0)
				areaListPreference.setEnabled(false);
			else
				areaListPreference.setEnabled(true);
			
			String myAreaCode = sharedPref.getString("pref_my_area", "");
			// Enum.valueOf throws for a code that is not a MapCoordinates constant name, so the
			// stored value must be a constant name.
			if(!"".equals(myAreaCode) && primaryAreaValue == 1)
				areaListPreference.setSummary(MapCoordinates.valueOf(myAreaCode).getDesc());
			
			
			Preference notifValue = findPreference(KEY_PREF_AUTO_UPDATE_NOTIFICATION_VALUE);
			notifValue.setSummary(sharedPref.getString(KEY_PREF_AUTO_UPDATE_NOTIFICATION_VALUE, "100"));
			
			// getPackageInfo throws a checked exception, which is one reason for the surrounding
			// try. pInfo is also captured by the feedback listener for the subject line.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Preference appVersionPref = findPreference("pref_key_app_version");
			appVersionPref.setSummary(pInfo.versionName);
			
			Preference prefShare = findPreference("pref_key_share");
			// Sends a fixed text through any app that accepts plain-text ACTION_SEND; a toast is
			// shown if none is installed.
			prefShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					try{
						Intent sharIntent = new Intent();
						sharIntent.setAction(Intent.ACTION_SEND);
						sharIntent.putExtra(Intent.EXTRA_TEXT, "Want to know the latest Malaysia air pollutant index readings? Check out this app at: https://play.google.com/store/apps/details?id=com.teldenia.android.myapi1");
						sharIntent.setType("text/plain");
						startActivity(sharIntent);
					}
					catch(android.content.ActivityNotFoundException ex) {
				        Toast.makeText(mContext, R.string.msg_no_suitable_app_found, Toast.LENGTH_SHORT).show();
				    }
					
					// Returning false leaves the click unmarked as handled, so the preference's
					// default click behaviour still runs.
					return false;
				}
			});
			
			// Opens the app's store page through a market URI; without a store app the toast
			// replaces the crash.
			Preference prefRate = findPreference("pref_key_rate");
			prefRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					try {
				        Intent i = new Intent(Intent.ACTION_VIEW);
				        i.setData(Uri.parse("market://details?id=com.teldenia.android.myapi1"));
				        startActivity(i);
				    } catch(android.content.ActivityNotFoundException ex) {
				        Toast.makeText(mContext, R.string.msg_play_store_not_found, Toast.LENGTH_SHORT).show();
				    }
					
					return false;
				}
			});
			
			Preference prefFeedback = findPreference("pref_key_feedback");
			prefFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					final String[] aEmailList = {"feedback@app.example"};
					
					// Collects one ACTION_SEND intent per app whose package name suggests a mail
					// client, each pinned to that package.
					final List<Intent> targetedShareIntents = new ArrayList<Intent>();
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				      emailIntent.setType("text/plain");
				      // Asks the package manager for every activity that can handle a plain-text
				      // send, then filters that list by package name.
				      List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
				      if (!resInfo.isEmpty()){
				    	  
				        // keep only apps that look like e-mail clients
				        for (ResolveInfo info : resInfo) {
				        	
				        	String packageName = info.activityInfo.packageName.toLowerCase(Locale.ENGLISH);
				        	// A plain substring test on the lower-cased package name, so any
				        	// package containing "gm" also passes.
				        	if(packageName.contains("email") || packageName.contains("mail") || packageName.contains("gm"))
				        	{
				        		Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
					        	targetedShareIntent.setType("text/plain");

					        	targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
					        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "MYAPI - " + pInfo.versionName);
					        	targetedShareIntent.setPackage(info.activityInfo.packageName);
					        	
					        	targetedShareIntents.add(targetedShareIntent);
				        	}
				        }
				        
				        if(!targetedShareIntents.isEmpty()){
				        	// The first intent becomes the chooser's base and the rest go in
				        	// EXTRA_INITIAL_INTENTS. With three matches, one is removed as the
				        	// base and two are added as extras, so the chooser lists all three.
				        	Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Send your feedback in:");
					        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					        startActivity(chooserIntent);
				        }else
				        	Toast.makeText(mContext, R.string.msg_email_client_not_found, Toast.LENGTH_LONG).show();
				        
				      }else
				    	  Toast.makeText(mContext, R.string.msg_email_client_not_found, Toast.LENGTH_LONG).show();
					
					return false;
				}
			});
			
			Preference prefMoreApp = findPreference("pref_key_more_apps");
			prefMoreApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					try {
				        Intent i = new Intent(Intent.ACTION_VIEW);
				        // Opens a store search for the publisher's other apps; it fails over to
				        // the same toast as the rate action.
				        i.setData(Uri.parse("market://search?q=pub:SampleStudio"));
				        startActivity(i);
				    } catch(android.content.ActivityNotFoundException ex) {
				        Toast.makeText(mContext, R.string.msg_play_store_not_found, Toast.LENGTH_SHORT).show();
				    }
					
					return false;
				}
			});
			
	    } catch (Exception ex) {
			Log.e(TAG, "Error occur when onCreate ", ex);
			throw new RuntimeException(ex);
		}
	    
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		try{
			// Turning auto update on or off also sets the notification flag to match, then starts
			// or stops the alarm only if either widget size is on the home screen.
			if(key.equals(KEY_PREF_AUTO_UPDATE))
			{
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
				
				// A missing value counts as true, so auto update is treated as on until the user
				// turns it off.
				if(sharedPreferences.getBoolean(key, true))
				{
					sharedPrefEditor.putBoolean(KEY_PREF_AUTO_UPDATE_NOTIFICATION, true);
					
					if(MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProvider.class)
							|| MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProviderSmall.class)){
						// Start and stop use the same action and ALARM_ID, so every call here refers
						// to the same alarm. Keep these three uses identical.
						AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(mContext, MyAPIAppWidgetBase.ACTION_AUTO_UPDATE, MyAPIAppWidgetBase.ALARM_ID);
						appWidgetAlarm.startAlarm();
					}
					
					Toast.makeText(this, "Auto update on.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					sharedPrefEditor.putBoolean(KEY_PREF_AUTO_UPDATE_NOTIFICATION, false);
					
					if(MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProvider.class)
							|| MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProviderSmall.class)){
						AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(mContext, MyAPIAppWidgetBase.ACTION_AUTO_UPDATE, MyAPIAppWidgetBase.ALARM_ID);
						appWidgetAlarm.stopAlarm();
					}
					
					Toast.makeText(this, "Auto update off.", Toast.LENGTH_SHORT).show();
				}
				
				// One apply after either branch writes the notification flag for both cases.
				sharedPrefEditor.apply();
			}
			else if(key.equals(KEY_PREF_AUTO_UPDATE_INTERVAL)){
				Preference connectionPref = findPreference(key);
				
				connectionPref.setSummary(sharedPreferences.getString(key, "") + " hours");
				
				// startAlarm is called again when the interval changes while auto update is on and a
				// widget is placed.
				if(sharedPreferences.getBoolean(KEY_PREF_AUTO_UPDATE, true) && (MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProvider.class)
							|| MyAPIAppWidgetBase.isWidgetsActiveOnHomeScreen(this, MyAPIAppWidgetProviderSmall.class))){
					AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(mContext, MyAPIAppWidgetBase.ACTION_AUTO_UPDATE, MyAPIAppWidgetBase.ALARM_ID);
					appWidgetAlarm.startAlarm();
				}
			}
			else if(key.equals(KEY_PREF_AREA_LIST_SORTING)){
				Preference connectionPref = findPreference(key);
				
				String[] areaListSortEntry = getResources().getStringArray(R.array.area_list_sorting_entry);
				// Same index lookup as in onCreate, so the same range rule holds for the stored
				// value.
				connectionPref.setSummary(areaListSortEntry[Integer.parseInt(sharedPreferences.getString(KEY_PREF_AREA_LIST_SORTING, "0"))]);
				
				// Tells the caller that the area list must be rebuilt because its sort order
				// changed.
				setReloadAPIData("reload_arealist_fragment", true);
			}
			else if(key.equals(KEY_PREF_PRIMARY_AREA)){
				Preference connectionPref = findPreference(key);
				
				// 0 means no primary area; 1 enables the my-area choice, as
				// enabledOrDisableMyAreaListPref shows.
				int primaryAreaCode = Integer.parseInt(sharedPreferences.getString(KEY_PREF_PRIMARY_AREA, "0"));
				
				String[] primaryAreaEntry = getResources().getStringArray(R.array.area_primary_entry);
				connectionPref.setSummary(primaryAreaEntry[primaryAreaCode]);
				
				ListPreference areaListPreference = (ListPreference) findPreference("pref_my_area");
				if(primaryAreaCode == 0)
					areaListPreference.setSummary(R.string.my_area_summ);
				else
				{
					// When no area has been chosen yet, the nearest area is stored, defaulting to
					// CHERAS. setValue persists it, so the listener runs again for pref_my_area
					// and that branch sets the summary.
					if(areaListPreference.getValue() != null && !"".equals(areaListPreference.getValue()))
						areaListPreference.setSummary(MapCoordinates.valueOf(areaListPreference.getValue()).getLongName());
					else
						areaListPreference.setValue(sharedPreferences.getString("pref_nearest_area", MapCoordinates.CHERAS.name()));
				}
				// Records that the user has picked a primary area at least once, whatever value
				// was chosen.
				sharedPreferences.edit().putBoolean(KEY_PREF_SETTED_PRIMARY_AREA, true).apply();
				
				enabledOrDisableMyAreaListPref(primaryAreaCode);
				
				setReloadAPIData("reload_primary_area", true);
			}
			else if(key.equals("pref_my_area")){
				Preference connectionPref = findPreference(key);
				
				String myAreaCode = sharedPreferences.getString("pref_my_area", "");
				// An empty code leaves the summary as it was instead of calling valueOf with an
				// empty string.
				if(!"".equals(myAreaCode))
					connectionPref.setSummary(MapCoordinates.valueOf(myAreaCode).getLongName());
				
				setReloadAPIData("reload_primary_area", true);
			}
			else if(key.equals(KEY_PREF_AUTO_UPDATE_NOTIFICATION_VALUE)){
				Preference notifValue = findPreference(key);
				notifValue.setSummary(sharedPreferences.getString(key, "100"));
			}
			else if(key.equals("pref_map_sg_show_3_hr_overall_only")){
				// Changing this map option or the country sets flags that the caller reads from
				// the returned intent.
				setReloadAPIData("reload_map_fragment", true);
			}
			else if(key.equals("pref_country_selected")){
				setReloadAPIData("reload_map_fragment", true);
				setReloadAPIData("reload_arealist_fragment", true);
			}
		} catch (Exception ex) {
			// Errors are logged with the key context and then rethrown, so a bad stored value ends
			// the activity instead of being ignored.
			Log.e(TAG, "Error occur when onSharedPreferenceChanged ", ex);
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Adds one boolean extra to the result intent; setting the same name again overwrites it, and
	 * flags from different keys add up until finish.
	 */
	private void setReloadAPIData(String name, boolean value)
	{
		if(returnIntent == null)
			returnIntent = new Intent();
		
		returnIntent.putExtra(name, value);
		
		Log.i(TAG, name + " - " + value);
	}
	
	private void enabledOrDisableMyAreaListPref(int primaryAreaCode)
	{
		// Enables the list only for code 1, unlike onCreate, which enables it for any non-zero
		// value.
		ListPreference areaListPreference = (ListPreference) findPreference("pref_my_area");
		if(primaryAreaCode == 1)
			areaListPreference.setEnabled(true);
		else
			areaListPreference.setEnabled(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means edits made while the screen is
		// hidden produce no callbacks.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		// Ensures that finish always has an intent to return once the activity has resumed.
		if(returnIntent == null)
			returnIntent = new Intent();
	}
	
	@Override
	protected void onPause() {
		// Unregistered before super.onPause so that no callback arrives during teardown.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	public void finish() {
		// Result code 100 is sent with the reload flags recorded in this activity; with none the
		// caller reloads nothing.
		if(returnIntent != null)
			setResult(100, returnIntent);
		
		// setResult must come before super.finish, because the result is only delivered if it is
		// set before the activity finishes.
		super.finish();
	}

}
