/*
 * Sends JSON requests through one lazily created Volley queue. executeHttpRequest copies the URL,
 * listeners, body and extra headers from a RequestConfig into a Request, tags it, turns off
 * caching and applies a fixed 30 s timeout policy before queuing it. The Request subclass gzips
 * the UTF-8 body, adds a fixed set of headers with the caller's headers on top, and parses the
 * response into a Gson JsonObject for the success listener. Parse failures reach the error
 * listener as a ParseError.
 */
package com.dranetec.sdk.networking;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

class HTTPClient {
  /**
   * Passed to DefaultRetryPolicy as the retry count; a negative count leaves no retry after the
   * first attempt.
   */
  private static final int mMaxRetries = -1;
  private final Object requestQueueGuard = new Object();
  private static final String TAG = HTTPClient.class.getSimpleName();
  private final Context mContext;
  private RequestQueue mRequestQueue;
  private static final int TIMEOUT_MILLISECONDS = 30000;

  HTTPClient(Context context) {
    mContext = context;
  }

  private RequestQueue getRequestQueue() {
    if (mRequestQueue == null) {
      // The second null check inside the lock stops two threads that both saw null from each
      // creating a queue.
      synchronized (requestQueueGuard) {
        if (mRequestQueue == null) {
          // The application context keeps the queue from holding on to the context passed in.
          mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
      }
    }
    return mRequestQueue;
  }

  void executeHttpRequest(RequestConfig networkRequestConfig, int requestMethod) {
    // The body string here is the uncompressed JSON; Request gzips it only when Volley asks for
    // the bytes.
    Request request = new Request(requestMethod,
        networkRequestConfig.getUrl(), mContext,
        networkRequestConfig.getListener(),
        networkRequestConfig.getErrorListener(),
        networkRequestConfig.getRequestBody().toString(),
        networkRequestConfig.additionalHeaders
    );
    // The tag is the RequestConfig's TAG, which Volley can use to cancel requests by tag.
    request.setTag(networkRequestConfig.getTAG());
    // 30 s per attempt; the 1.0 multiplier would leave the timeout unchanged between attempts.
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT_MILLISECONDS,
        mMaxRetries,
        1.0f);
    request.setRetryPolicy(retryPolicy);
    // Caching is off, so every call reaches the server.
    request.setShouldCache(false);
    getRequestQueue().add(request);
  }

  static class Request extends JsonRequest<JsonObject> {

    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
        String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<JsonObject> mListener;
    private final Gson mGson;
    private final HashMap<String, String> additionalHeaders;
    private final String packageName;
    private final String mRequestBody;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the JSON at
     * @param requestBody   A {@link String} to post and use as the body of the request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     */
    Request(int method, String url, Context context, Response.Listener<JsonObject> listener,
        Response.ErrorListener errorListener, String requestBody,
        HashMap<String, String> headers) {
      // The body is also given to JsonRequest, but getBody is overridden below, so the bytes
      // actually sent are the gzip form.
      super(method, url, requestBody, listener, errorListener);
      mListener = listener;
      mGson = StaticUtilsAdapter.getGson();

      additionalHeaders = headers;
      packageName = context.getPackageName();
      mRequestBody = requestBody;
    }

    @Override
    public byte[] getBody() {
      try {
        // Any failure is logged and null is returned instead of throwing into the Volley
        // dispatcher.
        return compressData(mRequestBody);
      } catch (Throwable e) {
        HTLogger.e(TAG, "Exception occurred while serializing request body: " + e);
        return null;
      }
    }

    @Override
    public String getBodyContentType() {
      // The content type stays JSON; compression is signalled separately by Content-Encoding in
      // getHeaders.
      return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() {
      StaticUtilsAdapter instance = StaticUtilsAdapter.sInstance;
      HashMap<String, String> headers = new HashMap<>();
      headers.put("User-Agent",
          "DraneTec Android 4.4.1 (Android " + Build.VERSION.RELEASE + ")");
      headers.put("Device-Time", instance.getCurrentTime());
      headers.put("App-ID", packageName);

      headers.put("timezone", TimeZone.getDefault().getID());
      // Matches the gzip body from compressData; the server must decompress it before parsing the
      // JSON.
      headers.put("Content-Encoding", "gzip");

      // Added last, so a caller header replaces a same-named default. Authorization always comes
      // from here.
      if (additionalHeaders != null) {
        Iterator it = additionalHeaders.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry pair = (Map.Entry) it.next();
          headers.put((String) pair.getKey(), (String) pair.getValue());
        }
      }
      return headers;
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
      try {
        // The charset comes from the response Content-Type, with Volley's ISO-8859-1 default when
        // none is given.
        String jsonString = new String(response.data,
            HttpHeaderParser.parseCharset(response.headers));
        return Response.success(mGson.fromJson(jsonString, JsonObject.class),
            HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException | JsonSyntaxException e) {
        HTLogger.e(TAG, "parseNetworkResponse: ", e);
        return Response.error(new ParseError(response));
      }
    }

    @Override
    protected void deliverResponse(JsonObject response) {
      mListener.onResponse(response);
    }

    private byte[] compressData(String str) throws IOException {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      GZIPOutputStream gos = new GZIPOutputStream(os);
      gos.write(str.getBytes(PROTOCOL_CHARSET));
      // Closing writes the gzip trailer; reading the buffer before close would give an incomplete
      // stream.
      gos.close();
      return os.toByteArray();
    }
  }
}
