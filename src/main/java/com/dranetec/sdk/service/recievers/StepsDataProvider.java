/*
 * Reports how many steps the device's step-counter sensor has counted since the last report, and
 * how long before a given moment the newest reading arrived. The constructor registers this object
 * as the sensor listener, and onSensorChanged stores each cumulative reading and its nanosecond
 * timestamp. getFineStepsChange subtracts the last reported count from the latest count, and
 * resetCounter moves that baseline forward. Callers should call resetCounter after they use a
 * change, or the same steps are counted again. destroy unregisters the listener.
 */
package com.dranetec.sdk.service.recievers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.StepsData;

public class StepsDataProvider implements SensorEventListener {

    private static final String TAG = "StepsDataProvider";

    /**
     * Divisor that turns the nanosecond event timestamps into milliseconds.
     */
    private static final int NANOS_TO_MILLIS = 1000000;

    private final SensorManager mSensorManager;
    private Sensor mFineStepsSensor;

    private int mFineStepsCount;
    /**
     * The baseline that the next change is measured from; it moves only on the first reading and
     * in resetCounter.
     */
    private int mFineStepsReported;
    private boolean mFineStepsBaselineSet;

    private long mStepsRecordedAt;

    @SuppressLint("NewApi")
    public StepsDataProvider(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager == null) {
            HTLogger.w(TAG, "Can't obtain sensor manager service");
            return;
        }

        mFineStepsSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // Devices without a step counter leave mFineStepsSensor null, so getFineStepsChange
        // returns null every time.
        if (mFineStepsSensor != null) {
            mSensorManager.registerListener(this,
                    mFineStepsSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            if (event.values == null) {
                HTLogger.w(TAG, "event without values received");
                return;
            }

            // The step counter gives a cumulative float total in values[0]; rounding turns it into
            // a whole count.
            mFineStepsCount = Math.round(event.values[0]);
            mStepsRecordedAt = event.timestamp;

            // Only set initial value. Rest of values are updated in resetCounter()
            if (!mFineStepsBaselineSet) {
                // The first reading becomes the baseline so that steps taken before registration
                // are not reported as a change.
                mFineStepsReported = mFineStepsCount;
                mFineStepsBaselineSet = true;
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // NO-OP
    }

    public void destroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Example: a latest count of 1250 against a baseline of 1200, with eventRecordedAt three
     * billion nanoseconds after the reading, gives StepsData(50, 3000). Returns null when there is
     * no sensor or the count has not moved.
     */
    public StepsData getFineStepsChange(long eventRecordedAt) {
        if (mFineStepsSensor == null) {
            return null;
        }

        if (mFineStepsCount == mFineStepsReported) {
            HTLogger.d(TAG, "Steps data haven't changed");
            return null;
        } else {
            HTLogger.d(TAG,
                       "Returning pedometer increment "
                           + (mFineStepsCount - mFineStepsReported)
                           + " for eventRecordedAt: "
                           + eventRecordedAt
                           + " for mStepsRecordedAt "
                           + mStepsRecordedAt);

            // eventRecordedAt must be in nanoseconds on the same clock as the sensor timestamps
            // for this difference to mean anything.
            long timeDiff = (eventRecordedAt - mStepsRecordedAt) / NANOS_TO_MILLIS;
            return new StepsData(mFineStepsCount - mFineStepsReported, timeDiff);
        }
    }

    public void resetCounter() {
        mFineStepsReported = mFineStepsCount;
    }
}
