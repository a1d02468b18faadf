/*
 * Lets the driver pick languages from a list held in Firebase Remote Config and returns the ticked
 * names. onCreate attaches a LanguagesAdaptor that shares the languages and selectedLanguages
 * lists with this activity, then fetches the config. On success the JSON list is added to
 * languages in place, sorted, and shown. Done returns the selection list with RESULT_OK, while Up
 * closes without a result.
 */
package com.dalvetia.velorider.driver.activities.languageselection

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dalvetia.velorider.R

import org.json.JSONArray
import org.json.JSONObject

class LanguageSelectionActivity : AppCompatActivity() {

    companion object {
        const val TAG = "LanguageSelection"
    }

    private lateinit var listAdapter: LanguagesAdaptor
    /**
     * The adapter keeps the reference passed in onCreate, so this list must only be changed in
     * place; a new list assigned here would not reach the adapter.
     */
    private var languages = arrayListOf<String>()
    /**
     * Holds the ticked language names themselves, added and removed by the adapter's checkbox
     * listeners.
     */
    private val selectedLanguages = arrayListOf<String>()
    private val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    // ---------------------------------------------
    // Activity LifeCycle
    // ---------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        val toolbar = findViewById<Toolbar>(R.id.toolbar1)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //hold onto the recyclerview in a variable
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_myrides)

        //now we need to assign the layout manager for this recyclerview to scroll vertically
        recyclerView.layoutManager = LinearLayoutManager(this)

        //bind the adapter to the recyclerview so that we can see the languages populated on screen
        listAdapter = LanguagesAdaptor(languages, selectedLanguages)
        recyclerView.adapter = listAdapter
        addLanguages()

        val doneBtn = findViewById<Button>(R.id.button_done)
        doneBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d("LanguageSelection", listAdapter.getSelectedItems().toString())
                val intent = Intent()
                // The order is tick order, not list order, because the adapter appends each name
                // when it is ticked; ticking "French" and then "Arabic" returns ["French",
                // "Arabic"].
                intent.putExtra("result", listAdapter.getSelectedItems())
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun addLanguages() {
        // If the fetch fails, nothing is added and the screen keeps an empty list.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful) {
                        try {
                            // Parse the remote config value as a JSON object.
                            val json = JSONObject(mFirebaseRemoteConfig.getString("Language_List"))
                            // Each element is turned into text with toString, so non-string
                            // entries still appear as labels.
                            for (i in 0 until ((json.get("LanguageList")) as JSONArray).length()) {
                                languages.add(((json.get("LanguageList")) as JSONArray).get(i).toString())
                            }
                            // Natural String order is case-sensitive, so "english" would sort
                            // after "Spanish".
                            languages.sort()
                            listAdapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            // Malformed JSON, a missing key or a non-array value all throw before
                            // any element is added, so the list stays empty and no refresh
                            // happens.
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        return if (item.getItemId() == android.R.id.home) {
            // Finishes without calling setResult, so the caller receives no language list.
            supportFinishAfterTransition()
            true
        } else super.onOptionsItemSelected(item)
    }
}
