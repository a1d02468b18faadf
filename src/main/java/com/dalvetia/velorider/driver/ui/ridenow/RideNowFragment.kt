/*
 * Shows a driver the rides on offer and handles the buttons on each row. The fragment is itself a
 * `(Order, String) -> Unit`, so it is passed to the adapter as the row callback, and each tap
 * arrives in `invoke` with one of the four action constants. `invoke` first checks the profile
 * status, then accepts, starts, cancels or rejects through the view model or Firestore, using
 * dialogs where the driver must confirm or pick a reason. `onCreateView` must run before the other
 * callbacks, because the binding and view model it creates are used by the adapter setup and the
 * two LiveData observers.
 */
package com.dalvetia.velorider.driver.ui.ridenow

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.dalvetia.velorider.databinding.RideNowFragmentBinding
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.utils.CancelDialog
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.DialogInfo
import java.util.LinkedList

class RideNowFragment : Fragment(), (Order,String) -> Unit {

    private lateinit var viewModel: RideNowViewModel
    private lateinit var binding: RideNowFragmentBinding

    /**
     * The adapter is given this same list instance, so the `rides` observer fills it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private val rides = LinkedList<Order>()
    private lateinit var listAdapter: RideNowAdaptor

    /**
     * `invoke` matches these strings exactly, and the `when` ignores any other action string.
     */
    companion object {
        const val START = "start"
        const val ACCEPT = "accept"
        const val REJECT = "reject"
        const val CANCEL = "cancel"
    }

    override fun invoke(ride: Order, action: String) {
        val sharedpreference = MySharedPreferences.get(activity)
        // Falls back to the given default when no "user" entry is stored. The result is passed
        // as-is to `acceptRide`.
        val userJson = sharedpreference.getString("user","")

        // 102: the driver's profile has been approved
        if(Common.driverProfileStatus == 102){
            when(action){
                ACCEPT -> {
                    viewModel.acceptRide(ride, userJson!!)
                }
                START->{
                    // start the ride and navigate the driver to the map fragment
                   if(ride.ride_time - (60*60*1000) < System.currentTimeMillis()){
                       // Only the ride the view model holds as `activeRide` can be started. Any
                       // other ride gets the toast below.
                       if(viewModel.activeRide._id == ride._id){
                           ride.status = "PICKING_UP"
                           // The status is changed on the local object before the write, and
                           // navigation waits for success. If the write fails, the driver stays
                           // here with the local status already changed.
                           FirebaseFirestoreApiDriver.updateRide(ride).addOnSuccessListener {
                               activity?.findNavController(R.id.nav_host_fragment)?.navigate(R.id.navigation_map)
                           }
                       }
                       else{
                           Toast.makeText(
                               activity,
                               "You already have one active ride",
                               Toast.LENGTH_SHORT
                           ).show()
                       }

                   }else{
                       Toast.makeText(
                           activity,
                           "You can not start this ride. It will be active 1 hour before the ride time.",
                           Toast.LENGTH_SHORT
                       ).show()
                   }

                }
                CANCEL ->{
                    if(activity !=null){

                        // These four statuses block cancelling. Any other status, such as
                        // PICKING_UP, opens the reason dialog.
                        if(ride.status == "STARTED_RIDE" || ride.status == "DROPPING_OFF" || ride.status == "REACHED_DROPOFF" || ride.status == "COMPLETED"){
                            DialogInfo.show(requireActivity(),"Cancel Ride","This ride has already been started,\nHence it can not be cancelled.","OK",View.OnClickListener {
                                DialogInfo.dismiss()
                            })
                        }else{
                            CancelDialog.show(requireContext(), Common.driverCancellationReasons, View.OnClickListener {
                                // If no reason is picked, the listener returns without dismissing,
                                // so the dialog stays open until a reason is chosen.
                                if (CancelDialog.selectedReason(requireContext()) == null) return@OnClickListener
                                CancelDialog.dismiss()
                                viewModel.cancelRide(ride, CancelDialog.selectedReason(requireContext())!!)

                            })

                        }

                    }
                }
                REJECT ->{
                    if(activity!=null){
                        // Only the positive button acts, by calling `rejectRide`; the negative
                        // button just closes the dialog.
                        val dialog: AlertDialog? = requireActivity()?.let {
                            AlertDialog.Builder(it).apply {
                                setTitle(R.string.reject_ride)
                                setMessage(R.string.reject_ride_message)
                                setPositiveButton(
                                    android.R.string.yes,
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        viewModel.rejectRide(ride)
                                    })
                            }
                                .setNegativeButton(
                                    android.R.string.no,
                                    DialogInterface.OnClickListener() { dialog, _ ->
                                        dialog.dismiss()
                                    }).create()
                        }
                        dialog?.show()
                    }

                }
            }
        }else{
            // This dialog appears for every action while the status is anything other than 102.
            DialogInfo.show(requireContext(),"Profile review status : Waiting for approval","Thanks for your patience, we are currently reviewing your documents.\nStay tuned with Velo for the next update.","OK", View.OnClickListener {
                DialogInfo.dismiss()
            })
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.ride_now_fragment,container,false)
        // Scoped to this fragment, so the view model keeps its data across configuration changes.
        viewModel = ViewModelProvider(this).get(RideNowViewModel::class.java)
        binding.rideNowViewModel =viewModel
        // Lets the layout's bindings observe the view model's LiveData.
        binding.lifecycleOwner= this
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerViewRideNow.let {
            it.layoutManager = LinearLayoutManager(activity)
            // Passes `this` as the row callback, which sends taps to `invoke`.
            listAdapter = RideNowAdaptor(rides,this)
            it.adapter = listAdapter
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both observers use `viewLifecycleOwner`, so they are removed when the view is destroyed
        // and do not touch a stale binding.
        viewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            // show or hide the progress bar depending on the task status
            if(it != null){
                // Only COMPLETED and STARTED change the progress bar. Any other value leaves it as
                // it is.
                if(it == RideNowViewModel.COMPLETED){
                    binding.progressBarRideNow.visibility = View.GONE
                }else if(it == RideNowViewModel.STARTED){
                    binding.progressBarRideNow.visibility = View.VISIBLE
                }
            }
        })


        viewModel.rides.observe(viewLifecycleOwner, Observer{ it ->
            // list all the available rides to the driver
            rides.clear()
            // Clearing and then adding replaces the contents but keeps the instance the adapter
            // holds.
            rides.addAll(it)
            // An empty list shows the info text in place of the rows.
            if(rides.size > 0){
                binding.textViewRideInfo.visibility = View.GONE
            }else{
                binding.textViewRideInfo.visibility = View.VISIBLE
            }
            // Redraws every row, since the list was replaced as a whole.
            listAdapter.notifyDataSetChanged()

        })

    }



}
