/*
 * Shows the signed-in rider's favourite drivers in a list that a Firestore snapshot listener keeps
 * current, and lets the rider add a favourite by entering a driver code in a dialog. onCreate
 * binds the RecyclerView adapter to the shared drivers list and then calls getFavouriteDrivers to
 * register the listener. Each snapshot collects the driver ids, records them in favouriteIds and
 * refills drivers with one profile fetch per id. The add dialog looks up drivers by code and
 * writes each match as a favourite. onDestroy removes the listener registration that
 * getFavouriteDrivers stored.
 */
package com.dalvetia.velorider.rider.activities

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.rider.adaptors.FavDriversAdaptor
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider

class FavouriteDriversActivity : AppCompatActivity(), (Driver) -> Unit {

    /**
     * This activity is passed to FavDriversAdaptor as its (Driver) -> Unit callback, but this body
     * returns without acting, so any driver the adapter reports has no effect here.
     */
    override fun invoke(p1: Driver) {
        return
    }

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    /**
     * The adapter is built on this same list object, so each change to it must be followed by
     * notifyDataSetChanged for the RecyclerView to redraw.
     */
    private val drivers = ArrayList<Driver>()
    private lateinit var listAdapter: FavDriversAdaptor
    /**
     * Kept so that onDestroy can detach the snapshot listener; it stays null until
     * getFavouriteDrivers runs.
     */
    private var favouritesListener: ListenerRegistration? = null
    /** The ids of the latest favourites snapshot; fetches for an older one are dropped. */
    private var favouriteIds: List<String> = emptyList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite_drivers)
        val toolbal_favouriteDrivers = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbal_favouriteDrivers)

        // The non-null assertion relies on setSupportActionBar having just installed the toolbar
        // as the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        db = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()

        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview_fav_driver)

        recyclerview.layoutManager = LinearLayoutManager(this)


        listAdapter = FavDriversAdaptor(drivers, this)

        recyclerview.adapter = listAdapter

        getFavouriteDrivers()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_favourites, menu)
        return true
    }

    private fun getFavouriteDrivers() {


        // Requires a signed-in user. onEvent runs for the first result and again on every later
        // change to the favourites, so the list is rebuilt each time, until onDestroy removes it.
        favouritesListener = FirebaseFirestoreApiRider.getAllFavouriteDrives(auth.currentUser!!.uid)
                .addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, e: FirebaseFirestoreException?) {
                        if (e != null) {
                            Log.w(TAG, "Listen failed.", e)
                            return
                        }

                        val driverIds = ArrayList<String>()
                        // When e is null, Firestore supplies a snapshot, so value!! relies on that
                        // pairing.
                        for (doc in value!!) {
                            // Documents without a string "id" field are skipped, not treated as
                            // errors.
                            doc.getString("id")?.let {
                                driverIds.add(it)
                            }

                        }
                        Log.d(TAG, "Current driver ids: $driverIds")
                        // Each snapshot builds a new ArrayList, so favouriteIds identifies the
                        // latest snapshot by reference, and the profile callbacks compare against
                        // it with !==.
                        favouriteIds = driverIds


                        if (driverIds.isEmpty()) {
                            //no fav driver
                            drivers.clear()
                            listAdapter.notifyDataSetChanged()

                        } else {

                            // The list is cleared first and then refilled by one profile fetch per
                            // id. Drivers are appended in the order the fetches finish, not the
                            // order of the ids. A failed fetch or a missing driver document leaves
                            // that driver out.
                            drivers.clear()
                            //fetch all the drivers
                            for (driverId in driverIds) {
                                FirebaseFirestoreApiRider.getDriverProfile(driverId).addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {
                                    override fun onSuccess(documentSnapshot: DocumentSnapshot?) {
                                        // The check compares references, not contents, so a newer
                                        // snapshot with equal ids still makes this result stale.
                                        // Example: snapshot A with ids [x, y] starts two fetches,
                                        // then snapshot B clears drivers and starts its own. A's
                                        // late result for x is dropped here, so x is not listed
                                        // twice.
                                        if (driverIds !== favouriteIds) return
                                        if (documentSnapshot != null && documentSnapshot.exists()) {
                                            Log.d(TAG, "DocumentSnapshot data: " + documentSnapshot.data)

                                            // toObject maps the document's fields onto Driver, and
                                            // the !! below assumes a non-null result because
                                            // exists() was true.
                                            val current_driver = documentSnapshot.toObject(Driver::class.java)

                                            drivers.add(current_driver!!)

                                            // The adapter is notified after each fetched driver,
                                            // so the list grows one row at a time as the fetches
                                            // return.
                                            listAdapter.notifyDataSetChanged()
                                        } else {
                                            Log.d(TAG, "No such document")
                                        }
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(e: Exception) {
                                                Log.d(TAG, "get failed with ", e)
                                            }
                                        })

                            }


                        }

                    }
                })


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Only the add item and the toolbar's up arrow are handled here; other items go to the
        // superclass.
        when (item.itemId) {

            R.id.add -> {

                //Add button Clicked

                showDialog()
                return true
            }

            android.R.id.home -> {
                //BackPress
                supportFinishAfterTransition()
                return true
            }
        }

        return super.onOptionsItemSelected(item)

    }

    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.cutsom_add)
        // Back presses and taps outside do not close the dialog. It closes only through the close
        // image, a finished add, or a failed lookup.
        dialog.setCancelable(false)

        val button = dialog.findViewById<Button>(R.id.button2)

        val editText_code = dialog.findViewById<EditText>(R.id.editText_code)

        val btn_close = dialog.findViewById<ImageView>(R.id.imageView9)

        val progressBar_fav = dialog.findViewById<ProgressBar>(R.id.progressBar2)


        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }

        })

        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val driver_code = editText_code.text.toString()
                Log.d(TAG, driver_code)

                progressBar_fav.visibility = View.VISIBLE

                // An empty code hides the spinner at once and sends no query, but a code made only
                // of spaces passes this check.
                if (driver_code.length == 0) {
                    progressBar_fav.visibility = View.GONE

                    Toast.makeText(this@FavouriteDriversActivity, "Please enter valid code.", Toast.LENGTH_SHORT).show()

                } else {
                    FirebaseFirestoreApiRider.getDriverUsingDriverCode(driver_code)
                            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                                override fun onSuccess(result: QuerySnapshot?) {
                                    // On no match, the spinner is hidden and a message is shown.
                                    // The loop below then does nothing, so the dialog stays open
                                    // for another try.
                                    if (result!!.isEmpty) {
                                        progressBar_fav.visibility = View.GONE
                                        Toast.makeText(this@FavouriteDriversActivity, "Driver Code In Invalid", Toast.LENGTH_SHORT).show()

                                    }
                                    // Each matching document's id is saved as a favourite driver
                                    // id. If several drivers share a code, each one is written,
                                    // and each completion shows its own toast and dismisses the
                                    // dialog.
                                    for (document in result) {
                                        Log.d(TAG, document.id + " => " + document.data)


                                        // auth.currentUser!! requires the rider to still be signed
                                        // in when the lookup returns.
                                        FirebaseFirestoreApiRider.setFavouriteDriver(auth.currentUser!!.uid, document.id)
                                                .addOnCompleteListener(object : OnCompleteListener<Void> {
                                                    // onComplete runs once the write finishes, whether
                                                    // it succeeded or failed; the message tells which.
                                                    override fun onComplete(task: Task<Void>) {
                                                        Toast.makeText(this@FavouriteDriversActivity, if (task.isSuccessful) "Driver Added in your favourites." else "Driver could not be added.", Toast.LENGTH_SHORT).show()
                                                        dialog.dismiss()
                                                    }

                                                })


                                    }
                                }

                            }


                            )
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(exception: Exception) {
                                    Log.w(TAG, "Error getting documents: ", exception)
                                    // A failed lookup closes the dialog with only a log entry, and
                                    // nothing is shown to the user.
                                    dialog.dismiss()
                                }
                            })
                }
            }
        })

        // The window can be null. When it exists, its width is set to fill the screen after the
        // content is set and before show.
        val window = dialog.window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        dialog.show()
    }

    override fun onDestroy() {
        // Removing the registration stops later onEvent calls. Profile fetches that started
        // earlier are not cancelled, and their callbacks can still run.
        favouritesListener?.remove()
        super.onDestroy()
    }

    companion object {
        const val TAG = "FavouriteDrivers"
    }
}
