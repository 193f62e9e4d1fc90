/*
 * Shows two lesson fragments as swipeable pages in a ViewPager, with a TabLayout kept in sync with
 * the pager. All setup happens in initView: the back icon closes the screen, and the pages come
 * from a MyLessonCourseWareAdapter built on the support fragment manager. initData does nothing.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.MyLessonCourseWareAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.mylesson.MyLessonFragment
import com.example.yuanren123.learnjanpanese.fragment.mylesson.MyLessonFragment1
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment

class MyLessonActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.iv_early_ware_back).setOnClickListener {
            finish()
        }
        val fragments = ArrayList<Fragment>()
        val firstFragment: Fragment = MyLessonFragment()
        val secondFragment: Fragment = MyLessonFragment1()
        fragments.add(firstFragment)
        fragments.add(secondFragment)
        val adapter = MyLessonCourseWareAdapter(supportFragmentManager, fragments)
        // A limit of 2 keeps the neighbouring pages alive, so the other tab's fragment is not
        // destroyed and recreated when switching.
        findViewById<ViewPager>(R.id.viewPager_my_lesson).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.viewPager_my_lesson).adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's page titles and links tab
        // selection with swiping.
        findViewById<TabLayout>(R.id.tabLayout_my_lesson)!!.setupWithViewPager(findViewById(R.id.viewPager_my_lesson))
    }

    override fun initData() {

    }

    override fun setLayout(): Int {
        return R.layout.activity_my_lesson
    }
}
