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
    private val tabs = mapOf(R.id.rb_home to ::FragmentHome, R.id.rb_course to ::NewCourseFragment, R.id.rb_circle to ::CircleFragment, R.id.rb_my to ::FragmentMy)

    override fun setLayout(): Int {
        return R.layout.activity_main_two
    }

    override fun initView() {
        val group = findViewById<RadioGroup>(R.id.rg_main)
        group.setOnCheckedChangeListener { _, checkedId ->
            tabs[checkedId]?.let { supportFragmentManager.beginTransaction().replace(R.id.fl_main, it()).commit() }
        }
        // the home tab, first in the tab bar, is the one shown at start
        group.check(R.id.rb_home)
    }

    override fun initData() {
    }
}
