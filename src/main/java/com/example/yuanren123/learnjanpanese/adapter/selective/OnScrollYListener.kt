/*
 * Caches each visible row's height by position on every scroll callback, then sums those heights
 * for the rows above the first visible one.
 */
package com.example.yuanren123.learnjanpanese.adapter.selective

import android.widget.AbsListView
import android.widget.ListView

/** Turns a ListView's scroll callbacks into its scrolled distance in pixels (rows above the first visible one counted at their measured heights). */
abstract class OnScrollYListener(private val listView: ListView) : AbsListView.OnScrollListener {
    private val heights = HashMap<Int, Int>()

    abstract fun onScrollY(scrolledY: Int)

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // An empty list has no child 0 and reports nothing.
        val first = listView.getChildAt(0) ?: return
        for (i in 0 until listView.childCount) heights[firstVisibleItem + i] = listView.getChildAt(i).height
        var y = -first.top
        // A row not yet seen counts as tall as the current first row. For example, first visible
        // 2, top -30, row 0 cached at 100, row 1 unseen and first height 80 give 30 + 100 + 80 =
        // 210.
        for (i in 0 until firstVisibleItem) y += heights[i] ?: first.height
        onScrollY(y)
    }
}
