/*
 * Binds one curator row in a RecyclerView list. create inflates the row layout and wraps it in a
 * holder, then bind fills the icon, title, description and notification icon from a CuratorItem
 * and sends taps to the CuratorSelectListener. A holder is reused for many rows, so bind sets
 * every view and both click listeners on each call and keeps nothing left over from the previous
 * item.
 */
package com.np.noonpacific.ui.curators

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.np.noonpacific.R
import com.np.noonpacific.whitelabel.Curator

class CuratorViewHolder(view: View, val curatorListener: CuratorSelectListener) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up once per holder, not on every bind.
     */
    private val notificationButton: ImageButton = itemView.findViewById(R.id.notificationButton)
    private val curatorLocationImage: ImageView = itemView.findViewById(R.id.curatorLocationImage)
    private val curatorTitle: TextView = itemView.findViewById(R.id.curatorTitle)
    private val curatorDescriptionText: TextView = itemView.findViewById(R.id.curatorDescriptionText)

    fun bind(curatorItem: CuratorItem) {
        itemView.setOnClickListener { curatorListener.select(curatorItem.curator) }
        notificationButton.setOnClickListener { curatorListener.toggleNotification(curatorItem.curator) }

        // Any slug outside the four known constants gives 0, and setImageResource(0) clears the
        // image, so a recycled row never keeps another curator's icon.
        val locationImageSource = when (curatorItem.slug) {
            Curator.LOS_ANGELES -> R.drawable.ic_los_angeles
            Curator.LONDON -> R.drawable.ic_london
            Curator.NEW_YORK -> R.drawable.ic_new_york
            Curator.SINGLES -> R.drawable.ic_singles
            else -> 0
        }
        curatorLocationImage.setImageResource(locationImageSource)

        curatorTitle.text = curatorItem.curator.title
        curatorDescriptionText.text = curatorItem.curator.description

        val notificationSourceId =
            if (curatorItem.notificationEnabled) R.drawable.ic_notification_24dp else R.drawable.ic_notification_off_24dp
        notificationButton.setImageResource(notificationSourceId)

        // The same color tints both the icon and the title. SRC_IN keeps the icon's shape but
        // replaces its colors, so a selected row shows a dark icon and title and every other row
        // shows light gray.
        val tintColorId = if (curatorItem.selected) R.color.very_dark_gray else R.color.light_gray
        val tintColor = ContextCompat.getColor(itemView.context, tintColorId)
        curatorLocationImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        curatorTitle.setTextColor(tintColor)
    }

    companion object {
        fun create(parent: ViewGroup, curatorListener: CuratorSelectListener): CuratorViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            LayoutInflater.from(parent.context).inflate(R.layout.item_curator, parent, false).let {
                return CuratorViewHolder(it, curatorListener)
            }
        }
    }
}
