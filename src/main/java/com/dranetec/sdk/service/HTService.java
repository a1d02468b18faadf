package com.dranetec.sdk.service;

/**
 * A part of tracking that the ServiceManager starts and stops.
 */
public interface HTService {

    void startService();

    void stopService();
}
