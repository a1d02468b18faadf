package com.dranetec.sdk.service.healthcheck;

/**
 * Posted by the health check alarm; the health service then re-checks the permissions.
 */
public class HealthCheckEvent {
}
