/*
 * Shows a report screen whose toolbar up button closes the activity; the visible heading is set on
 * a separate title TextView, and initData does nothing.
 */
package com.example.yuanren123.learnjanpanese.activity.report

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class ReportActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_report
    }

    override fun initView() {
        // The toolbar's own title is cleared before it becomes the action bar, so only the
        // tv_title text serves as the heading.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "不良信息举报"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

    }

    override fun initData() {

    }
}
