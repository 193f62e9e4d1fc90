/*
 * Feeds the given fragments to a ViewPager and names the tabs from a fixed list of three titles.
 */
package com.example.yuanren123.learnjanpanese.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The fifty-tone book's tabs: plain, voiced and contracted sounds, in the order of the list. */
class FiftyToneBookAdapter(fm: FragmentManager, private val data: List<Fragment>, private val context: Context) :
    FragmentPagerAdapter(fm) {
    private val titles = arrayOf("清音", "浊音", "拗音")
    override fun getItem(position: Int) = data[position]
    override fun getCount() = data.size
    /**
     * The fragment list must hold at most three entries, or this index runs past titles and
     * throws.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
