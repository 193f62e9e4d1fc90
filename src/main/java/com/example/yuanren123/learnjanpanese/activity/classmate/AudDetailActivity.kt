/*
 * Shows the details of an open class and offers ways to contact someone about it. initData fetches
 * a CourseDetailBean for the lid stored in shared preferences. onResponse stores it in bean and
 * posts message 0 to Handler1, which then binds bean.rv to lv_course through a CourseAdapter.
 * Tapping rl_course opens a ClassSharePopWindow whose clicks go to itemsOnClick; each choice uses
 * a contact value read from preferences. rl_pay moves on to AuditionsActivity and closes this
 * screen.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.classmate.CourseAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CourseDetailBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.ClassSharePopWindow
import kotlinx.android.synthetic.main.activity_aud_detail.*
import java.lang.ref.WeakReference
import okhttp3.Request

class AudDetailActivity : BaseKtActivity() {
    /**
     * Created in initData before the request starts, so onResponse can always post to it.
     */
    private lateinit var handler: Handler1
    /**
     * Assigned only in onResponse; because it is lateinit, reading it before the response arrives
     * throws.
     */
    private lateinit var bean: CourseDetailBean
    /**
     * A new instance is built on each rl_course tap; itemsOnClick works on the latest one, so it
     * must only run after a tap has created it.
     */
    private lateinit var mPopWindow: ClassSharePopWindow
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "公开课"
        toolbar.setNavigationOnClickListener { finish() }

    }

    /**
     * 为弹出窗口实现监听类
     */
    private val itemsOnClick = View.OnClickListener labelHold@{ v ->
        mPopWindow.dismiss()
        mPopWindow.backgroundAlpha(this@AudDetailActivity, 1f)
        when (v.id) {
            R.id.qq -> {
                try {
                    val qq = SharedPreferencesUtils.getContactQQ(this@AudDetailActivity)
                    // The stored number becomes the uin query parameter of the deep link; if no
                    // app handles the scheme, startActivity throws and the catch shows the toast
                    // instead.
                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showShortToast("请检查是否安装QQ")
                }
            }
            R.id.phone -> {
                val mobile = SharedPreferencesUtils.getContactMobile(this@AudDetailActivity)
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            R.id.weixin -> {
                // The ID is copied before the app is opened, so the user can paste it there; the
                // explicit launch below only opens the app and passes no data.
                if (Until.isWeixinAvilible(this@AudDetailActivity)) {
                    val wx = SharedPreferencesUtils.getContactWx(this@AudDetailActivity)
                    //获取剪贴板管理器：
                    val cm =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText("微信", wx)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    ToastUtil.showShortToast("微信号已经复制")
                    val intent = Intent()
                    val cmp = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI"
                    )
                    intent.action = Intent.ACTION_MAIN
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    startActivity(intent)
                } else {
                    ToastUtil.showShortToast("您尚未安装微信")
                }
            }
        }
    }

    override fun initData() {
        handler= Handler1(this)
        // The lid is appended straight to the endpoint, e.g. lid 12 requests
        // Constant.getCourseDetail + "12".
        val lid = SharedPreferencesUtils.getLid(this)
        // With no network no request is sent and bean stays unset, so the list stays empty; the
        // click listeners below are still attached.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync(this, Constant.getCourseDetail + lid, object :
                ResultCallback<CourseDetailBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: CourseDetailBean) {
                    // bean must be set before the message is sent, because handleMessage reads
                    // activity.bean.
                    bean = response
                    handler.sendEmptyMessage(0)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

        rl_course.setOnClickListener { view ->
            mPopWindow = ClassSharePopWindow(this@AudDetailActivity, itemsOnClick)
            mPopWindow.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        rl_pay.setOnClickListener {
            val intent=Intent(this,AuditionsActivity::class.java)
            startActivity(intent)
            // Finishing here means Back from the application form does not return to this screen.
            finish()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_aud_detail
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a closed activity alive;
     * if it has been collected, the message is dropped. Handler() binds to the looper of the
     * thread that constructs it.
     */
    private class Handler1 internal constructor(activity: AudDetailActivity) :
        Handler() {
        private val activityWeakReference: WeakReference<AudDetailActivity> = WeakReference(activity)


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {

            // msg.what is not checked, so any message rebuilds the adapter from the current bean.
            val mAdatper = CourseAdapter(
                        activity,
                        activity.bean.rv
                    )
                activity. lv_course.adapter=mAdatper

            }

        }
    }


}
