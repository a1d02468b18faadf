/*
 * Pipeline step that makes sure the app holds the permissions tracking needs before the pipeline
 * goes on. It completes at once with true when they are already granted, or when Android is older
 * than M and grants them at install. Otherwise it opens PermissionsRequestActivity and returns a
 * task that stays pending until that activity posts its result on the EventBus. A denial fails the
 * task with PermissionDeniedError and also posts a TrackingErrorEvent.
 */
package com.dranetec.sdk.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.TrackingInitError;
import com.dranetec.sdk.eventbus.PermissionRequestFinishedEvent;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.pipelines.PipelineStep;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PermissionsRequestStep implements PipelineStep<Void, Boolean> {
    private static final String TAG = "PermissionsRequestStep";
    private final Context mContext;

    /**
     * Replaced on every execute that has to ask the user, and completed by
     * onRequestPermissionsResult.
     */
    private TaskCompletionSource<Boolean> taskSource;

    public PermissionsRequestStep(Context context) {
        mContext = context;
    }

    @Override
    public Task<Boolean> execute(Void input) {
        HTLogger.i(TAG, "executing permission request step");
        // Checks the same permission sets the activity requests: fine location alone before Q,
        // fine location and activity recognition from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Task.forResult(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return Task.forResult(true);
            }
        } else {
            if (hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    hasPermission(mContext, Manifest.permission.ACTIVITY_RECOGNITION)) {
                return Task.forResult(true);
            }
        }

        taskSource = new TaskCompletionSource<>();
        HTLogger.d(TAG, "Show permission request dialog");
        final Intent intent = new Intent(mContext, PermissionsRequestActivity.class);
        // NEW_TASK lets the activity start from a context that is not itself an activity;
        // REORDER_TO_FRONT brings an already running instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Registers only while waiting, so the result posted by the activity reaches this step's
        // onRequestPermissionsResult once.
        EventBus.getDefault().register(this);
        mContext.startActivity(intent);

        return taskSource.getTask();
    }

    private static boolean hasPermission(Context context, String permissionName) {
        return context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    @Subscribe
    public void onRequestPermissionsResult(PermissionRequestFinishedEvent event) {
        HTLogger.i(TAG, "executed permission request step : "
                + "Location permission " + (event.isLocationAccessGranted? "granted": "denied") + ", "
                + "Activity permission " + (event.isActivityAccessGranted? "granted.": "denied."));
        // Unregisters before completing the task so a later posted event does not reach this step
        // again.
        EventBus.getDefault().unregister(this);
        if (event.isLocationAccessGranted && event.isActivityAccessGranted) {
            // The trySet variants do nothing instead of throwing if the task was already
            // completed.
            taskSource.trySetResult(true);
        } else {
            taskSource.trySetError(new TrackingInitError.PermissionDeniedError());
            EventBus.getDefault().post(new TrackingErrorEvent(new TrackingError(3)));
        }
    }
}
