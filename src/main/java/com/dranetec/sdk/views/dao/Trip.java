package com.dranetec.sdk.views.dao;

/**
 * A trip as the server answers it. Times are ISO-8601 UTC; distance is in metres and duration in
 * seconds. Public fields, so both Gson and Jackson read and write them by these names.
 */
public class Trip {

    public String startedAt;

    public String completedAt;

    public Summary summary;

    public static class Summary {

        public int distance;

        public int duration;
    }
}
