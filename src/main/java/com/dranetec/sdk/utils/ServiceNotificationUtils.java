/*
 * Builds and posts the ongoing notification for the SDK's service. getForegroundNotification
 * creates a low-importance channel on Android O and later, then builds a grouped big-text
 * notification. When the caller passes -1 for an icon or null for the title, text or tap intent,
 * it fills these from the app's own icon, label, string resources and launch intent. Any failure
 * while building is logged and an empty Notification is returned in its place.
 * updateNotificationProperties posts the same notification under the caller's id, but only outside
 * instant apps and only when the user allows notifications.
 */
package com.dranetec.sdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.wrappers.InstantApps;
import com.dranetec.sdk.DraneTec;
import com.dranetec.sdk.R;
import com.dranetec.sdk.logger.HTLogger;

public class ServiceNotificationUtils {

    private static final String TAG = ServiceNotificationUtils.class.getSimpleName();

    private static final int NOTIFICATION_CLICK_INTENT_REQUEST_CODE = 101010;


    public static void updateNotificationProperties(Context context,
                                                    @DrawableRes int smallIcon,
                                                    @DrawableRes int largeIcon,
                                                    String title,
                                                    String text,
                                                    int notificationId,
                                                    PendingIntent pendingIntent) {
        try {
            // Instant apps and users who have turned notifications off get nothing posted, and the
            // call returns quietly.
            if (InstantApps.isInstantApp(context)
                    || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return;
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            if(notificationManager == null) {
                Log.w(
                        DraneTec.class.getSimpleName(),
                        "Cannot update notification: No reference to notification manger is available");
                return;
            }

            notificationManager.notify(
                    notificationId,
                    getForegroundNotification(context,
                                              smallIcon,
                                              largeIcon,
                                              title,
                                              text,
                                              pendingIntent));
        } catch (SecurityException e) {
            // A SecurityException from the notification service is printed and swallowed, so
            // callers never see it.
            e.printStackTrace();
        }
    }

    public static Notification getForegroundNotification(Context context,
                                                         @DrawableRes int smallIcon,
                                                         @DrawableRes int largeIcon,
                                                         String title,
                                                         String text,
                                                         PendingIntent pendingIntent) {
        // This blank Notification is what callers get back if anything below throws.
        Notification notification = new Notification();

        if (pendingIntent == null) {
            // May still be null when the package has no launch activity; the notification is then
            // built with no tap action.
            pendingIntent = getNotificationPendingIntent(context);
        }

        try {

            // Notification channels exist only from Android O, so the channel is created, or
            // re-registered under the same id, on each call there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name =
                        context.getString(R.string.ht_service_notification_channel_name);
                // Create the channel for the notification
                NotificationChannel channel =
                        new NotificationChannel(
                                context.getString(R.string.ht_service_notification_channel_id),
                                name,
                                NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.enableVibration(false);
                channel.enableLights(false);

                NotificationManager mgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mgr != null) {
                    mgr.createNotificationChannel(channel);
                }
            }

            // The builder uses the same channel id resource as the channel above, so the
            // notification goes to that channel on O and later.
            NotificationCompat.Builder b =
                    new NotificationCompat.Builder(
                            context,
                            context.getString(R.string.ht_service_notification_channel_id));

            // The null-to-default substitution happens before bigText is set, so the expanded
            // style and the collapsed line show the same text.
            title = getNotificationTitle(context, title);
            text = getNotificationText(context, text);
            String group = context.getString(R.string.ht_service_notification_group_key);

            // Both icon helpers can throw NameNotFoundException; the catch below handles it like
            // any other failure.
            Bitmap largeIconBitmap = getLargeIcon(context, largeIcon);
            int smallIconResId = getSmallIconResId(context, smallIcon);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            // Marked as the summary of its group; setOnlyAlertOnce keeps repeated updates under
            // one id from alerting again.
            b.setStyle(bigTextStyle)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIconResId)
                .setGroup(group)
                .setGroupSummary(true)
                .setLargeIcon(largeIconBitmap)
                .setPriority(Notification.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

            b.setColor(0xff123456);

            notification = b.build();
        } catch (Exception e) {
            HTLogger.e(TAG, "Exception occurred while getForegroundNotification: " + e.getMessage());
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * The request code is fixed and FLAG_UPDATE_CURRENT is set, so every call reuses one
     * PendingIntent and replaces its extras rather than adding another. FLAG_IMMUTABLE is required
     * from Android 12 on.
     */
    private static PendingIntent getNotificationPendingIntent(final Context context) {
        final Intent launchIntent = context.getPackageManager()
                                           .getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            Log.w(TAG, "Cannot create launch intent for package " + context.getPackageName());
            return null;
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.putExtra("com.dranetec.service_notification.intent_type",
                              "com.dranetec.intent_type.notification");
        return PendingIntent.getActivity(context,
                                         NOTIFICATION_CLICK_INTENT_REQUEST_CODE,
                                         launchIntent,
                                         PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * -1 means no icon was given and the app's own icon is used. The result is always scaled to
     * 128 by 128 without filtering, whatever the source size.
     */
    private static Bitmap getLargeIcon(final Context context, @DrawableRes final int largeIcon)
                                                                      throws
                                                                      PackageManager.NameNotFoundException {
        final Drawable icon;
        if (largeIcon == -1) {
            ApplicationInfo applicationInfo = context.getPackageManager()
                                                     .getApplicationInfo(context.getPackageName(),
                                                                         PackageManager.GET_META_DATA);
            icon = context.getPackageManager().getApplicationIcon(applicationInfo);
        } else {
            icon = ContextCompat.getDrawable(context, largeIcon);
        }
        Bitmap bitmap = drawableToBitmap(icon);
        return Bitmap.createScaledBitmap(bitmap, 128, 128, false);
    }

    /**
     * A BitmapDrawable's own bitmap is reused as it is. Any other drawable is drawn onto a new
     * ARGB_8888 canvas at its intrinsic size; for example a 96 by 96 vector gives a 96 by 96
     * bitmap.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size, such as plain colour drawables, report zero or -1, so
        // a 1 by 1 bitmap keeps createBitmap from getting an invalid size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                         drawable.getIntrinsicHeight(),
                                         Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable renders into an empty area.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static int getSmallIconResId(Context context, @DrawableRes int smallIcon)
                                                                      throws
                                                                      PackageManager.NameNotFoundException {
        // -1 is replaced with the resource id of the application's icon from its ApplicationInfo.
        if (smallIcon == -1) {
            ApplicationInfo applicationInfo = context.getPackageManager()
                                                     .getApplicationInfo(context.getPackageName(),
                                                                         PackageManager.GET_META_DATA);
            smallIcon = applicationInfo.icon;
        }

        return smallIcon;
    }

    private static String getNotificationTitle(Context context, String title)
                                                                      throws
                                                                      PackageManager.NameNotFoundException {
        if (title == null) {
            ApplicationInfo applicationInfo = context.getPackageManager()
                                                     .getApplicationInfo(context.getPackageName(),
                                                                         PackageManager.GET_META_DATA);
            String appName = (String) context.getPackageManager().getApplicationLabel(applicationInfo);

            // The default title comes from a string resource formatted with the app's label as its
            // argument.
            title = context.getString(R.string.ht_service_notification_title, appName);
        }
        return title;
    }

    private static String getNotificationText(Context context, String text) {
        if (text == null) {
            text = context.getString(R.string.ht_service_notification_text);
        }
        return text;
    }
}
