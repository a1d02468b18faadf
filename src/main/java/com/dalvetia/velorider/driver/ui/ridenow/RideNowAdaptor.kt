/*
 * Shows a list of Order rides as rows with date, status, pickup and dropoff, plus action buttons
 * chosen by status. The adapter passes each row's Order and the shared callback to the view
 * holder's bind, which sets the texts, button visibility and listeners. Button presses report back
 * through the callback with an action string. Tapping a row opens RideDetailsActivity only when
 * the ride's status is "COMPLETED".
 */
package com.dalvetia.velorider.driver.ui.ridenow

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils

/**
 * The list is read by index and size at bind time; the adapter keeps no copy of it.
 */
class RideNowAdaptor(private val rides: List<Order>, private val clickListener: (Order, String) -> Unit) :
    RecyclerView.Adapter<RideNowAdaptor.RideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        return RideViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        holder.bind(rides[position], clickListener)
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    class RideViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val dateTime: TextView = view.findViewById(R.id.textView_date_time)
        private val status: TextView = view.findViewById(R.id.textView_status)
        private val pickup: TextView = view.findViewById(R.id.textView_pickup)
        private val dropoff: TextView = view.findViewById(R.id.textView_dropoff)
        private val accept: Button = view.findViewById(R.id.button_accept)
        private val reject: Button = view.findViewById(R.id.button_reject)
        private val start: Button = view.findViewById(R.id.button_start)
        private val startInfo: TextView = view.findViewById(R.id.textView_start_trip_info)
        private val cancel : Button = view.findViewById(R.id.button_cancel)

        /**
         * Every view is set on each call because holders are reused for other rides, so any view
         * left unset would keep the previous ride's state.
         */
        fun bind(ride: Order, clickListener: (Order, String) -> Unit) {
            dateTime.text = TextFormatUtils.getRelativeDateTimeString(dateTime.context, ride.ride_time)
            pickup.text = ride.pickup.address
            // Underscores become spaces, e.g. a status "X_Y" shows as "X Y".
            status.text = ride.status.replace("_", " ")
            dropoff.text = ride.dropoff.address

            // The start-trip info text is hidden for every ride.
            startInfo.visibility = View.GONE


            // Only completed rides open the details screen
            itemView.setOnClickListener {
                if(ride.status == "COMPLETED") {
                    val intent = Intent(itemView.context, RideDetailsActivity::class.java)
                    intent.putExtra("ride", ride._id.toString())
                    itemView.context.startActivity(intent)
                }
            }


            // Only status "NEW" offers accept and reject. Any other status, including "COMPLETED",
            // shows start and cancel instead.
            if (ride.status == "NEW") {
                accept.visibility = View.VISIBLE
                reject.visibility = View.VISIBLE
                start.visibility = View.GONE
                cancel.visibility = View.GONE

            } else {
                accept.visibility = View.GONE
                reject.visibility = View.GONE
                start.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
            }

            // Listeners are replaced on each bind so they capture the ride bound now, not an
            // earlier one. The string tells the caller which action was pressed.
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
            /**
             * The constructor is private, so holders come only from here. The row layout is
             * inflated against parent but not attached, leaving attachment to RecyclerView.
             */
            fun create(parent: ViewGroup): RideViewHolder {
                return RideViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_ride_now_view, parent, false)
                )
            }
        }

    }
}
