/*
 * Renders one mixtape row. create inflates the row layout, and the constructor wires one click
 * listener for the holder's lifetime. bind stores the current mixtape, sets its title and loads
 * its artwork through Glide. The click handler reads the stored mixtape when clicked, so it
 * reports whichever mixtape bind last set on this recycled view.
 */
package com.np.noonpacific.ui.mixtapeIndex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.np.noonpacific.R
import com.np.noonpacific.ui.resizedImage
import com.np.noonpacific.whitelabel.Mixtape

class MixtapeViewHolder(view: View, mixtapeListener: (Mixtape) -> Unit) : RecyclerView.ViewHolder(view) {
    private var mixtape: Mixtape? = null
    private val title: TextView = view.findViewById(R.id.mixtapeItemTitle)
    private val image: ImageView = view.findViewById(R.id.mixtapeItemImage)
    /**
     * Artwork is requested at 300 by 300 and center-cropped into the view.
     */
    private val imageSquareDimension = 300

    init {
        // Clicks while no mixtape is bound are ignored.
        view.setOnClickListener { mixtape?.let(mixtapeListener) }
    }

    fun bind(mixtape: Mixtape?) {
        this.mixtape = mixtape
        // A null mixtape, such as a page not loaded yet, clears the title so a recycled row does
        // not keep its old text.
        title.text = mixtape?.title ?: ""


        Glide.with(itemView)
            .load(resizedImage(mixtape?.artworkUrl, imageSquareDimension, imageSquareDimension))
            .centerCrop()
            .into(image)
    }

    companion object {
        fun create(parent: ViewGroup, selectMixtape: (Mixtape) -> Unit): MixtapeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mixtape, parent, false)
            return MixtapeViewHolder(view, selectMixtape)
        }
    }
}
