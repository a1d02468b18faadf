/*
 * Pulls device settings from the server at most once per five minutes and applies them as a
 * messaging-service command. execute checks the sync timestamp in the shared CoreSDKState and
 * records the new time before sending. It then queues a request whose success listener maps the
 * JSON reply, using the shared Gson, to a DraneTecMessagingService.Command and runs it against the
 * context. A failed request resets the timestamp so the next run is not throttled, and fails the
 * task with TrackingInitError.
 */
package com.dranetec.sdk.pipelines;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.dranetec.sdk.CoreSDKState;
import com.dranetec.sdk.DraneTecMessagingService;
import com.dranetec.sdk.TrackingInitError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.concurrent.TimeUnit;

/**
 * Update device state from the server settings.
 */
public class DeviceStateSyncStep implements PipelineStep<Void, Void> {

    private static final String TAG = "DeviceStateSyncStep";
    private final String mDeviceSettingsUrl;
    private final Context context;
    private final NetworkManagerImpl networkManager;
    private final CoreSDKState sdkState;

    public DeviceStateSyncStep(@NonNull Context context,
                        @NonNull NetworkManagerImpl networkManager,
                        @NonNull CoreSDKState sdkState, HTConfig config) {
        this.context = context;
        this.networkManager = networkManager;
        this.sdkState = sdkState;
        mDeviceSettingsUrl = config.deviceSettingsUrl;
    }

    @WorkerThread
    @NonNull
    @Override
    public Task<Void> execute(Void input) {
        HTLogger.i(TAG, "executing device sync step on url " + mDeviceSettingsUrl);

        long currentTime = System.currentTimeMillis();
        long lastSyncTime = sdkState.getLastSyncTime();

        // Throttle window: if the last sync was 180000 ms ago, that is under the 300000 ms limit,
        // so the step succeeds without a request.
        if (currentTime - lastSyncTime < TimeUnit.MINUTES.toMillis(5)) {
            // last sync is too new
            return Task.forResult(null);
        }
        // The timestamp is written before the request is sent, so a second execute within five
        // minutes is skipped even while this request is still pending.
        sdkState.updateLastSyncTime(currentTime);

        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        RequestConfig config = RequestConfig.createSyncDeviceRequest(
                TAG,
                mDeviceSettingsUrl,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        HTLogger.d(TAG, "device sync step succeeded");
                        DraneTecMessagingService.Command command = null;
                        Gson gson = StaticUtilsAdapter.getGson();
                        try {
                            command = gson.fromJson(response, DraneTecMessagingService.Command.class);
                        } catch (JsonSyntaxException ex) {
                            // A reply Gson can't map is only logged; command stays null, nothing
                            // is executed, and the step still succeeds.
                            Log.w(TAG, "response: mailformed json", ex);
                        }
                        if (command != null) {
                            command.eventHintPrefix = "settings.";
                            command.executeCommand(context);
                        }
                        // Success is reported whether or not a command was parsed and run, so only
                        // a failed HTTP request fails this step.
                        taskCompletionSource.setResult(null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HTLogger.e(TAG, "device sync step failed");
                        // Storing -1 makes currentTime minus lastSyncTime far larger than five
                        // minutes, so the next execute retries at once instead of waiting out the
                        // window.
                        sdkState.updateLastSyncTime(-1);
                        if (volleyError.networkResponse != null) {
                            HTLogger.d(TAG, "Got network response code for sync request " + volleyError.networkResponse.statusCode);
                        }
                        taskCompletionSource.setError(new TrackingInitError());
                    }
                }
        );
        networkManager.execute(config);
        return taskCompletionSource.getTask();
    }
}
