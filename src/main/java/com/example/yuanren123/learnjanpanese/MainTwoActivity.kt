package com.example.yuanren123.learnjanpanese

import android.widget.RadioGroup
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.circle.CircleFragment
import com.example.yuanren123.learnjanpanese.fragment.classmate.NewCourseFragment

/**
 * 主界面: four tabs, home, courses, circle and my; a tab's fragment is shown when it is chosen.
 */
class MainTwoActivity : BaseKtActivity() {
    private val tabs = mapOf(R.id.rb_course to ::NewCourseFragment, R.id.rb_circle to ::CircleFragment)

    override fun setLayout(): Int {
        return R.layout.activity_main_two
    }

    override fun initView() {
        findViewById<RadioGroup>(R.id.rg_main).setOnCheckedChangeListener { _, checkedId ->
            tabs[checkedId]?.let { supportFragmentManager.beginTransaction().replace(R.id.fl_main, it()).commit() }
        }
    }

    override fun initData() {
    }
}
