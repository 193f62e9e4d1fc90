/*
 * Shows the user's invitation code and invite counts and lets the user copy the code, open the
 * rules or coupon screens, and share an invite image. initData inflates an off-screen share layout
 * and then asynchronously requests the code for the stored uid. The response string reaches
 * Handler1 through a Message; Handler1 parses it with Gson, fills the on-screen views and the
 * share layout, and renders that layout into sharebitmap. The invite button opens InvitePopwindow,
 * and itemsOnClick handles its choices: send the bitmap to WeChat, copy a download link, or save
 * the bitmap to the gallery.
 */
package com.example.yuanren123.learnjanpanese.activity.invitation

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.coupon.CouponActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ShowCodeBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.InvitePopwindow
import com.example.yuanren123.learnjanpanese.view.popwindows.RulesPopWindow
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Request
import java.lang.ref.WeakReference

class InvitationActivity : BaseKtActivity() {

    private var rulesPopWindow: RulesPopWindow? = null
    /**
     * Assigned when the invite button opens the popup; itemsOnClick relies on it being set.
     */
    private var mPopWindow: InvitePopwindow? = null
    /**
     * Created anew by registerWeChat right before each WeChat send.
     */
    private lateinit var api: IWXAPI
    /**
     * Rendered from view1 by Handler1 once the code response arrives; the share and save actions
     * check isInitialized and do nothing until then.
     */
    private lateinit var sharebitmap: Bitmap
    /**
     * Share layout that is inflated without a parent and never attached; it exists only to be
     * drawn into sharebitmap.
     */
    private lateinit var view1: View
    /**
     * Code view inside view1, not in the activity's own layout; the copy button reads its text.
     */
    private lateinit var tvInviteCode: TextView

    @SuppressLint("HandlerLeak")
    private lateinit var handler: Handler1


    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "邀请新人"

        findViewById<ImageView>(R.id.iv_invitation_copy).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Reads the code from the share layout's view rather than from tv_invite_code;
                // Handler1 writes the same value into both.
                val copy = tvInviteCode.text.toString()
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val mClipData = ClipData.newPlainText("邀请码", copy)
                cm!!.setPrimaryClip(mClipData)
                ToastUtil.showLongToast("邀请码已经复制")
            }
        })
        findViewById<TextView>(R.id.tv_invite_rules).setOnClickListener(
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    val intent = Intent(this@InvitationActivity, ActivityRulesActivity::class.java)
                    startActivity(intent)
                }
            }
        )
        findViewById<Button>(R.id.btn_invite).setOnClickListener(
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // A new popup is built on each tap and replaces the previous reference, with
                    // itemsOnClick receiving its item clicks.
                    mPopWindow = InvitePopwindow(this@InvitationActivity, itemsOnClick)
                    mPopWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
        )

        findViewById<RelativeLayout>(R.id.rl_show_rules).setOnClickListener(
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    rulesPopWindow = RulesPopWindow(this@InvitationActivity)
                    rulesPopWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
        )

        findViewById<RelativeLayout>(R.id.rl_invite_coupon).setOnClickListener(
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    val intent = Intent(this@InvitationActivity, CouponActivity::class.java)
                    startActivity(intent)
                }
            }
        )

    }

    override fun initData() {
        handler = Handler1(this)
        val inflater = layoutInflater
        // Inflated with a null parent, so the root's layout attributes are ignored; Handler1
        // measures and lays it out by hand before drawing it.
        view1 = inflater.inflate(R.layout.activity_invite_share, null)
        tvInviteCode = view1.findViewById<TextView>(R.id.tv_invite_code_share)
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(
                this, Constant.showCode + uid,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: String) {
                        val message = Message.obtain()
                        message.what = 2
                        val bundleData = Bundle()
                        bundleData.putString("Result", response)
                        message.data = bundleData
                        // Passes the raw JSON to the handler under the "Result" key, the only key
                        // Handler1 reads.
                        handler.sendMessage(message)
                    }
                }, "加载中"
            )
        } else {
            ToastUtil.showLongToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_invitation
    }


    //为弹出窗口实现监听
    private val itemsOnClick: View.OnClickListener = View.OnClickListener { v ->
        mPopWindow!!.dismiss()
        // Every choice first closes the popup and sets the window background alpha back to 1
        // through the popup's backgroundAlpha.
        mPopWindow!!.backgroundAlpha(this, 1f)
        when (v.id) {
            R.id.ll_invite_WeChat -> {
                // If no bitmap has been rendered yet, the click ends here, with the popup already
                // closed.
                if (!this::sharebitmap.isInitialized) return@OnClickListener
                val imgObj = WXImageObject(sharebitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = imgObj
                // The thumbnail is a scaled copy at 540 by 958 pixels, turned into bytes by
                // Until.bmpToByteArray and sent alongside the full image object.
                val thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 540, 958, true)
                val thumbData = Until.bmpToByteArray(thumbBmp, 300)
                msg.thumbData = thumbData

                val req = SendMessageToWX.Req()
                req.transaction = "img"
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                // api is lateinit and is assigned only in registerWeChat, so registration must
                // come before sendReq.
                registerWeChat(this)
                api.sendReq(req)
            }
            R.id.ll_invite_copy -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData =
                    ClipData.newPlainText("App下载链接", "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.yuanren123.learnjanpanese")
                cm.setPrimaryClip(mClipData)
                ToastUtil.showLongToast("App下载链接已复制")
            }
            R.id.ll_invite_download -> {
                if (!this::sharebitmap.isInitialized) return@OnClickListener
                // Inserts the bitmap into the device's image store under the title "InviteImage".
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    sharebitmap, "InviteImage", "邀请"
                )
                ToastUtil.showLongToast("分享图片已保存")
            }
        }
    }

    /**
     * Builds the WeChat API handle for the given context and registers the app ID; the share path
     * calls it before every send.
     */
    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Runs on the looper of the thread that built it in initData and holds the activity weakly, so
     * a response that arrives after the screen is gone is dropped.
     */
    private class Handler1(activity: InvitationActivity) : Handler() {
        private val activityWeakReference =
            WeakReference(activity)

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val str = msg.data.getString("Result")
                val g = Gson()
                // Parsing expects an rv object carrying code and invited_num.
                val showCodeBean = g.fromJson(str, ShowCodeBean::class.java)
                activity.tvInviteCode.text = showCodeBean.rv.code
                activity.findViewById<TextView>(R.id.tv_invite_code).text = showCodeBean.rv.code
                // Remaining invites are 20 minus the invited count, floored at 0 for display: with
                // 7 invited the view shows 13, and with 25 invited it shows 0 instead of -5.
                val num = 20 - showCodeBean.rv.invited_num
                activity.findViewById<TextView>(R.id.tv_invite_person).text = showCodeBean.rv.invited_num.toString() + ""
                if (num < 0) {
                    activity.findViewById<TextView>(R.id.tv_invite_surplus).text = "0"
                } else {
                    activity.findViewById<TextView>(R.id.tv_invite_surplus).text = num.toString() + ""
                }
                activity.tvInviteCode.text = showCodeBean.rv.code
                // Centres the code inside the share view so it sits in the middle of the rendered
                // image.
                activity.tvInviteCode.gravity = Gravity.CENTER

                // The detached view has no size until it is measured with UNSPECIFIED on both axes
                // and laid out at a fixed 750 by 1334; only then can the drawing cache produce a
                // bitmap.
                activity.view1.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                activity.view1.isDrawingCacheEnabled = true
                activity.view1.layout(0, 0, 750, 1334)
                // sharebitmap keeps the cache bitmap built from that fixed layout for the WeChat
                // and save actions.
                activity.sharebitmap= activity.view1.drawingCache
            }
        }

    }



}
