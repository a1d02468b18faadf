package com.dalvetia.velorider.rider.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import java.util.Calendar

/**
 * The dialog opens on c's date; Calendar's zero-based month is what DatePickerDialog expects.
 * Recreated by the system (no arguments), it reports to its activity when that is a listener.
 */
class DatePickerFragment(private val clickListener: DatePickerDialog.OnDateSetListener? = null, private val c: Calendar = Calendar.getInstance()) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        return DatePickerDialog(requireContext(), clickListener ?: activity as? DatePickerDialog.OnDateSetListener, year, month, day)
    }
}
