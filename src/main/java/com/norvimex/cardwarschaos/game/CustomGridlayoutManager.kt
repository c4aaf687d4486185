/*
 * Lays out items in a vertical grid of spanCount columns that cannot be scrolled vertically.
 */
package com.norvimex.cardwarschaos.game

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class CustomGridlayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false) {

    /**
     * Always false, so vertical scroll requests are refused.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
