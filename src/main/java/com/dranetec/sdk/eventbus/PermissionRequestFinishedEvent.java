/*
 * Event-bus message that reports whether location access and activity access were granted after a
 * permission request, and is built only through its Builder.
 */
package com.dranetec.sdk.eventbus;

import android.os.Build;

import com.dranetec.sdk.service.eventbus.BaseMessageEvent;

public class PermissionRequestFinishedEvent extends BaseMessageEvent {

    public final boolean isLocationAccessGranted;
    public final boolean isActivityAccessGranted;

    private PermissionRequestFinishedEvent(boolean isLocationAccessGranted, boolean isActivityAccessGranted) {
        super("PermissionRequestFinishedEvent");
        this.isLocationAccessGranted = isLocationAccessGranted;
        this.isActivityAccessGranted = isActivityAccessGranted;
    }

    /**
     * Both flags start as false, so a setter that is never called reports that access as denied.
     */
    public static class Builder {

        boolean isLocationAccessible;
        boolean isActivityAccessible;

        public Builder setLocationAccessible(boolean permissionAllowed) {
            this.isLocationAccessible = permissionAllowed;
            return this;
        }

        public Builder setActivityAccessible(boolean permissionAllowed) {
            this.isActivityAccessible = permissionAllowed;
            return this;
        }

        public PermissionRequestFinishedEvent build() {
            // Below API level 29, activity recognition needs no runtime permission, so activity
            // access is reported as granted whatever setActivityAccessible received.
            if (Build.VERSION.SDK_INT < 29) {
                return new PermissionRequestFinishedEvent(this.isLocationAccessible, true);
            } else {
                return new PermissionRequestFinishedEvent(this.isLocationAccessible, this.isActivityAccessible);
            }
        }

    }

}
