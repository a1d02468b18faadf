/*
 * Gson-mapped model of a user-defined event with its payload, an optional expected location and a
 * sequence number. One constructor stamps a new event with a fresh id and the current time. The
 * other rebuilds an event from values that were stored earlier.
 */
package com.dranetec.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Map;
import java.util.Objects;

public class CustomEvent {

    @SerializedName("recorded_at")
    public final String mRecordedAt;

    @SerializedName("data")
    public final Map<String, ?> mData;

    @SerializedName("expected_location")
    public final GeoJSONLocation mExpectedlocation;

    @SerializedName("id")
    public final String mId;

    @SerializedName("sequence_no")
    public final Integer sequenceNo;

    /**
     * Used for new events: the id is a random UUID string and the timestamp comes from
     * StaticUtilsAdapter at construction time.
     */
    CustomEvent(Map<String, ?> data, Integer sequenceNo, GeoJSONLocation expectedLocation) {
        this.sequenceNo = sequenceNo;
        mId = StaticUtilsAdapter.sInstance.getUuid().toString();
        mRecordedAt = StaticUtilsAdapter.sInstance.getCurrentTime();
        mData = data;
        mExpectedlocation = expectedLocation;
    }

    /**
     * Rebuilds an existing event, keeping its original id and timestamp as given.
     */
    public CustomEvent(Map<String, ?> data, String recordedAt, String id, Integer sequenceNo, GeoJSONLocation expectedLocation) {
        mId = id;
        mRecordedAt = recordedAt;
        mData = data;
        this.sequenceNo = sequenceNo;
        mExpectedlocation = expectedLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomEvent that = (CustomEvent) o;
        // The sequence number is left out, so copies of one event with different sequence numbers
        // compare equal. The timestamp, data and id use plain equals and must be non-null; only
        // the expected location may be null.
        return mRecordedAt.equals(that.mRecordedAt) &&
                mData.equals(that.mData) &&
                Objects.equals(mExpectedlocation, that.mExpectedlocation) &&
                mId.equals(that.mId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so the two stay consistent.
        return Objects.hash(mRecordedAt, mData, mExpectedlocation, mId);
    }

    @Override
    public String toString() {
        return "CustomEvent{" +
                "mRecordedAt='" + mRecordedAt + '\'' +
                ", mData='" + mData + '\'' +
                ", mId='" + mId + '\'' +
                ", mExpectedLocation='" + mExpectedlocation + '\'' +
                ", sequenceNo=" + sequenceNo + '\'' +
                '}';
    }
}
