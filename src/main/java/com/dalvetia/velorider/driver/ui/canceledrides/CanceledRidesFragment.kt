/*
 * Hosts the canceled-rides list, binding the layout to CanceledRidesViewModel and feeding its
 * rides LiveData into CanceledRideAdaptor. onCreateView builds the binding and view model,
 * onViewCreated attaches the adapter, and onActivityCreated observes loading status and ride
 * updates. The adapter holds this fragment's LinkedList, so each update rewrites that list in
 * place and then notifies the adapter.
 */
package com.dalvetia.velorider.driver.ui.canceledrides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.CanceledRidesFragmentBinding
import com.dalvetia.velorider.models.Order

import java.util.LinkedList

class CanceledRidesFragment : Fragment(), (Order) -> Unit {
    private lateinit var viewModel: CanceledRidesViewModel
    private lateinit var binding: CanceledRidesFragmentBinding
    private lateinit var listAdapter: CanceledRideAdaptor
    private val rides = LinkedList<Order>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.canceled_rides_fragment, container, false)
        viewModel = ViewModelProvider(this).get(CanceledRidesViewModel::class.java)
        binding.canceledRideViewModel = viewModel;

        // Lets LiveData expressions in the bound layout update for as long as this fragment is
        // alive.
        binding.setLifecycleOwner(this);

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding.recyclerViewCanceledRides
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The fragment itself is the click callback. The adapter keeps a reference to the same
        // rides list, not a copy.
        listAdapter = CanceledRideAdaptor(rides, this)
        recyclerView.adapter = listAdapter;

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onViewCreated, so listAdapter is set before either observer can fire.
        // COMPLETED hides the spinner and STARTED shows it. Any other value leaves it unchanged.
        viewModel.taskStatus.observe(viewLifecycleOwner, Observer {
                taskStatus ->
            if (taskStatus == CanceledRidesViewModel.COMPLETED) {
                binding.progressBarCanceledRides.visibility = View.GONE
            } else if (taskStatus == CanceledRidesViewModel.STARTED) {
                binding.progressBarCanceledRides.visibility = View.VISIBLE
            }
        })

        viewModel.rides.observe(viewLifecycleOwner, Observer { rides ->
            this.rides.clear();
            this.rides.addAll(rides);
            listAdapter.notifyDataSetChanged();
        })
    }

    /**
     * Row taps arrive here and are ignored, so only the holder's navigation for completed rides
     * has any effect.
     */
    override fun invoke(ride: Order) { }
}
