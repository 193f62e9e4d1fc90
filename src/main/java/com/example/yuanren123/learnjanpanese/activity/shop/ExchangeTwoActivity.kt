/*
 * Shows a shop page of lesson items with the user's gold, plus a row of category radio buttons
 * built from the server's reply. initData requests the LOW_TOP category and posts the reply to
 * Handler1 as message 1. Message 1 sets up the list adapter and the radio buttons, then attaches a
 * listener that fetches the chosen category as message 3. Message 3 only swaps the list adapter.
 * Message 2 parses a PayBean, shows its text and reloads the current category as message 3, so all
 * parsing and view work runs in Handler1.handleMessage.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.shop.ExchangeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.RadioGroupEx.RadioGroupEx
import com.google.gson.Gson

import java.lang.ref.WeakReference

import okhttp3.Request

class ExchangeTwoActivity : BaseActivity() {
    private var adapter: ExchangeAdapter? = null
    /**
     * Created in initData before any request is sent, because every response callback posts to it.
     */
    private lateinit var handler: Handler1
    private var uid: String? = null
    /**
     * Key of the selected category. It starts as LOW_TOP to match the first request, the category
     * listener updates it, and the message 2 reload reads it.
     */
    private var lessonCategory = "LOW_TOP"
    /**
     * Converts the dp sizes used for the radio buttons into pixels. It stays 0 until initData
     * runs.
     */
    private var density: Float = 0.toFloat()//屏幕密度（0.75/1.0/1.5）

    override fun setLayout(): Int {
        return R.layout.activity_exchange_two
    }

    override fun initView() {
        val recyclerView = findViewById(R.id.rv_exchange) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.title = ""//去掉标题
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        // 为左上角图标的左边添加一个返回的图标
        val mActionBar = supportActionBar
        mActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tvTitle = findViewById(R.id.tv_title) as TextView
        tvTitle.text = "高效学习"
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // The no-argument Handler binds to the looper of the thread calling initData, so
        // handleMessage runs on that thread.
        handler = Handler1(this)
        density = resources.displayMetrics.density
        // Read once and added to every request URL built here and in Handler1.
        uid = SharedPreferencesUtils.getUid(this)

        // 1.判断网络是否可用
        val b = NetWorkUtils.isNetworkAvailable(this)
        // When the network is up, the first page is always the LOW_TOP lesson category. Otherwise
        // only a toast is shown and the list stays empty.
        if (b) {
            //发送异步请求
            OkHttpManagerKt.getAsync1(this, Constant.ShopHome + "?uid=" + uid + "&category=LESSON&lesson_category=LOW_TOP",
                    object : ResultCallback<String>() {
                        // Failures post nothing, so the screen keeps what it already shows.
                        override fun onError(request: Request, e: Exception) {
                        }

                        override fun onResponse(response: String) {
                            // The raw JSON travels under the key Result and is parsed in
                            // handleMessage, not in this callback.
                            val msg = Message.obtain()
                            msg.what = 1
                            val data = Bundle()
                            data.putString("Result", response)
                            msg.data = data
                            handler.sendMessage(msg)
                        }
                    }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }

    /**
     * A nested class, so it holds no implicit reference to the activity. The weak reference lets a
     * queued message arrive after the activity is gone without keeping it in memory.
     */
    class Handler1(mActivity: ExchangeTwoActivity) : Handler() {
        private val activityWeakReference: WeakReference<ExchangeTwoActivity>

        init {
            activityWeakReference = WeakReference(mActivity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val mActivity = activityWeakReference.get()
            // If the activity has been collected, the message is dropped silently.
            if (mActivity != null) {
                if (msg.what == 1) {
                    val data = msg.data
                    val result = data.getString("Result")
                    //解析Json数据
                    val gson = Gson()
                    // rv and shopping_data are asserted non-null, so a reply missing either throws
                    // here.
                    val shopBean = gson.fromJson(result, ShopBean::class.java)
                    val user_gold = shopBean.rv!!.user_gold
                    // The adapter receives this handler, which gives it a way to post messages
                    // back into this switch.
                    mActivity.adapter = ExchangeAdapter(mActivity, shopBean.rv!!.shopping_data!!, user_gold, this)
                    val recyclerView = mActivity.findViewById(R.id.rv_exchange) as RecyclerView
                    recyclerView.adapter = mActivity.adapter

                    // With a density of 1.5, this gives a height of 39 px, and the margin below
                    // becomes 9 px.
                    val height = (26 * mActivity.density).toInt()
                    val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, height)
                    val margin = (6 * mActivity.density).toInt()
                    params.setMargins(margin, margin, margin, margin)

                    val findViewById = mActivity.findViewById(R.id.rgEx_exchange) as RadioGroupEx
                    //先要手动清理，否则会出现重复
                    findViewById.removeAllViews()

                    val size = shopBean.rv!!.lesson_categorys!!.size
                    // Each category becomes one button whose id is its list index. The listener
                    // relies on this, using checkedId to index lesson_categorys again.
                    for (i in 0 until size){
                        val temp = RadioButton(mActivity as Context)
                        temp.setBackgroundResource(R.drawable.classmate_selector)
                        temp.setButtonDrawable(null)
                        temp.text = shopBean.rv!!.lesson_categorys!![i].value
                        temp.setTextColor(mActivity.resources.getColorStateList(R.drawable.color_radio_button_classmate))
                        temp.textSize = 14f
                        temp.id = i
                        val findViewById1 = mActivity.findViewById(R.id.rgEx_exchange) as RadioGroupEx
                        findViewById1.addView(temp, params)
                        // The listener is attached only after this loop, so checking the first
                        // button does not trigger a reload through it.
                        if (i == 0)
                            temp.isChecked = true
                    }

                    // Message 1 attaches the listener again each time it is handled, replacing the
                    // one before.
                    findViewById.setOnCheckedChangeListener(RadioGroupEx.OnCheckedChangeListener { group, checkedId ->
                        val key = shopBean.rv!!.lesson_categorys!![checkedId].key
                        // Saved before the request so that a later message 2 reload fetches the
                        // same category.
                        mActivity.lessonCategory = "$key"
                        // 1.判断网络是否可用
                        val b = NetWorkUtils.isNetworkAvailable(mActivity)
                        if (b) {
                            //发送异步请求
                            OkHttpManagerKt.getAsync1(mActivity, Constant.ShopHome + "?uid=" + mActivity.uid + "&category=LESSON&lesson_category=$key",
                                    object : ResultCallback<String>() {
                                        override fun onError(request: Request, e: Exception) {
                                        }

                                        override fun onResponse(response: String) {
                                            val msg = Message.obtain()
                                            // Message 3 is used, so the reply only replaces the
                                            // list and leaves the buttons and the checked one as
                                            // they are.
                                            msg.what = 3
                                            val data = Bundle()
                                            data.putString("Result", response)
                                            msg.data = data
                                            mActivity.handler.sendMessage(msg)
                                        }
                                    }, "加载中")
                        } else {
                            ToastUtil.showShortToast("当前网络不可用")
                        }
                    })

                } else if (msg.what == 3) {
                    val data = msg.data
                    val result = data.getString("Result")
                    //解析Json数据
                    val gson = Gson()
                    val shopBean = gson.fromJson(result, ShopBean::class.java)
                    val user_gold = shopBean.rv!!.user_gold
                    // Same null assertions as message 1. A reply without rv or shopping_data
                    // throws.
                    mActivity.adapter = ExchangeAdapter(mActivity, shopBean.rv!!.shopping_data!!, user_gold, this)
                    val recyclerView = mActivity.findViewById(R.id.rv_exchange) as RecyclerView
                    recyclerView.adapter = mActivity.adapter

                } else if (msg.what == 2) {
                    val data = msg.data
                    val result = data.getString("Result")
                    //解析Json数据
                    val gson = Gson()
                    val payBean = gson.fromJson(result, PayBean::class.java)
                    if (payBean.rc == 200) {
                        Toast.makeText(mActivity, payBean.rv, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(mActivity, payBean.rv, Toast.LENGTH_SHORT).show()
                    }

                    // 1.判断网络是否可用
                    val b = NetWorkUtils.isNetworkAvailable(mActivity)
                    // Reloads the current category so the list and the user's gold reflect the
                    // exchange, which is handled by message 3.
                    if (b) {
                        //发送异步请求
                        OkHttpManagerKt.getAsync1(mActivity, Constant.ShopHome + "?uid=" + mActivity.uid + "&category=LESSON&lesson_category=" + mActivity.lessonCategory,
                                object : ResultCallback<String>() {
                                    override fun onError(request: Request, e: Exception) {
                                    }

                                    override fun onResponse(response: String) {
                                        val msg = Message.obtain()
                                        msg.what = 3
                                        val data = Bundle()
                                        data.putString("Result", response)
                                        msg.data = data
                                        mActivity.handler.sendMessage(msg)
                                    }
                                }, "加载中")
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }

                }
            }
        }
    }
}
