package com.dalvetia.velorider.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import com.dalvetia.velorider.R
import com.dalvetia.velorider.SplashScreen
import com.dranetec.sdk.DraneTecMessagingService

/**
 * Posts a notification for each data message received while a user is signed in. The super calls
 * hand every message and token to the tracking SDK's service, which acts on its "dranetec" messages.
 */
class MyFirebaseInstanceIDService : DraneTecMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The registration token is a device credential and is not written to the log.
        Log.d(TAG, "New registration token received")

    }


    /**
     * Nothing is shown when no user is signed in or the message has no data payload.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "From: " + remoteMessage.from)

        val mAuth = FirebaseAuth.getInstance()


        if (mAuth.currentUser != null) {
            // Check if message contains a data payload.
            if (remoteMessage.data.isNotEmpty()) {
                Log.d(TAG, "Message data payload: " + remoteMessage.data)

                // A message without both "title" and "body" (such as the tracking SDK's own) posts
                // nothing.
                val title: String = remoteMessage.data["title"] ?: return
                val body: String = remoteMessage.data["body"] ?: return

                createNotification(title, body)

            }
        }
    }


    private fun createNotification(title: String, bodyText: String) {


        val intent = Intent(this, SplashScreen::class.java)
        // With SINGLE_TOP, a SplashScreen already on top of the task gets onNewIntent instead of a
        // second instance.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        // The "Velo" channel id must match the channel created below; from Android O on,
        // notifications on an unregistered channel are not shown.
        val builder = NotificationCompat.Builder(applicationContext, "Velo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(bodyText)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(bodyText))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("Velo", "Velo", importance)
            channel.description = "Ride Status"

            notificationManager.createNotificationChannel(channel)
        }


        // The id is 1 to 50 (for example, 0.999 gives 50.95, which truncates to 50); posting with
        // an id that is already shown replaces that notification.
        notificationManager.notify((50 * Math.random() + 1).toInt(), builder.build())
    }


    companion object {
        const val TAG = "FirebaseMessaging"
    }

}
