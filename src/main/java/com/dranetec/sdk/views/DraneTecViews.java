/*
 * Singleton client for trip lookups. The constructor puts the publishable key into the shared core
 * SDK state before it builds the network manager from that state and the loaded config. getTrip
 * builds one request against the trips URL, sends it through that manager, and hands the handler
 * either a Trip or a failure.
 */
package com.dranetec.sdk.views;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dranetec.sdk.CoreSDKState;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.utils.StaticUtilsAdapter;
import com.dranetec.sdk.views.dao.Trip;

/**
 * Queries the tracking server for trips. Requests go through the SDK's network manager, so they
 * carry the device's bearer token for the publishable key; Volley answers on the main thread.
 */
public class DraneTecViews {

    private static final String TAG = "DraneTecViews";
    private static DraneTecViews sInstance;
    private static final Object sInstanceGuard = new Object();

    private final NetworkManagerImpl mNetworkManager;
    private final HTConfig mConfig;

    private DraneTecViews(Context context, String publishableKey) {
        // The key is set first so that the network manager is built on state that already holds
        // it.
        CoreSDKState sdkState = CoreSDKState.getInstance(DataStore.getSqliteBaseDataStore(context), context);
        sdkState.setPublishableKey(publishableKey);
        mConfig = HTConfig.getConfig(context);
        mNetworkManager = new NetworkManagerImpl(context, sdkState, mConfig);
    }

    public static DraneTecViews getInstance(Context context, String publishableKey) {
        if (sInstance == null) {
            synchronized (sInstanceGuard) {
                if (sInstance == null) {
                    // Only the first call creates the instance; later calls get it with the first
                    // call's key and context. The application context is stored so the singleton
                    // does not keep the caller's activity.
                    sInstance = new DraneTecViews(context.getApplicationContext(), publishableKey);
                }
            }
        }
        return sInstance;
    }

    /**
     * GET {base}trips/{tripId}. A body that holds no trip is a failure, never a null result.
     */
    public void getTrip(String tripId, final QueryResultHandler<Trip> handler) {
        // The sync request is the SDK's plain authenticated GET with an empty body.
        RequestConfig config = RequestConfig.createSyncDeviceRequest(TAG, mConfig.tripsUrlBase + tripId,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Trip trip = null;
                        try {
                            // For a JSON object without trip fields, Gson builds a Trip whose
                            // fields are null instead of failing. An empty body {} therefore
                            // yields startedAt null, and the check below routes it to
                            // onQueryFailure. A parse exception leaves trip null and fails the
                            // same way.
                            trip = StaticUtilsAdapter.getGson().fromJson(response, Trip.class);
                        } catch (JsonParseException e) {
                            HTLogger.e(TAG, "malformed trip", e);
                        }
                        if (trip == null || trip.startedAt == null) {
                            handler.onQueryFailure(new IllegalStateException("No trip in response: " + response));
                        } else {
                            handler.onQueryResult(trip);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HTLogger.e(TAG, "trip query failed: " + error);
                        // The VolleyError goes to the handler as is, so network and HTTP failures
                        // arrive through the same callback as bad bodies.
                        handler.onQueryFailure(error);
                    }
                });
        mNetworkManager.execute(config);
    }
}
