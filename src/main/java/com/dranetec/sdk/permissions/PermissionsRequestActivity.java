/*
 * Screen that never sets a layout; it asks the user for location access, plus activity recognition
 * on Android Q and later, and reports the answer to the rest of the SDK. It builds a
 * PermissionRequestFinishedEvent from the grant results and posts it on the default EventBus,
 * where PermissionsRequestStep waits for it. Then it closes itself.
 */
package com.dranetec.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dranetec.sdk.eventbus.PermissionRequestFinishedEvent;
import com.dranetec.sdk.logger.HTLogger;

import org.greenrobot.eventbus.EventBus;

public class PermissionsRequestActivity extends Activity {
    /**
     * Request code that ties the result callback to the request made in onCreate.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 10;

    public static final String TAG = PermissionsRequestActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions;
        // Activity recognition became a runtime permission in Android Q, so older versions only
        // ask for fine location.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            HTLogger.d(TAG, "requesting Location data access permission");
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        } else {
            HTLogger.d(TAG, "requesting Location and Activity data access permission");
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACTIVITY_RECOGNITION
            };
        }
        requestPermissions(permissions, REQUEST_LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only this request code produces an event and closes the screen; results for any
            // other code leave the activity open.
            case REQUEST_LOCATION_PERMISSIONS: {

                PermissionRequestFinishedEvent.Builder event = new PermissionRequestFinishedEvent.Builder();

                // Android returns grantResults in the same order as permissions, so index i of
                // each refers to the same permission. Names other than the two handled are
                // ignored.
                for (int i = 0; i < permissions.length; ++ i) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            HTLogger.d(TAG, "Location permission was granted");

                            event.setLocationAccessible(true);
                        } else {
                            HTLogger.d(TAG, "Location permission was denied");
                            event.setLocationAccessible(false);
                        }
                    }
                    else if (permission.equals(Manifest.permission.ACTIVITY_RECOGNITION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            HTLogger.d(TAG, "Activity permission was granted");

                            event.setActivityAccessible(true);
                        } else {
                            HTLogger.d(TAG, "Activity permission was denied");

                            event.setActivityAccessible(false);
                        }
                    }
                }

                EventBus.getDefault().post(event.build());

                finish();
            }
        }
        // The superclass callback runs for every request code, including the handled one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
