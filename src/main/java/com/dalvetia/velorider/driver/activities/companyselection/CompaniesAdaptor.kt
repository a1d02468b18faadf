/*
 * Shows a checkbox list of companies and records the ticked ones in a map keyed by company id. The
 * adapter hands each row's Company and the shared selection map to its view holder, whose checkbox
 * listener adds or removes that company's entry as the user toggles it. The map is held by
 * reference, so the caller reads the current choices through getSelectedItems. addSelectedItems
 * swaps in another map and rebinds the rows so their ticks match it.
 */
package com.dalvetia.velorider.driver.activities.companyselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Company

class CompaniesAdaptor (
    private val companies: List<Company>,
    var selection: HashMap<String, Company>
) : RecyclerView.Adapter<CompaniesAdaptor.CompanyViewHolder>() {


    /* ViewHolder for each company, RecyclerView.ViewHolder describes an item view and metadata about
     its place within the RecyclerView.
      */
    class CompanyViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox = view.findViewById<CheckBox>(R.id.checkBox)

        fun bind(company: Company, selection: HashMap<String, Company>) {

            checkBox.text = company.name
            // Detach the previous row's listener so restoring the checked state doesn't touch its entry
            checkBox.setOnCheckedChangeListener(null)
            // The tick comes from the map, not from the recycled view, so a row that scrolls back
            // shows its company's own state; e.g. with only "a1" in the map, the "a1" row is
            // ticked and every other bound row is cleared.
            checkBox.isChecked = selection.containsKey(company._id)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked) {
                    // _id must be set before binding, which the activity does from the document
                    // id.
                    selection[company._id!!] = company
                } else {
                    selection.remove(company._id)
                }
            }
        }
        companion object {
            fun create(parent: ViewGroup): CompanyViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_languages, parent, false)
                return CompanyViewHolder(view)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CompanyViewHolder {
        return CompanyViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        holder.bind(companies[position], selection)
    }

    override fun getItemCount(): Int {
        return companies.size
    }

    fun addSelectedItems(selected : HashMap<String, Company>){
        // Rows bound earlier still write to the old map until they are rebound, which is why every
        // row is refreshed next.
        selection = selected
        notifyDataSetChanged() // Notify any registered observers that the data set has changed.
    }

    fun getSelectedItems(): HashMap<String, Company> {
        // Returns the live map, so later ticks keep showing up in it.
        return selection
    }
}
