/*
 * Shows the signed-in driver's completed rides in a list with a progress bar. It binds a
 * fragment-scoped CompletedRidesViewModel to the layout and builds the adapter once the view
 * exists. It then observes the view model: the task status toggles the progress bar, and each ride
 * list is copied into the list the adapter reads.
 */
package com.dalvetia.velorider.driver.ui.completedrides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranetec.sdk.views.DraneTecViews
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.CompletedRidesFragmentBinding
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.utils.DraneTecUtils
import java.util.LinkedList

class CompletedRidesFragment : Fragment(),(Order) -> Unit {

    companion object {
        /**
         * Shared by every instance of this fragment and reassigned each time a view is created.
         */
        private lateinit var draneTecViews: DraneTecViews
    }

    private lateinit var binding: CompletedRidesFragmentBinding
    private lateinit var listAdapter: CompletedRideAdaptor
    private lateinit var viewModel: CompletedRidesViewModel
    /**
     * The adapter holds this same list, so updates change it in place instead of replacing it.
     */
    private val rides = LinkedList<Order>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.completed_rides_fragment, container, false)
        // Scoped to this fragment, so the view model and its Firestore listener survive
        // configuration changes.
        viewModel = ViewModelProvider(this).get(CompletedRidesViewModel::class.java)
        binding.completedViewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        draneTecViews = DraneTecViews.getInstance(requireContext(), DraneTecUtils.getPubKey(requireContext()))
        binding.recyclerViewCompletedRide.apply {
            layoutManager = LinearLayoutManager(activity)
            listAdapter = CompletedRideAdaptor(draneTecViews, rides, this@CompletedRidesFragment)
            adapter = listAdapter
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so listAdapter already exists when rides arrive. IN_PROGRESS
        // matches neither branch and leaves the progress bar unchanged.
        viewModel.taskStatus.observe(this.viewLifecycleOwner, Observer { taskStatus ->
            taskStatus?.let {
                if (taskStatus == CompletedRidesViewModel.COMPLETED) {
                    binding.progressBarCompletedRides.visibility = View.GONE
                } else if (taskStatus == CompletedRidesViewModel.STARTED) {
                    binding.progressBarCompletedRides.visibility = View.VISIBLE
                }
            }
        })

        viewModel.rides.observe(this.viewLifecycleOwner, Observer { snapshot ->
            rides.clear()
            rides.addAll(snapshot)
            listAdapter.notifyDataSetChanged()
        })
    }

    // Selecting a completed ride triggers no action.
    override fun invoke(ride: Order) {

    }
}
