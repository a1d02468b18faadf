/*
 * Shows the driver's scheduled rides in a list and turns each ride's button actions into view
 * model calls, dialogs or navigation. The fragment keeps one LinkedList that the adapter is built
 * on. The rides LiveData observer refills that list in place and calls notifyDataSetChanged, so
 * the adapter never needs to be recreated. The fragment is also the adapter's callback: invoke
 * receives a ride and an action name. Actions run only while the driver profile status equals 102;
 * otherwise an info dialog is shown instead.
 */
package com.dalvetia.velorider.driver.ui.ridelater

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.RideLaterFragmentBinding
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.utils.CancelDialog
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.DialogInfo
import java.util.LinkedList

/**
 * Implementing (Order, String) -> Unit lets this fragment be handed to RideLaterAdaptor as the
 * function it calls with a ride and an action string.
 */
class RideLaterFragment : Fragment(), (Order, String) -> Unit {

    private lateinit var viewModel: RideLaterViewModel
    private lateinit var binding: RideLaterFragmentBinding
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned, or
     * the adapter would keep showing a stale list.
     */
    private val rides = LinkedList<Order>()
    private lateinit var listAdapter: RideLaterAdaptor
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,R.layout.ride_later_fragment,container,false)
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(RideLaterViewModel::class.java)
        binding.rideLaterViewModel = viewModel
        // Needed so LiveData expressions bound in the layout refresh as values change.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerViewRideLater.layoutManager = LinearLayoutManager(activity)
        listAdapter = RideLaterAdaptor(rides,requireContext(),this)
        binding.recyclerViewRideLater.adapter = listAdapter


    }

    /**
     * Observers are attached here, after onViewCreated has set listAdapter; the rides observer
     * calls listAdapter, which would throw if it were still uninitialized.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // COMPLETED hides the progress bar and STARTED shows it; any other value or null leaves
        // it unchanged.
        viewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            if (it != null && it == RideLaterViewModel.COMPLETED)
                binding.progressBarRideLater.visibility = View.GONE
            else if (it != null && it == RideLaterViewModel.STARTED)
                binding.progressBarRideLater.visibility = View.VISIBLE
        })
        // Each emission replaces the whole list; for example, an empty emission clears the old
        // rides and shows textViewRideInfo.
        viewModel.rides.observe(viewLifecycleOwner, Observer {
            rides.clear()
            rides.addAll(it)
            if (rides.size > 0) {
                binding.textViewRideInfo.visibility = View.GONE
                for(ride in rides){
                    if(ride.status == "NEW" ){
                    }
                }
            }
            else {
                binding.textViewRideInfo.visibility = View.VISIBLE
            }

            listAdapter.notifyDataSetChanged()
        })

    }

    override fun invoke(ride: Order, action : String) {

        val preferences = MySharedPreferences.get(activity)
        val userJson = preferences.getString("user","")
        // Every action, including accept, is ignored apart from the info dialog unless this status
        // is 102.
        if(Common.driverProfileStatus == 102) {
            when (action) {

                "reject" -> {


                    if(activity != null) {
                        // The ride is only rejected after the driver confirms; No just closes the
                        // dialog.
                        AlertDialog.Builder(activity)
                                .setTitle(R.string.reject_ride)
                                .setMessage(R.string.reject_ride_message)
                                .setPositiveButton(android.R.string.yes) { dialog, which ->
                                    viewModel.rejectRide(ride)
                                }
                                .setNegativeButton(android.R.string.no) { dialog, which -> dialog.dismiss() }
                                .create().show()
                    }

                }
                "cancel" -> {
                    if(activity != null) {

                        // check ride status
                        if(ride.status == "STARTED_RIDE" || ride.status == "DROPPING_OFF" || ride.status == "REACHED_DROPOFF" || ride.status == "COMPLETED")
                        {
                            DialogInfo.show(requireActivity(),"Cancel Ride","This ride has already be started,\nHence it can not be cancelled.","OK",View.OnClickListener {
                                DialogInfo.dismiss()

                            })

                                return
                        }
                        CancelDialog.show(requireContext(), Common.driverCancellationReasons, View.OnClickListener
                        {
                            // The dialog is dismissed before the reason is read; if none was
                            // selected, nothing is sent to the view model.
                            CancelDialog.dismiss()

                            // selected cancellation reason, if any
                            val reason = CancelDialog.selectedReason(requireContext())

                            if (reason == null) {

                                return@OnClickListener
                            }

                            viewModel.cancelRide(ride,reason)
                        })
                    }

                }
                "accept" -> {

                    viewModel.acceptRide(ride, userJson!!)
                }
                "start" -> {

                    // the ride can only be started within 1 hour before its ride time
                    if(ride.ride_time - 3600000 < System.currentTimeMillis())
                    {   // this ride can be started
                        // Starting only proceeds when the view model's active ride has the same
                        // _id as this ride; any other case shows the toast.
                        if(viewModel.activeRide._id == ride._id)
                        {
                            // The status is changed on the local object before the write, and
                            // navigation to the map happens only after updateRide succeeds.
                            ride.status = "PICKING_UP"
                            FirebaseFirestoreApiDriver.updateRide(ride).addOnSuccessListener {
                                activity?.findNavController(R.id.nav_host_fragment)?.navigate(R.id.navigation_map)
                            }
                        }
                        else Toast.makeText(activity,"You already have one active ride",Toast.LENGTH_SHORT).show()
                    }
                    else
                    {
                        Toast.makeText(activity,"You can not start this ride. It will be active 1 hour before the ride time.",Toast.LENGTH_SHORT).show()
                    }


                }
            }

        }
        else
        {
            // Shown for any action while the profile status is not 102.
            DialogInfo.show(requireContext(),"Profile review status : Waiting for approval","Thanks for your patience, we are currently reviewing your documents." +
                    "\n" +
                    "Stay tuned with Ridewell for the next update.","OK",View.OnClickListener {
                DialogInfo.dismiss()
            })
        }
    }
}
