/*
 * An immutable holder for the notification's title, body, icon resource ids and tap intent, filled
 * through the nested Builder or the public constructor. The Builder starts with both icons at -1
 * and with a null title and body, so any value left unset means the default.
 */
package com.dranetec.sdk;

import android.app.PendingIntent;

/**
 * Look of the tracking service notification. An icon of -1 or a null title or body keeps the
 * default (the app icon and the SDK's notification strings).
 */
public class ServiceNotificationConfig {

    public final String title;
    public final String body;
    public final int smallIconResId;
    public final int bigIconResId;
    public final PendingIntent pendingIntent;

    public ServiceNotificationConfig(String title, String body, int smallIconResId, int bigIconResId,
                                     PendingIntent pendingIntent) {
        this.title = title;
        this.body = body;
        this.smallIconResId = smallIconResId;
        this.bigIconResId = bigIconResId;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public String toString() {
        // Leaves out pendingIntent.
        return "ServiceNotificationConfig{title='" + title + "', body='" + body
                + "', smallIconResId=" + smallIconResId + ", bigIconResId=" + bigIconResId + '}';
    }

    public static class Builder {
        private String title;
        private String body;
        /**
         * -1, not 0, marks an unset icon, following the default rule above.
         */
        private int smallIcon = -1;
        private int largeIcon = -1;

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * Ends up in bigIconResId.
         */
        public Builder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String body) {
            this.body = body;
            return this;
        }

        public ServiceNotificationConfig build() {
            // The Builder has no setter for the intent, so built configs always carry null;
            // setting a tap intent requires the public constructor.
            return new ServiceNotificationConfig(title, body, smallIcon, largeIcon, null);
        }
    }
}
