/*
 * Builds a tabbed word-book screen. Six list fragments are created once, kept in fields, and
 * passed in a fixed order to BookAdapter, which backs a ViewPager whose tabs come from a
 * TabLayout. The fields let the page-change listener call refresh() on whichever fragment becomes
 * selected, so a tab reloads its data each time the user moves to it. A boolean intent extra
 * "from" opens the screen on the current-task page instead of the first page.
 */
package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.wordbook.BookAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.wordbook.AllWordFragment
import com.example.yuanren123.learnjanpanese.fragment.wordbook.CurrentTaskFragment
import com.example.yuanren123.learnjanpanese.fragment.wordbook.CutFragment
import com.example.yuanren123.learnjanpanese.fragment.wordbook.NotLearningFragment
import com.example.yuanren123.learnjanpanese.fragment.wordbook.SignWordFragment
import com.example.yuanren123.learnjanpanese.fragment.wordbook.StudiedWordFragment

import kotlinx.android.synthetic.main.activity_word_book.*

class WordBookActivity : BaseKtActivity() {

    // These six fields are assigned in initView and read later by the page listener, so being
    // lateinit they must be set before any page selection can fire.
    private lateinit var fragment1:AllWordFragment
    private lateinit var fragment2:StudiedWordFragment
    private lateinit var fragment3:NotLearningFragment
    private lateinit var fragment4:CutFragment
    private lateinit var fragment5:CurrentTaskFragment
    private lateinit var fragment6:SignWordFragment

    override fun setLayout(): Int = R.layout.activity_word_book

    override fun initView() {
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "单词本"
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // List order defines page index: 0 all words, 1 studied, 2 not learning, 3 CutFragment, 4
        // current task, 5 SignWordFragment. The when block below relies on this same order.
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragment1 =AllWordFragment()
        fragment2 =StudiedWordFragment()
        fragment3 =NotLearningFragment()
        fragment4 =CutFragment()
        fragment5 =CurrentTaskFragment()
        fragment6 =SignWordFragment()

        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        fragmentList.add(fragment3)
        fragmentList.add(fragment4)
        fragmentList.add(fragment5)
        fragmentList.add(fragment6)
        val adapter = BookAdapter(supportFragmentManager, fragmentList)
        // With six pages, any page has at most five neighbours, so a limit of 6 keeps every
        // fragment alive once created rather than destroying it when it moves off screen.
        viewPager_book.offscreenPageLimit = 6

        viewPager_book.adapter = adapter

        // Tabs are built from the adapter's pages, so tab titles come from BookAdapter.
        tabLayout_book.setupWithViewPager(viewPager_book)
        val X: Boolean = intent.getBooleanExtra("from", false)
        // Index 4 is CurrentTaskFragment in fragmentList. This jump happens before the listener is
        // added, so it does not trigger a refresh from that listener.
        if (X) {
            viewPager_book.currentItem = 4
        }

        viewPager_book.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                Log.d("dslakdlskad", position.toString())
                // Positions match fragmentList indexes. onPageSelected fires only when the page
                // changes, so the first page shown gets no refresh from here until the user leaves
                // it and returns.
                when (position) {
                    0 -> fragment1.refresh()
                    1 -> fragment2.refresh()
                    2 -> fragment3.refresh()
                    3 -> fragment4.refresh()
                    4 -> fragment5.refresh()
                    5-> fragment6.refresh()

                }
            }
        })


    }

    override fun initData() {
    }
}
