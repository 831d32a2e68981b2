/*
 * Feeds lists of CuratorItem into a RecyclerView, creating holders wired to the shared listener
 * and binding each position's item. Submitted lists are diffed by COMPARATOR: the slug identifies
 * an item, hash equality decides whether its content changed, and a Boolean payload describes the
 * change.
 */
package com.np.noonpacific.ui.curators

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class CuratorsAdapter(val curatorListener: CuratorSelectListener) :
    ListAdapter<CuratorItem, CuratorViewHolder>(COMPARATOR) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CuratorViewHolder {
        return CuratorViewHolder.create(parent, curatorListener)
    }

    override fun onBindViewHolder(holder: CuratorViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        val COMPARATOR = object : DiffUtil.ItemCallback<CuratorItem>() {
            // The data-class hashCode covers curator and selected, so flipping the selection
            // alters it.
            override fun areContentsTheSame(
                oldItem: CuratorItem,
                newItem: CuratorItem
            ): Boolean = oldItem.hashCode() == newItem.hashCode()

            override fun areItemsTheSame(
                oldItem: CuratorItem,
                newItem: CuratorItem
            ): Boolean = oldItem.slug == newItem.slug

            // The payload is the new selected flag when the selection changed, otherwise the new
            // notification flag.
            override fun getChangePayload(
                oldItem: CuratorItem,
                newItem: CuratorItem
            ): Any? {
                return if (newItem.selected != oldItem.selected) newItem.selected
                else newItem.notificationEnabled
            }
        }
    }

}
