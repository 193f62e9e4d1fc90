/*
 * Supplies a ViewPager with a fixed list of fragments, one page per entry, and labels each page
 * from a three-entry title array at the same position.
 */
package com.example.yuanren123.learnjanpanese.kt.video.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Description:视频适配器
 */
class VideoPagerAdapter : FragmentPagerAdapter {
    private val data: List<Fragment>
    private val title1 = "目录"
    private val title2 = "详情"
    private val title3 = "问答"
    private val titles = arrayOf(title1, title2, title3)

    constructor(fm: FragmentManager, data: List<Fragment>) : super(fm) {
        this.data = data
    }

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Only positions 0 to 2 have a title, so the fragment list is expected to hold at most
        // three pages.
        return titles[position]
    }
}
