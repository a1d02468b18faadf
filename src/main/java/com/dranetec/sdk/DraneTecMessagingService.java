/*
 * Receives push tokens and data messages from Firebase Cloud Messaging and turns them into SDK
 * actions. A refreshed token is handed to CoreSDKProvider.setPushToken. A data map carrying the
 * payload key is parsed with Gson into a Command, which gets the "push." hint prefix and then
 * starts or stops tracking on the provider. A PushStartEvent is posted on the EventBus after a
 * start.
 */
package com.dranetec.sdk;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.dranetec.sdk.eventbus.PushStartEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles FCM token refreshes and data messages. Only messages with a "dranetec" data key are
 * acted on; all others are left for other handlers.
 */
public class DraneTecMessagingService extends FirebaseMessagingService {
    private static final String TAG = "HTMessagingService";

    private static final String DRANETEC_PAYLOAD_KEY = "dranetec";

    public static class Command {
        private final static String START = "START";
        private final static String STOP = "STOP";

        /**
         * Gson fills this from the payload's "tracking" value, so {"tracking":"STOP"} gives STOP;
         * matching below is case-sensitive.
         */
        @SerializedName("tracking")
        private final String mTrackingCommand;

        public Command(final String trackingCommand) {
            this.mTrackingCommand = trackingCommand;
        }

        /**
         * Prepended to the hint passed to the provider: empty gives "start", while "push." gives
         * "push.start".
         */
        public String eventHintPrefix = "";

        /**
         * A missing or unknown tracking value leaves the field null or unmatched, so it falls
         * through to the warning branch.
         */
        public void executeCommand(final Context context) {
            CoreSDKProvider provider = CoreSDKProvider.getInstance(context);

            if (provider == null) {
                HTLogger.w(TAG,
                        "Provider wasn't initialized. Skipping");
            } else if (START.equals(mTrackingCommand)) {
                HTLogger.d(TAG, "execute L0 Command: starting tracking");
                provider.startTrackingFromRemoteCommand(eventHintPrefix + "start", false);
                EventBus.getDefault().post(new PushStartEvent());
            } else if (STOP.equals(mTrackingCommand)) {
                HTLogger.d(TAG, "execute L0 Command: stopping tracking");
                provider.stopTrackingFromRemoteCommand(eventHintPrefix + "stop");
            } else {
                HTLogger.w(TAG, "executeCommand: Can't parse command");
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // A null token is only logged, so any token already stored is kept.
        if (refreshedToken != null) {
            HTLogger.d(TAG, "onNewToken: " + refreshedToken);
            CoreSDKProvider.setPushToken(getApplicationContext(), refreshedToken);
        } else {
            HTLogger.d(TAG, "onNewToken: null token received");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        HTLogger.d(TAG, "onMessageReceived: " + remoteMessage);
        // The result only decides which word is logged.
        boolean processed = onMessageReceived(remoteMessage.getData());
        HTLogger.d(TAG, "onMessageReceived: " + (processed ? "processed." : "ignored."));
    }

    /**
     * Returns true whenever the payload key is present, even if parsing fails, and false for a
     * null map or a map without the key.
     */
    public boolean onMessageReceived(Map<String, String> data) {
        HTLogger.d(TAG, "onMessageReceived: " + data);

        if (data != null && data.containsKey(DRANETEC_PAYLOAD_KEY)) {
            HTLogger.d(TAG, "onMessageReceived: with payload "
                    + data.get(DRANETEC_PAYLOAD_KEY));

            Gson gson = StaticUtilsAdapter.getGson();

            Command command = null;
            try {
                // Gson returns null for an empty payload string, which leads to the "can't
                // deserialize" log rather than an exception.
                command = gson.fromJson(data.get(DRANETEC_PAYLOAD_KEY), Command.class);
            } catch (JsonSyntaxException e) {
                HTLogger.e(TAG, "onMessageReceived: malformed json", e);
            }

            if (command != null) {
                // Set after parsing, so it overrides any prefix that arrived in the JSON.
                command.eventHintPrefix = "push.";
                command.executeCommand(this);
            } else {
                HTLogger.d(TAG, "onMessageReceived: can't deserialize dranetec payload");
            }
            return true;
        }
        return false;
    }
}
