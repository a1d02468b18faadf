package com.dalvetia.velorider.rider.fragments

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat

import androidx.fragment.app.DialogFragment

import java.util.Calendar

/**
 * Recreated by the system (no arguments), it reports to its activity when that is a listener.
 */
class TimePickerFragment(private val clickListener: TimePickerDialog.OnTimeSetListener? = null, private val c: Calendar = Calendar.getInstance()) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Opens on c's hour (0–23) and minute, with the clock style taken from the device
        // 12/24-hour setting.
        return TimePickerDialog(activity, clickListener ?: activity as? TimePickerDialog.OnTimeSetListener, hour, minute, DateFormat.is24HourFormat(activity))
    }
}
