/*
 * Feeds a pager a fixed list of fragments, one page per list entry, and gives each page its title
 * from a two-entry array at the same position.
 */
package com.example.yuanren123.learnjanpanese.adapter.video

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The video pages as tabs: first part, second part, in the order of the list. */
class VideoVpAdapter(fm: FragmentManager, private val data: List<Fragment>, private val context: Context) :
    FragmentPagerAdapter(fm) {
    /**
     * Titles are looked up by the page's index, so the list can hold at most two fragments before
     * getPageTitle runs past this array.
     */
    private val titles = arrayOf("第一部分", "第二部分")
    override fun getItem(position: Int) = data[position]
    override fun getCount() = data.size
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
