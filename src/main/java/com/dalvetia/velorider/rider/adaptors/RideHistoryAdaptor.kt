/*
 * Lists a rider's orders as rows with a relative date and time, the pickup and dropoff addresses
 * and a status label. bind decides for each order whether to show the status, a cancel button and
 * a rejection notice, and it sets every field on each bind because holders are recycled. The
 * cancel button hands the order to the click lambda, and tapping a completed ride opens
 * RideDetailsActivity with the order's _id under the "ride" extra.
 */
package com.dalvetia.velorider.rider.adaptors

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

class RideHistoryAdaptor(private val orders: ArrayList<Order>, private val clickListener: (Order) -> Unit) :
				RecyclerView.Adapter<RideHistoryAdaptor.RideViewHolder>() {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
		return RideViewHolder.create(parent)
	}
	
	override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
		
		holder.bind(orders[position], clickListener)
	}
	
	/** Get the size of the list */
	override fun getItemCount(): Int = orders.size
	
	
	class RideViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
			private val dateTime : TextView = view.findViewById(R.id.textView_date_time)
			private val status : TextView = view.findViewById(R.id.textView_status)
			private val pickup : TextView = view.findViewById(R.id.textView_pickup)
			private val cancel: Button = view.findViewById(R.id.button_cancel_ride)
			private val dropoff : TextView = view.findViewById(R.id.textView_dropoff)
			private val rejectedInfo : TextView = view.findViewById(R.id.textView_rejected)
		
		/** Bind the data into the view */
		fun bind(order: Order, clickListener: (Order) -> Unit) {
			dateTime.text = TextFormatUtils.getRelativeDateTimeString(dateTime.context, order.ride_time)
			pickup.text = order.pickup.address
			// Underscores become spaces, so a status written as A_B shows as "A B".
			status.text = order.status.replace("_"," ")
			dropoff.text = order.dropoff.address
			
				// This is reset first so that a recycled row that showed a rejection does not keep
				// the notice.
				rejectedInfo.visibility = View.GONE
			// A new order with no driver yet can be cancelled, so the button takes the place of
			// the status label.
			if (order.status == "NEW" && order.driver_id == null) {
				cancel.visibility = View.VISIBLE
				status.visibility = View.GONE
			} else {
				status.visibility = View.VISIBLE
				cancel.visibility = View.GONE
			}
				// When the order's first favourite driver ID is among its rejected IDs, the row
				// shows REJECTED, the notice and the cancel button, overriding the choice made
				// above.
				if (!(order.status == "CANCELLED") && !order.fav_drivers.isNullOrEmpty() &&
						!order.rejected_order_IDs.isNullOrEmpty() && order.fav_drivers.size > 0 &&
						(order.rejected_order_IDs.contains(order.fav_drivers[0]))
				) {
					cancel.visibility = View.VISIBLE
					status.visibility = View.VISIBLE
					status.text = "REJECTED"
					rejectedInfo.visibility = View.VISIBLE
					if(order.status == "CANCELLED") {
						status.text = order.status
						cancel.visibility = View.GONE
					}
				}

			// Taps on rows that are not COMPLETED do nothing.
			itemView.setOnClickListener(object: View.OnClickListener {
				override fun onClick(v: View) {
					if (order.status == "COMPLETED") {
						val intent = Intent(itemView.context,
							RideDetailsActivity::class.java)
						intent.putExtra("ride", order._id)
						itemView.context.startActivity(intent)
					}
				}
			});
			cancel.setOnClickListener(object: View.OnClickListener {
			   override fun onClick(v: View) {
				   clickListener(order)
			   }
		   })
		}

		companion object {
			fun create(parent: ViewGroup): RideViewHolder {
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.row_my_rides_view, parent, false)
				return RideViewHolder(
					view
				)
			}
		}
	}
}
