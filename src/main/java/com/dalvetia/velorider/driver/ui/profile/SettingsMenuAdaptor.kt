/*
 * Shows a list of SettingsMenu entries as rows and reports which entry was tapped. The adapter
 * only indexes into the list it was given. Each MenuViewHolder inflates its row, draws the title,
 * tints the icon gray and routes a click back to the caller's lambda with that row's entry.
 */
package com.dalvetia.velorider.driver.ui.profile

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LightingColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetia.velorider.R

class SettingsMenuAdaptor (private val menus: ArrayList<SettingsMenu> ,
                           private val clickListener: (SettingsMenu) -> Unit
) : RecyclerView.Adapter<SettingsMenuAdaptor.MenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(menus[position], clickListener)
    }

    /**
     * Counts the list passed to the constructor, which the adapter holds without copying.
     */
    override fun getItemCount() = menus.size

    class MenuViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = itemView.findViewById(R.id.textView_date_time)
        private val image: ImageView = itemView.findViewById(R.id.imageView_menu)

        fun bind (menu: SettingsMenu, clickListener: (SettingsMenu) -> Unit) {
            title.text =  menu.title

            val drawable = image.context.getDrawable(menu.icon)

            // LightingColorFilter multiplies each RGB channel by the first color and adds the
            // second, clamped to 255; Color.GRAY is 0x888888, so a black pixel becomes 0x88 per
            // channel and a white one stays 255.
            val filter: ColorFilter = LightingColorFilter(Color.GRAY, Color.GRAY)
            drawable?.colorFilter = filter

            image.setImageDrawable(drawable)

            // Set on every bind because recycled holders show different entries, and the lambda
            // captures this bind's menu.
            itemView.setOnClickListener {
                clickListener(menu)
            }
        }

        companion object {
            fun create(parent: ViewGroup): MenuViewHolder {
                // attachToRoot is false because the RecyclerView adds the row itself, and parent
                // is passed so the row's layout params are resolved.
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_settings_menu_view, parent, false)
                return MenuViewHolder(view)
            }
        }
    }
}
