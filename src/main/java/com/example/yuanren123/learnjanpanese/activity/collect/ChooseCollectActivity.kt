/*
 * Menu screen with a back-enabled toolbar and two rows. One opens the word collection
 * (CollectActivity) and the other opens the article collection (CollectArticleActivity).
 */
package com.example.yuanren123.learnjanpanese.activity.collect

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class ChooseCollectActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "我的收藏"
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Each row starts its screen with a plain click listener. Unlike the coin screen, it has
        // no double-click guard, so fast taps can open the screen twice.
        findViewById<RelativeLayout>(R.id.rl_collect_word).setOnClickListener {
            val intent = Intent(this,CollectActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_collect_article).setOnClickListener {
            val intent = Intent(this,CollectArticleActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {

    }

    override fun setLayout(): Int = R.layout.activity_choose_collect
}
