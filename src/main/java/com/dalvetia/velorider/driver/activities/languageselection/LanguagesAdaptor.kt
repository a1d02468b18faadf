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
    private val languages: List<String>,
    var selection: ArrayList<String>
) : RecyclerView.Adapter<LanguagesAdaptor.LanguageViewHolder>() {


    /* ViewHolder for each language, RecyclerView.ViewHolder describes an item view and metadata about
     its place within the RecyclerView.
      */
    class LanguageViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox = view.findViewById<CheckBox>(R.id.checkBox)

        fun bind(language: String, selection: ArrayList<String>) {

            checkBox.text = language
            // Detach the previous row's listener so restoring the checked state doesn't change the selection
            checkBox.setOnCheckedChangeListener(null)
            // Matching is by exact string, so duplicate names in the list show the same checked
            // state.
            checkBox.isChecked = selection.contains(language)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked) {
                    // The checkbox text was set to language, so the stored value is the
                    // language name. Because the listener is detached before isChecked is
                    // restored, a rebind never adds a second copy.
                    selection.add(checkBox.text.toString())
                } else {
                    // remove drops only the first equal entry.
                    selection.remove(checkBox.text.toString())
                }

            }
        }
        companion object {
            fun create(parent: ViewGroup): LanguageViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_languages, parent, false)
                return LanguageViewHolder(view)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LanguageViewHolder {
        return LanguageViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(languages[position], selection)
    }

    override fun getItemCount(): Int {
        return languages.size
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
