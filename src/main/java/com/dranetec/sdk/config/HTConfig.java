/*
 * Holds the SDK's process-wide configuration as one lazily built shared instance. getConfig builds
 * the default transmission, location, health-check and activity settings once, reads a base API
 * URL from private SharedPreferences (falling back to a string resource) and derives the endpoint
 * URLs from it. updateBaseUrl later replaces that base, saves it and derives the endpoints again,
 * so the saved value is used on the next first call to getConfig.
 */
package com.dranetec.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetec.sdk.R;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HTConfig implements Serializable {

    private TransmissionConfig transmissionConfig;
    /**
     * Shared instance that every getConfig call returns once it is set, so storage and the
     * resource are read only on the first call in a process.
     */
    private static HTConfig sConfig;
    public LocationConfig locationConfig;
    public HealthCheckServiceConfig healthCheckServiceConfig;
    public ActivityConfig activityConfig;
    private long silentIntervalThresholdMilliseconds;

    public String authenticationUrl;
    public String deviceInfoUrlBase;
    public String deviceSettingsUrl;
    public String tripsUrlBase;

    /**
     * Opened on the first getConfig call and kept; updateBaseUrl depends on it already being set.
     */
    private static SharedPreferences sStorage;
    private String baseApiUrl;
    private static final String BASE_API_URL = "base_API_URL";


    /**
     * Returns default application config
     */
    private static HTConfig defaultConfig() {
        HTConfig config = new HTConfig();
        config.setTransmissionConfig(TransmissionConfig.defaultConfig());
        config.locationConfig = LocationConfig.defaultConfig();
        config.healthCheckServiceConfig = HealthCheckServiceConfig.defaultConfig();
        config.activityConfig = ActivityConfig.defaultConfig();
        // 55 minutes, which is 3,300,000 ms.
        config.silentIntervalThresholdMilliseconds = TimeUnit.MINUTES.toMillis(55);

        return config;
    }

    public long getSilentIntervalThresholdMilliseconds() {
        return silentIntervalThresholdMilliseconds;
    }

    public static HTConfig getConfig(Context context) {
        if (sConfig != null) {
            return sConfig;
        }

        // Assigned before the URLs are set because setApiUrls writes into sConfig, not into a
        // local instance.
        sConfig = defaultConfig();

        if (sStorage == null) {
            sStorage = context.getSharedPreferences(HTConfig.class.getName(), Context.MODE_PRIVATE);
        }

        // A stored base URL takes priority; the bundled string resource is used only when nothing
        // has been saved under BASE_API_URL.
        sConfig.baseApiUrl = sStorage.getString(BASE_API_URL, context.getString(R.string.base_api_url));
        setApiUrls(sConfig.baseApiUrl);
        return sConfig;
    }

    /**
     * Appends each fixed suffix straight onto the base with no separator, so the base must end
     * with a slash: base B/ gives B/device-info/, B/authenticate, B/device-settings, B/trips/,
     * B/events and B/custom-events.
     */
    private static void setApiUrls(String baseApiUrl) {
        sConfig.deviceInfoUrlBase = String.format(Locale.US, "%sdevice-info/", baseApiUrl);
        sConfig.authenticationUrl = String.format(Locale.US, "%sauthenticate", baseApiUrl);
        sConfig.deviceSettingsUrl = String.format(Locale.US, "%sdevice-settings", baseApiUrl);
        sConfig.tripsUrlBase = String.format(Locale.US, "%strips/", baseApiUrl);
        sConfig.getTransmissionConfig().eventApiUrl = String.format(Locale.US, "%sevents", baseApiUrl);
        sConfig.getTransmissionConfig().setCustomEventApiUrl(String.format(Locale.US,"%scustom-events", baseApiUrl));
    }

    public void updateBaseUrl(String newUrl) {
        sConfig.baseApiUrl = newUrl;
        // Saves this instance's baseApiUrl, which is newUrl when the method is called on the
        // instance getConfig returned; apply writes to disk asynchronously.
        sStorage.edit().putString(BASE_API_URL, baseApiUrl).apply();
        setApiUrls(newUrl);
    }

    public TransmissionConfig getTransmissionConfig() {
        return transmissionConfig;
    }

    private void setTransmissionConfig(TransmissionConfig transmissionConfig) {
        this.transmissionConfig = transmissionConfig;
    }


}
