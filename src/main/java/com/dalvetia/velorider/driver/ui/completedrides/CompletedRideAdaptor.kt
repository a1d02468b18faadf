/*
 * Shows orders as rows of date, status, pickup and drop-off, and opens the ride details screen
 * when a completed order is tapped. The adapter passes each position to a view holder made by its
 * create factory. The holder's bind fills the row's text views and sets the tap handler for that
 * order.
 */
package com.dalvetia.velorider.driver.ui.completedrides

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetec.sdk.views.DraneTecViews
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils

class CompletedRideAdaptor(
private val draneTecViews: DraneTecViews?,
private val ordersList: List<Order>,
private val clickListener: (order: Order) -> Unit
) : RecyclerView.Adapter<CompletedRideAdaptor.RideViewHolder>() {

class RideViewHolder private constructor(view: View) :
    RecyclerView.ViewHolder(view) {
    private val dateTime: TextView = view.findViewById(R.id.textView_date_time)
    private val status: TextView = view.findViewById(R.id.textView_status)
    private val pickup: TextView = view.findViewById(R.id.textView_pickup)
    private val dropoff: TextView = view.findViewById(R.id.textView_dropoff)

    fun bind(
        draneTecViews: DraneTecViews?,
        order: Order,
        clickListener: (order: Order) -> Unit
    ) {
        dateTime.text = TextFormatUtils.getRelativeDateTimeString(dateTime.context,
            order.ride_time
        )
        pickup.text = order.pickup.address
        // Underscores become spaces for display, so IN_PROGRESS shows as IN PROGRESS.
        status.text = order.status.replace("_", " ")
        dropoff.text = order.dropoff.address
        // Status is hidden only for a NEW order whose driver_id is exactly null; an empty
        // driver_id still shows the label. Both branches set visibility because recycled rows may
        // still carry the previous order's setting.
        if (order.status == "NEW" && order.driver_id == null) {
           status.visibility = View.GONE
        } else {
            status.visibility = View.VISIBLE
        }

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps on any status other than COMPLETED do nothing. A completed order opens the
                // details screen with its id passed as a string extra named "ride".
                if (order.status == "COMPLETED") {
                    val intent = Intent(itemView.context, RideDetailsActivity::class.java)
                    intent.putExtra("ride", order._id.toString())
                    itemView.context.startActivity(intent)
                }
            }
        })
    }

    companion object {

        /**
         * The constructor is private, so holders are built only here. The row is inflated with
         * attachToRoot false because RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup): RideViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_canceled_rides_view, parent, false)
            return RideViewHolder(view)
        }
    }
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
    return RideViewHolder.create(parent)
}

override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
    holder.bind(draneTecViews, ordersList[position], clickListener)
}

override fun getItemCount(): Int {
    return ordersList.size
}
}
