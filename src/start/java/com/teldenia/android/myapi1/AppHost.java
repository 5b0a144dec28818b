package com.teldenia.android.myapi1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.teldenia.android.myapi1.utils.MyAPIService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import readings.ReadingsServer;

/**
 * What Android does for the app here, under Robolectric: runs the MyAPIService starts that the
 * app asked for, delivers the broadcasts that follow, and points the app at a readings server
 * stand-in on localhost.
 */
public class AppHost {

    /** Starts the readings stand-in on a free port with the file and sets the app's server URL to it. */
    public static HttpServer startReadingsServer(Path readingsFile) throws IOException {
        HttpServer server = ReadingsServer.start(readingsFile, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_server_url", "http://localhost:" + server.getAddress().getPort() + "/readings")
                .commit();
        return server;
    }

    /** Gives the device a GPS fix, taken now, at the place as its last known location. */
    public static void setLastKnownLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Runs each MyAPIService start asked for so far, as Android would, waits until the service
     * has stopped itself, and delivers the broadcasts it sent on the main thread.
     */
    public static void runStartedRefreshes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!MyAPIService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            MyAPIService service = Robolectric.buildService(MyAPIService.class, intent).create().startCommand(0, 1).get();
            long deadline = System.currentTimeMillis() + 30000;
            while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the view, as laid out, on white into a PNG file. */
    public static void savePng(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
