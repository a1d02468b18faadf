/*
 * Shows and saves a driver's car details. The driver arrives in the navigation arguments, and a
 * CarViewModel built from it backs the layout. Observers in onActivityCreated turn its LiveData
 * into progress, toasts, image pickers and navigation. The next button copies the edit texts and
 * both spinners into the view model with updateData, then calls saveData. The picker flow starts
 * from a view-model flag, passes through chooseImage and selectImage, and returns in
 * onActivityResult, where the request code picks the image setter.
 */
package com.dalvetia.velorider.driver.fragments.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.FragmentCarBinding
import com.dalvetia.velorider.driver.Utils

/**
 * Car information: the onboarding step after the account type, and the settings screen of an
 * approved driver.
 */
class CarFragment : Fragment() {

    private lateinit var binding: FragmentCarBinding
    private lateinit var carViewModel: CarViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both lateinit fields are set here, before onActivityCreated registers any observer that
        // reads them.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_car, container, false)
        // The driver always comes from the navigation arguments.
        val args = CarFragmentArgs.fromBundle(requireArguments())
        val application = requireNotNull(this.activity).application
        // The factory hands the application and the driver to CarViewModel; ViewModelProvider
        // scoped to this fragment returns the same model across configuration changes.
        val viewModelFactory = CarViewModelFactory(application, args.driver)
        carViewModel = ViewModelProvider(this, viewModelFactory).get(CarViewModel::class.java)
        binding.setCarViewModel(carViewModel)
        // The layout's LiveData expressions update only while a lifecycle owner is set.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // STARTED shows the progress bar and blocks saving, COMPLETED and FAILED restore both.
        carViewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            // Any other status value leaves the progress bar and button as they are.
            when (it) {
                CarViewModel.STARTED -> {
                    binding.progressBarCar.visibility = View.VISIBLE
                    binding.buttonNext.isEnabled = false
                }
                CarViewModel.COMPLETED, CarViewModel.FAILED -> {
                    binding.progressBarCar.visibility = View.GONE
                    binding.buttonNext.isEnabled = true
                }
            }
        })

        carViewModel.saveMessage.observe(viewLifecycleOwner, Observer {
            // A null or empty message shows nothing; after a toast, setMsgCompleted is called on
            // the view model.
            if (it?.isNotEmpty() == true) {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                carViewModel.setMsgCompleted()
            }
        })

        carViewModel.licenseImageChoose.observe(viewLifecycleOwner, Observer {
            // Only a true value opens the picker, and imageLicensePickingCompleted is called right
            // after, so one flag raise opens one picker.
            if (it) {
                chooseImage(REQUEST_GALLERY_IMAGE_LICENSE, REQUEST_CAMERA_IMAGE_LICENSE)
                carViewModel.imageLicensePickingCompleted()
            }
        })

        carViewModel.registrationImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Same flow as the licence image, but request codes 8 and 9 send the result to
                // setRegImage.
                chooseImage(REQUEST_GALLERY_IMAGE_REG, REQUEST_CAMERA_IMAGE_REG)
                carViewModel.imageRegPickingCompleted()
            }
        })

        // The spinners are not bound, so they are turned to the driver's stored category and
        // colour here.
        carViewModel.driver.observe(viewLifecycleOwner, Observer {
            // A null driver, or a value not present in the spinner, leaves that spinner's
            // selection unchanged.
            select(binding.spinnerCategories, it?.car_category)
            select(binding.spinnerColors, it?.car_color)
        })

        binding.buttonNext.setOnClickListener {
            // Arguments follow the order updateData takes: licence, registration and plate
            // numbers, category, company, model, year and colour. The year is passed as raw text.
            carViewModel.updateData(
                binding.editTextLicenseNumber.text.toString(),
                binding.editTextRegNumber.text.toString(),
                binding.editTextLicensePlateNumber.text.toString(),
                binding.spinnerCategories.selectedItem.toString(),
                binding.editTextCarCompany.text.toString(),
                binding.editTextModel.text.toString(),
                binding.editTextYear.text.toString(),
                binding.spinnerColors.selectedItem.toString()
            )
            // updateData must run first so saveData works on the values just read from the form.
            carViewModel.saveData()
        }

        carViewModel.saveFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                // For status codes 101 and 102 the screen closes instead of moving on to the
                // insurance screen.
                if (carViewModel.driver.value?.profile_status_code?.toInt() == 102 || carViewModel.driver.value?.profile_status_code?.toInt() == 101) {
                    activity?.onBackPressed()
                } else {
                    // The driver is sent on as a navigation argument and must be non-null here, or
                    // !! throws.
                    findNavController().navigate(
                        CarFragmentDirections.actionCarFragmentToInsuranceFragment(carViewModel.driver.value!!)
                    )
                    // Only the navigation branch calls setSaveComplete.
                    carViewModel.setSaveComplete()
                }
            }
        })
    }

    private fun select(spinner: Spinner, value: String?) {
        // Compares each item's toString with the value. The loop does not stop at a match, so with
        // duplicates the last one is selected.
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString() == value) {
                spinner.setSelection(i)
            }
        }
    }

    /**
     * The picker opens only if CAMERA is already granted. Otherwise the permission is requested and
     * the image has to be tapped again.
     */
    private fun chooseImage(requestGalleryImage: Int, requestCameraImage: Int) {
        // The CAMERA check guards the whole dialog, so even a gallery pick needs the permission.
        if (ContextCompat.checkSelfPermission(requireNotNull(activity), android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            selectImage(requireNotNull(activity), requestGalleryImage, requestCameraImage)
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(android.Manifest.permission.CAMERA), 123)
        }
    }

    private fun selectImage(context: Context, requestGalleryImage: Int, requestCameraImage: Int) {
        // The click handler matches options by their text, so these labels must match the strings
        // compared below.
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Image")
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                // No output URI is supplied, which is why onActivityResult reads a bitmap from the
                // extras.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCameraImage)
            } else if (options[item] == "Choose from Gallery") {
                val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(pickPhoto, requestGalleryImage)
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick keeps the previous image. Gallery picks return a content URI, camera
        // picks a thumbnail bitmap under "data".
        if (Activity.RESULT_OK != resultCode || data == null) return
        // A gallery result needs a URI and a camera result needs the "data" extra; the !!
        // operators throw when either is absent. Gallery images go through
        // getCorrectlyOrientedImage, and camera bitmaps go through flipping.
        when (requestCode) {
            REQUEST_GALLERY_IMAGE_LICENSE ->
                carViewModel.setLicenseImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_GALLERY_IMAGE_REG ->
                carViewModel.setRegImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_CAMERA_IMAGE_LICENSE ->
                carViewModel.setLicenseImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
            REQUEST_CAMERA_IMAGE_REG ->
                carViewModel.setRegImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
        }
    }

    /**
     * The four request codes must stay distinct, because requestCode alone tells onActivityResult
     * which image and which source a result belongs to: 6 and 7 are the licence, 8 and 9 the
     * registration.
     */
    companion object {
        const val TAG = "CarFragment"
        const val REQUEST_GALLERY_IMAGE_LICENSE = 6
        const val REQUEST_CAMERA_IMAGE_LICENSE = 7
        const val REQUEST_GALLERY_IMAGE_REG = 8
        const val REQUEST_CAMERA_IMAGE_REG = 9
    }
}
