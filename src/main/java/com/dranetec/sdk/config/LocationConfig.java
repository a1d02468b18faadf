/*
 * Default location-update settings for each movement state (stop, walk, cycle, run, drive and a
 * default). The distance filters grow with speed, from 10 for stop and walk to 40 for drive. The
 * duration filters shrink, from 60 for stop to 10 for run, drive and default.
 */
package com.dranetec.sdk.config;

public class LocationConfig extends BaseConfig {

    /**
     * Desired interval for active location updates
     */
    public int durationFilterStop;
    /**
     * Same interval setting as above, one field per movement state.
     */
    public int durationFilterWalk;
    public int durationFilterCycle;
    public int durationFilterRun;
    public int durationFilterDrive;
    public int durationFilterDefault;

    /**
     * The smallest distance interval for which the location service will send updates
     */
    public int distanceFilterStop;
    /**
     * Same minimum-distance setting as above, one field per movement state.
     */
    public int distanceFilterWalk;
    public int distanceFilterCycle;
    public int distanceFilterRun;
    public int distanceFilterDrive;
    public int distanceFilterDefault;

    /**
     * Returns default properties for location configuration
     */
    static LocationConfig defaultConfig() {
        LocationConfig config = new LocationConfig();

        config.distanceFilterStop = 10;
        config.distanceFilterWalk = 10;
        config.distanceFilterCycle = 20;
        config.distanceFilterRun = 20;
        config.distanceFilterDrive = 40;
        config.distanceFilterDefault = 25;

        config.durationFilterStop = 60;
        config.durationFilterWalk = 20;
        config.durationFilterCycle = 20;
        config.durationFilterRun = 10;
        config.durationFilterDrive = 10;
        config.durationFilterDefault = 10;

        return config;
    }

}
