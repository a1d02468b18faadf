/*
 * Keeps three text views in step with the signed-in driver's active ride by listening to a
 * Firestore query and showing the status and addresses of its last document. The listener is
 * registered when the view is created and removed when the view is destroyed.
 */
package com.dalvetia.velorider.driver.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Order

/**
 * The map tab without a map: it shows the driver's active ride, the one a started ride becomes.
 */
class MapFragment : Fragment() {

    /**
     * Stays null when no user is signed in, which the ?. in onDestroyView allows for.
     */
    private var activeRideListener: ListenerRegistration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Snapshot errors are ignored, and an empty result leaves the views unchanged. A status
        // such as "on_the_way" shows as "on the way".
        activeRideListener = FirebaseFirestoreApiDriver.getActiveRide(uid).addSnapshotListener { value, _ ->
            val ride = value?.documents?.lastOrNull()?.toObject(Order::class.java) ?: return@addSnapshotListener
            view.findViewById<TextView>(R.id.textView_status).text = ride.status.replace("_", " ")
            view.findViewById<TextView>(R.id.textView_pickup).text = ride.pickup.address
            view.findViewById<TextView>(R.id.textView_dropoff).text = ride.dropoff.address
        }
    }

    override fun onDestroyView() {
        // The listener is removed before super, so later snapshots cannot write into the views of
        // a destroyed hierarchy.
        activeRideListener?.remove()
        super.onDestroyView()
    }
}
