/*
 * Shows the driver's profile screen: it binds a ProfileViewModel to the inflated layout, lists the
 * settings menu in a RecyclerView, and lets the driver share or copy the driver code. The view
 * model's taskStatus, driver and menus LiveData drive the progress bar, the share and copy text,
 * and the list, while the fragment itself handles list taps. Setup depends on lifecycle order:
 * onCreateView creates the binding and view model, onViewCreated builds the adapter, and
 * onActivityCreated registers observers that use both. Menu taps route by title to navigation
 * actions, a share chooser, or a logout that deletes stored push tokens before signing out.
 */
package com.dalvetia.velorider.driver.ui.profile

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import com.dranetec.sdk.DraneTec
import com.dalvetia.velorider.R
import com.dalvetia.velorider.SignInActivity
import com.dalvetia.velorider.databinding.ProfileFragmentBinding
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider
import com.dalvetia.velorider.utils.DraneTecUtils

/**
 * Implementing (SettingsMenu) -> Unit lets the fragment be handed to the adapter as the item-tap
 * handler, so taps arrive in invoke.
 */
class ProfileFragment : Fragment(), (SettingsMenu) -> Unit {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: ProfileFragmentBinding
    private lateinit var listAdapter: SettingsMenuAdaptor
    /**
     * Backing list for the adapter; the menus observer refills this same list in place rather than
     * assigning a new one to the field.
     */
    private val menus = ArrayList<SettingsMenu>()

    /**
     * Created with the fragment and read only by the logout flow to get the signed-in user.
     */
    val mAuth = FirebaseAuth.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.profile_fragment, container, false)
        // Scoped to this fragment through ViewModelProvider(this), so the view model lives as long
        // as the fragment, not the activity.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        binding.profileViewModel = viewModel

        // Without a lifecycle owner, LiveData expressions in the layout would not update after the
        // first bind.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(activity)
        val recyclerView = binding.recyclerViewSettings
        recyclerView.layoutManager = linearLayoutManager
        // Must run before onActivityCreated, because the menus observer calls notifyDataSetChanged
        // on this lateinit field and would throw if it were unset.
        listAdapter = SettingsMenuAdaptor(menus, this)
        recyclerView.adapter = listAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // status COMPLETED hides the progress bar, status STARTED shows it
        viewModel.taskStatus.observe(viewLifecycleOwner, object : Observer<Int?>{
            override fun onChanged(integer: Int?) {
                // Values other than COMPLETED and STARTED leave the progress bar as it is.
                if (integer == ProfileViewModel.COMPLETED){
                    binding.progressBarProfile.visibility = View.GONE
                }else if(integer == ProfileViewModel.STARTED){
                    binding.progressBarProfile.visibility = View.VISIBLE
                }
            }
        })

        binding.imageViewShare.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val share = Intent(Intent.ACTION_SEND)
                share.action = Intent.ACTION_SEND;
                share.putExtra(Intent.EXTRA_SUBJECT, "Velo Driver Code");
                // Before the driver loads, the safe call makes the template insert the word null
                // where the code goes.
                share.putExtra(Intent.EXTRA_TEXT, "Use Velo-Driver code - ${viewModel.driver.value?.driver_code} to add driver in favorite.");
                share.setType("text/plain")
                startActivity(share)
            }
        })

        binding.imageViewCopy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                copyToClipboard()
            }
        })

        // Tapping the code text does the same as tapping the copy icon.
        binding.textViewCode.setOnClickListener{
          copyToClipboard()
        }

        viewModel.menus.observe(viewLifecycleOwner, object : Observer<ArrayList<SettingsMenu>>{
            override fun onChanged(list: ArrayList<SettingsMenu>) {
                // Clearing first means a new list replaces the old entries instead of being
                // appended to them.
                menus.clear()
                menus.addAll(list)
                listAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun copyToClipboard() {
        // The clipboard service is obtained through the hosting activity, not the fragment.
        val clipboard = getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", viewModel.driver.value?.driver_code)
        clipboard.setPrimaryClip(clip)

        // The toast is shown after setPrimaryClip returns, to confirm the copy.
        Toast.makeText(getActivity(), "Text Copied", Toast.LENGTH_SHORT).show()
    }

    override fun invoke(settingsMenu: SettingsMenu) {
        // Menu taps are ignored unless the status is COMPLETED. The branches below read
        // driver.value with !!, which throws if no driver is set.
        if (viewModel.taskStatus.value != null && viewModel.taskStatus.value == ProfileViewModel.COMPLETED){
            // Routing compares the exact title string, so a menu whose title differs in any
            // character matches no branch and the tap does nothing.
            when (settingsMenu.title){
                "Profile Info" ->{
                    // Profile Info is the only destination reached without passing the driver as
                    // an argument.
                    requireNotNull(activity).findNavController(R.id.nav_host_fragment).navigate(ProfileFragmentDirections.actionNavigationProfileToSettingsProfileFragment())
                }
                "Insurance" ->{
                    requireNotNull(activity).findNavController(R.id.nav_host_fragment).navigate(ProfileFragmentDirections.actionNavigationProfileToSettingsInsuranceFragment(viewModel.driver.value!!))
                }
                "Account Type" ->{
                    requireNotNull(activity).findNavController(R.id.nav_host_fragment).navigate(ProfileFragmentDirections.actionNavigationProfileToSettingsAccountFragment(viewModel.driver.value!!))
                }
                "Car Information" ->{
                    requireNotNull(activity).findNavController(R.id.nav_host_fragment).navigate(ProfileFragmentDirections.actionNavigationProfileToSettingsCarFragment(viewModel.driver.value!!))
                }
                "Documents" ->{
                    requireNotNull(activity).findNavController(R.id.nav_host_fragment).navigate(ProfileFragmentDirections.actionNavigationProfileToDocumentsFragment(viewModel.driver.value!!))
                }
                "Share" ->{
                    // Unlike the share icon, which starts its intent directly, this entry wraps
                    // the intent in a chooser titled "Share link!".
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Velo Driver")
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/apps/testing/com.velohealth.velodriver")
                    startActivity(Intent.createChooser(sendIntent, "Share link!"))
                }
                "Logout" -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.logout)
                        .setMessage(R.string.logout_confirmation)
                        .setPositiveButton(
                            android.R.string.yes
                        ) { dialogInterface, i ->
                            dialogInterface.dismiss()
                            // The user is read when Yes is confirmed, not when the dialog opens.
                            val user = mAuth.currentUser

                            val driverId = user?.getUid()
                            var task: Task<QuerySnapshot>? = null
                            // The token query runs only when a user is signed in and has a uid.
                            if (user != null && driverId != null) {
                                // Fetches the push-token records stored for this uid under the
                                // "driver" role; the query can return several documents.
                                task = FirebaseFirestoreApiRider.getFCMToken(
                                    driverId,
                                    "driver"
                                )
                            }
                            task?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                                override fun onComplete(task: Task<QuerySnapshot>) {
                                    // Every matching document is deleted by its id, so duplicate
                                    // token records are all removed; an empty result or a failed
                                    // query skips deletion.
                                    if (task.isSuccessful && !task.getResult().isEmpty()) {
                                        for (documentSnapshot in task.getResult().documents) {
                                            FirebaseFirestoreApiRider.deleteFCMToken(documentSnapshot.id)
                                        }
                                    } else {
                                        if (task.exception != null) {
                                            task.exception?.printStackTrace()
                                        }
                                    }
                                    // Sign-out and the steps after it run once the token query
                                    // completes, whether or not it succeeded.
                                    FirebaseAuth.getInstance().signOut()
                                    // stop dranetec
                                    DraneTec.getInstance(DraneTecUtils.getPubKey(requireContext())).stop()
                                    startActivity(
                                        Intent(requireNotNull(activity), SignInActivity::class.java)
                                    )
                                    // Finishing the current activity after launching
                                    // SignInActivity removes it from the back stack, so Back does
                                    // not return to the profile.
                                    requireNotNull(activity).finish()
                                }
                            })
                        }
                        .setNegativeButton(android.R.string.no,
                            DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                        .create()
                        .show()
                }
            }
        }

    }

}
