/*
 * Drives the larger widget in two phases. onUpdate, which the ACTION_AUTO_UPDATE broadcast also
 * reaches, shows a progress bar and starts MyAPIService. When an ACTION_UPDATE_WDG broadcast
 * arrives, updateWidgetData reads the latest stored reading for the configured area and fills
 * every instance. onEnabled and onDisabled share the alarm with the small widget and start or stop
 * it only when no small widget is placed.
 */
package com.teldenia.android.myapi1.widgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.SQLiteDBHelper;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.utils.DateUtils;
import com.teldenia.android.myapi1.utils.MyAPIService;

public class MyAPIAppWidgetProvider extends MyAPIAppWidgetBase {

    private static final String TAG = MyAPIAppWidgetProvider.class.getName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i(TAG,"On Update");
        ComponentName thisWidget = new ComponentName(context, MyAPIAppWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if ( allWidgetIds != null && allWidgetIds.length != 0){
            final Intent intent = new Intent(context, MyAPIService.class);
            intent.setAction("myAPIWidget");
            RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(), R.layout.widget_layout);
            // Shows the spinner and hides the value until updateWidgetData swaps them back.
            remoteView.setInt(R.id.wdg_progressBar, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.wdg_area_api_value_circle_frame, "setVisibility", View.INVISIBLE);
            context.startService(intent);
            appWidgetManager.updateAppWidget(allWidgetIds, remoteView);
        }else{
            Log.i(TAG,"No widget found on home screen");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Intent Received Action :" + intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if(intent.getAction().equals(ACTION_AUTO_UPDATE)){
            // The tap intent built in updateWidgetData sends this action, which reruns the loading
            // phase.
            onUpdate(context, appWidgetManager, null);
        }else if (intent.getAction().equals(MyAPIService.ACTION_UPDATE_WDG)) {
            ComponentName thisWidget = new ComponentName(context, MyAPIAppWidgetProvider.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            try{
                updateWidgetData(context,allWidgetIds);
            }catch(Exception ex){
                Log.e(TAG, "Error when update widget data", ex);
            }
        }
        // Called last so that the platform's standard widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @SuppressLint("NewApi")
    private void updateWidgetData(Context context, int[] allWidgetIds) throws PackageManager.NameNotFoundException {
        if ( allWidgetIds != null && allWidgetIds.length != 0){
            Log.i(TAG,"Update Widget Data");
            // The database helper is initialised before SQLiteService is queried.
            SQLiteDBHelper.initializeInstance(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // One RemoteViews is filled and sent to every instance, since each shows the same area
            // reading.
            RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(), R.layout.widget_layout);
            MapCoordinates coord = getMapCoordinates(context);
            BaseAPI baseAPI = SQLiteService.getLatestValueByArea(coord);
            for (int widgetId : allWidgetIds) {
                // With no stored reading the value shows "#" and the date "--", and setAPIValue
                // then draws the grey circle.
                String api_value_number = baseAPI == null ? "#":baseAPI.getValueInNumber();
                String api_hour = baseAPI == null ? String.valueOf(DateUtils.getCurrentTimeHour(-1,"Asia/Kuala_Lumpur")):String.valueOf(baseAPI.getHour());
                String api_date = baseAPI == null ? "--":baseAPI.getDate();
                String formatHour = DateUtils.formatTime(api_hour);
                float textSize = 40;
                // Values longer than three characters drop from 40 to 30.
                if(api_value_number.length() > 3){
                    textSize = 30;
                }
                // setTextViewTextSize with a unit needs Jelly Bean; older versions call
                // TextView.setTextSize by name, which takes scaled pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    remoteView.setTextViewTextSize(R.id.wdg_area_api_value,TypedValue.COMPLEX_UNIT_DIP,textSize);
                } else {
                    remoteView.setFloat(R.id.wdg_area_api_value,"setTextSize",textSize);
                }

                remoteView.setTextViewText(R.id.wdg_area_api_value,api_value_number);
                remoteView.setTextViewText(R.id.wdg_area_name, coord.getLongName());
                remoteView.setTextViewText(R.id.wdg_area_api_datetime, formatHour+", "+api_date);
                setAPIValue(context, remoteView, R.id.wdg_area_api_desc, R.id.wdg_area_api_circle, api_value_number);
                remoteView.setInt(R.id.wdg_area_api_value_circle_frame, "setVisibility", View.VISIBLE);
                remoteView.setInt(R.id.wdg_progressBar, "setVisibility", View.INVISIBLE);

                Intent refreshIntent = new Intent(context, MyAPIAppWidgetProvider.class);
                refreshIntent.setAction(ACTION_AUTO_UPDATE);
                // Tapping the value circle frame broadcasts ACTION_AUTO_UPDATE back to this
                // provider, which restarts the loading phase; FLAG_UPDATE_CURRENT reuses the
                // request-code-0 PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.wdg_area_api_value_circle_frame, pendingIntent);

                Intent startAppIntent = initMainActivityIntent(context);
                PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, 0);
                // Tapping the widget layout launches the main activity.
                remoteView.setOnClickPendingIntent(R.id.wdg_area_layout, startAppPendingIntent);
                appWidgetManager.updateAppWidget(widgetId, remoteView);
            }
        }else{
            Log.i(TAG,"No widget found on home screen");
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharedPreferences apiSettings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The small widget uses the same alarm, so the alarm is started here only when no small
        // widget is placed.
        if(!is1x1WidgetOnHomeScreen(context)) {
            startAlarm(apiSettings, context);
        }
        Log.i(TAG,"Widget Enabled");
    }

    @Override
    public void onDisabled(Context context) {
        // The alarm is stopped only when no small widget remains, so a remaining one keeps
        // updating.
        if(!is1x1WidgetOnHomeScreen(context)) {
            stopAlarm(context);
        }
        Log.i(TAG,"Widget Disabled");
        super.onDisabled(context);
    }

    private boolean is1x1WidgetOnHomeScreen(Context context){
       return isWidgetsActiveOnHomeScreen(context, MyAPIAppWidgetProviderSmall.class);
    }
}
