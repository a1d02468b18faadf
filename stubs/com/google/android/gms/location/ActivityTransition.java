// Stand-in for Google Play services activity recognition (ActivityTransition): the Play services app
// that detects activities is not on these machines. Only the members the project calls.
package com.google.android.gms.location;

/**
 * Unlike the Play services class, this one is not Parcelable and has no equals or hashCode, so
 * ActivityTransitionRequest spots duplicates by their type pairs.
 */
public class ActivityTransition {

    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    private final int activityType;
    private final int transitionType;

    ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public static class Builder {
        private int activityType = -1;
        private int transitionType = -1;

        public Builder setActivityType(int activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder setActivityTransition(int transition) {
            if (transition != ACTIVITY_TRANSITION_ENTER && transition != ACTIVITY_TRANSITION_EXIT) {
                throw new IllegalArgumentException("Transition type " + transition + " is not valid.");
            }
            this.transitionType = transition;
            return this;
        }

        public ActivityTransition build() {
            if (activityType == -1 || transitionType == -1) {
                throw new IllegalStateException("Activity type and transition type must be set.");
            }
            return new ActivityTransition(activityType, transitionType);
        }
    }
}
