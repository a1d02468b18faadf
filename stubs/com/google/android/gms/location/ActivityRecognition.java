// Stand-in for Google Play services activity recognition (ActivityRecognition): the Play services app
// that detects activities is not on these machines. Only the members the project calls.
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
