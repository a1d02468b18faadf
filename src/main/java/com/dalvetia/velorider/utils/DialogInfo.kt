/*
 * Builds and shows modal dialogs from layout resources: a plain message, three profile-status
 * variants that pass fixed text and an image to one private builder, a new-ride card, and a
 * ringing new-ride card with a 15 s countdown. Each builder stores its Dialog in the shared
 * companion field, looks up views by id, fills them, clears the window background and shows it.
 * The ringing variant also stores a MediaPlayer and a CountDownTimer. dismiss() tears all three
 * down, and is reached from the card's close button, the timer's finish and the start of the next
 * ring.
 */
package com.dalvetia.velorider.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Order
import java.io.IOException

/**
 * Shows the app's modal dialogs. Only one dialog, one player and one ring timer are held at a time,
 * and dismiss() acts on whichever was stored last.
 */
class DialogInfo {

    companion object {

        /**
         * Each show call overwrites this without dismissing the dialog it held before, except a
         * ring, which dismisses it first.
         */
        private var dialog: Dialog? = null
        /**
         * Set only by showNewRideDialogRing and cleared by dismiss(), so a later dismiss() finds
         * it null and skips it.
         */
        private var player: MediaPlayer? = null
        /**
         * Set only by the ring dialog; dismiss() cancels it but leaves the reference in place.
         */
        private var timer: CountDownTimer? = null

        /**
         * Uses dialog_custom with the back key disabled, so the dialog closes only through the
         * caller's listener, for example by calling dismiss().
         */
        fun show(
                context: Context,
                title: String,
                description: String,
                buttonText: String = "OK",
                buttonClickListener: View.OnClickListener
        ) {

            dialog = Dialog(context)
            dialog?.setContentView(R.layout.dialog_custom)
            dialog?.setCancelable(false)
            dialog?.setTitle(title)

            // The ?: throw turns a view id missing from the layout into a NullPointerException
            // before anything is shown, rather than a dialog with blank fields.
            val titleTextView = dialog?.findViewById<TextView>(R.id.titleTextView) ?: throw NullPointerException()
            val descriptionTextView = dialog?.findViewById<TextView>(R.id.descriptionTextView) ?: throw NullPointerException()
            val button = dialog?.findViewById<Button>(R.id.button) ?: throw NullPointerException()

            titleTextView.text = title
            descriptionTextView.text = description
            button.text = buttonText
            button.setOnClickListener(buttonClickListener)

            // With a transparent window background, only the layout's own background is drawn, not
            // the default dialog window background.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }

        /**
         * Inserts the caller's name into fixed text and shows it with the waiting image through
         * showProfileStatus.
         */
        fun showProfilePending(
                context: Context,
                name: String,
                buttonText: String = "OK",
                buttonClickListener: View.OnClickListener
        ) {

            val status = "Waiting for approval"
            val des = "Hi $name, Thanks for your patience, we are currently reviewing your documents. Stay tuned with Velo for the next update."

            showProfileStatus(context, status, des, buttonText, R.drawable.profile_waiting, buttonClickListener)

        }

        fun showProfileApproved(
                context: Context,
                name: String,
                buttonText: String = "OK",
                buttonClickListener: View.OnClickListener
        ) {

            val status = "Approved"
            val des = "Hi $name, Thanks for your patience, your profile now stands approved. Let's take some ride with Velo."

            showProfileStatus(context, status, des, buttonText, R.drawable.profile_approved, buttonClickListener)

        }

        /**
         * Same as the other profile variants, but the description can carry the rejection reason.
         */
        fun showProfileRejected(
                context: Context,
                name: String,
                reason: String,
                buttonText: String = "OK",
                buttonClickListener: View.OnClickListener
        ) {

            val status = "Rejected"
            // An empty reason adds nothing, so the text ends after "rejected. "; a reason "blurred
            // ID" gives "...rejected. For below reason:\nblurred ID".
            val rsn =  if (reason != "") "For below reason:\n" + reason else ""
            val des = "Hi $name, Thanks for your patience, We're sorry to inform you that your profile has been rejected. $rsn"

            showProfileStatus(context, status, des, buttonText, R.drawable.profile_reject, buttonClickListener)

        }

        /**
         * Shared builder for the three profile variants, following the same steps as show() with
         * dialog_profile_status and an extra image from imageId. buttonText has a default but sits
         * before imageId, so callers pass every argument by position.
         */
        private fun showProfileStatus(
                context: Context,
                title: String,
                description: String,
                buttonText: String = "OK",
                imageId: Int,
                buttonClickListener: View.OnClickListener
        ) {

            dialog = Dialog(context)
            dialog?.setContentView(R.layout.dialog_profile_status)
            dialog?.setCancelable(false)
            dialog?.setTitle(title)

            val titleTextView = dialog?.findViewById<TextView>(R.id.titleTextView) ?: throw NullPointerException()
            val descriptionTextView = dialog?.findViewById<TextView>(R.id.descriptionTextView)
                    ?: throw NullPointerException()
            val imageView = dialog?.findViewById<ImageView>(R.id.imageView) ?: throw NullPointerException()
            val button = dialog?.findViewById<Button>(R.id.button) ?: throw NullPointerException()

            titleTextView.text = title
            descriptionTextView.text = description
            imageView.setImageResource(imageId)
            button.text = buttonText
            button.setOnClickListener(buttonClickListener)

            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }

        /**
         * Fills the card from the Order: ride_time is formatted by
         * TextFormatUtils.getRelativeDateTimeString, and pickup and dropoff show their address.
         * The accept and reject actions come from the caller.
         */
        fun showNewRideDialog(
                context: Context,
                title: String,
                ride: Order,
                acceptClickListener: View.OnClickListener,
                rejectClickListener: View.OnClickListener

        ) {

            dialog = Dialog(context)
            dialog?.setContentView(R.layout.dialog_new_ride)
            dialog?.setCancelable(false)
            dialog?.setTitle(title)

            val titleTextView = dialog?.findViewById<TextView>(R.id.titleTextView) ?: throw NullPointerException()

            val dateTimeTextView = dialog?.findViewById<TextView>(R.id.textView_date_time)
                    ?: throw NullPointerException()
            val pickupTextView = dialog?.findViewById<TextView>(R.id.textView_pickup)
                    ?: throw NullPointerException()
            val dropoffTextView = dialog?.findViewById<TextView>(R.id.textView_dropoff)
                    ?: throw NullPointerException()

            val acceptButton = dialog?.findViewById<Button>(R.id.button_accept) ?: throw NullPointerException()
            val rejectButton = dialog?.findViewById<Button>(R.id.button_reject) ?: throw NullPointerException()
            val button = dialog?.findViewById<Button>(R.id.button) ?: throw NullPointerException()

            titleTextView.text = title
            dateTimeTextView.text = TextFormatUtils.getRelativeDateTimeString(context, ride.ride_time)
            pickupTextView.text = ride.pickup.address
            dropoffTextView.text = ride.dropoff.address

            acceptButton.setOnClickListener(acceptClickListener)
            rejectButton.setOnClickListener(rejectClickListener)
            // Because the fields are shared, this dismiss() also stops and releases any ring
            // player still held.
            button.setOnClickListener { dismiss() }

            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }

        /**
         * setDataSource and prepare can throw IOException. It then reaches the caller after
         * dismiss() has already closed the previous ring, with the new dialog stored but not
         * shown.
         */
        @Throws(IOException::class)
        fun showNewRideDialogRing(
                context: Context,
                title: String,
                ride: Order,
                path: String?,
                acceptClickListener: View.OnClickListener,
                rejectClickListener: View.OnClickListener

        ) {

            // A ring still open (and ringing) is closed before the new one replaces it.
            dismiss()
            // ProgressUtils.CustomDialog is stored in the Dialog? field, so it is handled like
            // every other dialog here, including by dismiss().
            dialog = ProgressUtils.CustomDialog(context)

            dialog?.setContentView(R.layout.dialog_new_ride1)
            dialog?.setCancelable(false)
            dialog?.setTitle(title)

            // ring sound from the app's raw resources
            player = MediaPlayer()
            // Audio attributes need API 21; on older versions the player keeps its default
            // settings.
            if (Build.VERSION.SDK_INT >= 21) {
                player?.setAudioAttributes(
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
                )
            }

            val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.order_ring}")
            player?.setDataSource(context, uri)
            // prepare() is synchronous and returns once the local resource is ready, so start()
            // below can follow directly.
            player?.prepare()

            // replay the ring up to three more times after it completes
            var count = 0
            // A player that has just been prepared is not playing, so this branch starts it; the
            // ?: throw applies only if player were null.
            if ((player?.isPlaying ?: throw NullPointerException()) == false) {
                player?.start()
                // Traced: the first play ends and count becomes 1, then 2, then 3, each
                // restarting; at 4 it stops. That makes four plays in all unless dismiss() stops
                // it first.
                player?.setOnCompletionListener {
                    count++
                    if (it != null && count <= 3)
                        it.start()
                }
            }

            // getting components
            val profileImageImageView = dialog?.findViewById<ImageView>(R.id.imageView_profile_image)
            val gifImageView = dialog?.findViewById<ImageView>(R.id.imageView_gif)

            // The GIF and profile image are optional: if the layout lacks either view, it is
            // skipped, unlike the text views and buttons below, which throw.
            if (gifImageView != null)
                Glide.with(context).load(R.raw.giphy).into(gifImageView)

            // profile image
            if (path != null) {
                // Glide loads the StorageReference for path and crops it to a circle; a null path
                // leaves the image view as the layout defines it.
                val storageRef = FirebaseStorage.getInstance().reference.child(path)
                if (profileImageImageView != null)
                    Glide.with(context)
                            .load(storageRef)
                            .apply(RequestOptions().circleCrop())
                            .into(profileImageImageView)

            }

            // timer
            val countdownTextView = dialog?.findViewById<TextView>(R.id.textView_timer)

            // Runs for 15 s, ticking once a second, then closes the dialog and stops the ring even
            // if no button was pressed, unless dismiss() has cancelled it first.
            timer = object : CountDownTimer(15000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the remaining time, and single digits get a leading
                    // zero: 9500 ms gives 9 → "00:09", and 14200 ms gives 14 → "00:14".
                    val seconds = millisUntilFinished / 1000
                    countdownTextView?.text = if (seconds < 10) "00:0$seconds" else "00:$seconds"
                }

                override fun onFinish() {
                    dismiss()
                }
            }.start()

            // These views must exist in dialog_new_ride1; a missing one throws
            // NullPointerException.
            val dateTimeTextView = dialog?.findViewById<TextView>(R.id.textView_date_time)
                    ?: throw NullPointerException()
            val pickupTextView = dialog?.findViewById<TextView>(R.id.textView_pickup)
                    ?: throw NullPointerException()
            val dropoffTextView = dialog?.findViewById<TextView>(R.id.textView_dropoff)
                    ?: throw NullPointerException()

            val acceptButton = dialog?.findViewById<Button>(R.id.button_accept) ?: throw NullPointerException()
            val rejectButton = dialog?.findViewById<Button>(R.id.button_reject) ?: throw NullPointerException()
            val button = dialog?.findViewById<Button>(R.id.button) ?: throw NullPointerException()

            // No title view is filled on this card; the title reaches the dialog only through
            // setTitle.
            dateTimeTextView.text = TextFormatUtils.getRelativeDateTimeString(context, ride.ride_time)
            pickupTextView.text = ride.pickup.address
            dropoffTextView.text = ride.dropoff.address

            acceptButton.setOnClickListener(acceptClickListener)
            rejectButton.setOnClickListener(rejectClickListener)
            button.setOnClickListener { dismiss() }

            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }

        /**
         * The ring timer is cancelled and the ring stopped and released before the dialog closes.
         * A field that is still null is skipped.
         */
        fun dismiss() {
            // Cancelling first keeps onFinish from calling dismiss() again after a manual close.
            timer?.cancel()
            player?.stop()
            player?.release()
            // Clearing the field makes a repeat dismiss() skip stop() and release() instead of
            // calling them on a released player.
            player = null
            // The dialog field is kept, so a repeat dismiss() calls dismiss() on it again, which
            // Dialog ignores when it is not showing.
            dialog?.dismiss()
        }
    }
}
