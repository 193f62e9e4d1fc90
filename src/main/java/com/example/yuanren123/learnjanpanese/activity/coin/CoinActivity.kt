/*
 * Shows the user's coin balance, income, spending and history, fetched from the server each time
 * the screen resumes. initView sets up the toolbar, the list's layout manager and the shop button.
 * initData creates the Handler1 that onResume's callback posts the raw JSON to. Handler1 then
 * parses the JSON and fills the views. The handler must exist before any response arrives, so
 * initData has to run before the first request completes.
 */
package com.example.yuanren123.learnjanpanese.activity.coin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.rank.LotteryRulesActivity
import com.example.yuanren123.learnjanpanese.activity.shop.ShopActivity
import com.example.yuanren123.learnjanpanese.adapter.coin.CoinAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CoinBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson

import java.lang.ref.WeakReference

import okhttp3.Request

class CoinActivity : BaseKtActivity() {
    /**
     * Assigned only in initData. Reading it in onResponse before then throws, because it is
     * lateinit.
     */
    private lateinit var handler: Handler1

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "我的今币"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Only the layout manager is set here. The adapter is attached later by Handler1, once
        // data has loaded.
        findViewById<RecyclerView>(R.id.rv_coin).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // NoDoubleClickListener wraps the click, so the shop screen is opened through
        // onNoDoubleClick rather than onClick.
        findViewById<TextView>(R.id.tv_coin_shop).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@CoinActivity, ShopActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Runs on every resume, so the balance reloads after returning from the shop or the rules
     * screen. With no network, only a toast is shown and the views keep their previous values.
     */
    override fun onResume() {
        super.onResume()
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The URL is Constant.Coin with the stored uid appended, for example uid 42 gives
            // Constant.Coin + "42".
            OkHttpManagerKt.getAsync1(
                this,
                Constant.Coin + uid,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    // Passes the response body through a Message instead of touching views here.
                    // The "Result" key must match the key Handler1 reads.
                    override fun onResponse(response: String) {
                        val message = Message.obtain()
                        message.what = 1
                        val bundleData = Bundle()
                        bundleData.putString("Result", response)
                        message.data = bundleData
                        handler.sendMessage(message)
                    }

                },
                "加载中"
            )
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun initData() {
        handler = Handler1(this)
    }

    override fun setLayout(): Int {
        return R.layout.activity_coin
    }

    /**
     * Handles messages on the looper of the thread that created it. It holds the activity only
     * weakly, so a pending message does not keep a finished activity alive.
     */
    class Handler1(activity: CoinActivity) : Handler() {
        private val activityWeakReference: WeakReference<CoinActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has already been collected, the message is dropped without any UI
            // work.
            val activity = activityWeakReference.get()
            if (activity != null) {
                // msg.what is set to 1 by the sender but is not checked here. Every message is
                // treated as a coin response.
                val data = msg.data.getString("Result")
                try {
                    val gson = Gson()
                    val coinBean = gson.fromJson(data, CoinBean::class.java)
                    // When rv is null, nothing is bound and the screen keeps whatever it showed
                    // before.
                    if (coinBean.rv != null) {
                        val coinAdapter =
                            CoinAdapter(activity, coinBean.rv.detail_data)
                        activity.findViewById<RecyclerView>(R.id.rv_coin).adapter = coinAdapter
                        activity.findViewById<TextView>(R.id.tv_coin_number).text =
                            "" + coinBean.rv.now_count
                        activity.findViewById<TextView>(R.id.tv_coin_income).text = "收入" + coinBean.rv.in_count
                        activity.findViewById<TextView>(R.id.tv_coin_expenditure).text =
                            "支出" + coinBean.rv.out_count
                        // The click listener is replaced on each load. It captures this response's
                        // coinBean, so the rules screen shows the rule from the latest response.
                        activity.findViewById<LinearLayout>(R.id.ll_coin_notice).setOnClickListener(object : NoDoubleClickListener(){
                            override fun onNoDoubleClick(v: View) {
                                val intent = Intent(activity, LotteryRulesActivity::class.java)
                                intent.putExtra("rule", coinBean.rv.rule)
                                intent.putExtra("title", "签到排行规则")
                                activity.startActivity(intent)
                            }

                        })
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or binding ends here, including malformed JSON,
                    // and only a toast is shown.
                    ToastUtil.showShortToast("服务器错误")
                }
            }
        }

    }
}
