/*
 * Produces the bearer token used by authenticated requests. It returns the stored token when it is
 * a still-valid JWT. Otherwise it POSTs the device id with scope "generation", authenticated by
 * HTTP Basic with the publishable key, then stores the returned access_token and marks the SDK
 * initialized. Failures complete the returned task with an error and post a TrackingErrorEvent
 * whose code depends on the HTTP status. NetworkManagerImpl builds a new step per request and
 * sends this call through executeAuthenticationRequest, which skips the token flow.
 */
package com.dranetec.sdk.networking;

import android.util.Base64;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.TrackingInitError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.pipelines.PipelineStep;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class GetAuthDataStep implements PipelineStep<Void, String> {

  private final SdkServiceState sdkState;
  private final String publishableKey;
  private final String mAuthUrl;
  private final NetworkManagerImpl mNetworkManager;

  private static final String TAG = "GetAuthDataStep";

  public GetAuthDataStep(SdkServiceState sdkState, HTConfig config,
      NetworkManagerImpl networkManager) {
    this.sdkState = sdkState;
    // Read once here; a key changed in sdkState later is not seen by this instance.
    this.publishableKey = sdkState.getPublishableKey();
    mAuthUrl = config.authenticationUrl;
    mNetworkManager = networkManager;
  }

  @Override
  public Task<String> execute(Void input) {
    HTLogger.d(TAG, "executing get auth token step for url " + mAuthUrl);

    // A null or empty key fails at once, without any network call.
    if (publishableKey == null || publishableKey.isEmpty()) {
      return Task.forError(new TrackingInitError.InvalidPublishableKeyError());
    }
    String authToken = sdkState.getAuthToken();
    // NetworkManagerImpl clears the token to "" after a 401, which fails the isEmpty check here
    // and forces a new request.
    if (authToken != null && !authToken.isEmpty() && stillValid(authToken)) {
      HTLogger.d(TAG, "auth token already present");
      return Task.forResult(authToken);
    } else {
      // Bridges the Volley callbacks to the returned bolts Task. setResult and setError throw if
      // the task is already complete, which is why the fall-through path below uses trySetError.
      final TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

      HTLogger.i(TAG, "requesting auth token");

      String deviceId = sdkState.getDeviceId();
      Map<String, String> authRequest = new HashMap<>();
      authRequest.put("device_id", deviceId);
      authRequest.put("scope", "generation");
      JsonElement requestBody = StaticUtilsAdapter.getGson().toJsonTree(authRequest);

      RequestConfig config = new RequestConfig(TAG, mAuthUrl, requestBody,
          new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
              HTLogger.d(TAG, "get auth token step succeeded");
              String authToken = getAuthToken(response);
              // Stored before the task completes, so a continuation reading sdkState already sees
              // the new token.
              sdkState.setAuthToken(authToken);
              sdkState.setIsInitialized(true);
              taskCompletionSource.setResult(authToken);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              HTLogger.d(TAG, "Auth token step failed with error " +
                  (error != null ? error : "null"));
              // With no HTTP response, a NoConnectionError is passed through as a VolleyError.
              // Anything else becomes TrackingInitError, which NetworkManagerImpl hands on in a
              // VolleyError.
              if (error == null || error.networkResponse == null) {
                if (error instanceof NoConnectionError) {
                  taskCompletionSource.setError(error);
                } else {
                  taskCompletionSource.setError(new TrackingInitError());
                }
              } else if (error.networkResponse.statusCode == 400 ||
                  error.networkResponse.statusCode == 403) {
                // Stays "" when the body is null, so the trial check below is false.
                String responseData = "";
                if (error.networkResponse.data != null) {
                  responseData = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                  HTLogger.d(TAG, "networkResponse: " + responseData);
                }
                // A 400/403 body containing "trial ended" posts error code 2 and returns. Any
                // other 400/403 falls through to fail with the error and post code 5.
                if (responseData.contains(NetworkManagerImpl.TRIAL_ENDED)) {
                  EventBus.getDefault()
                      .post(new TrackingErrorEvent(new TrackingError(
                          2, responseData)));
                  taskCompletionSource.setError(error);
                  return;
                }
              } else if (error.networkResponse.statusCode == 401) {
                // A 401 means the publishable key was rejected: code 1 is posted and the task
                // fails with InvalidPublishableKeyError, skipping the code 5 post.
                EventBus.getDefault()
                    .post(new TrackingErrorEvent(new TrackingError(
                        1)));
                taskCompletionSource.setError(new TrackingInitError.InvalidPublishableKeyError());
                return;
              } else if (error.networkResponse.statusCode == 500) {
                // After this setError the trySetError below does nothing, but code 5 is still
                // posted. Example: status 500 posts code 5 only, while status 404 fails through
                // trySetError and posts code 5.
                taskCompletionSource.setError(error);
              }
              // Every other status fails the task too, so callers do not wait forever.
              taskCompletionSource.trySetError(error);
              // Also reached from the branch with no HTTP response, so connection failures post
              // code 5 too.
              EventBus.getDefault()
                  .post(new TrackingErrorEvent(new TrackingError(
                      5)));
            }
          }, 1);

      // The key is sent as the user name with an empty password. Example: "pk" gives "pk:" and
      // Base64 "cGs6". NO_WRAP keeps a trailing newline out of the header.
      String credentials = String.format("%s:", publishableKey);
      String base64EncodedCredentials =
          Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8),
              Base64.NO_WRAP);
      config.additionalHeaders.put("Authorization", "Basic " + base64EncodedCredentials);
      HTLogger.d(TAG, "Executing request with additional headers: " +
          config.additionalHeaders.keySet().toString());
      // Sent as a plain POST through executeAuthenticationRequest rather than execute, so fetching
      // a token never needs a token.
      mNetworkManager.executeAuthenticationRequest(config);

      return taskCompletionSource.getTask();
    }
  }

  /**
   * expires_in is in seconds: 3600 gives now plus 3,600,000 ms. A ClassCastException or
   * IllegalStateException while reading it yields Long.MAX_VALUE.
   */
  private long getTokenExpirationTime(JsonObject response) {
    try {
      long now = System.currentTimeMillis();
      long expiresInMilliseconds = TimeUnit.SECONDS.toMillis(
          response.get("expires_in").getAsLong());
      return now + expiresInMilliseconds;
    } catch (ClassCastException | IllegalStateException e) {
      return Long.MAX_VALUE;
    }
  }

  /**
   * Validity is decided by the adapter's JWT check on the token alone.
   */
  private boolean stillValid(String authToken) {
    return StaticUtilsAdapter.sInstance.isJwtValid(authToken);
  }

  /**
   * Reads access_token as a string from the success body.
   */
  private static String getAuthToken(JsonObject response) {
    return response.get("access_token").getAsString();
  }

}
