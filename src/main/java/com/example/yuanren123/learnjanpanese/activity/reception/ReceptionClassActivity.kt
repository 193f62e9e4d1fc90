/*
 * Shows a screen with up to three cards for the user's classes in a list header and a list of
 * recommended classes below it. From this screen the user can create a class, join one by code,
 * swap the recommendations, or copy a stored contact ID and open another app. Each network request
 * goes through OkHttpManagerKt.getAsync1, and its success callback only packs the response string
 * under the "Result" key into a Message. Gson parsing and every view update then happen in
 * Handler2 and Handler3, which branch on msg.what. The required order is initView to inflate
 * viewHead, then initData to create the three handlers, start the first recommendation load and
 * attach the header, then onResume to reload the class cards. The handlers hold the activity
 * through a WeakReference and ignore messages once it has been collected.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.ReceptionClassAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MyClassBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.RandomClassBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.JoinPopWindow
import com.google.gson.Gson

import java.lang.ref.WeakReference

import okhttp3.Request

/**
 * View references are nullable fields filled once in initView, and the handlers dereference them
 * with !!, so no handler message may be processed before initView has run.
 */
class ReceptionClassActivity : BaseKtActivity() {
    /**
     * A new popup is created on each join click, and Handler2 dismisses it with !! when a join
     * response (what 2) arrives, so a what 2 message needs a popup to exist first.
     */
    private var popWindow: JoinPopWindow? = null
    /**
     * rlClass1 is shown only when the class list is empty, while rlClass2, rlClass3 and rlClass4
     * show entries 0, 1 and 2 of that list, as chosen in Handler3 message 1.
     */
    private var rlClass1: RelativeLayout? = null
    private var rlClass2: RelativeLayout? = null
    private var rlClass3: RelativeLayout? = null
    private var rlClass4: RelativeLayout? = null
    /**
     * Stays null until the first recommendation response reaches Handler3 as what 2 or 3, and
     * message 3 checks for that null case.
     */
    private var adapter: ReceptionClassAdapter? = null
    /**
     * Passed into every ReceptionClassAdapter built here, and its handleMessage closes the
     * activity for any what value other than 1, 2 or 4.
     */
    private lateinit var handler1: Handler1
    /**
     * The unsuffixed, 1 and 2 image fields belong to the cards rlClass2, rlClass3 and rlClass4,
     * that is, list entries 0, 1 and 2, and the title, content, rate and VIP fields follow the
     * same scheme.
     */
    private var ivClass1: ImageView? = null
    private var ivClass2: ImageView? = null
    private var ivClass3: ImageView? = null
    private var tvClassTitle1: TextView? = null
    private var tvClassTitle2: TextView? = null
    private var tvClassTitle3: TextView? = null
    private var tvContent1: TextView? = null
    private var tvContent2: TextView? = null
    private var tvContent3: TextView? = null
    private var tvRate1: TextView? = null
    private var tvRate2: TextView? = null
    private var tvRate3: TextView? = null
    /**
     * Member counts use a shifted suffix scheme: tvPerson is entry 0, tvPerson1 entry 1 and
     * tvPerson2 entry 2.
     */
    private var tvPerson: TextView? = null
    private var tvPerson1: TextView? = null
    private var tvPerson2: TextView? = null
    /**
     * Handed to JoinPopWindow when the join area is clicked and used again by its own join
     * callback, so initData must have set it before that click.
     */
    lateinit var handler2: Handler2
    /**
     * Receives every class-list response: what 1 for the user's classes, what 2 for the first
     * recommendation batch and what 3 for a replacement batch.
     */
    lateinit var handler: Handler3
    /**
     * Inflated without a parent in initView and added as the ListView header in initData, so its
     * views can only be looked up through viewHead itself.
     */
    private lateinit var viewHead: View
    /**
     * These badges are only ever switched to VISIBLE in Handler3 and are not set back to another
     * visibility here.
     */
    private var ivClass1Vip: ImageView? = null
    private var ivClass2Vip: ImageView? = null
    private var ivClass3Vip: ImageView? = null


    override fun setLayout(): Int {
        return R.layout.activity_reception_class
    }

    /**
     * Most lookups go through viewHead rather than the activity, because the header is not in the
     * window hierarchy yet and findViewById on the activity would not find its views.
     */
    override fun initView() {
        // The toolbar title is blanked so that tv_title is the only place the screen title
        // appears.
        findViewById<Toolbar>(R.id.toolbar)!!.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "一起学"
        // The up arrow finishes this activity instead of navigating to a declared parent.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        viewHead = View.inflate(this, R.layout.head_reception_class, null)
        val llCreate = viewHead.findViewById<RelativeLayout>(R.id.rl_head_reception_create)
        val llJoin = viewHead.findViewById<RelativeLayout>(R.id.ll_join_class)
        val rlRefresh = viewHead.findViewById<RelativeLayout>(R.id.rl_reception_refresh)
        val ivBannerClass = viewHead.findViewById<ImageView>(R.id.iv_banner_class)
        rlClass1 = viewHead.findViewById(R.id.rl_reception_1)
        rlClass2 = viewHead.findViewById(R.id.rl_reception_2)
        rlClass3 = viewHead.findViewById(R.id.rl_reception_3)
        rlClass4 = viewHead.findViewById(R.id.rl_reception_4)
        ivClass1 = viewHead.findViewById(R.id.iv_reception_item)
        ivClass2 = viewHead.findViewById(R.id.iv_reception_item1)
        ivClass3 = viewHead.findViewById(R.id.iv_reception_item2)
        tvClassTitle1 = viewHead.findViewById(R.id.tv_reception_title)
        tvClassTitle2 = viewHead.findViewById(R.id.tv_reception_title1)
        tvClassTitle3 = viewHead.findViewById(R.id.tv_reception_title2)
        tvContent1 = viewHead.findViewById(R.id.tv_reception_content)
        tvContent2 = viewHead.findViewById(R.id.tv_reception_content2)
        tvContent3 = viewHead.findViewById(R.id.tv_reception_content3)
        tvRate1 = viewHead.findViewById(R.id.tv_reception_rate)
        tvRate2 = viewHead.findViewById(R.id.tv_reception_rate1)
        tvRate3 = viewHead.findViewById(R.id.tv_reception_rate2)
        tvPerson = viewHead.findViewById(R.id.tv_reception_person)
        tvPerson1 = viewHead.findViewById(R.id.tv_reception_person1)
        tvPerson2 = viewHead.findViewById(R.id.tv_reception_person2)
        ivClass1Vip = viewHead.findViewById(R.id.iv_reception_v)
        ivClass2Vip = viewHead.findViewById(R.id.iv_reception_v1)
        ivClass3Vip = viewHead.findViewById(R.id.iv_reception_v2)

        llCreate.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                val intent = Intent(this@ReceptionClassActivity, CreateClassActivity::class.java)
                startActivity(intent)
            }
        })
        llJoin.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Half the display height in pixels is passed to JoinPopWindow. On a 1080x1920
                // display size.y is 1920, so y becomes 960f.
                val display = this@ReceptionClassActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val y = size.y.toFloat() / 2
                // The new popup replaces any earlier reference, and passing handler2 lets it post
                // to Handler2.
                popWindow = JoinPopWindow(
                    this@ReceptionClassActivity,
                    handler2,
                    y
                )
                // Gravity.CENTER with zero offsets centres the popup in the window of the clicked
                // view.
                popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        })
        // The refresh button posts what 3, so Handler3 keeps the current adapter and only swaps
        // its rows.
        rlRefresh.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                refreshData()
            }
        })
        ivBannerClass.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // When Until.isWeixinAvilible returns true, the stored contact ID is copied and
                // the other app is launched; otherwise only a long toast is shown and nothing is
                // copied.
                if (Until.isWeixinAvilible(this@ReceptionClassActivity)){
                    // The copied text comes from shared preferences through
                    // SharedPreferencesUtils.getContactWx.
                    val wxNumber = SharedPreferencesUtils.getContactWx(
                        this@ReceptionClassActivity)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("微信", wxNumber)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    ToastUtil.showLongToast("微信号已经复制")
                    // An explicit component combined with ACTION_MAIN and CATEGORY_LAUNCHER opens
                    // that package's launcher activity much like a home-screen tap, and
                    // FLAG_ACTIVITY_NEW_TASK lets it start outside this activity's task.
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
                }else{
                    Toast.makeText(this@ReceptionClassActivity,
                        "您尚未安装微信",Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Passed to the recommendation adapter, it turns result codes into toasts, and the weak
     * reference means messages that arrive after the activity is collected are dropped.
     */
    private class Handler1(activity: ReceptionClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<ReceptionClassActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Only what values 1, 2 and 4 show toasts (the three-class limit, already joined,
                // class full). Any other value, 0 and 3 included, closes the activity.
                when (msg.what) {
                    4 -> ToastUtil.showShortToast("该小班人数已经达到上线，请加入别的小班")
                    2 -> ToastUtil.showShortToast("已经加入了这个小班")
                    1 -> ToastUtil.showShortToast("最多可以加入三个小班")
                    else -> activity.finish()
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, so the cards are reloaded after CreateClassActivity or a
     * detail screen. It posts to the lateinit handler, so initData must already have run.
     */
    override fun onResume() {
        super.onResume()
        //加载网络图片
        val uid = SharedPreferencesUtils.getUid(this)
        // Without a network only a toast is shown, no request is made and the cards keep their
        // previous content.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this,Constant.userClassList + uid, object : ResultCallback<String>() {
                override
                // Errors post nothing, so a failed load leaves the cards exactly as they were.
                fun onError(request: Request, e: Exception) {

                }

                override
                fun onResponse(response: String) {
                    // Only the raw string is passed along. Parsing and all view work happen in
                    // Handler3 on the handler's thread, not in this callback.
                    val message = Message.obtain()
                    message.what = 1
                    val data = Bundle()
                    data.putString("Result", response)
                    message.data = data
                    handler.sendMessage(message)
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    //换一批推荐小班
    private fun refreshData() {
        // Sends the same request as addData and differs only in posting what 3, which makes
        // Handler3 refresh the existing adapter instead of building a new one.
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this,Constant.randomClassList + uid, object : ResultCallback<String>() {
                override
                fun onError(request: Request, e: Exception) {

                }

                override
                fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 3
                    val data = Bundle()
                    data.putString("Result", response)
                    message.data = data
                    handler.sendMessage(message)
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    private fun addData() {
        // Loads the first recommendation batch, and its what 2 makes Handler3 build a fresh
        // adapter and set it on the list each time.
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this,Constant.randomClassList + uid, object : ResultCallback<String>() {
                override
                fun onError(request: Request, e: Exception) {

                }

                override
                fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 2
                    val data = Bundle()
                    data.putString("Result", response)
                    message.data = data
                    handler.sendMessage(message)
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun initData() {
        // The handlers are created before addData because its response is posted to handler, and
        // handler1 must exist before any adapter is built from that response.
        handler2 = Handler2(this)
        handler = Handler3(this)
        handler1 = Handler1(this)
        addData()
        // The header is added here, while the adapter is attached only later when the what 2 or 3
        // message is handled.
        val listView = findViewById<ListView>(R.id.lv_reception)
        listView.addHeaderView(viewHead)
    }

    /**
     * Runs joining in two steps: what 1 takes a code and sends the join request, and what 2
     * handles the join result and, on success, reloads the class cards.
     */
    class Handler2(activity: ReceptionClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<ReceptionClassActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    1 -> {
                        val data = msg.data
                        // The code is read from "Result". If it is missing, the string
                        // concatenation below sends the text null as the code.
                        val pairCode = data.getString("Result")
                        // 加入小班
                        val uid = SharedPreferencesUtils.getUid(activity)
                        if (NetWorkUtils.isNetworkAvailable(activity)) {
                            // With uid 42 and code AB12 the URL is userJoinClassByCode followed by
                            // 42&code=AB12.
                            OkHttpManagerKt.getAsync1(activity,Constant.userJoinClassByCode + uid + "&code=" + pairCode, object : ResultCallback<String>() {
                                override
                                fun onError(request: Request, e: Exception) {

                                }

                                override
                                fun onResponse(response: String) {
                                    val message = Message.obtain()
                                    message.what = 2
                                    val data = Bundle()
                                    data.putString("Result", response)
                                    message.data = data
                                    // The response comes back to this same handler as what 2, so
                                    // it is parsed on the handler's thread.
                                    activity.handler2.sendMessage(message)
                                }
                            },"加载中")
                        } else {
                            ToastUtil.showShortToast("当前网络不可用")
                        }
                    }
                    2 -> {
                        // The popup is dismissed before parsing, so it closes for every result,
                        // including failures and unknown codes.
                        activity.popWindow!!.dismiss()
                        val data = msg.data
                        val itemData = data.getString("Result")
                        val `is` = Gson()
                        val payBean = `is`.fromJson(itemData, PayBean::class.java)
                        // A null rv, or a value that matches none of the branches below, shows
                        // nothing; the popup is already closed at that point.
                        if (payBean.rv!=null)
                        when (payBean.rv) {
                            "SUCCESS" -> {
                                // After a successful join, the same class-list request as onResume
                                // runs and posts what 1 to Handler3, so the new class appears in a
                                // card at once.
                                ToastUtil.showShortToast("加入小班成功")
                                // 进入页面加载网络图片
                                val uid = SharedPreferencesUtils.getUid(activity)
                                if (NetWorkUtils.isNetworkAvailable(activity)) {
                                    OkHttpManagerKt.getAsync1(activity,Constant.userClassList + uid, object : ResultCallback<String>() {
                                        override
                                        fun onError(request: Request, e: Exception) {

                                        }

                                        override
                                        fun onResponse(response: String) {
                                            val message = Message.obtain()
                                            message.what = 1
                                            val data = Bundle()
                                            data.putString("Result", response)
                                            message.data = data
                                            activity.handler.sendMessage(message)
                                        }
                                    },"加载中")
                                } else {
                                    ToastUtil.showShortToast("当前网络不可用")
                                }
                            }
                            "TOO_MORE_CLASS" -> ToastUtil.showShortToast("最多可以加入三个小班")
                            "CLASS_NOT_EXIST" -> ToastUtil.showShortToast("该班级不存在")
                            "IS_IN_CLASS" -> ToastUtil.showShortToast("已经在这个班级当中了")
                            "TOO_MORE_CLASS_USER" -> ToastUtil.showShortToast("该小班人数已经达到上线，请加入别的小班")
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the class cards from what 1 and the recommendation list from what 2 and 3, reaching
     * the activity's fields through the weak reference.
     */
    class Handler3(activity: ReceptionClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<ReceptionClassActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    1 -> {
                        val data = msg.data
                        val message = data.getString("Result")
                        val bean = Gson()
                        val classBean = bean.fromJson(message, MyClassBean::class.java)
                        // The list size picks which cards show. For example, with size 2 rlClass2
                        // and rlClass3 are shown and rlClass1 and rlClass4 are hidden, with rv[0]
                        // in the first of those and rv[1] in the second. A size above 3 matches no
                        // branch and leaves visibility unchanged.
                        when (classBean.rv.size) {
                            0 -> {
                                // rlClass1 is the only card shown when the user has no classes.
                                activity.rlClass1!!.visibility = View.VISIBLE
                                activity.rlClass2!!.visibility = View.GONE
                                activity.rlClass3!!.visibility = View.GONE
                                activity.rlClass4!!.visibility = View.GONE
                            }
                            1 -> {
                                // With one class only rlClass2 stays visible, and it is filled
                                // from rv[0].
                                activity.rlClass3!!.visibility = View.GONE
                                activity.rlClass4!!.visibility = View.GONE
                                activity.rlClass2!!.visibility = View.VISIBLE
                                activity.rlClass1!!.visibility = View.GONE
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[0].img)
                                    .into(activity.ivClass1!!)
                                activity.tvClassTitle1!!.text = classBean.rv[0].name
                                activity.tvContent1!!.text = classBean.rv[0].description
                                // The rate and member count are appended to fixed Chinese labels
                                // as plain string concatenation.
                                activity.tvRate1!!.text = "完成率 " + classBean.rv[0].total_rate
                                activity.tvPerson!!.text = classBean.rv[0].user_count + "人"
                                if (classBean.rv[0].is_vip == "Y"){
                                    activity.ivClass1Vip!!.visibility = View.VISIBLE
                                }
                            }
                            2 -> {
                                // With two classes rlClass4 is hidden, rv[1] fills rlClass3 and
                                // rv[0] fills rlClass2.
                                activity.rlClass4!!.visibility = View.GONE
                                activity.rlClass3!!.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[1].img)
                                    .into(activity.ivClass2!!)
                                activity.tvClassTitle2!!.text = classBean.rv[1].name
                                activity.tvContent2!!.text = classBean.rv[1].description
                                activity.tvRate2!!.text = "完成率 " + classBean.rv[1].total_rate
                                activity.tvPerson1!!.text = classBean.rv[1].user_count + "人"
                                if (classBean.rv[1].is_vip == "Y"){
                                    activity.ivClass2Vip!!.visibility = View.VISIBLE
                                }
                                activity.rlClass2!!.visibility = View.VISIBLE
                                activity.rlClass1!!.visibility = View.GONE
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[0].img)
                                    .into(activity.ivClass1!!)
                                activity.tvClassTitle1!!.text = classBean.rv[0].name
                                activity.tvContent1!!.text = classBean.rv[0].description
                                activity.tvRate1!!.text = "完成率 " + classBean.rv[0].total_rate
                                activity.tvPerson!!.text = classBean.rv[0].user_count + "人"
                                if (classBean.rv[0].is_vip == "Y"){
                                    activity.ivClass1Vip!!.visibility = View.VISIBLE
                                }
                            }
                            3 -> {
                                // With three classes all three list cards are filled from rv[2],
                                // rv[1] and rv[0], and rlClass1 is hidden.
                                activity.rlClass4!!.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[2].img)
                                    .into(activity.ivClass3!!)
                                activity.tvClassTitle3!!.text = classBean.rv[2].name
                                activity.tvContent3!!.text = classBean.rv[2].description
                                activity.tvRate3!!.text = "完成率 " + classBean.rv[2].total_rate
                                activity.tvPerson2!!.text = classBean.rv[2].user_count + "人"
                                if (classBean.rv[2].is_vip == "Y"){
                                    activity.ivClass3Vip!!.visibility = View.VISIBLE
                                }
                                activity.rlClass3!!.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[1].img)
                                    .into(activity.ivClass2!!)
                                activity.tvClassTitle2!!.text = classBean.rv[1].name
                                activity.tvContent2!!.text = classBean.rv[1].description
                                activity.tvRate2!!.text = "完成率 " + classBean.rv[1].total_rate
                                activity.tvPerson1!!.text = classBean.rv[1].user_count + "人"
                                if (classBean.rv[1].is_vip == "Y"){
                                    activity.ivClass2Vip!!.visibility = View.VISIBLE
                                }
                                activity.rlClass2!!.visibility = View.VISIBLE
                                activity.rlClass1!!.visibility = View.GONE
                                Log.d("xcxzjcxzjxzc", "http://" + classBean.rv[0].img)
                                Glide.with(activity)
                                    .load("http://" + classBean.rv[0].img)
                                    .into(activity.ivClass1!!)
                                activity.tvClassTitle1!!.text = classBean.rv[0].name
                                activity.tvContent1!!.text = classBean.rv[0].description
                                activity.tvRate1!!.text = "完成率 " + classBean.rv[0].total_rate
                                activity.tvPerson!!.text = classBean.rv[0].user_count + "人"
                                if (classBean.rv[0].is_vip == "Y"){
                                    activity.ivClass1Vip!!.visibility = View.VISIBLE
                                }

                            }
                        }
                        // Listeners are set again on every what 1 and capture this classBean, so a
                        // click opens the class from the latest response. Each card is visible
                        // only when its index exists, and a GONE view receives no clicks.
                        activity.rlClass2!!.setOnClickListener(object : NoDoubleClickListener() {
                            override
                            fun onNoDoubleClick(view: View) {
                                val intent = Intent(activity, ClassDetailActivity::class.java)
                                intent.putExtra("class_id", classBean.rv[0].class_id)
                                activity.startActivity(intent)
                                // Finishing after starting the detail screen means Back from there
                                // does not return to this one.
                                activity.finish()
                            }
                        })
                        activity.rlClass3!!.setOnClickListener(object : NoDoubleClickListener() {
                            override
                            fun onNoDoubleClick(view: View) {
                                val intent = Intent(activity, ClassDetailActivity::class.java)
                                intent.putExtra("class_id", classBean.rv[1].class_id)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        })
                        activity.rlClass4!!.setOnClickListener(object : NoDoubleClickListener() {
                            override
                            fun onNoDoubleClick(view: View) {
                                val intent = Intent(activity, ClassDetailActivity::class.java)
                                intent.putExtra("class_id", classBean.rv[2].class_id)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        })
                    }
                    //直接获取第一次的值
                    2 -> {
                        // What 2 always builds a new adapter from this batch and replaces any
                        // adapter already set on the list.
                        val data2 = msg.data
                        val itemData2 = data2.getString("Result")
                        val `is` = Gson()
                        val classBean = `is`.fromJson(itemData2, RandomClassBean::class.java)
                        activity.adapter = ReceptionClassAdapter(activity, classBean.rv,
                            activity.handler1)
                        val listView = activity.findViewById<ListView>(R.id.lv_reception)
                        listView.adapter = activity.adapter
                    }
                    3 -> {
                        val data2 = msg.data
                        val itemData2 = data2.getString("Result")
                        val `is` = Gson()
                        val classBeans = `is`.fromJson(itemData2, RandomClassBean::class.java)
                        // Message 3 swaps the rows of the adapter built by message 2. If that
                        // adapter does not exist yet, it is built here from this batch.
                        if (activity.adapter == null) {
                            activity.adapter = ReceptionClassAdapter(activity, classBeans.rv,
                                activity.handler1)
                            activity.findViewById<ListView>(R.id.lv_reception).adapter = activity.adapter
                        } else {
                            // refresh hands the new rows to the existing adapter, so the list
                            // keeps its header and does not need setAdapter again.
                            activity.adapter!!.refresh(classBeans.rv)
                        }
                    }
                }
            }
        }
    }

}
