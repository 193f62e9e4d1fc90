/*
 * Shows the user's coupons as three swipeable pages with matching tabs. initView makes the toolbar
 * the action bar, with an up button that finishes the activity, and puts the visible title in a
 * separate TextView. initData builds the three fragments, hands them to CouponAdapter with the
 * support fragment manager, attaches that adapter to the ViewPager and links the TabLayout to the
 * pager. setLayout supplies the layout that must hold every view id looked up here.
 */
package com.example.yuanren123.learnjanpanese.activity.coupon

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.coupon.CouponAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.coupon.CouponOneFragment
import com.example.yuanren123.learnjanpanese.fragment.coupon.CouponThreeFragment
import com.example.yuanren123.learnjanpanese.fragment.coupon.CouponTwoFragment
import com.google.android.material.tabs.TabLayout

class CouponActivity : BaseKtActivity() {
    private lateinit var fragmentList: ArrayList<Fragment>
    private lateinit var adapter: CouponAdapter

    override fun initView() {
        // The toolbar's own title is blanked so only the tv_title text shows.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "我的购课券"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        fragmentList= ArrayList<Fragment>()
        // The order of adds fixes the order of pages and tabs.
        fragmentList.add(CouponOneFragment())
        fragmentList.add(CouponTwoFragment())
        fragmentList.add(CouponThreeFragment())
        adapter=CouponAdapter(supportFragmentManager,fragmentList,this)
        findViewById<ViewPager>(R.id.viewPager_coupon).adapter=adapter
        // setupWithViewPager builds one tab per adapter page and keeps tab and page selection in
        // step.
        findViewById<TabLayout>(R.id.tabLayout_coupon).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager_coupon))

    }
    override fun setLayout(): Int {
        return R.layout.activity_coupon
    }

}
