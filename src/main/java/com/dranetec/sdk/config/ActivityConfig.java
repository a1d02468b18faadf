package com.dranetec.sdk.config;

/**
 * Activity recognition settings. Events below the confidence threshold of 70 are not registered.
 */
public class ActivityConfig extends BaseConfig {

    /**
     * Minimal activity recognition event confidence level to register activity event
     */
    public final short activityRecognitionConfidenceThreshold = 70;


    /**
     * Returns default properties for activity configuration
     */
    static ActivityConfig defaultConfig() {
        // No fields are set here, because the threshold is a final field initialised at its
        // declaration.
        return new ActivityConfig();
    }

}
