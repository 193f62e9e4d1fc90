/*
 * Lists article collections stored locally through LitePal. When none are stored, it shows an
 * empty-state view instead of the list. initView only sets up the toolbar; initData reads the
 * database and swaps the two views' visibility.
 */
package com.example.yuanren123.learnjanpanese.activity.collect

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.collect.CollectArticleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectArticleBean

import org.litepal.LitePal

class CollectArticleActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "文章收藏"
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Loads every stored CollectArticleBean row with no filter or ordering. The records are
        // read once here and are not reloaded on resume.
        val data = LitePal.findAll(CollectArticleBean::class.java)
        // With zero rows, the empty-state layout is shown and the list hidden. Otherwise the
        // reverse applies, so exactly one of the two is visible.
        if (data.size == 0) {
            findViewById<RelativeLayout>(R.id.rl_collect_article).visibility = View.VISIBLE
            findViewById<ListView>(R.id.lv_collect_article).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_collect_article).visibility = View.GONE
            findViewById<ListView>(R.id.lv_collect_article).visibility = View.VISIBLE
        }
        // The adapter is attached even when data is empty, so the list already has an adapter
        // however many rows were loaded.
        findViewById<ListView>(R.id.lv_collect_article).adapter = CollectArticleAdapter(this, data)
    }

    override fun setLayout(): Int {
        return R.layout.activity_collect_article
    }
}
