/*
 * Shows scheduled ride orders as RecyclerView rows with date, status, pickup and dropoff, and
 * sends button taps back to the caller through one callback. The adapter only creates holders and
 * passes each order, the context and the callback to the holder's bind. Bind picks which buttons
 * show from the order's status. For rides that are not NEW, it also uses the current clock time to
 * decide whether Start is enabled. Tapping a COMPLETED row opens ride details with the order id as
 * the "ride" extra.
 */
package com.dalvetia.velorider.driver.ui.ridelater

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils

/**
 * The list is read by index on every bind and kept as given, so any change to it must be followed
 * by an adapter notify call for rows to refresh.
 */
class RideLaterAdaptor(
    private val rides:List<Order>,
    private val context: Context,
    private val clickListener: (order:Order,btn:String) -> Unit
) : RecyclerView.Adapter<RideLaterAdaptor.RideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        return RideViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        holder.bind(rides[position],context,clickListener)
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    /**
     * The private constructor means holders are only built through create, which inflates the row
     * layout.
     */
    class RideViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view){
        private val dateTime:TextView = view.findViewById(R.id.textView_date_time)
        private val status:TextView = view.findViewById(R.id.textView_status)
        private val pickup:TextView = view.findViewById(R.id.textView_pickup)
        private val dropoff:TextView = view.findViewById(R.id.textView_dropoff)
        private val accept:Button = view.findViewById(R.id.button_accept)
        private val reject:Button = view.findViewById(R.id.button_reject)
        private val start:Button = view.findViewById(R.id.button_start)
        private val startInfo:TextView = view.findViewById(R.id.textView_start_trip_info)
        private val cancel:Button = view.findViewById(R.id.button_cancel)

        companion object{
            fun create(parent: ViewGroup):RideViewHolder{
                // attachToRoot is false because RecyclerView attaches the row itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_ride_now_view,parent,false)
                return RideViewHolder(view)
            }
        }
        fun bind(
            ride:Order,
            context: Context,
            clickListener: (order:Order,btn:String) -> Unit
        ){
            dateTime.text = TextFormatUtils.getRelativeDateTimeString(dateTime.context,ride.ride_time)
            pickup.text = ride.pickup.address
            // Underscores become spaces for display, so a status of "A_B" shows as "A B".
            status.text = ride.status.replace("_"," ")
            dropoff.text = ride.dropoff.address

            // The listener is reset on each bind because holders are recycled; taps on rows that
            // are not COMPLETED do nothing.
            itemView.setOnClickListener {
                if(ride.status == "COMPLETED"){
                    val intent = Intent(itemView.context, RideDetailsActivity::class.java)
                    intent.putExtra("ride",ride._id.toString())
                    itemView.context.startActivity(intent)
                }
            }

            // Holders are reused, so both branches set every button's visibility to stop state
            // leaking from a previously bound ride.
            if(ride.status == "NEW"){
                accept.visibility = View.VISIBLE
                reject.visibility = View.VISIBLE
                start.visibility = View.GONE
                cancel.visibility = View.GONE
                startInfo.visibility = View.GONE
            }else {
                accept.visibility = View.GONE
                reject.visibility = View.GONE
                start.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
                startInfo.visibility = View.VISIBLE
                // The trip can only be started within one hour of the scheduled time
                if(ride.ride_time.minus(60 * 60 * 1000) >= System.currentTimeMillis()){
                    start.isEnabled = false
                    ViewCompat.setBackgroundTintList(
                        start,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.grey)
                        )
                    )
                    startInfo.visibility = View.VISIBLE
                }else {
                    start.isEnabled = true
                    ViewCompat.setBackgroundTintList(
                        start,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.colorAccent)
                        )
                    )
                    // This overrides the VISIBLE set above, so the info text appears only while
                    // Start is locked.
                    startInfo.visibility = View.GONE
                }
            }

            // The string tag is the only way the callback can tell the buttons apart. Listeners
            // are re-set on each bind so they capture the ride now in this holder.
            accept.setOnClickListener{clickListener(ride,"accept")}
            reject.setOnClickListener{clickListener(ride,"reject")}
            start.setOnClickListener{clickListener(ride,"start")}
            cancel.setOnClickListener{clickListener(ride,"cancel")}
        }
    }

}
