/*
 * Lists the words saved in LitePal's CollectBean table and hands the chosen one to
 * CollectDetailActivity. CollectAdapter gets the list and the handler, and the handler reads a
 * message's what as the row's index into data. The list then finishes, so the next time it opens
 * it is rebuilt and read from the store again.
 */
package com.example.yuanren123.learnjanpanese.activity.collect

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.collect.CollectAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectBean
import org.litepal.LitePal

/**
 * 单词收藏: the saved words from the local store; a row opens CollectDetailActivity with the word,
 * whose "continue" brings a fresh copy of this list back.
 */
class CollectActivity : BaseKtActivity() {
    /**
     * Empty until initData reads the store. The handler indexes into whatever list is held here.
     */
    private var data: List<CollectBean> = emptyList()

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // msg.what must be a valid index into data, for example 2 for the third saved word, or
            // the lookup throws.
            val b = data[msg.what]
            startActivity(Intent(this@CollectActivity, CollectDetailActivity::class.java)
                    .putExtra("Ja", b.ja).putExtra("Cx", b.cx).putExtra("Pic", b.pic).putExtra("Je", b.je)
                    .putExtra("Ce", b.ce).putExtra("Ch", b.ch).putExtra("Jaudio", b.jaudio)
                    .putExtra("Jsentence", b.jsentence).putExtra("Jvideo", b.jvideo).putExtra("Tag", b.tag))
            // Finishing takes this list off the back stack, so leaving the detail screen does not
            // land on it.
            finish()
        }
    }

    override fun setLayout() = R.layout.activity_collect

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "单词收藏"
    }

    override fun initData() {
        data = LitePal.findAll(CollectBean::class.java)
        findViewById<TextView>(R.id.tv_collect_empty).visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.rv_collect)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = CollectAdapter(this, data, handler)
    }
}
