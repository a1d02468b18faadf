package com.dalvetia.velorider.driver

import androidx.navigation.findNavController
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(DriverTestRunner::class)
class MainDriverActivityTest : DriverTest() {

    @Test
    fun mainScreenOpensHome() {
        driver(102)
        grantLocation()
        val activity = startMain()
        assertEquals(R.id.navigation_home, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
