package com.dranetec.sdk;

/**
 * Options of the deprecated initialize calls: whether tracking starts at once, whether missing
 * permissions are requested, and an optional base API URL that overrides the configured one.
 */
public class Config {

    public static final Config DEFAULT = new Builder().build();

    public final boolean shouldAutoStartTracking;
    public final boolean shouldRequestPermissionIfMissing;
    public String baseApiUrl;

    private Config(boolean shouldAutoStartTracking, boolean shouldRequestPermissionIfMissing) {
        this.shouldAutoStartTracking = shouldAutoStartTracking;
        this.shouldRequestPermissionIfMissing = shouldRequestPermissionIfMissing;
    }

    public static class Builder {
        private boolean autoStartTracking = true;
        private boolean requestPermissionIfMissing = true;

        public Builder enableAutoStartTracking(boolean enable) {
            autoStartTracking = enable;
            return this;
        }

        public Builder enableRequestPermissionIfMissing(boolean enable) {
            requestPermissionIfMissing = enable;
            return this;
        }

        public Config build() {
            return new Config(autoStartTracking, requestPermissionIfMissing);
        }
    }
}
