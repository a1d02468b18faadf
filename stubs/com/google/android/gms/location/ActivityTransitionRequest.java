// Stand-in for Google Play services activity recognition (ActivityTransitionRequest): the Play services app
// that detects activities is not on these machines. Only the members the project calls.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityTransitionRequest {

    private final List<ActivityTransition> transitions;

    /**
     * @throws NullPointerException     if transitions is null
     * @throws IllegalArgumentException if transitions is empty or holds the same transition twice
     */
    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        if (transitions == null) {
            throw new NullPointerException("transitions can't be null");
        }
        if (transitions.isEmpty()) {
            throw new IllegalArgumentException("transitions can't be empty.");
        }
        Set<String> seen = new HashSet<>();
        for (ActivityTransition transition : transitions) {
            if (!seen.add(transition.getActivityType() + ":" + transition.getTransitionType())) {
                throw new IllegalArgumentException("Found duplicated transition: " + transition.getActivityType());
            }
        }
        this.transitions = new ArrayList<>(transitions);
    }

    boolean isRequested(int activityType, int transitionType) {
        for (ActivityTransition transition : transitions) {
            if (transition.getActivityType() == activityType && transition.getTransitionType() == transitionType) {
                return true;
            }
        }
        return false;
    }
}
