/*
 * Shows a form for a driver's account and company details and saves it through a CompanyViewModel
 * built from the Driver in the navigation arguments. onCreateView must run first, because it sets
 * the lateinit binding and view model that onActivityCreated then uses. Radio groups push the
 * account and company type into the view model, and the save button sends the two text fields to
 * it. LiveData observers then show progress, show toast messages and, once saveFlag turns true,
 * either go back or go on to the car screen with the driver.
 */
package com.dalvetia.velorider.driver.fragments.company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.FragmentCompanyBinding

/**
 * A simple [Fragment] subclass.
 */
class CompanyFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCompanyBinding
    private lateinit var companyViewModel: CompanyViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_company, container, false)
        // Throws if the fragment is shown without an arguments bundle.
        val args = CompanyFragmentArgs.fromBundle(arguments!!)
        val application = requireNotNull(this.activity).application
        val driver = args.driver
        val viewModelFactory = CompanyViewModelFactory(application, driver)
        // The provider is scoped to this fragment, so the factory runs only when no
        // CompanyViewModel exists yet for it, and the same instance is returned after a
        // configuration change.
        companyViewModel = ViewModelProvider(this, viewModelFactory).get(CompanyViewModel::class.java)
        // Needed so that LiveData bound in the layout updates the views.
        binding.lifecycleOwner = this
        binding.companyViewModel = companyViewModel

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /**
         * observes the status of task in progress bar
         */
        companyViewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            // Only STARTED, COMPLETED and FAILED change the UI. STARTED shows the progress bar and
            // blocks saving, while COMPLETED and FAILED restore both. Null or any other value
            // leaves them as they are.
            if (it != null && it == CompanyViewModel.STARTED) {
                binding.progressBarCompany.visibility = View.VISIBLE
                binding.buttonSaveCompany.isEnabled = false
            } else if (it != null && it == CompanyViewModel.COMPLETED) {
                binding.progressBarCompany.visibility = View.GONE
                binding.buttonSaveCompany.isEnabled = true
            } else if (it != null && it == CompanyViewModel.FAILED) {
                binding.progressBarCompany.visibility = View.GONE
                binding.buttonSaveCompany.isEnabled = true
            }
        })

        /**
         * selection of account type radio button
         */
        binding.radioGroupAccountType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, checkedID ->
            val radioButton = radioGroup.findViewById(checkedID) as RadioButton
            // Visibility is switched on every change of checked ID, before the account type is
            // stored.
            uiVisibility(checkedID)

            // Only a checked button's label reaches the view model, so the stored type is the
            // visible text of the chosen option.
            if (radioButton.isChecked){
                companyViewModel.setAccountType(radioButton.text.toString())
            }
        })

        /**
         * selection for type of company
         */
        binding.radioGroupCompanyType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, checkedID ->
            val radioButton = radioGroup.findViewById(checkedID) as RadioButton

            if (radioButton.isChecked){
                companyViewModel.setCompanyType(radioButton.text.toString())
            }
        })

        /**
         * show message
         */
        companyViewModel.saveMessage.observe(viewLifecycleOwner, Observer {
            // Null or empty messages are skipped. After one toast, setMsgCompleted is called so
            // the view model knows this message was shown.
            if (it?.isNotEmpty() == true){
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                companyViewModel.setMsgCompleted()
            }
        })

        /**
         * button for saving company informtaion
         */
        binding.buttonSaveCompany.setOnClickListener {
            // Both fields are read as plain text, and an empty field passes an empty string.
            val ssn = binding.editTextSsn.text.toString()
            val tax = binding.edittextTaxId.text.toString()
            // updateData runs before saveData, and both get the same two values.
            companyViewModel.updateData(ssn, tax)
            companyViewModel.saveData(ssn, tax)
        }

        /**
         * navigation once the data has been saved
         */
        companyViewModel.saveFlag.observe(viewLifecycleOwner, Observer {
            // Only a true flag acts, and false leaves the screen as it is.
            if (it){
                // A profile status of 101 or 102 returns to the previous screen. Any other status,
                // including a null one, moves on to the car screen.
                if (companyViewModel.driver.value?.profile_status_code?.toInt() == 102 || companyViewModel.driver.value?.profile_status_code?.toInt() == 101){
                    activity?.onBackPressed()
                } else {
                    findNavController().navigate(
                        CompanyFragmentDirections.actionCompanyFragmentToCarFragment(companyViewModel.driver.value!!)
                    )
                    // The flag is reset only on the forward branch, after navigation has been
                    // requested.
                    companyViewModel.setSaveComplete()
                }

            }
        })

    }


    /**
     * Function to ignore unnecessary UI for individual
     */
    private fun uiVisibility(id: Int){
        // Individual shows textInputLayout5 and hides the company-type label, the company-type
        // group and textInputLayout7, while company does the opposite. Any other ID changes
        // nothing.
        when(id){
            R.id.radioButton_individual -> {
                // requireView throws if the fragment has no view at this point.
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout5).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView15).visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.radioGroup_company_type).visibility = View.GONE
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout7).visibility = View.GONE
            }

            R.id.radioButton_company -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout5).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textView15).visibility = View.VISIBLE
                requireView().findViewById<RadioGroup>(R.id.radioGroup_company_type).visibility = View.VISIBLE
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout7).visibility = View.VISIBLE
            }
        }
    }



}
