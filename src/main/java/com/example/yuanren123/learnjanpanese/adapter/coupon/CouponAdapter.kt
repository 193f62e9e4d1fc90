/*
 * Serves a fixed list of fragments as pager pages and labels each page from a three-entry title
 * array by the same index.
 */
package com.example.yuanren123.learnjanpanese.adapter.coupon

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CouponAdapter(
    fm: FragmentManager?,
    private val data: List<Fragment>,
    private val context: Context
) : FragmentPagerAdapter(fm!!) {
    var title1 = "未使用"
    var title2 = "已使用"
    var title3 = "已过期"
    /**
     * The array copies title1..title3 once at construction, so later changes to those vars do not
     * change page titles.
     */
    var titles = arrayOf(title1, title2, title3)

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
