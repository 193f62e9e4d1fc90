/*
 * Shows a pull-to-refresh, load-more list of items fetched asynchronously into a list view, with a
 * fixed title. The first load in initData and each refresh in onRefresh build a new adapter from
 * the response and keep that response in reciteBean. onLoadMore takes the timer of the last item
 * in reciteBean, requests five items after it and appends them to the existing adapter. adapter
 * and reciteBean are set together in the same callbacks, so load-more only works after one full
 * load has succeeded. onLoad resets the refresh and load-more indicators after each refresh or
 * load-more attempt.
 */
package com.example.yuanren123.learnjanpanese.activity

import android.content.Context
import android.os.Build
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.webview.XListViewThreeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Request
import java.util.Objects

class AtEightThirtyActivity : BaseKtActivity(), XListView.IXListViewListener {

    /**
     * Replaced on every full load and appended to by onLoadMore; stays null until a first response
     * arrives.
     */
    private var adapter: XListViewThreeAdapter? = null
    private lateinit var api: IWXAPI
    private var mHandler: Handler? = null
    /**
     * Holds the last page from initData or onRefresh; onLoadMore reads its last item as the paging
     * cursor but never reassigns it.
     */
    private lateinit var reciteBean: ReciteWordsBean

    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
    }

    override fun setLayout(): Int = R.layout.activity_article

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // requireNonNull throws if setSupportActionBar left no action bar, instead of failing
        // later on a null call.
        Objects.requireNonNull<ActionBar>(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val mToolbarTitle = findViewById<TextView>(R.id.tv_title)!!
        mToolbarTitle.text = "每日语法"//设置标题
        //Navigate图标需要自己添加点击事件。
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view -> finish()}
    }

    override fun initData() {
        MyApplication.setTagRecord("","查看每天语法","ZY-" + Build.BRAND + "-JCRY-" + "CKMRYF")

        // Without a network only a toast is shown, and the adapter and reciteBean stay unset until
        // a refresh succeeds.
        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync(this, url, object : ResultCallback<ReciteWordsBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: ReciteWordsBean) {
                    val rv = response.rv
                    // A new adapter is built rather than updating the old one, so anything added
                    // by earlier load-more calls is dropped.
                    adapter = XListViewThreeAdapter(this@AtEightThirtyActivity,rv)
                    findViewById<XListView>(R.id.lv_article).adapter = adapter
                    reciteBean = response
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

        // The listener is attached whatever the network state, so the user can still pull to retry
        // after an offline start.
        findViewById<XListView>(R.id.lv_article).setPullLoadEnable(true)
        findViewById<XListView>(R.id.lv_article).setXListViewListener(this)
        mHandler = Handler()
    }

    /**
     * Each refresh or load-more path calls this after success, failure or no network; otherwise
     * the list's spinner would stay visible.
     */
    private fun onLoad() {
        findViewById<XListView>(R.id.lv_article)!!.stopRefresh()
        findViewById<XListView>(R.id.lv_article).stopLoadMore()
        findViewById<XListView>(R.id.lv_article).setRefreshTime("刚刚")
    }
    override fun onRefresh() {
        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync(this, url, object : ResultCallback<ReciteWordsBean>() {
                override fun onError(request: Request, exception: Exception) {
                    onLoad()
                }

                // Same replacement as the first load, followed by onLoad to close the
                // pull-to-refresh header.
                override fun onResponse(response: ReciteWordsBean) {
                    val rv = response.rv
                    adapter = XListViewThreeAdapter(this@AtEightThirtyActivity,rv)
                    findViewById<XListView>(R.id.lv_article).adapter = adapter
                    reciteBean = response

                    onLoad()
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
            onLoad()
        }
    }

    override fun onLoadMore() {
        // The isInitialized check avoids the exception from reading an unset lateinit property,
        // and the size check avoids reading index -1 on an empty list.
        if (!::reciteBean.isInitialized || reciteBean.rv.size == 0){
            ToastUtil.showShortToast("没有更多了")
            return
        }
        // With a stored page of 10 items, the cursor is rv[9].timer, and the request asks for the
        // next five items in the push direction.
        val timer = reciteBean.rv[reciteBean.rv.size-1].timer
        val url = "http://www.backend.example/video/getVideoList.php?type=5&timer=" + timer + "&dir=push&num=5"

        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync(this, url, object : ResultCallback<ReciteWordsBean>() {
                override fun onError(request: Request, exception: Exception) {
                    onLoad()
                }

                override fun onResponse(response: ReciteWordsBean) {
                    // The non-null assertion holds because adapter is assigned in the same
                    // callback that set reciteBean, which the guard above required.
                    adapter!!.add(response.rv)
                    onLoad()
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
            onLoad()
        }
    }
    companion object {
        private val url:String = "http://www.backend.example/video/getVideoList.php?type=5&timer=0&dir=pull&num=10"
        private val APP_ID:String  = "YOUR_WECHAT_APP_ID"
    }

}
