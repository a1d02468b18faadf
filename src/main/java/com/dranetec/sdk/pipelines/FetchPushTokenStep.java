/*
 * Supplies the Firebase push token to the pipeline. It takes the token from SdkServiceState when
 * one is saved and otherwise asks Firebase Instance ID for it. The success listener saves a
 * fetched token into the state before completing the task, so later runs return the saved value
 * without calling Firebase. If Firebase throws IllegalStateException, the step completes with a
 * null token instead of failing.
 */
package com.dranetec.sdk.pipelines;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.service.SdkServiceState;

/**
 * Fetch push token from Firebase
 */
public class FetchPushTokenStep implements PipelineStep<Void, String> {
    private static final String TAG = "FetchPushTokenStep";
    private final SdkServiceState mSdkServiceState;
    /**
     * One completion source per step instance. Whichever Firebase listener fires completes it, or
     * the IllegalStateException handler does.
     */
    private final TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();

    public FetchPushTokenStep(@NonNull SdkServiceState sdkServiceState) {
        mSdkServiceState = sdkServiceState;
    }

    @WorkerThread
    @NonNull
    @Override
    public Task<String> execute(Void input) {
        HTLogger.i(TAG, "Requesting push token from Firebase");
        final String pushToken = mSdkServiceState.getPushToken();
        if (pushToken != null) {
            HTLogger.d(TAG, "Got push token from sdk state");
            return Task.forResult(pushToken);
        } else {
            try {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                // A null result fails the task with NullPointerException, unlike
                                // the IllegalStateException path, which completes with a null
                                // token.
                                if (instanceIdResult != null) {
                                    final String tokenFromFirebase = instanceIdResult.getToken();
                                    HTLogger.d(TAG, "Got firebase token");
                                    mSdkServiceState.savePushToken(tokenFromFirebase);
                                    taskSource.setResult(tokenFromFirebase);
                                } else {
                                    taskSource.setError(new NullPointerException("Can't get firebase token from null instanceId"));
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Firebase's own exception is passed through unchanged, so the
                                // pipeline sees the original cause.
                                taskSource.setError(e);
                            }
                        });
            } catch (IllegalStateException ex) {
                // getMessage may be null, so a fixed text is logged in that case.
                String msg = ex.getMessage();
                if (msg == null) msg = "Can't instante Firebase";
                Log.w(TAG, msg);
                // we can continue without push token
                taskSource.setResult(null);
            }
            return taskSource.getTask();
        }
    }
}
