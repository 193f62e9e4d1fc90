package com.example.yuanren123.learnjanpanese

import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 主界面: four tabs, home, courses, circle and my.
 */
class MainTwoActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_main_two
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
