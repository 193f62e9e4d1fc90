/*
 * Shows one live open-class lesson: it fetches the lesson's detail from the server, fills a list
 * with the lesson's detail images, and sets the reserve button from the server's reservation flag.
 * Reserving posts a request to the server and adds a calendar reminder, and a share popup offers
 * WeChat, QQ or a phone call. The extra "from" chooses the path: with 1, the room id comes from an
 * ad-list request that is chained into the detail request, and otherwise room id and start time
 * come from intent extras. Callbacks write startTime, roomId1 and lessonName, which the reserve
 * click reads, so until a response arrives it sees an empty room id and zero.
 */
package com.example.yuanren123.learnjanpanese.activity.openclass

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.classmate.OpenClassAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GetAdListBean1
import com.example.yuanren123.learnjanpanese.model.OpenClassDetailBean
import com.example.yuanren123.learnjanpanese.util.CalendarProviderUtil
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.ClassSharePopWindow
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_open_class.*
import okhttp3.Request
import java.util.HashMap

/**
 * initData reads from and uid, which initView assigns, so initView must run first.
 */
class OpenClassActivity : BaseKtActivity() {
    /**
     * A value of 1 makes back navigation open MainTwoActivity and makes initData find the room
     * through the ad list; the default of 0 takes the room from extras.
     */
    private var from: Int = 0
    /**
     * Assigned only in the rl_course click handler, and itemsOnClick is only reachable from that
     * popup, so it is set before itemsOnClick dereferences it.
     */
    private lateinit var mPopWindow: ClassSharePopWindow
    private lateinit var uid: String
    /**
     * Milliseconds since the epoch, converted from server or extra seconds by multiplying by 1000.
     */
    var startTime = 0L
    private var roomId1: String = ""
    /**
     * Index 0 is write and index 1 is read; the reserve handler checks each one separately and
     * requests both together.
     */
    private val permissions =
        arrayOf("android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR")

    override fun setLayout(): Int {
        return R.layout.activity_open_class
    }

    override fun initView() {
        from = intent.getIntExtra("from", 0)
        uid = SharedPreferencesUtils.getUid(this)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true) // 设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "公开课"

        // Same routing as the hardware back key in onKeyDown: for from 1 it reopens
        // MainTwoActivity with the custom animation before finishing.
        toolbar.setNavigationOnClickListener {
            if (from == 1) {
                startActivity(Intent(this, MainTwoActivity::class.java))
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                finish()
            } else {
                finish()
            }
        }

        rl_pay.setOnClickListener {
            val time = "MM-dd HH:mm"
            // Records an event tag built from the lesson name and startTime formatted as month-day
            // hour:minute; lessonName stays empty on the non-1 path.
            MyApplication.setTagRecord("", "预约公开课+$lessonName+${Until.getDateToString(startTime,time)}", "ZY-${android.os.Build.BRAND}-JCRY-YYGKK")
            val model = Build.BRAND
            val params: MutableMap<String, String> = HashMap()
            params["uid"] = uid
            // Holds whatever initData last stored, which is the empty string if the detail has not
            // loaded yet.
            params["room_id"] =roomId1
            params["alias"] = uid
            params["phone_category"] ="android"
            params["model"] = model
            params["a_category"] = "Android"
            params["a_content"] = "预约公开课"
            val minUrl = Constant.url2 + "live/user_reserve_live_lesson"
            // Any successful response marks the button reserved and disables it, without
            // inspecting the body; onError leaves the button unchanged. The calendar steps below
            // run right after posting, without waiting for this reply.
            OkHttpManagerKt.postAsync1(this, minUrl, params, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {}
                override fun onResponse(response: String) {
                    ToastUtil.showShortToast("预约成功")
                    rl_pay.text = "已成功预约"
                    rl_pay.setBackgroundResource(R.drawable.btn_open_class_left_gray)
                    rl_pay.isClickable = false

                }
            }, "加载中")
            //提醒
            SharedPreferencesUtils.setStartTime(this, startTime)
            // From API 23, calendar permissions are granted at runtime, so they are checked before
            // writing the event.
            if(Build.VERSION.SDK_INT>=23){
                val i =ContextCompat.checkSelfPermission(this, permissions[0])
                val j =ContextCompat.checkSelfPermission(this, permissions[1])
                // 0 is PackageManager.PERMISSION_GRANTED, so both permissions must already be
                // granted.
                if(i==0&&j==0){
                    CalendarProviderUtil.addCalendarEvent(this,"样例课堂","公开课",startTime,1)
                }else{
                    // Only asks for the permissions; this click adds no calendar event.
                    startRequestPermission()
                }

            }else{
                CalendarProviderUtil.addCalendarEvent(this,"样例课堂","公开课",startTime,1)
            }

        }
    }
    /**
     * Consumes only the back key, routing it the same way as the toolbar navigation, and passes
     * every other key to the superclass.
     */
    override fun onKeyDown(keyCode: Int,event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == 1) {
                startActivity(Intent(this, MainTwoActivity::class.java))
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                finish()
            } else {
                finish()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }
    /**
     * Set only in the from 1 path after the detail loads; the reserve tag reads it.
     */
    var lessonName = ""
    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (from == 1) {
                val object1 = JsonObject()
                object1.addProperty("uid", uid)
                object1.addProperty("type", 2)
                object1.addProperty("platform", 3)
                // Same fixed timer value as the other request bodies in this class.
                object1.addProperty("timer", 111111)
                val params2: MutableMap<String, String> = HashMap()
                params2["param"] = object1.toString()
                val courseUrl = Constant.postGetAdList
                // First request of a two-step chain: the ad list supplies the room id that the
                // detail request needs.
                OkHttpManagerKt.postAsync1NoDialog(
                    this,
                    courseUrl,
                    params2,
                    object : ResultCallback<String>() {
                        override fun onError(request: Request, e: Exception) {}
                        override fun onResponse(response: String) {

                            val gson = Gson()
                            // Any parse failure or missing field lands in the empty catch, leaving
                            // roomId1 unchanged, the list empty and the button in its layout
                            // state.
                            try {
                                val bean = gson.fromJson(response, GetAdListBean1::class.java)
                                roomId1 = bean.rv.param.room_id
                                val object2 = JsonObject()
                                object2.addProperty("uid", uid)
                                object2.addProperty("room_id", bean.rv.param.room_id)
                                object2.addProperty("timer", 111111)
                                val params2: MutableMap<String, String> = HashMap()
                                params2["param"] = object2.toString()
                                Log.d("dskjakjcxzc",object2.toString())

                                val courseUrl = Constant.postGetLiveDetailById
                                OkHttpManagerKt.postAsyncNoDialog(
                                    this@OpenClassActivity,
                                    courseUrl,
                                    params2,
                                    object : ResultCallback<OpenClassDetailBean>() {
                                        override fun onError(request: Request, e: Exception) {}
                                        override fun onResponse(response: OpenClassDetailBean) {

                                            // Seconds to milliseconds: a start_time of
                                            // 1,700,000,000 becomes 1,700,000,000,000.
                                            startTime = response.rv.start_time.toLong() * 1000
                                            lessonName = response.rv.room_title
                                            val adapter =
                                                OpenClassAdapter(this@OpenClassActivity, response.rv.detail_image_data)
                                            lv_course.adapter = adapter
                                            // "Y" means already reserved, so the button is greyed
                                            // and made unclickable; anything else enables it.
                                            if (response.rv.is_reserve == "Y") {
                                                rl_pay.text = "已成功预约"
                                                rl_pay.setBackgroundResource(R.drawable.btn_open_class_left_gray)
                                                rl_pay.isClickable = false

                                            } else {
                                                rl_pay.text = "立即预约"
                                                rl_pay.isClickable = true
                                                rl_pay.setBackgroundResource(R.drawable.btn_open_class_left)
                                            }
                                        }
                                    })

                            } catch (e: Exception){

                            }

                        }
                    }
                )


            } else {
                // Non-null assertion: a missing room_id extra throws here.
                val room_id = intent.getStringExtra("room_id")!!
                // Multiplying by the Long 1000L promotes the result to Long; an Int product would
                // overflow for 1,700,000,000 × 1000.
                startTime = intent.getIntExtra("startTime", 0)*1000L
                roomId1 = room_id
                val object2 = JsonObject()
                object2.addProperty("uid", uid)
                object2.addProperty("room_id", room_id)
                object2.addProperty("timer", 111111)
                val params2: MutableMap<String, String> = HashMap()
                params2["param"] = object2.toString()
                Log.d("dskjakjcxzc",object2.toString())

                val courseUrl = Constant.postGetLiveDetailById
                OkHttpManagerKt.postAsyncNoDialog(
                    this,
                    courseUrl,
                    params2,
                    object : ResultCallback<OpenClassDetailBean>() {
                        override fun onError(request: Request, e: Exception) {}
                        // Unlike the from 1 path, this callback does not set startTime or
                        // lessonName, so startTime keeps the value from the extra.
                        override fun onResponse(response: OpenClassDetailBean) {
                            val adapter =
                                OpenClassAdapter(this@OpenClassActivity, response.rv.detail_image_data)
                            lv_course.adapter = adapter
                            if (response.rv.is_reserve == "Y") {
                                rl_pay.text = "已成功预约"
                                rl_pay.isClickable = false
                                rl_pay.setBackgroundResource(R.drawable.btn_open_class_left_gray)
                            } else {
                                rl_pay.text = "立即预约"
                                rl_pay.isClickable = true
                                rl_pay.setBackgroundResource(R.drawable.btn_open_class_left)
                            }

                        }
                    })
            }
        }else {
            // Without a network no request is made, but the share listener below is still
            // attached.
            ToastUtil.showShortToast("当前网络不可用")
        }
        //初始化分享popupWindow
        rl_course.setOnClickListener { v ->
            mPopWindow = ClassSharePopWindow(this@OpenClassActivity, itemsOnClick)
            // 显示窗口
            mPopWindow.showAtLocation(
                v,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                0
            ) //设置layout在PopupWindow中显示的位置
        }
    }
    /**
     * Request code 222 identifies this calendar-permission request in any result callback.
     */
    private fun startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 222)
    }
    //为弹出窗口实现监听类
    private val itemsOnClick =
        View.OnClickListener { v ->
            mPopWindow.dismiss()
            // Restores full opacity of the activity window through the popup's helper after the
            // popup closes.
            mPopWindow.backgroundAlpha(this@OpenClassActivity, 1.0f) //0.0-1.0
            when (v.id) {
                // For WeChat, the stored contact id is copied to the clipboard first, so the user
                // can paste it after WeChat's launcher screen opens.
                R.id.weixin -> if (Until.isWeixinAvilible(this)) {
                    val mobile = SharedPreferencesUtils.getContactWx(this)
                    val cm =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The label "微信" is only the clip's description; the copied text is the stored
                    // contact value.
                    val mClipData = ClipData.newPlainText("微信", mobile)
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
                    // Required because the target activity belongs to another app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    startActivity(intent)
                } else {
                    ToastUtil.showShortToast("您尚未安装微信")
                }
                // The mqqwpa URI opens a chat with the stored QQ number; if no app handles it,
                // startActivity throws ActivityNotFoundException, which lands in the catch and
                // shows a toast.
                R.id.qq -> try {
                    val qq = SharedPreferencesUtils.getContactQQ(this)
                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showShortToast("请检查是否安装QQ")
                }
                // ACTION_DIAL only opens the dialer with the stored number prefilled, so no call
                // permission is needed; unlike the QQ branch, this one has no try/catch.
                R.id.phone -> {
                    val mobile = SharedPreferencesUtils.getContactMobile(this)
                    val intent1 =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
                    intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent1)
                }
                else -> {
                }
            }
        }
}
