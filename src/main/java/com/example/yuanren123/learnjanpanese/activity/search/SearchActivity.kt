/*
 * Shows search results for a query string passed in the launching intent. initData sends the query
 * to the search endpoint, and the response comes back to the handler as a what=1 message. If the
 * response has no rows, a background thread asks TransApi for a translation and then posts what=2,
 * which fills two labels. The results list and the translation labels share the query in key, the
 * language flag in isContainChinese and the translation JSON in bDText.
 */
package com.example.yuanren123.learnjanpanese.activity.search

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.search.SearchRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BaiDuBean
import com.example.yuanren123.learnjanpanese.model.SearchBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.baidu.translate.demo.TransApi
import com.example.yuanren123.learnjanpanese.view.fish.FishDrawableView
import com.google.gson.Gson
import okhttp3.Request
import java.util.regex.Pattern

class SearchActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_search
    }

    /**
     * appId and bKey are passed to every TransApi built in the translation step.
     */
    private val appId = "YOUR_BAIDU_APP_ID"
    private val bKey = "YOUR_BAIDU_SECRET_KEY"
    private var adapter: SearchRecycleAdapter? = null
    /**
     * Read from the intent extra "key" and used both in the search URL and as the text to
     * translate.
     */
    private var key: String? = null
    /**
     * The worker thread writes this before it posts what=2, so the what=2 branch always reads a
     * value set by that thread.
     */
    private var bDText: String? = null
    /**
     * Set at the end of initData and read by the handler to pick the translation direction and the
     * label prefixes.
     */
    private var isContainChinese: Boolean = false
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)!!.title = ""

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title)!!.text = "搜索结果"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The fish view is hidden on API level 20 and below and shown on newer levels.
        if (Build.VERSION.SDK_INT <= 20) {
            findViewById<FishDrawableView>(R.id.fish)!!.visibility = View.GONE
        } else {
            findViewById<FishDrawableView>(R.id.fish)!!.visibility = View.VISIBLE
        }

    }

    override fun initData() {
        key = intent.getStringExtra("key")

        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The URL is Constant.Search with the raw query appended. The response string is
            // wrapped in a Bundle under "Result" and posted as what=1, so the parsing and view
            // updates run in the handler.
            OkHttpManagerKt.getAsync1(this, Constant.Search + key, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {}

                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 1
                    val bundleData = Bundle()
                    bundleData.putString("Result", response)
                    message.data = bundleData
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

        // For example, "日本" gives true because its characters fall in the CJK range, while the
        // kana-only "こんにちは" gives false.
        isContainChinese = isContainChinese(key)
    }

    /**
     * Handles two message codes: 1 carries the search JSON in its bundle, and 2 signals that
     * bDText holds the translation result.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val data = msg.data.getString("Result")
                val g = Gson()
                val bean = g.fromJson<SearchBean>(data, SearchBean::class.java)

                // With no search rows, the list is hidden and the query is translated instead:
                // into Japanese when it contains Chinese characters, and into Chinese otherwise.
                if (bean.rv.size == 0) {
                    findViewById<RecyclerView>(R.id.rv_search)!!.visibility = View.GONE

                    // No local results: fall back to online translation
                    if (isContainChinese) {
                        // The TransApi call runs on a new thread. sendEmptyMessage then queues
                        // what=2 back onto this handler.
                        Thread(Runnable {
                            val api = TransApi(appId, bKey)
                            bDText = api.getTransResult(key, "auto", "jp")
                            sendEmptyMessage(2)
                        }).start()
                    } else {
                        Thread(Runnable {
                            val api = TransApi(appId, bKey)
                            bDText = api.getTransResult(key, "auto", "zh")
                            sendEmptyMessage(2)
                        }).start()
                    }
                } else {
                    findViewById<RecyclerView>(R.id.rv_search)!!.visibility = View.VISIBLE

                    // A new adapter and layout manager are set on each non-empty response, so each
                    // one replaces the previous list.
                    adapter = SearchRecycleAdapter(this@SearchActivity, bean.rv)
                    findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(this@SearchActivity, RecyclerView.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rv_search).adapter = adapter
                }
            } else if (msg.what == 2) {
                val g = Gson()
                val bean = g.fromJson<BaiDuBean>(bDText, BaiDuBean::class.java)

                // Only the first trans_result entry is shown. Any exception here, such as an empty
                // result list, leaves both labels unchanged.
                try {
                    if (isContainChinese) {
                        findViewById<TextView>(R.id.tv_bd_ch)!!.text = "中文：" + bean.trans_result[0].src
                        findViewById<TextView>(R.id.tv_bd_jp)!!.text = "日语：" + bean.trans_result[0].dst
                    } else {
                        findViewById<TextView>(R.id.tv_bd_ch)!!.text = "日语：" + bean.trans_result[0].src
                        findViewById<TextView>(R.id.tv_bd_jp)!!.text = "中文：" + bean.trans_result[0].dst
                    }
                } catch (e: Exception) {

                }

            }
        }
    }

    /**
     * Returns true if at least one character lies in U+4E00 to U+9FA5. Kana and Latin text give
     * false.
     */
    private fun isContainChinese(str: String?): Boolean {
        var p = Pattern.compile("[\u4e00-\u9fa5]")
        var m = p.matcher(str)
        return m.find()
    }
}
