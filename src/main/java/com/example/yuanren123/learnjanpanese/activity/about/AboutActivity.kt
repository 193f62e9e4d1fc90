/*
 * Shows the app's about screen. It links its rows to the evaluation, report, agreement and
 * SDK-description pages, offers sharing through the QQ and WeChat SDKs from a bottom popup, and
 * reports each share to the server. initView sets up the toolbar, the row listeners, the Tencent
 * instance and the QQ result listener. initData then reads the uid and the local version name and
 * fetches the about data. When that fetch returns, the response is stored and Handler1 is sent
 * message 1, and only then does the update row get its click listener.
 */
package com.example.yuanren123.learnjanpanese.activity.about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.evaluate.EvaluateActivity
import com.example.yuanren123.learnjanpanese.activity.report.ReportActivity
import com.example.yuanren123.learnjanpanese.activity.web.WebAgreementTwo
import com.example.yuanren123.learnjanpanese.activity.web.WebSDKActivity
import com.example.yuanren123.learnjanpanese.activity.web.WebUserAgreementActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AboutUsBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.lang.ref.WeakReference
import okhttp3.Request

class AboutActivity : BaseKtActivity() {
    /**
     * Set only by the about-data response in initData; Handler1 reads it after that response has
     * posted message 1.
     */
    private var aboutUsBean: AboutUsBean? = null
    /**
     * Built in initView and passed to shareToQQ, so the QQ SDK reports completion, error or cancel
     * through it.
     */
    private var shareListener: IUiListener? = null
    private var mTencent: Tencent? = null
    /**
     * Reassigned on every tap of the share row, so each tap builds a new popup; itemsOnClick1
     * dismisses it, so that listener only runs after a tap has created it.
     */
    private lateinit var mPopWindow1: SharePopWindow//右下角自定义弹出框
    private val appId = "YOUR_QQ_APP_ID"//tencentQ互联的appId
    private val appId1 = "YOUR_WECHAT_APP_ID"//微信的appId
    /**
     * Created in initData before the network request, because the request's callback posts to it.
     */
    private lateinit var handler: Handler1;
    /**
     * Assigned by registerWeChat, which each WeChat share calls on its worker thread just before
     * sendReq.
     */
    private lateinit var api: IWXAPI
    /**
     * Read from preferences in initData and appended to each share-report URL.
     */
    private var uid: String? = null
    /**
     * Handles taps inside the share popup: it closes the popup, restores window alpha, then
     * branches on the tapped view id; any other id only closes the popup.
     */
    private val itemsOnClick1: View.OnClickListener = View.OnClickListener { v ->
        // 隐藏弹出窗口
        mPopWindow1.dismiss()
        mPopWindow1.backgroundAlpha(this, 1f) //0.0-1.0
        val id1 = v.id
        when (id1) {
            // The QQ branch sends no share report itself; shareListener sends it from onComplete
            // once the SDK reports success.
            R.id.qqhaoyou -> { //qq好友的互联分享
                val params = Bundle()

                params.putInt("req_type", 1)
                params.putString("title", "今川日语App")
                params.putString("summary", "今川日语")
                params.putString(
                    "targetUrl",
                    "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                )
                params.putString(
                    "imageUrl",
                    "http://images.example/jingying/word/2019/03/18/66302f6fef73ecc80475302f6f6dde8d.png"
                )//图片链接
                params.putString("appName", "今川日语App")
                mTencent!!.shareToQQ(this, params, shareListener)
            }
            // The message is built and sent on a new thread, so the thumbnail bitmap is decoded
            // off the main thread. The share report below starts right after the thread, without
            // waiting for a WeChat result.
            R.id.weixinghaoyou -> {// 微信好友分享
                val webPage = WXWebpageObject()
                webPage.webpageUrl =
                    "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                val msg = WXMediaMessage(webPage)
                val thread = Thread {
                    msg.title = "快来一起学日语"
                    msg.description = "今川日语"
                    val thumb =
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.share_logo
                        )
                    msg.setThumbImage(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = "wxWebpageObject"
                    req.message = msg
                    // WXSceneSession targets a single chat, while the timeline branch below uses
                    // WXSceneTimeline; the rest of the request is the same.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // registerWeChat assigns api, so it must run before sendReq on this same
                    // thread.
                    registerWeChat(this)
                    api.sendReq(req)
                }
                thread.start()
                //确定分享后
                OkHttpManagerKt.getAsync1(
                    this,
                    Constant.share + uid + "&category=APP&source=WX", object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {

                        }
                        override fun onResponse(response: String) {

                        }
                    }, "加载中"
                )
            }
            // Same flow as the WeChat-friend branch, apart from the scene and the WX_CIRCLE source
            // tag in the report.
            R.id.pengyouquan -> { //微信朋友圈分享
                val wxWebPageObject = WXWebpageObject()
                wxWebPageObject.webpageUrl =
                    "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"

                val msg = WXMediaMessage(wxWebPageObject)
                val thread = Thread {
                    msg.title = "快来一起学日语"
                    msg.description = "今川日语"
                    val thumb =
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.share_logo
                        )
                    msg.setThumbImage(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = "wxWebpageObject"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this)
                    api.sendReq(req)
                }
                thread.start()

                OkHttpManagerKt.getAsync1(
                    this,
                    Constant.share + uid + "&category=APP&source=WX_CIRCLE", object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {

                        }
                        override fun onResponse(response: String) {

                        }
                    }, "加载中"
                )
            }
        }
    }

    /**
     * Creates a new IWXAPI for appId1 and registers the app with it. Each share calls this, so api
     * always holds the most recent instance.
     */
    fun registerWeChat(context: Context) {
        api = (WXAPIFactory.createWXAPI(context, appId1, true))
        // 第三方应用/经通过微信API将应用注册到微信
        api.registerApp(appId1)
    }

    override fun setLayout(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        // The toolbar title is blanked so that only the tv_title text, set below, shows as the
        // heading.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "关于"
        // The navigation icon closes this activity.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Most rows use NoDoubleClickListener and put their action in onNoDoubleClick; the
        // simplified privacy row further down uses a plain click listener instead.
        findViewById<RelativeLayout>(R.id.rl_my_evaluate).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@AboutActivity, EvaluateActivity::class.java)
                startActivity(intent)
            }
        })
        // Each tap makes a new popup bound to itemsOnClick1 and shows it at the bottom centre of
        // the window with no offset.
        findViewById<RelativeLayout>(R.id.rl_my_share).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                mPopWindow1 =
                    SharePopWindow(this@AboutActivity, itemsOnClick1, 2)
                mPopWindow1.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })
        // The null check means the Tencent instance is created only once, even if initView runs
        // again.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(appId, this)
        }
        // On success this shows a toast and sends the share report with source QQ; on error or
        // cancel it only shows a toast.
        shareListener = object : IUiListener {
            override fun onComplete(o: Any) {
                ToastUtil.showShortToast("分享成功")
                //确定分享后
                OkHttpManagerKt.getAsync1(
                    this@AboutActivity,
                    Constant.share + uid + "&category=APP&source=QQ", object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {

                        }
                        override fun onResponse(response: String) {
                        }
                    }, "加载中"
                )
            }

            override fun onError(uiError: UiError) {

                ToastUtil.showShortToast(
                    "分享失败"
                )
            }

            override fun onCancel() {
                ToastUtil.showShortToast("取消分享")
            }
        }
        findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@AboutActivity, WebAgreementTwo::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.rl_SDK).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@AboutActivity, WebSDKActivity::class.java)
                // WebSDKActivity receives the page URL and its title as extras; the URL's type
                // parameter comes from Constant.agreementUrl.
                intent.putExtra("url",  "https://www.service-host.example/service/jcrysdksm?type=" + Constant.agreementUrl)
                intent.putExtra("title", "第三方SDK说明")
                startActivity(intent)
            }

        })
        // Same target activity as the SDK row, with a different page path and title.
        findViewById<RelativeLayout>(R.id.rl_privacy_easy).setOnClickListener {
            val intent = Intent(this@AboutActivity, WebSDKActivity::class.java)
            intent.putExtra("url",  "https://www.service-host.example/service/jcryyszcjb?type=" + Constant.agreementUrl)
            intent.putExtra("title", "隐私政策简明版")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_user_agreement).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@AboutActivity, WebUserAgreementActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.rl_my_report).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@AboutActivity, ReportActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * The handler is created first, because the about-data callback sends it a message.
     */
    override fun initData() {
        handler = Handler1(this)
        uid = SharedPreferencesUtils.getUid(this)
//        获取版本号
        var localVersion = ""
        val packageManager = applicationContext.packageManager
        val packInfo: PackageInfo
        // If the package lookup fails, localVersion keeps its initial value and the label shows
        // only the prefix.
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0)
            localVersion = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.tv_about_version).text = "ver :$localVersion";
        // The about data is fetched only when a network is reported available. Otherwise a toast
        // is shown and the update row never gets a listener in this session.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync(
                this,
                Constant.aboutApp, object : ResultCallback<AboutUsBean>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    // The field is stored before the message is sent, because the handler reads
                    // aboutUsBean when it runs.
                    override fun onResponse(response: AboutUsBean) {
                        aboutUsBean = response
                        handler.sendEmptyMessage(1)
                    }
                }, "加载中"
            )
        } else {
            ToastUtil.showShortToast(
                "当前网络不可用"
            )
        }


    }

    /**
     * Holds the activity through a WeakReference, so a pending message does not keep a collected
     * activity alive.
     */
    class Handler1(activity: AboutActivity) : Handler() {
        private val activityWeakReference: WeakReference<AboutActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has already been collected, the message is dropped.
            val activity = activityWeakReference.get() ?: return
            val manager = activity.packageManager

            // The server's version number, compared below with the local versionCode.
            val getCode = activity.aboutUsBean!!.rv.version
            var code = 0
            try {
                val info = manager.getPackageInfo(activity.packageName, 0)
                // If the lookup fails, code stays 0, which the click check treats as no update.
                code = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Copied into a val so the click listener captures a fixed value.
            val finalCode = code
            // Each message replaces any earlier listener on the update row, so the latest response
            // decides what a tap does.
            activity.findViewById<RelativeLayout>(R.id.rl_my_update).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // The market page opens only when the server version is strictly greater than
                    // the local version code. A code of 0 means the package lookup failed, so
                    // that case shows the "latest version" toast instead. For example, 12 > 10
                    // opens the market, while 12 with a local 0 does not.
                    if (getCode > finalCode&&finalCode!=0) {
                        val uri =
                            Uri.parse("market://details?id=com.example.yuanren123.learnjanpanese")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        // If no app handles the market URI, the exception is printed and the user
                        // sees nothing.
                        try {
                            activity.startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Also shown when the local version code could not be read, as well as
                        // when the server version is not higher.
                        ToastUtil.showShortToast("您已是最新版本")
                    }
                }
            })
        }

    }
}
