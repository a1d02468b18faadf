/*
 * Runs authenticated requests: execute first obtains a token through a new GetAuthDataStep, then
 * sends the request with a Bearer header. A 401 on the request clears the stored token, counts a
 * retry and calls execute again to fetch a fresh token. Once the count reaches the limit, a
 * synthetic 401 goes to the error listener. Token failures go straight to the request's error
 * listener, and a 403 from the token call also posts AccessDeniedEvent. The shared RequestConfig
 * carries the retry count and the chain of wrapped error listeners across attempts.
 */
package com.dranetec.sdk.networking;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.service.SdkServiceState;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

public class NetworkManagerImpl {

  /**
   * Matched as a substring of 400 and 403 token-error bodies in GetAuthDataStep.
   */
  public final static String TRIAL_ENDED = "trial ended";
  private final static String TAG = NetworkManagerImpl.class.getSimpleName();
  private final HTTPClient httpClient;
  private final SdkServiceState sdkState;
  private final HTConfig mConfig;

  public NetworkManagerImpl(Context context, SdkServiceState sdkState,
      HTConfig config) {
    httpClient = new HTTPClient(context);
    this.sdkState = sdkState;
    mConfig = config;
  }

  public void execute(final RequestConfig networkRequestConfig) {
    // Example with a limit of 2: attempts run at counts 0 and 1. The second 401 raises the count
    // to 2, and this call then ends the cycle with a synthetic 401.
    if (networkRequestConfig.maxRetryCountOnAuthFailure
        .equals(networkRequestConfig.currentRetryCount)) {

      NetworkResponse networkResponse =
          new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED, null, false, 0L, null);
      VolleyError volleyError = new VolleyError(networkResponse);
      networkRequestConfig.getErrorListener().onErrorResponse(volleyError);
      return;
    }
    new GetAuthDataStep(sdkState, mConfig, this).execute(null)
        .continueWithTask(new Continuation<String, Task<String>>() {
          @Override
          public Task<String> then(Task<String> task) {
            if (task.getError() != null) {
              // NoConnectionError and HTTP error responses from the token call take this branch;
              // any other throwable reaches the listener wrapped in a new VolleyError.
              if (task.getError() instanceof VolleyError) {
                VolleyError error = (VolleyError) task.getError();
                if (error.networkResponse != null &&
                    error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                  HTLogger.e(TAG, "Stopping SDK since current publishable key is no longer valid");
                  EventBus.getDefault().post(new AccessDeniedEvent());
                }

                HTLogger.w(TAG, "Error while fetching auth token");
                networkRequestConfig.getErrorListener().onErrorResponse(error);
              } else {
                HTLogger.e(TAG, "Unexpected error from auth step: " + task.getError());
                networkRequestConfig.getErrorListener().onErrorResponse(new VolleyError(task.getError()));
                return null;
              }
            } else if (task.getResult() != null) {
              String authToken = task.getResult();
              executeAuthenticatedNetworkRequest(networkRequestConfig, authToken);
            }
            return null;
          }
        });
  }

  private void executeAuthenticatedNetworkRequest(final RequestConfig networkRequestConfig,
      final String authToken) {

    // put replaces the Bearer value from an earlier attempt, so a retry sends the new token.
    networkRequestConfig.additionalHeaders.put("Authorization", "Bearer " + authToken);
    final Response.ErrorListener listener = networkRequestConfig.getErrorListener();
    // Each attempt wraps the current listener again. Non-401 errors, and the 401 that ends the
    // retries, pass down the chain unchanged to the caller's original listener.
    networkRequestConfig.setErrorListener(new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if (volleyError == null || volleyError.networkResponse == null) {
          listener.onErrorResponse(volleyError);
        } else if (volleyError.networkResponse.statusCode ==
            HttpURLConnection.HTTP_UNAUTHORIZED && networkRequestConfig.currentRetryCount
            < networkRequestConfig.maxRetryCountOnAuthFailure) {
          HTLogger.e(TAG, "invalid auth token");

          // Clearing to "" fails GetAuthDataStep's empty check, so the next execute asks for a new
          // token.
          sdkState.setAuthToken("");
          networkRequestConfig.currentRetryCount++;
          execute(networkRequestConfig);
        } else {
          listener.onErrorResponse(volleyError);
        }
      }
    });
    // Uses the config's requestMethod, unlike executeAuthenticationRequest, which always POSTs.
    httpClient.executeHttpRequest(networkRequestConfig, networkRequestConfig.requestMethod);
  }

  /**
   * Skips execute and its token lookup; GetAuthDataStep uses this for the token request itself.
   */
  void executeAuthenticationRequest(RequestConfig networkRequestConfig) {
    httpClient.executeHttpRequest(networkRequestConfig, Request.Method.POST);
  }
}
