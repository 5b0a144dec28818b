/*
 * Stand-in for the Google Maps SDK's MapsInitializer: there are no Play services to set up, so
 * it reports success (0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
