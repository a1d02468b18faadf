package com.dranetec.sdk.config;

/**
 * Health check settings: the time between two health check alarms, in seconds.
 */
public class HealthCheckServiceConfig extends BaseConfig {

    public int pingInterval;

    static HealthCheckServiceConfig defaultConfig() {
        HealthCheckServiceConfig config = new HealthCheckServiceConfig();
        config.pingInterval = 60;
        return config;
    }
}
