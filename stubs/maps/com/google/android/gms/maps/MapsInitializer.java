/*
 * Stand-in for the Google Maps SDK's MapsInitializer: there is no library to load here.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
