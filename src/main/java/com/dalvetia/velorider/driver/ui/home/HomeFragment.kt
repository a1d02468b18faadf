/*
 * Hosts a tab bar over one child container. Selecting a tab swaps the container's content for a
 * newly built ride-list fragment, using the tab position as an index into a list of fragment
 * constructors. The first list is put in place directly when the view is created.
 */
package com.dalvetia.velorider.driver.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.ui.canceledrides.CanceledRidesFragment
import com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesFragment
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterFragment
import com.dalvetia.velorider.driver.ui.ridenow.RideNowFragment
import com.dalvetia.velorider.driver.ui.scheduledrides.ScheduledRidesFragment

/**
 * The home tab: one tab per ride list, in the order of the layout's tabs. Ride Now shows first.
 */
class HomeFragment : Fragment() {

    /**
     * These are constructor references rather than instances, so each selection builds a fresh
     * fragment. The layout must not have more tabs than these five entries.
     */
    private val lists = listOf<() -> Fragment>(::RideNowFragment, ::RideLaterFragment, ::ScheduledRidesFragment,
        ::CompletedRidesFragment, ::CanceledRidesFragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TabLayout>(R.id.tabLayout_rides).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showList(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Fills the container before any tab event arrives; reselecting a tab is ignored, so it
        // cannot be relied on to show this first list.
        showList(0)
    }

    private fun showList(position: Int) {
        // replace removes whatever list the container held, so only one list exists at a time, and
        // commit carries out the swap asynchronously.
        childFragmentManager.beginTransaction().replace(R.id.frameLayout_rides, lists[position]()).commit()
    }
}
