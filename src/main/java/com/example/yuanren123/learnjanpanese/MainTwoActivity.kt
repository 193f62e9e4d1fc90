/*
 * Hosts the four main tabs in the fl_main container. Checking a button in rg_main calls show with
 * that button's id, and show looks the fragment up by that id as its tag. Each tab's fragment is
 * therefore built once from tabs, then only hidden and shown, and keeps its state while another
 * tab is up.
 */
package com.example.yuanren123.learnjanpanese

import android.widget.RadioGroup
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.circle.CircleFragment
import com.example.yuanren123.learnjanpanese.fragment.classmate.NewCourseFragment
import com.example.yuanren123.learnjanpanese.fragment.home.FragmentHome
import com.example.yuanren123.learnjanpanese.fragment.home.FragmentMy

/**
 * 主界面: four tabs, home, courses, circle and my; a tab's fragment is shown when it is chosen.
 */
class MainTwoActivity : BaseKtActivity() {
    /**
     * Maps each radio button id to a fragment constructor, so a fragment is built only the first
     * time its tab is chosen.
     */
    private val tabs = mapOf(R.id.rb_home to ::FragmentHome, R.id.rb_course to ::NewCourseFragment, R.id.rb_circle to ::CircleFragment, R.id.rb_my to ::FragmentMy)

    override fun setLayout(): Int {
        return R.layout.activity_main_two
    }

    override fun initView() {
        val group = findViewById<RadioGroup>(R.id.rg_main)
        group.setOnCheckedChangeListener { _, checkedId -> show(checkedId) }
        // the tab the layout checks, home, is shown at start
        show(group.checkedRadioButtonId)
    }

    /** Each tab's fragment is added once and kept, hidden while another tab is shown. */
    private fun show(tab: Int) {
        val shown = supportFragmentManager.findFragmentByTag(tab.toString())
        val t = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { t.hide(it) }
        if (shown != null) t.show(shown) else tabs[tab]?.let { t.add(R.id.fl_main, it(), tab.toString()) }
        t.commit()
    }

    override fun initData() {
    }
}
