package com.teldenia.android.myapi1;

import com.sun.net.httpserver.HttpServer;
import com.teldenia.android.myapi1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

/**
 * The app's start here (README): the readings stand-in on localhost with stubs/readings.csv, a
 * last known location in Petaling Jaya, MainActivity launched as Android launches it, its start
 * refresh run, and a PNG of each page written to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = AppHost.startReadingsServer(Paths.get(System.getProperty("readings", "stubs/readings.csv")));
        try {
            AppHost.setLastKnownLocation(3.1095, 101.6387);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHost.runStartedRefreshes();

            String[] pages = {"primary-area", "area-list", "map"};
            for (int i = 0; i < pages.length; i++) {
                AppHost.savePng(activity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView(), "target/start-" + pages[i] + ".png");
                System.out.println("Wrote target/start-" + pages[i] + ".png");
            }
        } finally {
            server.stop(0);
        }
    }
}
