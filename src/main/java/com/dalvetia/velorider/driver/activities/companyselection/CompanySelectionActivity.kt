/*
 * Lets the driver pick companies from a list loaded from Firestore and returns the choice to the
 * calling activity. onCreate attaches a CompaniesAdaptor that shares the companies list and the
 * selectedCompanies map with this activity, then starts the asynchronous load. The success
 * callback fills the list in place and refreshes the adapter. The Done button splits the selection
 * map into parallel id and name lists and finishes with RESULT_OK, while the Up button closes
 * without setting a result.
 */
package com.dalvetia.velorider.driver.activities.companyselection

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Company

class CompanySelectionActivity : AppCompatActivity() {

    companion object {
        const val TAG = "CompanySelectionActivity"
    }

    private lateinit var listAdapter: CompaniesAdaptor
    /**
     * The adapter holds this same list, so it must be changed in place, not reassigned, for loaded
     * companies to appear.
     */
    private val companies = arrayListOf<Company>()
    /**
     * Keyed by Firestore document id, and filled by the adapter's checkbox listeners.
     */
    private val selectedCompanies = hashMapOf<String, Company>()
    private val auth = FirebaseAuth.getInstance()

    // ---------------------------------------------
    // Activity LifeCycle
    // ---------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_selection)
        val toolbar = findViewById<Toolbar>(R.id.toolbar1)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //hold onto the recyclerview in a variable
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_myrides)

        //now we need to assign the layout manager for this recyclerview to scroll vertically
        recyclerView.layoutManager = LinearLayoutManager(this)

        //bind the adapter to the recyclerview so that we can see the companies populated on screen
        listAdapter = CompaniesAdaptor(companies, selectedCompanies)
        recyclerView.adapter = listAdapter
        // The load is asynchronous, so the list starts empty and the progress bar stays until a
        // callback hides it.
        addCompanies()

        val doneBtn = findViewById<Button>(R.id.button_done)
        doneBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d("LanguageSelection", listAdapter.getSelectedItems().toString())
                val names = arrayListOf<String>()
                val ids = arrayListOf<String>()
                // HashMap order is not defined, but each id and name is appended in the same pass,
                // so index i in both lists is the same company; e.g. {"x9": Acme} gives ids ["x9"]
                // and names ["Acme"].
                for ((id, company) in listAdapter.getSelectedItems()) {
                    ids.add(id)

                    // Every selected company needs a non-null name, or this click throws.
                    names.add(company.name!!)
                }
                val intent = Intent()
                intent.putExtra("result", names)
                intent.putExtra("ids", ids)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun addCompanies() {

        FirebaseFirestoreApiDriver.getCompanies().get()
            .addOnSuccessListener { result ->
                for (document in result) {
                    Log.d(TAG, "${document.id} => ${document.data}")

                    // The document id is copied into _id because the adapter keys the selection on
                    // it.
                    document.toObject(Company::class.java).let {
                        it._id = document.id
                        companies.add(it)
                    }
                }
                // One refresh after the whole batch instead of one per document.
                listAdapter.notifyDataSetChanged()
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
            .addOnFailureListener { exception ->
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                // On failure the list stays empty, so Done returns two empty lists.
                Log.w(TAG, "Error getting documents: ", exception)
            }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        return if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition()
            true
        } else super.onOptionsItemSelected(item)
    }
}
