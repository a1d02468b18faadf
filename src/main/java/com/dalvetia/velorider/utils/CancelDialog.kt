/*
 * Shows a cancel-ride dialog and keeps its state in companion fields, so that selectedReason and
 * dismiss act on the dialog most recently shown. show must run first: it resets the choice, fills
 * a single-choice list, and reveals a free-text box when the last entry is tapped. The cancel
 * button only runs the caller's listener, which can read selectedReason and then call dismiss. The
 * other button dismisses the dialog directly.
 */
package com.dalvetia.velorider.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import com.dalvetia.velorider.R

import java.util.ArrayList

class CancelDialog {

    companion object {
        /**
         * Replaced on every call to show.
         */
        private var dialog: Dialog? = null
        private var reasonEditText: EditText? = null
        private var selectedReason: String? = null
        /**
         * True when the last list entry, the custom-text option, is chosen; with a one-item list,
         * that single item is the custom option.
         */
        private var selectedLast = false
        fun show(context: Context, list: ArrayList<String>, buttonClickListener: View.OnClickListener) {
            dialog = Dialog(context)
            dialog?.setContentView(R.layout.dialog_cancel_ride)
            // Back presses and outside taps cannot close it, so it closes only through the buttons
            // or dismiss.
            dialog?.setCancelable(false)
            // Clears any choice left from an earlier dialog.
            selectedReason = null
            selectedLast = false
            val linearLayoutReason = dialog?.findViewById<LinearLayout>(R.id.linearLayout_reason)
            linearLayoutReason?.visibility = View.GONE
            reasonEditText = dialog?.findViewById(R.id.editText_reason)


            dialog?.findViewById<ListView>(R.id.listView)?.apply {
                val adapter = ArrayAdapter(context.applicationContext,
                        android.R.layout.simple_list_item_single_choice, list)
                this.adapter = adapter
                choiceMode = ListView.CHOICE_MODE_SINGLE
                //on item click listener for changing the reason layout visibility
                onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    //last item clicked: the rider types a custom reason
                    if (position == list.size - 1) {
                        this.scrollTo(0, 0)
                        linearLayoutReason?.visibility = View.VISIBLE
                        reasonEditText?.requestFocus()
                        // Clearing the stored reason makes selectedReason read the text box
                        // instead.
                        selectedReason = null
                        selectedLast = true
                    } else {
                        linearLayoutReason?.visibility = View.GONE
                        selectedReason = list[position]
                        selectedLast = false
                    }
                }
                // setSelection only scrolls to the first row. It neither checks the row nor fires
                // the click listener, so nothing is chosen until the rider taps.
                if (list.size > 0) {
                    setSelection(0)
                }
            }

            dialog?.findViewById<Button>(R.id.button_dont_cancel)?.setOnClickListener {
                dialog?.dismiss()
            }


            // This button does not dismiss the dialog itself.
            dialog?.findViewById<Button>(R.id.button_cancel)?.setOnClickListener(buttonClickListener)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }

        fun dismiss() {
            dialog?.dismiss()
        }

        /**
         * Returns the chosen reason, or shows a toast and returns null. Example: with the custom
         * option, "too late" trims to 8 characters, so a toast appears and null is returned. Text
         * of 15 or more trimmed characters is stored untrimmed and returned. Once a reason is
         * stored, later calls return it without checking again.
         */
        fun selectedReason(context: Context): String? {
            if (selectedReason == null) {
                if (selectedLast && reasonEditText != null) {
                    if (reasonEditText!!.text.trim().length < 15) {
                        Toast.makeText(context, "Please enter at least 15 characters", Toast.LENGTH_SHORT).show()
                    } else {
                        selectedReason = reasonEditText!!.text.toString()
                    }

                } else {
                    Toast.makeText(context, "Please select a reason", Toast.LENGTH_SHORT).show()
                }

            }

            return selectedReason
        }
    }
}
