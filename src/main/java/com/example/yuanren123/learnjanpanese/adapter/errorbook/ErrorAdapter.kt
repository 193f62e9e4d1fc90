/*
 * Serves a fixed list of fragments as pager pages and labels each page by its position in a
 * three-entry title array, so the order of the fragments in data must match the titles.
 */
package com.example.yuanren123.learnjanpanese.adapter.errorbook

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ErrorAdapter(fm: FragmentManager?,
                   private val data: List<Fragment>): FragmentPagerAdapter(fm!!) {
    var title1 = "词汇"
    var title2 = "语法"
    var title3 = "听力"
    var titles : Array<String> = arrayOf(title1, title2, title3)

    override fun getItem(position: Int): Fragment = data[position]

    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

}
