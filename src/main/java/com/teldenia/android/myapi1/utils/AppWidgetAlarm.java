package com.teldenia.android.myapi1.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * A repeating alarm that broadcasts the action to this app's widget providers every
 * pref_auto_update_interval hours. The same action and request code name the same alarm, so
 * stopAlarm cancels what startAlarm set.
 */
public class AppWidgetAlarm {

    private static final long HOUR_MILLIS = 60 * 60 * 1000L;

    private final Context context;
    private final String action;
    private final int requestCode;

    public AppWidgetAlarm(Context context, String action, int requestCode) {
        this.context = context;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void startAlarm() {
        int hours = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_auto_update_interval", "3"));
        long interval = hours * HOUR_MILLIS;
        getAlarmManager().setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, getPendingIntent());
    }

    public void stopAlarm() {
        getAlarmManager().cancel(getPendingIntent());
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
