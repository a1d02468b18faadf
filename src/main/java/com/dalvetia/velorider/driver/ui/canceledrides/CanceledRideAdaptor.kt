/*
 * Shows Order rides as rows with a relative time, status, pickup and dropoff address. The adapter
 * hands each row and the click callback to RideViewHolder.bind. Holders are made only through the
 * companion create, which inflates the row layout. Tapping a row opens RideDetailsActivity for
 * completed rides, then calls the callback.
 */
package com.dalvetia.velorider.driver.ui.canceledrides

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils

class CanceledRideAdaptor(
    private val rides: List<Order>,
    private val clickListener: (Order) -> Unit
) : RecyclerView.Adapter<CanceledRideAdaptor.RideViewHolder>() {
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

        fun bind(ride: Order, clickListener: (Order) -> Unit) {
            val context = dateTime.context
            dateTime.text = TextFormatUtils.getRelativeDateTimeString(context, ride.ride_time)
            pickup.text = ride.pickup.address
            // Underscores become spaces, so a status such as X_Y displays as X Y.
            status.text = ride.status.replace("_", " ")
            dropoff.text = ride.dropoff.address
            // The status label is hidden only for a NEW ride with no driver yet. Both branches set
            // visibility because holders are recycled and would otherwise keep a previous row's
            // setting.
            if (ride.status == "NEW" &&
                ride.driver_id == null) {
                status.visibility = View.GONE;
            } else {
                status.visibility = View.VISIBLE;
            }

            itemView.setOnClickListener {
                if (ride.status == "COMPLETED") {
                    val intent = Intent(itemView.context, RideDetailsActivity::class.java)
                    // The ride id goes to the activity as a string extra under the key ride.
                    intent.putExtra("ride", ride._id.toString())
                    itemView.context.startActivity(intent)
                }
                // The callback runs on every tap, after any activity start.
                clickListener(ride)
            }
        }

        companion object {
            fun create(parent: ViewGroup): RideViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_canceled_rides_view, parent, false)
                return RideViewHolder(
                    view
                )
            }
        }
    }
}
