/*
 * Shows a toolbar and one RecyclerView filled from a single request for up to 100 items, with no
 * refresh or paging. initView sets a vertical LinearLayoutManager, and initData's response then
 * creates the adapter and attaches it. When the network is unavailable, or the request fails, the
 * list stays empty.
 */
package com.example.yuanren123.learnjanpanese.activity

import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.MusicLearnAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request
import java.util.Objects

class MusicLearnActivity : BaseKtActivity() {
    override fun setLayout(): Int = R.layout.activity_music_learn

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Objects.requireNonNull<ActionBar>(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //Navigate图标需要自己添加点击事件。
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view ->
            finish()
        }
        findViewById<TextView>(R.id.tv_title)!!.text = "听音乐学日语"
        val layoutManage = LinearLayoutManager(this)
        // The layout manager is set here because a RecyclerView without one does not lay out the
        // adapter attached later.
        findViewById<RecyclerView>(R.id.rv_music_learn).layoutManager = layoutManage
    }

    override fun initData() {
        // Timer 0 with direction pull asks for the newest entries, and num caps the single page at
        // 100.
        val urlMusic = "http://www.backend.example/news/getNewsList.php?type=4&timer=0&dir=pull&num=100"

        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync(this, urlMusic, object : ResultCallback<ReciteWordsBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: ReciteWordsBean) {
                    // Each response creates a new adapter from its rv list; nothing keeps it for
                    // later updates.
                    val adapter = MusicLearnAdapter(this@MusicLearnActivity,response.rv)
                    findViewById<RecyclerView>(R.id.rv_music_learn).adapter = adapter
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }
}
