/*
 * Compares the permission flags last saved in SdkServiceState with the permissions the device
 * grants right now, both read once in the constructor. From these it tells whether tracking, which
 * needs both location and activity access, has started or stopped being possible. Callers can ask
 * whether such a change happened, get an event value and a hint naming the permission behind it,
 * and then write the current flags back with persistState.
 */
package com.dranetec.sdk.permissions;

import android.content.Context;

import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

public class PermissionTransition {
    private final SdkServiceState sdkState;
    private final boolean mLocationPermissionWasAvailable;
    private final boolean mActivityPermissionWasAvailable;
    public final boolean locationPermissionNowAvailable;
    private final boolean mActivityPermissionNowAvailable;

    public PermissionTransition(SdkServiceState sdkState, Context context) {
        this.sdkState = sdkState;
        mLocationPermissionWasAvailable = sdkState.isLocationPermissionsGranted();
        mActivityPermissionWasAvailable = sdkState.isActivityEnabled();
        locationPermissionNowAvailable = StaticUtilsAdapter.sInstance.isLocationPermissionAvailable(context);
        mActivityPermissionNowAvailable = StaticUtilsAdapter.sInstance.isActivityPermissionAvailable(context);
    }

    public boolean isTransitionHappened() {
        // True exactly when the two tracking states differ; a change of one permission while the
        // other stays denied is no transition.
        return isTrackingPossible() && !trackingWasPossible() || !isTrackingPossible() && trackingWasPossible();
    }

    public String getTransitionEventValue() {
        if (isTrackingPossible() && !trackingWasPossible()) {
            return "resumption.granted";
        } else if (!isTrackingPossible() && trackingWasPossible()) {
            return "outage.denied";
        }
        return "";
    }

    /**
     * Returns a hint even when no transition happened. Example: saved location true and activity
     * false, with both now granted, gives "activity.permission_granted"; when both are now denied,
     * location is named first.
     */
    public String getTransitionHint() {
        if (isTrackingPossible()) {
            if (!mLocationPermissionWasAvailable) {
                return "location.permission_granted";
            } else {
                return "activity.permission_granted";
            }
        } else {
            if (!locationPermissionNowAvailable) {
                return "location.permission_denied";
            } else {
                return "activity.permission_denied";
            }
        }
    }

    /**
     * Writes each flag only when it changed, so unchanged values cause no setter call.
     */
    public void persistState() {
        if (this.mLocationPermissionWasAvailable != this.locationPermissionNowAvailable) {
            sdkState.setIsLocationPermissionGiven(this.locationPermissionNowAvailable);
        }
        if (this.mActivityPermissionWasAvailable != this.mActivityPermissionNowAvailable) {
            sdkState.setIsActivityEnabled(this.mActivityPermissionNowAvailable);
        }
    }

    private boolean isTrackingPossible() {
        return locationPermissionNowAvailable && mActivityPermissionNowAvailable;
    }

    private boolean trackingWasPossible() {
        return mLocationPermissionWasAvailable && mActivityPermissionWasAvailable;
    }
}
