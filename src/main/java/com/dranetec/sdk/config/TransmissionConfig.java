package com.dranetec.sdk.config;

/**
 * The event URLs stay null until HTConfig derives them from the base API URL.
 */
public class TransmissionConfig extends BaseConfig {

    /**
     * Max number of events that can be sent with one api call
     */
    public final Integer batchSize = 50;
    public String eventApiUrl;
    /**
     * Handles user's custom events
     */
    private String customEventApiUrl;

    /**
     * Returns default properties for transmission configuration
     */
    static TransmissionConfig defaultConfig() {
        return new TransmissionConfig();
    }

    public String getCustomEventApiUrl() {
        return customEventApiUrl;
    }

    /**
     * Package-private, so only config code can change the custom events endpoint.
     */
    void setCustomEventApiUrl(String customEventApiUrl) {
        this.customEventApiUrl = customEventApiUrl;
    }

}
