/*
 * Feeds a paged list of mixtapes to a RecyclerView below one fixed header row that shows the
 * current curator. submitList passes pages to a separate AsyncPagedListDiffer. The differ's update
 * callbacks, getItem and getItemCount all shift positions by extraRowOffset. Row 0 therefore stays
 * the header, and list index i appears at adapter position i + 1. Layout ids serve as view types,
 * and both onCreateViewHolder and onBindViewHolder switch on them.
 */
package com.np.noonpacific.ui.mixtapeIndex

import android.view.ViewGroup

import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.np.noonpacific.R
import com.np.noonpacific.whitelabel.Curator
import com.np.noonpacific.whitelabel.Mixtape

class MixtapesAdapter(
    private val mixtapeListener: (Mixtape) -> Unit,
    private val curatorListener: () -> Any,
) :
    PagedListAdapter<Mixtape, RecyclerView.ViewHolder>(DIFFER_CONFIG) {

    /**
     * Turns the shifted differ events into notify calls on this adapter.
     */
    val adapterListUpdateCallback = AdapterListUpdateCallback(this)

    // Shifts the differ's positions past the curator header row.
    val differ =
        AsyncPagedListDiffer(
            object : ListUpdateCallback {
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapterListUpdateCallback.onChanged(position + extraRowOffset, count, payload)
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapterListUpdateCallback.onRemoved(position + extraRowOffset, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapterListUpdateCallback.onMoved(
                        fromPosition + extraRowOffset,
                        toPosition + extraRowOffset
                    )
                }

                override fun onInserted(position: Int, count: Int) {
                    // For example, the differ inserting 5 items at list position 0 becomes an
                    // insertion at adapter positions 1 to 5, below the header.
                    adapterListUpdateCallback.onInserted(position + extraRowOffset, count)
                }
            },
            DIFFER_CONFIG
        )

    var curator : Curator? = null
    set(value) {
        // Only row 0, the header, is refreshed, so the mixtape rows are not rebound.
        field = value
        notifyItemChanged(0)
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The header binds from the curator field rather than from the paged list.
            R.layout.item_curator_title -> (holder as CuratorTitleViewHolder).bind(curator)
            R.layout.item_mixtape -> (holder as MixtapeViewHolder)
                .bind(getItem(position))
        }
    }

    /**
     * Inflates appropriate layout according to the ViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_curator_title -> {
                CuratorTitleViewHolder.create(parent, curatorListener)
            }
            R.layout.item_mixtape -> {
                MixtapeViewHolder.create(parent, mixtapeListener)
            }
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun submitList(pagedList: PagedList<Mixtape>?) {
        differ.submitList(pagedList)
    }

    override fun getItem(position: Int): Mixtape? {
        // Adapter position 3 reads list index 2. The header row is bound without calling this.
        return differ.getItem(position - extraRowOffset)
    }

    override fun getItemCount(): Int {
        // With an empty or null list there is still one row, the header.
        return differ.itemCount + extraRowOffset
    }

    val extraRowOffset: Int
        get() = 1

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header, and every later position is a mixtape row.
        return if (position == 0) {
            R.layout.item_curator_title
        } else {
            R.layout.item_mixtape
        }
    }

    companion object {
        /**
         * Rows match by id and are rebound only when the mixtapes differ under equals. A changed
         * mixtape with the same id is therefore updated in place, not removed and reinserted.
         */
        private val MIXTAPE_COMPARATOR = object : DiffUtil.ItemCallback<Mixtape>() {
            override fun areContentsTheSame(oldItem: Mixtape, newItem: Mixtape): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: Mixtape, newItem: Mixtape): Boolean {
                return oldItem.id == newItem.id
            }
        }

        /**
         * Used both by the base adapter's constructor and by the differ above.
         */
        val DIFFER_CONFIG = AsyncDifferConfig.Builder<Mixtape>(MIXTAPE_COMPARATOR).build()
    }
}
