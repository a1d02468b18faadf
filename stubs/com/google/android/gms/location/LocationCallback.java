// Stand-in for Google Play services location (LocationCallback): the Play services app that serves it
// is not on these machines. Answered from the platform LocationManager; only the members the
// project calls.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
