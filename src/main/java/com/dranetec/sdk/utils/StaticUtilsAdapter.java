/*
 * Groups device and platform queries as instance methods: connectivity, operator and device id,
 * location and activity permissions, battery and power state, UTC time formatting and JWT expiry.
 * It also lazily builds one shared Gson that knows how to handle Event. The battery and power
 * methods return small int codes marked by the IntDef annotations at the end. Because those codes
 * share values, a result has to be read against the method that returned it. Missing system
 * services fall back to fixed answers, such as "", UNKNOWN or false, rather than throwing.
 */
package com.dranetec.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.annotation.IntDef;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticUtilsAdapter {

    private static final String TAG = "StaticUtilsAdapter";

    /**
     * UNKNOWN is 0 in every code set, while CHARGING and LOW are both 1 and DISCHARGING and NORMAL
     * are both 2.
     */
    public static final int UNKNOWN = 0;
    public static final int CHARGING = 1;
    public static final int DISCHARGING = 2;

    public static final int LOW = 1;
    public static final int NORMAL = 2;

    /**
     * The battery fraction at or below which the charge counts as low; it is used only below
     * Android P.
     */
    public static final double LOW_BATTERY_VALUE = 0.15;

    public static StaticUtilsAdapter sInstance = new StaticUtilsAdapter();
    private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    //The Object used to synchronize on
    private static final Object sGsonLock = new Object();
    private static Gson sGson;

    /**
     * Built once, with EventAdapter registered for Event, inside the lock; later calls return that
     * same instance.
     */
    public static Gson getGson() {
        if (sGson == null) {
            synchronized (sGsonLock) {
                if (sGson == null) {
                    sGson = (new GsonBuilder()).registerTypeAdapter(Event.class, new EventAdapter())
                                               .create();
                }
            }
        }

        return sGson;
    }

    /**
     * Decodes the error body with the charset named in the response headers. It returns "" for a
     * null error, a missing response or body, or an unsupported charset.
     */
    public String getErrorResponseBody(VolleyError error) {

        if (error == null) {
            return "";
        }

        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                return new String(response.data,
                                  HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                HTLogger.w(TAG, "Can't parse response encoding " + e.getMessage());
            }
        }

        return "";
    }

    public String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                                                    Settings.Secure.ANDROID_ID);

        // A null ANDROID_ID is turned into "" so callers never receive null.
        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    public String getNetworkOperatorName(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        if (telephonyManager != null && telephonyManager.getNetworkOperatorName() != null) {
            // Locale.ROOT makes the upper-casing independent of the device language, so letters
            // such as "i" map the same everywhere.
            return telephonyManager.getNetworkOperatorName().toUpperCase(Locale.ROOT);
        }

        return "";
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    public boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // No ConnectivityManager is reported as offline.
        if (cm == null) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isInternetConnected = activeNetwork != null && activeNetwork.isConnected();
        HTLogger.d(TAG, "isInternetConnected: " + (isInternetConnected ? "true" : "false"));
        return !isInternetConnected;
    }

    public UUID getUuid() {
        return UUID.randomUUID();
    }

    public boolean isLocationPermissionAvailable(Context context) {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Android version is lesser than 6.0
            return true;
        } else {
            int permissionStatus = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            return permissionStatus == PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean isLocationProvidersEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough.
        return locationManager != null &&
                (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                 locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isLocationTrackingAvailable(Context context) {
        return isLocationPermissionAvailable(context) && isLocationProvidersEnabled(context);
    }

    public IntentFilter createIntentFilter(String intentAction) {
        return new IntentFilter(intentAction);
    }

    public String getCurrentTime() {
        return getFormattedTime(new Date());
    }

    public String getFormattedTime(Date date) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state. The
        // literal 'Z' is correct only because the zone is forced to UTC below; the epoch, for
        // example, formats as 1970-01-01T00:00:00.000Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_8601_FORMAT, Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(tz);
        return dateFormat.format(date);
    }

    public String getTimezone() {
        // return timezone like "Asia/Kolkata"
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    public boolean isActivityPermissionAvailable(Context context) {
        // ACTIVITY_RECOGNITION became a runtime permission only in Android Q, so earlier versions
        // count as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            int permissionStatus = context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION);
            return permissionStatus == PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean isJwtValid(String jwt) {
        try {
            long jwtValidThroughTimeMillis = getValidThroughMilliSeconds(jwt);
            // Example: an exp of 2000 seconds becomes 2,000,000 ms, so the token stays valid while
            // the current time in ms is below that.
            return System.currentTimeMillis() < jwtValidThroughTimeMillis;
        } catch (IllegalArgumentException e) {
            // Expiry can't be read, so the token is treated as valid
            return true;
        }
    }

    // Time returned in milliseconds
    static long getValidThroughMilliSeconds(String jwt) throws IllegalArgumentException {
        try {
            // The payload is the second dot-separated part, in URL-safe Base64; a token without a
            // dot fails here and is rethrown as IllegalArgumentException.
            String encodedPayload = jwt.split("\\.")[1];
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException itself, which
            // isJwtValid also catches.
            byte[] bytes = Base64.decode(encodedPayload, Base64.URL_SAFE);
            String decHex = new String(bytes);

            JSONObject jsonObject = new JSONObject(decHex);
            // A payload without a numeric "exp" raises JSONException, which is rethrown below as
            // IllegalArgumentException.
            long expInSeconds = jsonObject.getLong("exp");
            return TimeUnit.SECONDS.toMillis(expInSeconds);
        } catch (ArrayIndexOutOfBoundsException | JSONException e) {
            throw new IllegalArgumentException((e));
        }
    }

    public boolean isBatterySaverEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isPowerSaveMode();
        }
        return false;
    }

    @ChargingStateValues public int isCharging(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, BatteryManager answers directly. A missing service gives UNKNOWN.
            BatteryManager myBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (myBatteryManager == null) {
                return UNKNOWN;
            }
            return myBatteryManager.isCharging() ? CHARGING : DISCHARGING;
        } else {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast only
            // returns the last battery intent and registers nothing. EXTRA_PLUGGED of 0 means
            // running on battery.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return UNKNOWN;
            }
            return (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) ? DISCHARGING : CHARGING;
        }
    }

    @LowBatteryValues public int getBatteryStatus(Context context) {
        boolean isBatteryLow = false;

        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return UNKNOWN;
        }

        // From Android P the system's own low-battery flag is used. Before that the fraction is
        // computed, for example 14 of 100 gives 0.14, which is at or below 0.15 and so LOW, while
        // 50 of 100 is NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isBatteryLow = intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        } else {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float batteryFraction = (float)level / scale;
            isBatteryLow = batteryFraction <= LOW_BATTERY_VALUE;
        }

        return isBatteryLow ? LOW : NORMAL;
    }

    @LowPowerModeValues public int isLowPowerModeOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return UNKNOWN;
        }
        boolean isDeviceInPowerSaveMode = false;
        // Battery saver, or from Android M idle (Doze) mode, counts as LOW. Below Lollipop neither
        // is checked and NORMAL is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isDeviceInPowerSaveMode = powerManager.isPowerSaveMode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isDeviceInPowerSaveMode = isDeviceInPowerSaveMode || powerManager.isDeviceIdleMode();
            }
        }
        return isDeviceInPowerSaveMode ? LOW : NORMAL;
    }

    public long getElapsedTime() {
        // Milliseconds since boot, including deep sleep; unlike getSystemTimeMillis it does not
        // jump when the wall clock is changed.
        return SystemClock.elapsedRealtime();
    }

    public long getSystemTimeMillis() {
        return System.currentTimeMillis();
    }

    public boolean isEmulator() {
        // The brand and device checks are joined with &&, which binds tighter than ||, so both
        // must start with "generic"; any single one of the other string matches is enough on its
        // own.
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }

    /**
     * These annotations exist only in source, for lint checks on the int return values; they have
     * no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNKNOWN, CHARGING, DISCHARGING})
    public @interface ChargingStateValues {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNKNOWN, LOW, NORMAL})
    public @interface LowBatteryValues {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNKNOWN, LOW, NORMAL})
    public @interface LowPowerModeValues {
    }
}
