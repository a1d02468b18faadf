/*
 * Uploads the device's data to the server only when it differs from what was last sent, and turns
 * the asynchronous HTTP call into a Bolts task for the pipeline. execute builds a DeviceInfo from
 * the context and the shared service state, then compares its hash with the stored device data
 * version. On a match it finishes at once. Otherwise it queues a request on the network manager,
 * whose success listener stores the new hash and whose error listener fails the task with
 * TrackingInitError.
 */
package com.dranetec.sdk.pipelines;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.dranetec.sdk.TrackingInitError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.DeviceInfo;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.service.SdkServiceState;

/**
 * Submit device info step, for updating information in the server.
 */
public class DeviceRegistrationStep implements PipelineStep<Void, Void> {

    private static final String TAG = DeviceRegistrationStep.class.getSimpleName();
    /**
     * Read once from HTConfig at construction, so every execute on this instance posts to the same
     * endpoint.
     */
    private final String mDeviceInfoUrlBase;
    private final Context context;

    private final NetworkManagerImpl networkManager;
    private final SdkServiceState sdkState;

    public DeviceRegistrationStep(@NonNull Context context,
                           @NonNull NetworkManagerImpl networkManager,
                           @NonNull SdkServiceState sdkState,
                           HTConfig config) {
        this.context = context;
        this.networkManager = networkManager;
        this.sdkState = sdkState;
        mDeviceInfoUrlBase = config.deviceInfoUrlBase;
    }

    @WorkerThread
    @NonNull
    @Override
    public Task<Void> execute(Void input) {
        HTLogger.i(TAG, "executing device registration step on url " + mDeviceInfoUrlBase);
        DeviceInfo deviceInfo = DeviceInfo.getDeviceData(context, sdkState);
        // The stored version is the hashCode of the last accepted DeviceInfo, so equal hashes
        // count as no change and the step completes with a null result without any network call.
        if (deviceInfo.hashCode() == sdkState.getDeviceDataVersion()) {
            return Task.forResult(null);
        } else {
            final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
            final RequestConfig config = RequestConfig.createRegisterDeviceRequest(
                    TAG,
                    mDeviceInfoUrlBase,
                    sdkState.getDeviceId(),
                    deviceInfo,
                    new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            HTLogger.d(TAG, "device registration step succeeded");
                            // The version is saved only after the server accepts the data, so a
                            // failed upload keeps the old value and the next execute sends the
                            // data again.
                            sdkState.setDeviceDataVersion(deviceInfo.hashCode());
                            taskCompletionSource.setResult(null);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            HTLogger.e(TAG, "device registration step failed");
                            // Volley leaves networkResponse null when no HTTP reply arrived, such
                            // as on a timeout or without a connection, so only then is the error
                            // message logged instead of a status code.
                            if (volleyError.networkResponse != null) {
                                HTLogger.d(TAG, "Got network response code for registration request "
                                        + volleyError.networkResponse.statusCode);
                            } else {
                                HTLogger.d(TAG, "Got Volley error " + volleyError.getMessage());
                            }
                            taskCompletionSource.setError(new TrackingInitError());
                        }
                    }
            );
            // If the factory returns null, nothing is sent and the task fails at once instead of
            // waiting on a completion source that nothing would complete.
            if (config == null) {
                return Task.forError(new TrackingInitError());
            } else {
                networkManager.execute(config);
                return taskCompletionSource.getTask();
            }
        }
    }
}
