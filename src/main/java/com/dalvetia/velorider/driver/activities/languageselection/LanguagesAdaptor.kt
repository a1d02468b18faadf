package com.dalvetia.velorider.driver.activities.languageselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.dalvetia.velorider.R

/**
 * Shows one checkbox per language name. selection is the caller's list of checked names and is
 * changed in place.
 */
class LanguagesAdaptor (
    private val barcodeFieldList: List<String>,
    var selection: ArrayList<String>
) : RecyclerView.Adapter<LanguagesAdaptor.StoreListViewHolder>() {


    /* ViewHolder for each language, RecyclerView.ViewHolder describes an item view and metadata about
     its place within the RecyclerView.
      */
    class StoreListViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val language = view.findViewById<CheckBox>(R.id.checkBox)

        fun bindBarcodeField(barcodeField: String, selection: ArrayList<String>) {

            language.text = barcodeField
            // Detach the previous row's listener so restoring the checked state doesn't change the selection
            language.setOnCheckedChangeListener(null)
            // Matching is by exact string, so duplicate names in the list show the same checked
            // state.
            language.isChecked = selection.contains(barcodeField)
            language.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked) {
                    // The checkbox text was set to barcodeField, so the stored value is the
                    // language name. Because the listener is detached before isChecked is
                    // restored, a rebind never adds a second copy.
                    selection.add(language.text.toString())
                } else {
                    // remove drops only the first equal entry.
                    selection.remove(language.text.toString())
                }

            }
        }
        companion object {
            fun create(parent: ViewGroup): StoreListViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_languages, parent, false)
                return StoreListViewHolder(view)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoreListViewHolder {
        return StoreListViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: StoreListViewHolder, position: Int) {
        holder.bindBarcodeField(barcodeFieldList[position], selection)
    }

    override fun getItemCount(): Int {
        return barcodeFieldList.size
    }

    fun addSelectedItems(selected : ArrayList<String>){
        // Swaps the list reference, so later checks go into the new list. Every row is rebound
        // from its contents.
        selection = selected
        notifyDataSetChanged() // Notify any registered observers that the data set has changed.
    }

    fun getSelectedItems(): ArrayList<String> {
        return selection
    }
}
