/*
 * Hosts the onboarding navigation graph under a toolbar used as the action bar. The toolbar must
 * become the support action bar before NavigationUI attaches the controller. The
 * AppBarConfiguration built afterwards decides how the Up button behaves.
 */
package com.dalvetia.velorider.driver.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.ActivityOnboardingBinding

class OnboardingActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityOnboardingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_onboarding)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val navController = findNavController(R.id.nav_host_fragment)

        // Show the Up button in the action bar.
        NavigationUI.setupActionBarWithNavController(this, navController)

        // The graph's start destination counts as top level, no drawer is attached, and the
        // fallback returns false, so this activity does not handle Up at the top level.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener({ false })
            .build()

    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }
}
