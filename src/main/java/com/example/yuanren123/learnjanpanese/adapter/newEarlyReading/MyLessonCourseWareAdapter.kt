/*
 * Serves a fixed list of fragments to a ViewPager, taking each tab title by position from titles.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The lesson's two pages, recorded videos and courseware, in that order. */
class MyLessonCourseWareAdapter(fm: FragmentManager, private val data: List<Fragment>) : FragmentPagerAdapter(fm) {
    /**
     * Only two titles exist, so data must hold at most two fragments or getPageTitle throws.
     */
    private val titles = arrayOf("课程回放", "课件资料")

    override fun getItem(position: Int): Fragment = data[position]

    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
