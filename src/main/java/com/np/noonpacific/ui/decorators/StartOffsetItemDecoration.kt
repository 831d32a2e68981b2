/*
 * Adds space above the first adapter item of a RecyclerView and no other.
 */
package com.np.noonpacific.ui.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Moves the first item down by the given offset.
class StartOffsetItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Other items, and views with no adapter position (-1), keep zero offsets.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = offset
        }
    }
}
