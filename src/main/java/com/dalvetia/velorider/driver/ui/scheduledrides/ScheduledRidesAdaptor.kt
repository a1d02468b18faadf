/*
 * Shows ride orders in a RecyclerView, one row per order, and reports button taps back to the
 * owner through a callback. The adapter builds holders with the holder's factory, and each bind
 * fills the row's text and picks the visible buttons from the order's status. A button tap passes
 * the order and an action word to the callback, while a row tap on a completed ride opens a
 * details screen.
 */
package com.dalvetia.velorider.driver.ui.scheduledrides

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils

/**
 * clickListener receives the tapped order and one of "accept", "reject", "start" or "cancel"; the
 * adapter never changes rides itself.
 */
class ScheduledRidesAdaptor(private val rides: List<Order>, private val clickListener: (Order, String) -> Unit) :
    RecyclerView.Adapter<ScheduledRidesAdaptor.RideViewHolder>() {

    /**
     * The private constructor means holders come only from create, so each one wraps the same
     * inflated row layout.
     */
    class RideViewHolder private constructor(view: View): RecyclerView.ViewHolder(view) {

        private val dateTime: TextView = view.findViewById(com.dalvetia.velorider.R.id.textView_date_time)
        private val status = view.findViewById<TextView>(com.dalvetia.velorider.R.id.textView_status)
        private val pickup: TextView = view.findViewById(com.dalvetia.velorider.R.id.textView_pickup)
        private val dropoff: TextView = view.findViewById(com.dalvetia.velorider.R.id.textView_dropoff)
        private val accept: Button = view.findViewById(com.dalvetia.velorider.R.id.button_accept)
        private val reject: Button = view.findViewById(com.dalvetia.velorider.R.id.button_reject)
        private val start: Button = view.findViewById(com.dalvetia.velorider.R.id.button_start)
        private val startInfo: TextView = view.findViewById(com.dalvetia.velorider.R.id.textView_start_trip_info)
        private val cancel: Button = view.findViewById(com.dalvetia.velorider.R.id.button_cancel)


        fun bind(ride: Order, clickListener: (Order, String) -> Unit) {
            dateTime.text = TextFormatUtils.getRelativeDateTimeString(dateTime.context, ride.ride_time)
            pickup.text = ride.pickup.address
            // Underscores become spaces for display, so "IN_PROGRESS" would show as "IN PROGRESS".
            status.text = ride.status.replace("_", " ")
            dropoff.text = ride.dropoff.address
            // Reset on every bind because rows are recycled and nothing here shows it again.
            startInfo.visibility = View.GONE
            // Only completed rides open the details screen
            itemView.setOnClickListener{
                if (ride.status == "COMPLETED") {
                    val intent = Intent(itemView.context, RideDetailsActivity::class.java)
                    // The id goes over as its string form under the key "ride".
                    intent.putExtra("ride", ride._id.toString())
                    itemView.context.startActivity(intent)
                }
            }

            // Only "NEW" shows accept and reject; any other status, "COMPLETED" included, shows
            // start and cancel. Both branches set all four buttons, so a recycled row keeps
            // nothing from its previous ride.
            if (ride.status == "NEW") {
                accept.visibility = View.VISIBLE
                reject.visibility = View.VISIBLE
                start.visibility = View.GONE
                cancel.visibility = View.GONE
            }else {
                accept.visibility = View.GONE
                reject.visibility = View.GONE
                start.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
            }

            // Listeners are replaced on each bind, so a tap reports the ride currently bound to
            // this row.
            accept.setOnClickListener {
                clickListener(ride, "accept")
            }
            reject.setOnClickListener {
                clickListener(ride, "reject")
            }
            start.setOnClickListener {
                clickListener(ride, "start")
            }
            cancel.setOnClickListener {
                clickListener(ride, "cancel")
            }

        }

        companion object {
            fun create(parent: ViewGroup): RideViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(com.dalvetia.velorider.R.layout.row_ride_now_view, parent, false)
                return RideViewHolder(view)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduledRidesAdaptor.RideViewHolder {
        return ScheduledRidesAdaptor.RideViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ScheduledRidesAdaptor.RideViewHolder, position: Int) {
        return holder.bind(rides[position], clickListener)

    }

    override fun getItemCount(): Int {
        return rides.size
    }
}
