// Stand-in for Google Play services location (LocationServices): the Play services app that serves it
// is not on these machines. Answered from the platform LocationManager; only the members the
// project calls.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
