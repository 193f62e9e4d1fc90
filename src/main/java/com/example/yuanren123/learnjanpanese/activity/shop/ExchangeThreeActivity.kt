/*
 * Shows the REAL_THING shop category in a list. initData requests the shop data for the stored uid
 * and posts the raw response to the handler as a what 1 message under "Result". The handler parses
 * it as ShopBean and builds an ExchangeTwoAdapter from the item list and the user's gold count.
 * Unlike ExchangeActivity, no handler is given to the adapter and nothing here sends the request
 * again.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.shop.ExchangeTwoAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_exchange_three.*
import okhttp3.Request

class ExchangeThreeActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_exchange_three
    }

    /**
     * Holds the adapter built for the latest response; it stays null until the first what 1
     * message is handled.
     */
    private var adapter: ExchangeTwoAdapter? = null
    private var uid: String? = null
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text ="周边好物"
        toolbar.setNavigationOnClickListener{
            finish()

        }
        rv_exchange.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this,Constant.ShopHome+"?uid="+uid+"&category=REAL_THING",object :ResultCallback<String>(){
                override fun onError(request: Request, exception: java.lang.Exception) {
                }

                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what=1
                    val bundle = Bundle()
                    bundle.putString("Result",response)
                    message.data = bundle
                    handler.sendMessage(message)
                }
            },"加载中")
        }else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }
    /**
     * Initialized with the activity, so it is ready before initData sends the request. Handler()
     * binds to the constructing thread's Looper, so the adapter is set on that thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what ==1){
                val bundle = msg.data
                var data  = bundle.getString("Result")
                var gson = Gson()
                var shopBean = gson.fromJson(data,ShopBean::class.java)
                // Both user_gold and shopping_data come from shopBean.rv, so one response supplies
                // both the items and the balance passed to the adapter.
                var goldNumber = shopBean.rv.user_gold
                adapter = ExchangeTwoAdapter(this@ExchangeThreeActivity,shopBean.rv.shopping_data,goldNumber)
                rv_exchange.adapter =adapter
            }
        }
    }

}
