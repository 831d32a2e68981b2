/*
 * Feeds TrackItem lists to a RecyclerView through ListAdapter, which diffs each submitted list
 * against the previous one using the shared callback. Every holder gets the same
 * TrackActionListener.
 */
package com.np.noonpacific.ui.track

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class TracksAdapter(private val trackSelectListener: TrackActionListener) : ListAdapter<TrackItem, TrackViewHolder>(TRACK_DIFF_UTIL) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        return TrackViewHolder.create(parent, trackSelectListener)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val trackItem = getItem(position)
        holder.bind(trackItem)
    }

    companion object {
        val TRACK_DIFF_UTIL: DiffUtil.ItemCallback<TrackItem> = object : DiffUtil.ItemCallback<TrackItem>() {
            // Rows count as the same item when their track ids match, even if their play state
            // differs.
            override fun areItemsTheSame(oldItem: TrackItem, newItem: TrackItem) = oldItem.track.id == newItem.track.id
            // Uses TrackItem's generated equals, which covers both track and playerState.
            override fun areContentsTheSame(oldItem: TrackItem, newItem: TrackItem) = oldItem == newItem
            // DiffUtil calls this only for same-id items whose contents differ; the payload is the
            // new saved flag if it changed, otherwise the new player state.
            override fun getChangePayload(oldItem: TrackItem, newItem: TrackItem): Any? {
                return when {
                    oldItem.track.saved != newItem.track.saved -> newItem.track.saved
                    else -> newItem.playerState
                }
            }
        }
    }
}
