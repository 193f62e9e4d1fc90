/*
 * Shows a list of knowledge-point entries downloaded as JSON, and adds more entries when the user
 * pulls up to load. initData starts the first asynchronous GET. Its callback wraps the raw
 * response in a Bundle and posts it to Handler1 as what == 1. Handler1 then parses the response
 * with Gson into data and builds the adapter. onLoadMore uses the timer of the last item in data
 * to request the next entries and posts the reply as what == 2; the handler parses that reply and
 * appends it through the adapter. Loading more only works after the first response has set data.
 */
package com.example.yuanren123.learnjanpanese.activity.knowledge

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.training.XlistViewTrainingAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import com.google.gson.Gson
import java.lang.ref.WeakReference
import okhttp3.Request

class KnowledgePointsActivity : BaseKtActivity(), XListView.IXListViewListener {

    private var mHandler: Handler? = null

    private var adapter: XlistViewTrainingAdapter? = null

    /**
     * First-page request: it starts from timer=0 in the pull direction and asks for 10 items.
     */
    private val url = "http://www.appserver.example/news/getNewsList.php?type=9&timer=0&dir=pull&num=10"

    /**
     * Assigned only by Handler1 when a what == 1 message arrives; onLoadMore checks isInitialized
     * before reading it.
     */
    private lateinit var data: ReciteWordsBean
    /**
     * Created in initData before any request starts, because both response callbacks send their
     * messages to it.
     */
    private lateinit var handler: Handler1

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)!!.title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar: ActionBar? = supportActionBar
        actionBar!!.setHomeButtonEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title)!!.text = "知识点汇总"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Only pull-up loading is enabled; refresh is turned off, which matches the empty
        // onRefresh.
        findViewById<XListView>(R.id.xlv_knowledge)!!.setPullLoadEnable(true)
        findViewById<XListView>(R.id.xlv_knowledge).setPullRefreshEnable(false)
        mHandler = Handler()
        findViewById<XListView>(R.id.xlv_knowledge).setXListViewListener(this)

    }

    override fun initData() {
        MyApplication.setTagRecord("", "查看知识点汇总", "ZY-${Build.BRAND}-JCRY-CKZSD")
        // The handler must exist before the request is issued, because the callback may fire at
        // any time afterwards.
        handler = Handler1(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, url, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    // The response text travels in the Bundle under the "Result" key, which
                    // Handler1 reads back; what == 1 marks it as the first page.
                    val message = Message.obtain()
                    message.what = 1
                    val bundle = Bundle()
                    bundle.putString("Result", response)
                    message.data = bundle
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_knowledge_points
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        // Before the first page arrives, or when that page had no items, there is no timer to
        // continue from, so the user only sees a "no more" toast.
        if (::data.isInitialized && data.rv.size != 0) {
            // The last item's timer is the cursor: if it is 1500, the next request uses
            // timer=1500&dir=push&num=5.
            val timer = data.rv[data.rv.size - 1].timer
            val urlMore = "http://www.appserver.example/news/getNewsList.php?type=9&timer=$timer&dir=push&num=5"
            if (NetWorkUtils.isNetworkAvailable(this)) {
                OkHttpManagerKt.getAsync1(this, urlMore, object : ResultCallback<String>() {
                    override fun onResponse(response: String) {
                        val message = Message.obtain()
                        message.what = 2
                        val bundle = Bundle()
                        bundle.putString("Result", response)
                        message.data = bundle
                        handler.sendMessage(message)
                    }

                    override fun onError(request: Request, exception: Exception) {

                    }

                }, "加载中")
            } else {
                ToastUtil.showShortToast("当前网络不可用")
            }
        } else {
            ToastUtil.showShortToast("没有更多了")
        }
    }

    /**
     * Resets the list's refresh and load-more indicators and sets the refresh time label; Handler1
     * calls this when a what == 2 reply arrives.
     */
    private fun onLoad() {
        findViewById<XListView>(R.id.xlv_knowledge)!!.stopRefresh()
        findViewById<XListView>(R.id.xlv_knowledge).stopLoadMore()
        findViewById<XListView>(R.id.xlv_knowledge).setRefreshTime("刚刚")
    }

    // what == 1: first page loaded, what == 2: further items appended
    private class Handler1 internal constructor(activity: KnowledgePointsActivity) : Handler() {

        /**
         * A weak reference, so a pending message does not keep a finished activity in memory;
         * messages that arrive after it is gone are ignored.
         */
        private val activityWeakReference: WeakReference<KnowledgePointsActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when {
                    msg.what == 1 -> {
                        val bundle = msg.data
                        val data = bundle.getString("Result")
                        val g = Gson()
                        // Each first-page message replaces both data and the adapter with new
                        // instances built from the parsed list.
                        activity.data = g.fromJson(data, ReciteWordsBean::class.java)
                        activity.adapter = XlistViewTrainingAdapter(activity, activity.data.rv)
                        activity.findViewById<XListView>(R.id.xlv_knowledge)!!.setAdapter(activity.adapter)
                    }
                    msg.what == 2 -> {
                        // The load-more indicator is stopped before parsing, so it clears even if
                        // the rest of this branch fails.
                        activity.onLoad()
                        val bundle = msg.data
                        val data = bundle.getString("Result")
                        val g = Gson()
                        val reciteWordsBean: ReciteWordsBean = g.fromJson(data, ReciteWordsBean::class.java)
                        // Appends the new items to the existing adapter. This relies on an earlier
                        // what == 1 message having created it.
                        activity.adapter!!.Add(reciteWordsBean.rv)
                    }
                }
            }

        }
    }
}
