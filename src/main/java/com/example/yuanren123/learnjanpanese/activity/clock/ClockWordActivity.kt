/*
 * Shows a two-column feed of word entries from a news-list endpoint, promotes the first entry to a
 * header card that opens a web page, and offers sharing to WeChat and QQ. initData sends the first
 * request and wires the refresh and load-more listeners. Each network callback wraps the raw
 * response string in a Message and sends it to Handler1, which parses it with Gson, fills the
 * header or appends entries, and calls getData to hand the list to ClockAdapter. Sharing opens
 * SharePopWindow, whose item clicks arrive in itemsOnClick1.
 */
package com.example.yuanren123.learnjanpanese.activity.clock

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import com.example.yuanren123.learnjanpanese.adapter.clock.ClockAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_clock.*

import okhttp3.Request

class ClockWordActivity : BaseKtActivity() {
    /**
     * Holds the list shown below the header. It is only assigned when a what == 1 response is
     * parsed, which is why onLoadMore checks isInitialized before reading it.
     */
    private lateinit var data: ReciteWordsBean
    /**
     * Holds only the latest load-more page, and only until its entries are copied into data.
     */
    private lateinit var data1: ReciteWordsBean
    private var adapter : ClockAdapter? = null
    /**
     * Used for the first load and every refresh: timer=0, dir=pull, num=10. onLoadMore builds its
     * own URL instead, from the last entry's timer.
     */
    private val url = "http://www.wordnews.example/news/getNewsList.php?type=0&timer=0&dir=pull&num=10"
    private var shareListener: IUiListener? = null
    private var mTencent: Tencent? = null
    /**
     * Created at the start of initData, before any request is sent, so every network callback has
     * a handler to post to.
     */
    lateinit var handler : Handler1


    /**
     * Reassigned on each tap of the share icon. itemsOnClick1 dismisses whichever window was
     * created last.
     */
    private lateinit var mPopWindow1: SharePopWindow
    /**
     * QQ分享
     */
    private val appId = "YOUR_QQ_APP_ID" //**腾讯分配的
    private val appId1 = "YOUR_WECHAT_APP_ID" //微信分享的

    override fun setLayout(): Int {
        return R.layout.activity_clock
    }
    /**
     * These four header views stay null until initData inflates the header layout. Handler1 fills
     * them on each refresh response.
     */
    private var ivHead:ImageView? = null
    private var tvNameHead:TextView? = null
    private var tvTimeHead:TextView? = null
    private var rl:RelativeLayout? = null
    /**
     * The toolbar's own title is blanked and the text goes in tv_title. The navigation icon closes
     * the activity.
     */
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "记单词"
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
    // what == 1: 刷新结果，what == 2: 加载更多结果
    class Handler1(activity: ClockWordActivity):Handler(){
        /**
         * Keeps only a weak reference, so a queued message does not keep a finished activity
         * alive. handleMessage ignores messages once the reference is cleared.
         */
        private val activityWeakReference: WeakReference<ClockWordActivity> = WeakReference(activity)
        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates it,
         * so these UI updates run on that thread rather than on the network callback's thread.
         */
        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val result = msg.data
                    // The bundle carries the raw response body under "Result". On refresh, the
                    // parsed bean replaces data entirely.
                    val data = result.getString("Result")
                    val g: Gson = Gson()
                    activity.data = g.fromJson(data, ReciteWordsBean::class.java)
                    var img = activity.data.rv.get(0).icon
                    // Keeps the icon URL up to the first "!"; an icon without "!" is used whole.
                    val img1 = if (img.contains("!")) img.substring(0,img.indexOf("!")) else img
                    Picasso.with(activity).load(img1).into(activity.ivHead)
                    val name = activity.data.rv.get(0).title
                    // Keeps the text after the first "词". If the title has no "词", indexOf gives
                    // -1, so substring(0) keeps the whole title. For example, "今日单词ABC" becomes
                    // "ABC".
                    val name1 = name.substring(name.indexOf("词")+1)
                    activity.tvNameHead!!.text = "每天打卡记单词 | " + name1
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    // timer is treated as epoch milliseconds by Date(Long) and then formatted with
                    // the default time zone.
                    val lt = activity.data.rv.get(0).timer
                    val date = Date(lt)
                    val res = simpleDateFormat.format(date)
                    activity.tvTimeHead!!.text = res
                    // The entry's summary field serves as the page address opened in
                    // WebViewTwoActivity.
                    val url = activity.data.rv.get(0).summary
                    val finalImg = img1
                    val title = activity.data.rv.get(0).title
                    // The click listener is replaced on every refresh, so it always opens the
                    // entry captured from the latest response.
                    activity.rl!!.setOnClickListener{
                        val intent = Intent(activity, WebViewTwoActivity::class.java)
                        intent.putExtra("url", url)
                        intent.putExtra("title", "记单词")
                        intent.putExtra("head", title)
                        intent.putExtra("pic", finalImg)
                        activity.startActivity(intent)
                    }
                    // Removes the header entry so it does not also appear as the first grid cell.
                    // This has to happen before getData hands data.rv to the adapter.
                    activity.data.rv.removeAt(0)
                    activity.getData()
                    // Stops the XRecyclerView refresh or load indicator once the new data is in
                    // place.
                    activity.findViewById<XRecyclerView>(R.id.xre_clock).refreshComplete()
                }else if (msg.what == 2) {
                    val result = msg.data
                    val data = result.getString("Result")
                    val g: Gson = Gson()
                    activity.data1 = g.fromJson(data, ReciteWordsBean::class.java)
                    (0 until activity.data1.rv.size).forEach {
                        activity.data.rv.add(activity.data1.rv.get(it))
                    }
                    activity.getData()
                    activity.findViewById<XRecyclerView>(R.id.xre_clock).refreshComplete()
                }
            }
        }

    }
    /**
     * The first call creates ClockAdapter over data.rv and attaches it to xre_clock. Later calls
     * pass the whole data.rv to addData, including after a refresh that replaced data.
     */
    private fun getData(){
        if(adapter == null){
            adapter = ClockAdapter(this,data.rv)
            xre_clock.adapter = adapter
        }else{
            adapter!!.addData(data.rv)
        }
    }

    override fun initData() {
        handler = Handler1(this)
        if(NetWorkUtils.isNetworkAvailable(this)){
            // Errors only show a toast. The toast is posted through handler so it runs on the
            // handler's thread instead of the callback's thread.
            OkHttpManagerKt.getAsync1(this, url, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                    handler.post { ToastUtil.showShortToast("加载失败") }
                }
                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 1
                    val bundleData = Bundle()
                    bundleData.putString("Result", response)
                    message.data = bundleData
                    // what = 1 makes Handler1 treat this response as a full reload that also fills
                    // the header.
                    handler.sendMessage(message)
                }
            }, "加载中")
        }else{
            ToastUtil.showShortToast("当前网络不可用")
        }
        // Two columns. The header added below is an XRecyclerView header view rather than a grid
        // cell.
        val manager = GridLayoutManager(this,2)

        xre_clock.layoutManager = manager
        // The header is inflated without a parent. Its child views are kept in fields because
        // Handler1 fills them later, outside this method.
        val view = LayoutInflater.from(this).inflate(R.layout.xrecyc_item_clock_head,null)
        ivHead = view.findViewById(R.id.iv_head_clock)
        tvNameHead = view.findViewById(R.id.tv_head_name)
        tvTimeHead = view.findViewById(R.id.tv_head_time)
        rl = view.findViewById(R.id.rl_head)
        xre_clock.addHeaderView(view)
        xre_clock.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // Refresh repeats the initial request and also sends what = 1, so the header and
                // the list are rebuilt from the new response.
                if(NetWorkUtils.isNetworkAvailable(this@ClockWordActivity)){
                    OkHttpManagerKt.getAsync1(this@ClockWordActivity, url, object : ResultCallback<String>() {
                        override fun onError(request: Request, e: Exception) {
                            handler.post {
                                ToastUtil.showShortToast("加载失败")
                                // refreshComplete is also called on failure; otherwise the pull
                                // indicator would keep spinning.
                                xre_clock.refreshComplete()
                            }
                        }
                        override fun onResponse(response: String) {
                            val message = Message.obtain()
                            message.what = 1
                            val bundleData = Bundle()
                            bundleData.putString("Result", response)
                            message.data = bundleData
                            handler.sendMessage(message)
                        }
                    }, "加载中")
                }else{
                    ToastUtil.showShortToast("当前网络不可用")
                    // With no network, the indicator is stopped at once, because no request is
                    // started.
                    xre_clock.refreshComplete()
                }
            }

            override fun onLoadMore() {
                // Paging needs a last entry to read a cursor from. Before the first successful
                // load, or when the list is empty, the user sees "没有更多了" instead.
                if(::data.isInitialized && data.rv.size != 0){
                    val time = data.rv.get(data.rv.size - 1).timer
                    // The cursor is the last entry's timer, with dir=push and num=5. For example,
                    // timer=1500000000000 requests the five entries relative to that value.
                    val url = "http://www.wordnews.example/news/getNewsList.php?type=0&timer=$time&dir=push&num=5"
                    Log.d("dskajkcxzcxzc",url)
                    OkHttpManagerKt.getAsync1(this@ClockWordActivity, url, object : ResultCallback<String>() {
                        override fun onError(request: Request, e: Exception) {
                            handler.post {
                                ToastUtil.showShortToast("加载失败")
                                xre_clock.refreshComplete()
                            }
                        }
                        override fun onResponse(response: String) {
                            val message = Message.obtain()
                            // what = 2 makes Handler1 append the page to data instead of replacing
                            // it.
                            message.what = 2
                            val bundleData = Bundle()
                            bundleData.putString("Result", response)
                            message.data = bundleData
                            handler.sendMessage(message)
                        }
                    }, "加载中")
                }else{
                    ToastUtil.showShortToast("没有更多了")
                }
            }
        })

        // A new SharePopWindow is built on each tap, anchored to the tapped view and shown
        // centered at the bottom of the screen.
        iv_share_clock.setOnClickListener { v ->
            //实例化SharePopWindow
            mPopWindow1 = SharePopWindow(this, itemsOnClick1,2)
            //显示窗口
            mPopWindow1.showAtLocation(v,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //在屏幕底部居中显示
        }

        // The Tencent instance is created once per activity and reused for each QQ share.
        if (mTencent == null) {
            mTencent =
                Tencent.createInstance(appId, this)
        }
        // This listener is passed to shareToQQ. Cancel, completion and error each produce only a
        // toast.
        shareListener = object : IUiListener {
            override fun onCancel() {
                ToastUtil.showShortToast("取消分享！")
            }
            override fun onComplete(o: Any) {
                ToastUtil.showShortToast("分享成功！")
            }
            override fun onError(uiError: UiError) {
                ToastUtil.showShortToast("分享失败！")
            }
        }


    }
    /**
     * 微信好友、朋友圈、QQ分享
     */
    private val itemsOnClick1: View.OnClickListener = View.OnClickListener { v ->
        mPopWindow1!!.dismiss()
        // After dismissing, the popup's backgroundAlpha is called with 1f, the value for full
        // opacity.
        mPopWindow1!!.backgroundAlpha(this, 1f)
        // Clicks on any other view id in the popup fall through and do nothing.
        when (v.id) {
            R.id.weixinghaoyou -> {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                val msg = WXMediaMessage(webPage)
                // The thumbnail decode and the send run on a new thread instead of the calling
                // thread.
                val thread = Thread({
                    msg.title = "快来一起学日语"
                    msg.description = "樱花日语"
                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                    msg.setThumbImage(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = "webpage"
                    req.message = msg
                    // WXSceneSession sends to a single chat. The moments branch below uses
                    // WXSceneTimeline with the same message content.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // Calling registerWeChat here assigns the lateinit api just before sendReq
                    // uses it; without this call, api would be uninitialized.
                    registerWeChat(this)
                    api.sendReq(req)
                })
                thread.start()
            }
            R.id.pengyouquan -> {
                val webPage1 = WXWebpageObject()
                webPage1.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                val msg1 = WXMediaMessage(webPage1)
                val thread1 = Thread({
                    val myText = "快来一起学日语"
                    Log.d("3213asdads", myText)
                    msg1.title = myText
                    msg1.description = "樱花日语"
                    val thumb1 = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                    msg1.setThumbImage(thumb1)
                    val req1 = SendMessageToWX.Req()
                    req1.transaction = "webpage"
                    req1.message = msg1
                    req1.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this)
                    api.sendReq(req1)
                })
                thread1.start()
            }
            R.id.qqhaoyou -> {
                // Builds the QQ share bundle. The title, summary, target URL and image URL are
                // fixed strings, not taken from the loaded word entries.
                val params = Bundle()
                params.putInt(
                    "req_type",
                    1
                )
                params.putString("title", "樱花日语App")
                params.putString("summary", "樱花日语")
                params.putString(
                    "targetUrl",
                    "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                )
                params.putString(
                    "imageUrl",
                    "http://img.wordnews.example/word/0403d77fb4d22d5629dbec23cc64acca.png"
                )
                params.putString("appName", "樱花日语App")
                // The result is reported through shareListener, which shows one of three toasts.
                mTencent!!.shareToQQ(this, params, shareListener)
            }
        }
    }
    /**
     * 微信分享
     */
    private lateinit var api: IWXAPI
    /**
     * Creates a new IWXAPI for appId1 and registers that app id. It runs again before every WeChat
     * send, replacing the previous api instance each time.
     */
    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, appId1, true)
        // 将应用的appId注册到微信
        api.registerApp(appId1)
    }
}
