/*
 * Shows the driver's scheduled rides in a list and handles the per-ride actions that the list's
 * adapter reports back. onCreateView inflates the data-bound layout and gets the view model,
 * onViewCreated builds the adapter around a local list, and onActivityCreated observes the view
 * model, so these must run in that order. Each emitted ride list is copied into the local list the
 * adapter already holds, which toggles the empty-state text and redraws the rows. The adapter
 * calls the fragment itself as a function with an order and an action string, and invoke checks
 * the driver's profile status before it accepts, rejects, cancels or starts a ride.
 */
package com.dalvetia.velorider.driver.ui.scheduledrides

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.ScheduledRidesFragmentBinding
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.utils.CancelDialog
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.DialogInfo
import java.util.LinkedList

/**
 * Being a function of (Order, String), the fragment can be handed directly to
 * ScheduledRidesAdaptor as its action callback.
 */
class ScheduledRidesFragment : Fragment(), (Order, String) -> Unit {

    /**
     * Action strings that invoke matches on; a string matching none of them does nothing.
     */
    companion object {
        // Actions
        const val ACCEPT = "accept"
        const val CANCEL = "cancel"
        const val REJECT = "reject"
        const val START = "start"
    }

    private lateinit var viewModel: ScheduledRidesViewModel
    /**
     * The adapter is given this exact instance, so it must be changed in place with clear and
     * addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private val rides = LinkedList<Order>()
    private lateinit var binding: ScheduledRidesFragmentBinding
    private lateinit var listAdapter: ScheduledRidesAdaptor

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.scheduled_rides_fragment, container, false
        )
        // Scoped to this fragment, so the same view model is returned while the fragment exists.
        viewModel = ViewModelProvider(this)[ScheduledRidesViewModel::class.java]
        binding.scheduledRidesViewModel = viewModel
        // Needed for LiveData expressions in the layout to update while this fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerViewRideNow.apply {
            layoutManager = LinearLayoutManager(activity)
            // listAdapter is first assigned here, and the rides observer calls
            // notifyDataSetChanged on it, so this must run before any ride list is emitted.
            listAdapter = ScheduledRidesAdaptor(rides, this@ScheduledRidesFragment)
            adapter = listAdapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.apply {
            // COMPLETED hides the progress bar and STARTED shows it; any other value leaves it as
            // it is.
            taskStatus.observe(viewLifecycleOwner) {
                when (it) {
                    ScheduledRidesViewModel.COMPLETED -> binding.progressBarRideNow.visibility =
                        View.GONE
                    ScheduledRidesViewModel.STARTED -> binding.progressBarRideNow.visibility =
                        View.VISIBLE
                    else -> {}
                }
            }

            // Each emission replaces the whole local list; a null value makes the !! throw, and an
            // empty list shows the info text instead of hiding it.
            rides.observe(viewLifecycleOwner) {
                this@ScheduledRidesFragment.rides.clear()
                this@ScheduledRidesFragment.rides.addAll(it!!)
                if (this@ScheduledRidesFragment.rides.size > 0) {
                    binding.textViewRideInfo.visibility = View.GONE
                } else {
                    binding.textViewRideInfo.visibility = View.VISIBLE
                }
                // The full-refresh call is needed because the whole list is swapped out, not
                // single rows.
                listAdapter.notifyDataSetChanged()
            }
        }


    }

    override fun invoke(order: Order, action: String) {
        // Read before any action, but the stored user string is only used by ACCEPT.
        val pref = activity?.run { MySharedPreferences.get(this) }
        val userJson = pref?.getString("user", "")
        // Every action is allowed only when the profile status equals 102; any other value shows
        // the waiting-for-approval dialog below instead.
        if (Common.driverProfileStatus == 102) {
            when (action) {
                // Rejection needs confirmation: rejectRide runs only on the positive button, and
                // the negative button just closes the dialog.
                REJECT -> activity?.apply {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.reject_ride)
                        .setMessage(R.string.reject_ride_message)

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            viewModel.rejectRide(order)
                        }

                        .setNegativeButton(android.R.string.no) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                }
                ACCEPT -> viewModel.acceptRide(order, userJson!!)
                CANCEL -> activity?.run {
                    // A ride in any of these four statuses is past the point of cancelling and
                    // only gets an info dialog; any other status opens the reason picker.
                    if (order.status == "STARTED_RIDE" ||   //can not cancel
                        order.status == "DROPPING_OFF" ||
                        order.status == "REACHED_DROPOFF" ||
                        order.status == "COMPLETED"
                    )
                        DialogInfo.show(
                            requireActivity(),
                            "Cancel Ride",
                            "This ride has already been started,\nHence it can not be cancelled.",
                            buttonText = "OK",
                            buttonClickListener = {
                                DialogInfo.dismiss()
                            }
                        )
                    else {
                        // The button does nothing until a reason is chosen, so the dialog stays
                        // open; once one is, the reason is read again and passed to cancelRide.
                        CancelDialog.show(
                            context = requireContext(),
                            list = Common.driverCancellationReasons,
                            buttonClickListener = {
                                CancelDialog.selectedReason(requireContext())
                                    ?.run {
                                        CancelDialog.dismiss()
                                        viewModel.cancelRide(
                                            order,
                                            CancelDialog.selectedReason(requireContext())!!
                                        )
                                    }
                            }
                        )
                    }
                }
                START -> {
                    // ride_time is in milliseconds and one hour is 3,600,000 ms; for a 10:00 ride
                    // tillTime is 9:00, so starting at 9:30 is allowed and at 8:45 shows the toast
                    // below; a ride past its time still passes.
                    val tillTime = order.ride_time - (1000 * 60 * 60)
                    val now = System.currentTimeMillis()
                    if (tillTime < now) {
                        // Only the order whose _id equals the view model's active ride may be
                        // started; any other order gets the toast.
                        if (viewModel.activeRide._id == order._id) {
                            // The status is set on the local order before the write, and
                            // navigation to the map waits for that write to succeed.
                            order.status = "PICKING_UP"

                            FirebaseFirestoreApiDriver.updateRide(order).addOnSuccessListener {
                                activity?.findNavController(R.id.nav_host_fragment)
                                    ?.navigate(R.id.navigation_map)
                            }
                        } else
                            Toast.makeText(
                                activity,
                                "You already have one active ride",
                                Toast.LENGTH_SHORT
                            ).show()

                    } else
                        Toast.makeText(
                            activity,
                            "You can not start this ride. It will be active 1 hour before the ride time.",
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        } else {
            DialogInfo.show(
                requireContext(),
                title = "Profile review status : Waiting for approval",
                description = "Thanks for your patience, we are currently reviewing your documents.\nStay tuned with Velo for the next update.",
                buttonText = "OK",
                buttonClickListener = {
                    DialogInfo.dismiss()
                }
            )
        }
    }
}
