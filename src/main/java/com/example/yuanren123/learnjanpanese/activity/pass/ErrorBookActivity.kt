/*
 * Builds the error-book screen: a toolbar whose navigation icon finishes the activity, plus a
 * ViewPager of three fragments (words, grammar, listening) tied to a TabLayout. setLayout names
 * the layout whose views initView looks up. initView fills the fragment list and hands it to
 * ErrorAdapter, and initData does nothing.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.errorbook.ErrorAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.errorbook.ErrorGrammarFragment
import com.example.yuanren123.learnjanpanese.fragment.errorbook.ErrorListenFragment
import com.example.yuanren123.learnjanpanese.fragment.errorbook.ErrorWordsFragment
import com.google.android.material.tabs.TabLayout

class ErrorBookActivity :BaseKtActivity() {
    /**
     * Declared as a read-only List but created as an ArrayList and filled through casts; the add
     * order sets the page and tab order.
     */
    private lateinit var fragmentList: List<Fragment>
    private lateinit var adapter: ErrorAdapter
    override fun setLayout(): Int {
        return R.layout.activity_error_book
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.title = ""
        // Installing the toolbar as the support action bar is what makes supportActionBar non-null
        // for the !! calls below; the empty toolbar title leaves the heading to tv_title.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title)!!.text = "错题本"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            finish()
        }

        /**
         * 加fragment
         */
        fragmentList = ArrayList()
        (fragmentList as ArrayList<Fragment>).add(ErrorWordsFragment())
        (fragmentList as ArrayList<Fragment>).add(ErrorGrammarFragment())
        (fragmentList as ArrayList<Fragment>).add(ErrorListenFragment())
        /**
         * 设置viewpage
         */
        adapter = ErrorAdapter(supportFragmentManager, fragmentList)
        val errorAdapter: ViewPager = findViewById(R.id.viewPager_error)
        errorAdapter.adapter = adapter
        // setupWithViewPager builds one tab per adapter page and takes tab labels from the
        // adapter's page titles, so the tabs follow fragmentList.
        findViewById<TabLayout>(R.id.tabLayout_error)!!.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager_error))
    }

    override fun initData() {

    }
}
