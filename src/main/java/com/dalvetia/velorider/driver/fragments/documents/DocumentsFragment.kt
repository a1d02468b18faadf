/*
 * Lets a driver attach photos of up to five documents (insurance, hack license, TLC license,
 * license, registration) and submit them through a DocumentsViewModel built from the driver passed
 * in the navigation arguments. Each per-document choose flag in the view model, when true, makes
 * the fragment check the camera permission and open a camera-or-gallery dialog, then reset that
 * flag. The dialog launches the picker with a request code pair, and onActivityResult maps the
 * code back to the view model setter for that document. taskStatus drives the progress bar and
 * Submit button, saveFlag closes the screen, and driver toggles the New York-only fields.
 * onCreateView must run before onActivityCreated, because the observers use the binding and view
 * model it creates.
 */
package com.dalvetia.velorider.driver.fragments.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.DocumentsFragmentBinding
import com.dalvetia.velorider.driver.Utils
import com.dalvetia.velorider.models.Driver

class DocumentsFragment : Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var documentsViewModel: DocumentsViewModel
    private lateinit var binding: DocumentsFragmentBinding



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.documents_fragment, container, false
        )


        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        val args = DocumentsFragmentArgs.fromBundle(requireArguments())

        // requireNotNull throws IllegalArgumentException if the fragment is not attached to an
        // activity.
        val application = requireNotNull(this.activity).application
        val driver = args.driver


        // The factory passes the application and driver to the view model constructor, which the
        // default ViewModelProvider factory cannot supply.
        val viewModelFactory = DocumentsViewModelFactory(application, driver)



        // Scoped to this fragment, so the same instance and its chosen images survive
        // configuration changes, and the factory runs only the first time.
        documentsViewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(DocumentsViewModel::class.java)


        binding.setDocumentsViewModel(documentsViewModel)
        // Binding to the view lifecycle lets LiveData in layout expressions update only while the
        // view exists.
        binding.lifecycleOwner = viewLifecycleOwner


        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // FAILED and COMPLETED re-enable submitting, STARTED means a save is in progress
        documentsViewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            when (it) {
                DocumentsViewModel.COMPLETED -> {
                    binding.progressBarSubmit.visibility = View.GONE
                    binding.Submit.isEnabled = true
                }
                DocumentsViewModel.STARTED -> {
                    binding.progressBarSubmit.visibility = View.VISIBLE
                    binding.Submit.isEnabled = false
                }
                DocumentsViewModel.FAILED -> {
                    binding.progressBarSubmit.visibility = View.GONE
                    binding.Submit.isEnabled = true
                }
            }
        })

        // The click only starts saving; progress and the outcome come back through taskStatus and
        // saveFlag.
        binding.Submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                documentsViewModel.saveData()
            }
        })

        // A true value leaves the screen through the activity's back action, and false is ignored.
        documentsViewModel.saveFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                activity?.onBackPressed()
            }
        })
        // LiveData redelivers its last value to a new observer, for example after the view is
        // recreated, so the flag is reset after handling to keep the dialog from reopening.
        documentsViewModel.insuranceImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {

                // Only the camera permission is checked, even though the dialog also offers the
                // gallery. Without it, no dialog opens and the user has to tap again after
                // granting.
                if (ContextCompat.checkSelfPermission(
                        requireNotNull(activity),
                        android.Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {

                    selectImage(
                        requireNotNull(activity),
                        REQUEST_GALLERY_IMAGE_INSURANCE,
                        REQUEST_CAMERA_IMAGE_INSURANCE
                    )

                } else {
                    startPermissionsRequest()
                }
                // The reset runs on both branches, so the flag is cleared even when only a
                // permission request was started.
                documentsViewModel.licenseInsurancePickingCompleted()
            }

        })
        // Same flow as insurance, using request codes 2 for the gallery and 3 for the camera.
        documentsViewModel.hackImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {

                if (ContextCompat.checkSelfPermission(
                        requireNotNull(activity),
                        android.Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage(
                        requireNotNull(activity),
                        REQUEST_GALLERY_IMAGE_HACK,
                        REQUEST_CAMERA_IMAGE_HACK
                    )
                } else {
                    startPermissionsRequest()
                }
                documentsViewModel.hackLicensePickingCompleted()
            }

        })
        // Same flow, using codes 4 and 5.
        documentsViewModel.tlcImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {

                if (ContextCompat.checkSelfPermission(
                        requireNotNull(activity),
                        android.Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage(
                        requireNotNull(activity),
                        REQUEST_GALLERY_IMAGE_TLC,
                        REQUEST_CAMERA_IMAGE_TLC
                    )
                } else {
                    startPermissionsRequest()
                }
                documentsViewModel.tlcLicensePickingCompleted()
            }

        })
        // Same flow, using codes 6 and 7.
        documentsViewModel.licenseImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {

                if (ContextCompat.checkSelfPermission(
                        requireNotNull(activity),
                        android.Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage(
                        requireNotNull(activity),
                        REQUEST_GALLERY_IMAGE_LICENSE,
                        REQUEST_CAMERA_IMAGE_LICENSE
                    )
                } else {
                    startPermissionsRequest()
                }
                documentsViewModel.imageLicensePickingCompleted()
            }

        })
        // Same flow, using codes 8 and 9.
        documentsViewModel.registrationImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {

                if (ContextCompat.checkSelfPermission(
                        requireNotNull(activity),
                        android.Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage(
                        requireNotNull(activity),
                        REQUEST_GALLERY_IMAGE_REG,
                        REQUEST_CAMERA_IMAGE_REG
                    )
                } else {
                    startPermissionsRequest()
                }
                documentsViewModel.imageRegPickingCompleted()
            }

        })


        // Visibility is reapplied on every driver emission, so a change of state updates the form.
        documentsViewModel.driver.observe(viewLifecycleOwner, Observer {
            updateView(it)
        })
    }




    /**
     * The request goes through the activity, so the user's answer reaches the activity's
     * onRequestPermissionsResult with request code 123.
     */
    private fun startPermissionsRequest() {
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(android.Manifest.permission.CAMERA),
            123
        )
    }


    /**
     * Request codes must be distinct and fit in 16 bits for Fragment.startActivityForResult. Each
     * gallery/camera pair routes its result to one image setter of the view model.
     */
    companion object {
        const val TAG = "DocumentsFragment"
        const val REQUEST_GALLERY_IMAGE_INSURANCE = 0
        const val REQUEST_CAMERA_IMAGE_INSURANCE = 1
        const val REQUEST_GALLERY_IMAGE_HACK = 2
        const val REQUEST_CAMERA_IMAGE_HACK = 3
        const val REQUEST_GALLERY_IMAGE_TLC = 4
        const val REQUEST_CAMERA_IMAGE_TLC = 5
        const val REQUEST_GALLERY_IMAGE_LICENSE = 6
        const val REQUEST_CAMERA_IMAGE_LICENSE = 7
        const val REQUEST_GALLERY_IMAGE_REG = 8
        const val REQUEST_CAMERA_IMAGE_REG = 9
    }

    // Hack and TLC license fields are only shown for drivers in New York
    private fun updateView(it: Driver?) {
        // The safe call makes a null driver compare unequal, which hides the fields. The match is
        // exact and case-sensitive, so "new york" also hides them.
        if (it?.state == "New York") {

            // The two TextViews and two ImageViews always change visibility together.
            requireView().findViewById<TextView>(R.id.textView21).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_hack_license).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView23).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_tlc_license).visibility =
                View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.textView21).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_hack_license).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textView23).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_tlc_license).visibility =
                View.GONE
        }
    }

    /**
     * Branches are chosen by comparing the tapped label text, so changing a string in options also
     * requires changing its comparison. Example: for the license, tapping index 1, "Choose from
     * Gallery", launches the picker with code 6.
     */
    private fun selectImage(
        context: Context,
        requestGalleryImage: Int,
        requestCameraImage: Int
    ) {
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Profile Image")
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Calling the fragment's startActivityForResult sends the result to this
                // fragment's onActivityResult. Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns
                // only a small bitmap in the "data" extra.
                startActivityForResult(takePicture, requestCameraImage)
            } else if (options[item] == "Choose from Gallery") {
                // The gallery returns the chosen image as a content URI in the result's data.
                val pickPhoto = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(pickPhoto, requestGalleryImage)
            } else if (options[item] == "Cancel") {
                // Cancel launches nothing, and the choose flag was already reset by the observer.
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Even request codes are gallery results and odd codes are camera results for the same
     * document. A cancelled result or a null intent is ignored, as is any code outside 0 to 9.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_GALLERY_IMAGE_INSURANCE ->
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The !! on the next line throws NullPointerException if the picker returns an
                    // intent without a URI.
                    val uri: Uri? = data.data
                    // The activity serves as the Context for reading the URI, and the resulting
                    // bitmap replaces any earlier image for this document.
                    val imageBitmap =
                        Utils.getCorrectlyOrientedImage(requireNotNull(activity), uri!!)
                    documentsViewModel.setInsuranceImage(imageBitmap)
                }
            REQUEST_GALLERY_IMAGE_HACK ->
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val uri: Uri? = data.data
                    val imageBitmap =
                        Utils.getCorrectlyOrientedImage(requireNotNull(activity), uri!!)
                    documentsViewModel.setHackImage(imageBitmap)
                }
            REQUEST_GALLERY_IMAGE_TLC ->
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val uri: Uri? = data.data
                    val imageBitmap =
                        Utils.getCorrectlyOrientedImage(requireNotNull(activity), uri!!)
                    documentsViewModel.setTlcImage(imageBitmap)
                }
            REQUEST_GALLERY_IMAGE_LICENSE ->
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val uri: Uri? = data.data
                    val imageBitmap =
                        Utils.getCorrectlyOrientedImage(requireNotNull(activity), uri!!)
                    documentsViewModel.setLicenseImage(imageBitmap)
                }
            REQUEST_GALLERY_IMAGE_REG ->
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val uri: Uri? = data.data
                    val imageBitmap =
                        Utils.getCorrectlyOrientedImage(requireNotNull(activity), uri!!)
                    documentsViewModel.setRegImage(imageBitmap)
                }
            // Camera results are read from the "data" extra instead of a URI. The !! throws if
            // extras are missing, and the cast throws ClassCastException if the value is not a
            // Bitmap.
            REQUEST_CAMERA_IMAGE_INSURANCE -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imageBitmap =
                        Utils.flipping(data.extras!!.get("data") as Bitmap)
                    documentsViewModel.setInsuranceImage(imageBitmap)
                }
            }
            REQUEST_CAMERA_IMAGE_HACK -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imageBitmap =
                        Utils.flipping(data.extras!!.get("data") as Bitmap)
                    documentsViewModel.setHackImage(imageBitmap)
                }
            }
            REQUEST_CAMERA_IMAGE_TLC -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imageBitmap =
                        Utils.flipping(data.extras!!.get("data") as Bitmap)
                    documentsViewModel.setTlcImage(imageBitmap)
                }
            }
            REQUEST_CAMERA_IMAGE_LICENSE -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imageBitmap =
                        Utils.flipping(data.extras!!.get("data") as Bitmap)
                    documentsViewModel.setLicenseImage(imageBitmap)
                }
            }
            // Registration is the last pair, codes 8 and 9, and feeds setRegImage.
            REQUEST_CAMERA_IMAGE_REG -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imageBitmap =
                        Utils.flipping(data.extras!!.get("data") as Bitmap)
                    documentsViewModel.setRegImage(imageBitmap)
                }
            }
        }
    }
}
