package com.teldenia.android.myapi1.utils;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.IndoAPI;
import com.teldenia.android.myapi1.database.MyAPI;
import com.teldenia.android.myapi1.database.SQLiteDBHelper;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.database.SgAPI;
import com.teldenia.android.myapi1.enums.EnumCountry;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.widgets.MyAPIAppWidgetBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads the readings of the selected countries from the readings server, saves each in its
 * country's table or updates the row of the same area and hour, raises the value notification,
 * and then tells the screens and widgets through ACTION_UPDATE_WDG, also when the download
 * failed.
 */
public class MyAPIService extends IntentService {

    public static final String ACTION_UPDATE_WDG = MyAPIService.class.getName() + ".ACTION_UPDATE_WDG";
    private static final String TAG = MyAPIService.class.getName();
    private static final int NOTIFICATION_ID = 1;

    public MyAPIService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SQLiteDBHelper.initializeInstance(this);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String countries = sharedPref.getString("pref_country_selected", getString(R.string.pref_country_selected_default));
            String url = sharedPref.getString("pref_server_url", getString(R.string.readings_server_url));
            JSONArray readings = new JSONArray(download(url + "?country=" + URLEncoder.encode(countries, "UTF-8")));
            for (int i = 0; i < readings.length(); i++) {
                saveReading(readings.getJSONObject(i), i);
            }
            notifyPrimaryAreaValue(sharedPref);
        } catch (Exception ex) {
            Log.e(TAG, "Error when updating readings", ex);
        } finally {
            sendBroadcast(new Intent(ACTION_UPDATE_WDG).setPackage(getPackageName()));
        }
    }

    private String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("token", TokenGenerator.generateToken());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Readings server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void saveReading(JSONObject reading, int sequence) throws Exception {
        String area = reading.getString("area");
        String state = reading.getString("state");
        String pollutant = reading.getString("pollutant");
        String date = reading.getString("date");
        int hour = reading.getInt("hour");
        String value = reading.getString("value");
        switch (EnumCountry.valueOf(reading.getString("country"))) {
            case SG:
                SgAPI sgAPI = SQLiteService.getSgAPI(area, hour);
                if (sgAPI == null) {
                    SQLiteService.saveSgAPI(new SgAPI(null, area, state, pollutant, date, hour, value, sequence, null, null));
                } else {
                    SQLiteService.updateSgAPI(new SgAPI(sgAPI.getId(), area, state, pollutant, date, hour, value, sequence, null, null));
                }
                break;
            case INDO:
                IndoAPI indoAPI = SQLiteService.getIndoAPI(area, hour);
                if (indoAPI == null) {
                    SQLiteService.saveIndoAPI(new IndoAPI(null, area, state, pollutant, date, hour, value, sequence, null, null));
                } else {
                    SQLiteService.updateIndoAPI(new IndoAPI(indoAPI.getId(), area, state, pollutant, date, hour, value, sequence, null, null));
                }
                break;
            default:
                MyAPI myAPI = SQLiteService.getMyAPI(area, hour);
                if (myAPI == null) {
                    SQLiteService.saveMyAPI(new MyAPI(null, area, state, pollutant, date, hour, value, sequence, null, null));
                } else {
                    SQLiteService.updateMyAPI(new MyAPI(myAPI.getId(), area, state, pollutant, date, hour, value, sequence, null, null));
                }
        }
    }

    /**
     * With pref_auto_update_notification on, tells when the primary area's newest value is at or
     * above pref_auto_update_notification_value.
     */
    private void notifyPrimaryAreaValue(SharedPreferences sharedPref) {
        MapCoordinates coord = MyAPIAppWidgetBase.getMapCoordinates(this);
        if (!sharedPref.getBoolean("pref_auto_update_notification", false) || coord == null) {
            return;
        }
        BaseAPI baseAPI = SQLiteService.getLatestValueByArea(coord);
        int limit = Integer.parseInt(sharedPref.getString("pref_auto_update_notification_value", "100"));
        if (baseAPI != null && Integer.parseInt(baseAPI.getValueInNumber()) >= limit) {
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_circle_red_)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(coord.getLongName() + " - " + baseAPI.getValueInNumber())
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }
}
