// Stand-in for Google Play services location (FusedLocationProviderClient): the Play services app that serves it
// is not on these machines. Answered from the platform LocationManager; only the members the
// project calls.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuses the platform's GPS and network providers: every fix either of them reports is handed to
 * the callback, until numUpdates fixes were delivered or the updates are removed.
 */
public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Priority and fastest interval are ignored here, and the callback only ever gets
     * onLocationResult, never onLocationAvailability as it would from Play services.
     */
    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        removeLocationUpdates(callback);
        final int[] delivered = {0};
        final List<LocationListener> registered = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (listeners.get(callback) != registered) {
                        return;
                    }
                    if (++delivered[0] >= request.getNumUpdates()) {
                        removeLocationUpdates(callback);
                    }
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            };
            locationManager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), listener, looper);
            registered.add(listener);
        }
        listeners.put(callback, registered);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered = listeners.remove(callback);
        if (registered != null) {
            for (LocationListener listener : registered) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Availability here is only permission plus a provider being on, not whether Play services
     * holds a recent fix.
     */
    public Task<LocationAvailability> getLocationAvailability() {
        boolean permitted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean enabled = false;
        for (String provider : PROVIDERS) {
            enabled |= locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
        }
        return Tasks.forResult(new LocationAvailability(permitted && enabled));
    }
}
