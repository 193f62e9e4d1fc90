/*
 * Hosts a two-tab review screen, with pending-review words first and mastered words second, each
 * in its own fragment. initView builds the fragment list and passes it with a matching array of
 * tab titles to a FragmentOrderListAdapter. It attaches that adapter to the ViewPager and then
 * links the TabLayout to the pager, so tabs and pages switch together. The toolbar's up button
 * finishes the activity.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.review.FragmentOrderListAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.review.MasterFragment
import com.example.yuanren123.learnjanpanese.fragment.review.NotReviewFragment
import com.google.android.material.tabs.TabLayout

class NewHomeReviewActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_new_home_review
    }

    override fun initView() {

        findViewById<Toolbar>(R.id.toolbar)!!.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title)!!.text = "复习"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // List order sets page order and must match the titles array below: index 0 is
        // NotReviewFragment under the first title, and index 1 is MasterFragment under the second.
        fragments.add(NotReviewFragment())
        fragments.add(MasterFragment())
        adapter = FragmentOrderListAdapter(supportFragmentManager, fragments, arrayOf("待复习", "已掌握"))
        findViewById<ViewPager>(R.id.view_review).adapter = adapter
        // With only two pages, a limit of 2 keeps the unselected page retained instead of
        // destroyed while swiping between tabs.
        findViewById<ViewPager>(R.id.view_review).offscreenPageLimit = 2
        // setupWithViewPager builds its tabs from the pager's adapter, so it runs after the
        // adapter is attached.
        findViewById<TabLayout>(R.id.tabLayout_review).setupWithViewPager(findViewById<ViewPager>(R.id.view_review))
    }

    override fun initData() {

    }

    /**
     * Assigned only in initView; reading it before then throws.
     */
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * Each call to initView appends two more fragments, so the list holds exactly two only if
     * initView runs once.
     */
    val fragments: MutableList<Fragment> = mutableListOf()

}
