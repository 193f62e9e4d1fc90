/*
 * Shows a rules picture under a toolbar whose back arrow closes the screen; the picture's address
 * arrives as the "img" intent extra and Glide loads it into iv_rules.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_organize_rules.*

class OrganizeRulesActivity : BaseKtActivity() {
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "比赛规则"
        toolbar.setNavigationOnClickListener { finish() }
    }
    override fun initData() {
        // getStringExtra returns null when the "img" extra is absent, and that null is passed
        // straight to Glide.
        val img = intent.getStringExtra("img")
        Glide.with(this).load(img).into(iv_rules)
    }

    override fun setLayout(): Int {
        return R.layout.activity_organize_rules
    }

}
