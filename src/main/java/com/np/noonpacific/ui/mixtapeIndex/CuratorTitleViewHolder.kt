/*
 * Shows the curator header row as a button. create inflates the row layout and wraps it, and bind
 * puts the curator's title on the button. A click on the button calls the supplied showCurators
 * callback.
 */
package com.np.noonpacific.ui.mixtapeIndex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.np.noonpacific.R
import com.np.noonpacific.whitelabel.Curator

class CuratorTitleViewHolder(val view: View, val showCurators: () -> Any) :
    RecyclerView.ViewHolder(view) {
    private val title: Button = view.findViewById(R.id.curatorButton)
    fun bind(curator: Curator?) {
        // A null curator leaves the button's text and click listener as they were.
        curator?.let {
            title.text = curator.title
            title.setOnClickListener { showCurators() }
        }

    }

    companion object {
        fun create(parent: ViewGroup, showCurators: () -> Any): CuratorTitleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_curator_title, parent, false)
            return CuratorTitleViewHolder(view, showCurators)
        }
    }
}
