/*
 * Shows a grid of thirty mipmap images and lets the user share to QQ Zone, a WeChat chat or WeChat
 * Moments through a bottom popup. initData builds the grid, the Tencent instance and the QQ result
 * listener. initView wires the toolbar share button to the popup, and the popup's clicks land in
 * itemsOnClick1. Each share also sends a GET report to Constant.share tagged with the uid and a
 * source. QQ reports only after the SDK calls onComplete, while the WeChat branches report as soon
 * as their send thread starts.
 */
package com.example.yuanren123.learnjanpanese.activity.oral

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.orallanguage.OralAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.utils.ThreadManager
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_oral_show.*
import okhttp3.Request

class OralActivity : BaseKtActivity() {
    /**
     * Resource ids ky1 through ky30, handed unchanged to OralAdapter in initData.
     */
    private val data = intArrayOf(
        R.mipmap.ky1, R.mipmap.ky2, R.mipmap.ky3, R.mipmap.ky4, R.mipmap.ky5,
        R.mipmap.ky6, R.mipmap.ky7, R.mipmap.ky8, R.mipmap.ky9, R.mipmap.ky10, R.mipmap.ky11,
        R.mipmap.ky12, R.mipmap.ky13, R.mipmap.ky14, R.mipmap.ky15, R.mipmap.ky16, R.mipmap.ky17,
        R.mipmap.ky18, R.mipmap.ky19, R.mipmap.ky20, R.mipmap.ky21, R.mipmap.ky22, R.mipmap.ky23,
        R.mipmap.ky24, R.mipmap.ky25, R.mipmap.ky26, R.mipmap.ky27, R.mipmap.ky28, R.mipmap.ky29,
        R.mipmap.ky30
    )
    /**
     * Assigned only in registerWeChat, which each WeChat branch calls right before sendReq;
     * reading it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI
    private var adapter: OralAdapter? = null
    /**
     * Recreated on every tap of the share button; itemsOnClick1 dereferences it with !!, which
     * holds because only this popup is given that listener.
     */
    private var mPopWindow1: SharePopWindow?=null
    private var shareListener: IUiListener?=null
    private var mTencent: Tencent?=null
    private var uid: String?=null

    override fun setLayout(): Int {
        return R.layout.activity_oral_show
    }

    override fun initData() {
        uid=SharedPreferencesUtils.getUid(this)
        adapter = OralAdapter(this, data)
        gv_oral.adapter = adapter
        tv_toolbar_share.visibility = View.VISIBLE
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this)
        }
        // Shared by every QQ share. Only a completed share is reported to the server (source=QQ)
        // before the success toast; cancel and error only show a toast.
        shareListener = object : IUiListener {
            override fun onCancel() {
                ToastUtil.showShortToast("取消分享")
            }

            override fun onComplete(o: Any) {
                // The uid is appended straight after Constant.share with no separator of its own,
                // followed by the category and source parameters.
                OkHttpManagerKt.getAsync1(this@OralActivity,Constant.share+uid+"&category=APP&source=QQ",object :ResultCallback<String>(){
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: String) {
                    }
                },"加载中")
                ToastUtil.showShortToast("分享成功")
            }

            override fun onError(uiError: UiError) {
                ToastUtil.showShortToast("分享失败")
            }

        }
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "常用口语"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_toolbar_share.setOnClickListener {
            mPopWindow1 = SharePopWindow(this, itemsOnClick1,1)
            //显示窗口
            mPopWindow1!!.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    /**
     * Handles the popup items. The popup is dismissed and backgroundAlpha is called with 1f before
     * branching, so every choice closes the popup, even an id that matches no branch.
     */
    private val itemsOnClick1 = View.OnClickListener { v ->
        mPopWindow1!!.dismiss()
        mPopWindow1!!.backgroundAlpha(this, 1f)
        when (v.id) {
            R.id.qqhaoyou -> shareToQZone()
            R.id.weixinghaoyou ->{
                // The share image is decoded and the request built on a plain background thread;
                // the WeChat instance is registered inside that thread just before sending.
                val thread2 = Thread {
                    val bmp = BitmapFactory.decodeResource(resources,R.mipmap.oral_share)
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    // WXSceneSession targets a chat; the Moments branch below differs only in
                    // using WXSceneTimeline and the report source WX_CIRCLE.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    registerWeChat(this@OralActivity)
                    api.sendReq(req)
                }
                thread2.start()
                //上报本次分享
                OkHttpManagerKt.getAsync1(this,Constant.share+uid+"&category=APP&source=WX",object :ResultCallback<String>(){
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: String) {
                    }
                },"加载中")
            }
            R.id.pengyouquan -> {
                val thread = Thread {
                    val bmp = BitmapFactory.decodeResource(resources,R.mipmap.oral_share)
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this@OralActivity)
                    api.sendReq(req)
                }
                thread.start()
                //上报本次分享
                OkHttpManagerKt.getAsync1(this,Constant.share+uid+"&category=APP&source=WX_CIRCLE",object :ResultCallback<String>(){
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: String) {
                    }
                },"加载中")
            }
            else -> {
            }
        }
    }
    /**
     * APPID is passed to Tencent.createInstance in initData; APP_ID is the WeChat app id used in
     * registerWeChat.
     */
    companion object{
        private const val APPID: String = "YOUR_QQ_APP_ID"
        private const val APP_ID: String = "YOUR_WECHAT_APP_ID"
    }
    /**
     * Builds a QQ Zone share bundle with a title, a summary, an app store link and one remote
     * image URL. The SDK call is posted to the main handler so it runs on the UI thread, and its
     * result reaches shareListener.
     */
    private fun shareToQZone() {
        val params = Bundle()
        params.putInt(
            "req_type",
            1
        )
        params.putString("title", "五十音入门")
        params.putString("summary", "快来一起学日语")
        params.putString(
            "targetUrl",
            "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
        )
        val list1 = java.util.ArrayList<String>()
        list1.add("http://images.example/share/oral_share.jpeg")
        params.putStringArrayList(
            "imageUrl",
            list1
        )
        ThreadManager.getMainHandler().post {
            mTencent!!.shareToQzone(
                this@OralActivity,
                params,
                shareListener
            )
        }
    }
    /**
     * Creates a fresh IWXAPI bound to APP_ID and registers the app on every call, so each WeChat
     * share uses a new instance.
     */
    fun registerWeChat(context: Context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        // 将应用的appid注册到微信
        api.registerApp(APP_ID)
    }
}
