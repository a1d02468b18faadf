// Stand-in for Google Play services location (LocationAvailability): the Play services app that serves it
// is not on these machines. Answered from the platform LocationManager; only the members the
// project calls.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
