package com.dalvetia.velorider.driver

import androidx.navigation.findNavController
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.DriverRides.driver
import com.dalvetia.velorider.driver.DriverRides.grantLocation
import com.dalvetia.velorider.driver.DriverRides.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(DriverTestRunner::class)
class MainDriverActivityTest {

    @Test
    fun mainScreenOpensHome() {
        driver(102)
        grantLocation()
        val activity = startMain().get()
        assertEquals(R.id.navigation_home, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
