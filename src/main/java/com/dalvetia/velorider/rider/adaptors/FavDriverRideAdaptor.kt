/*
 * Shows drivers as checkable rows with the driver's full name and a circular profile photo that
 * Glide loads from Firebase Storage. The adapter holds the selected drivers as a list of IDs, and
 * bind reads that list to set each checkbox. Taps on a row or its checkbox go to the
 * ItemClickListener with a position, while setSelection, removeSelection and addSelectedItems edit
 * the ID list and redraw every row.
 */
package com.dalvetia.velorider.rider.adaptors

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.utils.ItemClickListener

/**
 * selection holds driver IDs, not positions, and addSelectedItems swaps in a new list rather than
 * copying into this one.
 */
class FavDriverRideAdaptor(private val drivers: List<Driver>,
                           var selection : ArrayList<String>,
                           private val itemClickListener: ItemClickListener) :
				RecyclerView.Adapter<FavDriverRideAdaptor.DriverViewHolder>() {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
		return DriverViewHolder.create(parent)
	}
	
	override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {

		holder.bind(drivers[position], selection, itemClickListener)
        // The row click reports the position captured at bind time, while the checkbox click set
        // in bind reports adapterPosition.
        holder.itemView.setOnClickListener(object: View.OnClickListener {
			override fun onClick(v: View) {
				itemClickListener.onItemClick(v, position);
			}
		})
	}
	
	/** Get the size of the list */
	override fun getItemCount(): Int = drivers.size
	
	/** Add selected items to adapter */
	fun addSelectedItems(selected: ArrayList<String>) {
		selection = selected
		this.notifyDataSetChanged()
	}
	
	/**
	 * This is a single-choice toggle on the tapped driver's ID: with selection ["a"], tapping
	 * driver "a" leaves it empty, tapping driver "b" leaves ["b"], and an empty list gets the
	 * tapped ID.
	 */
	fun setSelection(position: Int) {
		if (selection.size > 0) {
			if (selection[0] != drivers[position].id) {
				selection.clear()
				selection.add(drivers[position].id)
			} else {
				selection.clear()
			}
		} else {
			selection.clear()
			selection.add(drivers[position].id)
		}
		Log.d("Selection Adapter: ", selection.toString())
		this.notifyDataSetChanged()
	}
	
	fun removeSelection(position: Int) {
		selection.remove(drivers[position].id)
		this.notifyDataSetChanged()
	}
	
	/** Get the selected items */
	fun getSelectedItems(): ArrayList<String> {
		// Returns the adapter's own list, so later toggles show up in it.
		return selection
	}
	
	
	class DriverViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
		private val checkBox : CheckBox = view.findViewById(R.id.checkBox)
		private val image : ImageView = view.findViewById(R.id.imageView8)
		private val storage : FirebaseStorage = FirebaseStorage.getInstance()
		private val storageRef : StorageReference = storage.reference
		
		/** Bind the data into the view */
            fun bind(driver: Driver, selection: ArrayList<String>, itemClickListener: ItemClickListener) {
                checkBox.text = driver.first_name + " " + driver.last_name
				checkBox.isChecked = selection.contains(driver.id)
				
				val imageRef = storageRef.child(driver.profile_image_url)
				
				Glide.with(image.context).load(imageRef).apply(RequestOptions().circleCrop()).into(image)
				checkBox.setOnClickListener(object: View.OnClickListener {
					override fun onClick(v: View) {
						itemClickListener.onItemClick(v, adapterPosition);
					}
				})
			}
		
		companion object {
			fun create(parent: ViewGroup): DriverViewHolder {
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.row_fav_drivers_ride, parent, false)
				return DriverViewHolder(
					view
				)
			}
		}
	}
}
