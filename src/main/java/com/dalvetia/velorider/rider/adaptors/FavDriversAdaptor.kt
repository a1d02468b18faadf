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

/**
 * Lists favourite drivers with name, phone and a circular profile image.
 */
class FavDriversAdaptor(private val barcodeFieldList: List<Driver>, private val clickListener: (Driver) -> Unit) :
				RecyclerView.Adapter<FavDriversAdaptor.StoreListViewHolder>() {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreListViewHolder {
		return StoreListViewHolder.create(parent)
	}
	
	override fun onBindViewHolder(holder: StoreListViewHolder, position: Int) {
		
		holder.bindBarcodeField(barcodeFieldList[position], clickListener)
	}
	
	/** Get the size of the list */
	override fun getItemCount(): Int = barcodeFieldList.size
	
	
	class StoreListViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
		/**
		 * Each holder gets the default FirebaseStorage instance once, when the holder is created.
		 */
		private val storage : FirebaseStorage = FirebaseStorage.getInstance()
		private val storageRef : StorageReference = storage.reference
		private val name : TextView = view.findViewById(R.id.textView_name)
		private val phone : TextView = view.findViewById(R.id.textView_phone)
		private val image : ImageView = view.findViewById(com.dalvetia.velorider.R.id.imageView7)
		
		/** Bind the data into the view */
		fun bindBarcodeField(barcodeField: Driver, clickListener: (Driver) -> Unit) {
			name.text = barcodeField.first_name + " " + barcodeField.last_name
			phone.text = barcodeField.phone
			// Resolved from the storage root, so profile_image_url must be a path inside the
			// bucket.
			val riversRef = storageRef.child(barcodeField.profile_image_url)
			
			Glide.with(image.context).load(riversRef).apply(RequestOptions().circleCrop()).into(image)
			itemView.setOnClickListener { clickListener(barcodeField) }
		}
		
		companion object {
			fun create(parent: ViewGroup): StoreListViewHolder {
				val view = LayoutInflater.from(parent.context)
					.inflate(com.dalvetia.velorider.R.layout.row_my_fav_driver, parent, false)
				
				return StoreListViewHolder(
					view
				)
			}
		}
	}
}
