/*
 * Shows a static rules screen: initView sets the toolbar as the action bar, with an up button that
 * finishes the activity, and writes the title into tv_title; initData does nothing, and setLayout
 * supplies the layout resource.
 */
package com.example.yuanren123.learnjanpanese.activity.invitation

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class ActivityRulesActivity : BaseKtActivity() {

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "活动规则"

    }

    override fun initData() {

    }

    override fun setLayout(): Int {
        return R.layout.activity_rules
    }


}
