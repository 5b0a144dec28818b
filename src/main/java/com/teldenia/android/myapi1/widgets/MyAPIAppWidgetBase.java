/*
 * Shared base for both home-screen widget providers. On the first update it records the app
 * version code and starts the auto-update alarm if that setting is on. It also builds the launch
 * intent for the main activity and maps an index value to a label, colour and circle image. It
 * picks the configured area and starts or stops the single alarm that both providers use.
 */
package com.teldenia.android.myapi1.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;
import com.teldenia.android.myapi1.utils.AppWidgetAlarm;

public class MyAPIAppWidgetBase extends AppWidgetProvider {
    /**
     * Built from the class name, so the broadcast action is the same for both subclasses and for
     * the alarm.
     */
    public static final String ACTION_AUTO_UPDATE = MyAPIAppWidgetBase.class.getName()+".WIDGET_AUTO_UPDATE";
    /**
     * Both subclasses pass this same ID to AppWidgetAlarm, so they start and stop one shared
     * alarm.
     */
    public static final int ALARM_ID = 102015;
    private static final String TAG = MyAPIAppWidgetBase.class.getName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            SharedPreferences apiDataStore = context.getSharedPreferences("myAPIPreference", Context.MODE_PRIVATE);
            int preVersionCode = apiDataStore.getInt("pref_previous_version_code", 0);
            int currVersionCode = pInfo.versionCode;
            // A stored code of 0 means no version was recorded yet, so the alarm starts only on
            // that first update; after that the saved code skips this branch.
            if (preVersionCode == 0) {
                SharedPreferences apiSettings = PreferenceManager
                        .getDefaultSharedPreferences(context);
                startAlarm(apiSettings, context);
                // commit() writes synchronously, so the flag is stored before onUpdate returns.
                apiDataStore.edit().putInt("pref_previous_version_code", currVersionCode).commit();
                Log.i(TAG, "Start alarm with new alarm ID");
            }
        }catch (Exception ex){
            Log.e(TAG, "Error when checking app version code for update alarm intent", ex);
            // Any failure, such as the package lookup throwing, is rethrown unchecked and
            // propagates out of onUpdate instead of being swallowed.
            throw new RuntimeException(ex);
        }
    }

    protected Intent initMainActivityIntent(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intent startAppIntent = new Intent(Intent.ACTION_MAIN);
        startAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The component class name is taken from MainActivity.TAG, so that field must hold the
        // activity's fully qualified class name.
        startAppIntent.setComponent(new ComponentName(pInfo.packageName,
                MainActivity.TAG));
        return startAppIntent;
    }

    /**
     * Maps api_value_number to a label, text colour and circle image: 0–50 Good, 51–100 Moderate,
     * 101–200 Unhealthy, 201–300 Very Unhealthy, above 300 Hazardous. A non-numeric value such as
     * "#" makes parseInt throw and shows the grey circle. A negative number matches no branch and
     * keeps "#", colour 0 and image 0. The finally block always applies the result and saves the
     * colour as pref_api_color. Example: "75" gives Moderate with the green circle.
     */
    protected void setAPIValue(Context context, RemoteViews remoteView, int apiDescResource, int apiCircleImageResourcce, String api_value_number){
        String apiDescString = "#";
        int apiColor = 0;
        int circleImageRes = 0;
        try {
            int num = Integer.parseInt(api_value_number);
            if (num >= 0 && num <= 50) {
                apiDescString = "Good";
                apiColor = StaticField.COLOR_GOOD;
                circleImageRes = R.drawable.ic_circle_blue_;
            } else if (num >= 51 && num <= 100) {
                apiDescString = "Moderate";
                apiColor = StaticField.COLOR_MODERATE;
                circleImageRes = R.drawable.ic_circle_green_;
            } else if (num >= 101 && num <= 200) {
                apiDescString = "Unhealthy";
                apiColor = StaticField.COLOR_UNHEALTHY;
                circleImageRes = R.drawable.ic_circle_yellow_;
            } else if (num >= 201 && num <= 300) {
                apiDescString = "Very Unhealthy";
                apiColor = StaticField.COLOR_VERY_UNHEALTHY;
                circleImageRes = R.drawable.ic_circle_orange_;
            } else if (num > 300) {
                apiDescString = "Hazardous";
                apiColor = StaticField.COLOR_HAZARDOUS;
                circleImageRes = R.drawable.ic_circle_red_;
            }
        }catch(Exception e){
            circleImageRes = R.drawable.ic_circle_grey_;
            apiColor = StaticField.COLOR_NO_VALUE;
            apiDescString = "#";
        }finally {
            remoteView.setImageViewResource(apiCircleImageResourcce, circleImageRes);
            remoteView.setTextViewText(apiDescResource, apiDescString);
            remoteView.setTextColor(apiDescResource, apiColor);
            SharedPreferences pref = context.getSharedPreferences("myAPIPreference", Context.MODE_PRIVATE);
            pref.edit().putInt("pref_api_color", apiColor).apply();
        }
    }

    public static MapCoordinates getMapCoordinates(Context context){
        MapCoordinates coord = null;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string, so it is parsed; "0" reads the nearest area, "1"
        // the chosen area, and any other value returns null.
        int primaryArea = Integer.parseInt(sharedPref.getString("pref_primary_area","0"));
        if(primaryArea == 0){
            // valueOf needs an exact enum constant name; CHERAS is used when nothing is stored.
            coord = MapCoordinates.valueOf(sharedPref.getString("pref_nearest_area", MapCoordinates.CHERAS.name()));
        }else if(primaryArea == 1){
            coord = MapCoordinates.valueOf(sharedPref.getString("pref_my_area", MapCoordinates.CHERAS.name()));
        }
        return coord;
    }

    protected void startAlarm(SharedPreferences apiSettings, Context context){
        // The alarm starts only when auto update is switched on; stopAlarm below has no such
        // check.
        if (apiSettings.getBoolean("pref_auto_update", false)) {
            AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(context, ACTION_AUTO_UPDATE, ALARM_ID);
            appWidgetAlarm.startAlarm();
        }
    }

    protected void stopAlarm(Context context){
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(context, ACTION_AUTO_UPDATE, ALARM_ID);
        appWidgetAlarm.stopAlarm();
    }

    public static boolean isWidgetsActiveOnHomeScreen(Context context, Class<?> cls){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, cls);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if ( allWidgetIds != null && allWidgetIds.length != 0){
            return true;
        }
        return false;
    }
}
