/*
 * Builds the settings for one HTTP request of the SDK: target URL, JSON body, HTTP method,
 * response and error listeners, and extra headers. The static factories serialize their input with
 * the shared Gson instance and stamp the device id into it. Event lists also get a shared source
 * object holding the SDK version. A factory returns null instead of a config when the input does
 * not serialize to the expected JSON shape or the device id is null. The body stays a JsonElement
 * until getRequestBody turns it into a JSON string.
 */
package com.dranetec.sdk.networking;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.CustomEvent;
import com.dranetec.sdk.models.DeviceInfo;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.HashMap;
import java.util.List;

public class RequestConfig {

    /**
     * Lock used only for the one-time creation of sEventsSource in getEventsSource.
     */
    private static final Object sEventsSourceGuard = new Object();
    /**
     * Volatile so a thread that skips the lock in getEventsSource still sees the fully built
     * object.
     */
    private static volatile JsonObject sEventsSource;

    final Integer maxRetryCountOnAuthFailure = 2;
    Integer currentRetryCount = 0;

    private final String TAG;
    private final String url;

    final JsonElement requestBody;

    private final Response.Listener<JsonObject> mResponseListener;
    private Response.ErrorListener mErrorListener;

    final int requestMethod;
    /**
     * Starts empty for every config; nothing in this class adds entries.
     */
    final HashMap<String, String> additionalHeaders;


    RequestConfig(String TAG, String url, JsonElement requestBody, Response.Listener<JsonObject> listener,
                  Response.ErrorListener errorListener, int requestMethod) {
        this.TAG = TAG;
        this.url = url;
        this.mResponseListener = listener;
        this.mErrorListener = errorListener;
        this.requestMethod = requestMethod;
        this.additionalHeaders = new HashMap<>();
        this.requestBody = requestBody;
    }

    /**
     * Makes a POST of the event list to baseUrl unchanged, with every JSON object in the list
     * carrying source and device_id. Returns null when the list fails to serialize as an array or
     * deviceId is null.
     */
    public static RequestConfig createRequestConfig(String tag, String baseUrl, String deviceId, List<Event> events,
                                                    Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        JsonArray jsonArray = addDeviceIdAndSdkVersion(deviceId, events, tag);
        if (jsonArray == null) {
            return null;
        }

        return new RequestConfig(tag, baseUrl, jsonArray, listener, errorListener, Request.Method.POST);
    }

    /**
     * Makes a PATCH whose URL is baseUrl and deviceId joined with no separator, so "devices/" plus
     * "abc" gives "devices/abc". A null deviceInfo serializes to JSON null, fails the object check
     * and is logged, while a null deviceId returns null without logging.
     */
    public static RequestConfig createRegisterDeviceRequest(String tag, String baseUrl, String deviceId, DeviceInfo deviceInfo,
                                                            Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        JsonElement requestBody = StaticUtilsAdapter.getGson().toJsonTree(deviceInfo);

        if (!(requestBody instanceof JsonObject)) {
            HTLogger.e(tag, "Invalid device info format");
            return null;
        }

        if (deviceId == null) {
            return null;
        }

        JsonObject jsonObject = (JsonObject) requestBody;
        // addProperty replaces any device_id the DeviceInfo serialization already produced, so the
        // argument always wins.
        jsonObject.addProperty("device_id", deviceId);
        String fullDeviceInfoUrl = baseUrl + deviceId;
        HTLogger.d(tag, "Device info url is " + fullDeviceInfoUrl);
        return new RequestConfig(tag, fullDeviceInfoUrl, jsonObject, listener, errorListener, Request.Method.PATCH);
    }

    public static RequestConfig createSyncDeviceRequest(String tag, String fullSyncDeviceUrl, Response.Listener<JsonObject> listener,
                                                        Response.ErrorListener errorListener) {
        // The GET carries an empty JSON object as its body, and the URL is used as given.
        return new RequestConfig(tag, fullSyncDeviceUrl, new JsonObject(), listener, errorListener, Request.Method.GET);
    }

    public static RequestConfig createPostCustomEventsRequest(String tag, String baseUrl, String deviceId, List<CustomEvent> events,
                                                              Response.Listener<JsonObject> listener,
                                                              Response.ErrorListener errorListener) {
        JsonArray jsonArray = addDeviceIdAndSdkVersion(deviceId, events, tag);
        if (jsonArray == null) {
            return null;
        }

        // Inserts a slash only when it is missing, so "events/" and "events" with device id "abc"
        // both become "events/abc".
        String urlWithDeviceId;
        if (baseUrl.endsWith("/")) {
            urlWithDeviceId = baseUrl + deviceId;
        } else {
            urlWithDeviceId = baseUrl + "/" + deviceId;
        }
        return new RequestConfig(tag, urlWithDeviceId, jsonArray, listener, errorListener, Request.Method.POST);
    }

    /**
     * Serializes on each call, so changes made to requestBody after construction show up in the
     * returned string.
     */
    public Object getRequestBody() {
        return StaticUtilsAdapter.getGson().toJson(this.requestBody);
    }

    public String getTAG() {
        return TAG;
    }

    public String getUrl() {
        return url;
    }

    public Response.Listener<JsonObject> getListener() {
        return mResponseListener;
    }

    Response.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    void setErrorListener(Response.ErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    /**
     * The shape check runs before the device id check, so a bad list is logged even when deviceId
     * is null; a null list serializes to JSON null and fails that check. Elements that are not
     * JSON objects, such as plain strings, pass through unchanged.
     */
    private static JsonArray addDeviceIdAndSdkVersion(String deviceId, List<?> events, String TAG) {
        JsonElement jsonElementFromJavaList = StaticUtilsAdapter.getGson().toJsonTree(events);

        if (!(jsonElementFromJavaList instanceof JsonArray)) {
            HTLogger.e(TAG, "Invalid events argument, should be of list type but got: " + events);
            return null;
        }

        if (deviceId == null) {
            return null;
        }

        JsonArray jsonArray = (JsonArray) jsonElementFromJavaList;

        for (JsonElement element : jsonArray) {
            if (element.isJsonObject()) {
                // Every event object receives the same shared source instance rather than a copy
                // of it.
                element.getAsJsonObject().add("source", getEventsSource());
                element.getAsJsonObject().addProperty("device_id", deviceId);
            }
        }
        return jsonArray;
    }

    private static JsonObject getEventsSource() {
        // The unlocked check skips synchronization once the object exists; the second check under
        // the lock keeps racing first callers from building two.
        if (sEventsSource == null) {
            synchronized (sEventsSourceGuard) {
                if (sEventsSource == null) {
                    // Filled before it is published, so no thread sees it without the version.
                    JsonObject source = new JsonObject();
                    source.addProperty("sdk_version", "Android 4.4.1");
                    sEventsSource = source;
                }
            }
        }
        return sEventsSource;
    }
}
