/*
 * Supplies a ViewPager with the given fragments in list order and titles each page from titles by
 * position; titles has three entries, so titles exist only for pages 0 to 2.
 */
package com.example.yuanren123.learnjanpanese.adapter.order

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderAdapter(fm: FragmentManager?,private val data: List<Fragment>): FragmentPagerAdapter(fm!!) {
    var title1="全部"
    var title2="待付款"
    var title3="已完成"
    var titles= arrayOf("全部", "待付款", "已完成")

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence {
       return titles[position]
    }
}
