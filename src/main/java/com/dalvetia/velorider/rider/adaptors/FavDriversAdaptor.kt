/*
 * Shows a list of drivers, where each row gives the full name, the phone number and a circular
 * profile photo that Glide loads from Firebase Storage. onBindViewHolder hands each holder its
 * Driver and the click lambda, and a tap anywhere on the row passes that Driver to the lambda.
 */
package com.dalvetia.velorider.rider.adaptors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.R

class FavDriversAdaptor(private val drivers: List<Driver>, private val clickListener: (Driver) -> Unit) :
				RecyclerView.Adapter<FavDriversAdaptor.DriverViewHolder>() {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
		return DriverViewHolder.create(parent)
	}
	
	override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
		
		holder.bind(drivers[position], clickListener)
	}
	
	/** Get the size of the list */
	override fun getItemCount(): Int = drivers.size
	
	
	class DriverViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
		private val storage : FirebaseStorage = FirebaseStorage.getInstance()
		private val storageRef : StorageReference = storage.reference
		private val name : TextView = view.findViewById(R.id.textView_name)
		private val phone : TextView = view.findViewById(R.id.textView_phone)
		private val image : ImageView = view.findViewById(R.id.imageView7)
		
		/** Bind the data into the view */
		fun bind(driver: Driver, clickListener: (Driver) -> Unit) {
			name.text = driver.first_name + " " + driver.last_name
			phone.text = driver.phone
			// profile_image_url is used as a path under the storage root, and Glide loads the
			// image from that reference.
			val imageRef = storageRef.child(driver.profile_image_url)
			
			Glide.with(image.context).load(imageRef).apply(RequestOptions().circleCrop()).into(image)
			// The listener is set on every bind, so a recycled row reports the driver it currently
			// shows rather than an earlier one.
			itemView.setOnClickListener { clickListener(driver) }
		}
		
		companion object {
			fun create(parent: ViewGroup): DriverViewHolder {
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.row_my_fav_driver, parent, false)
				
				return DriverViewHolder(
					view
				)
			}
		}
	}
}
