/*
 * Shows the coupon category of the shop in a list and rebuilds it after an exchange. initData
 * requests the shop data for the stored uid, and the network callback hands the raw JSON to
 * Handler1 as a message with what 1 under the "Result" key, so parsing and adapter setup happen in
 * handleMessage. The handler is also passed to ExchangeAdapter. A message with what 2 carries
 * PayBean JSON: the handler shows its rv text and then sends the same shop request again, so the
 * list and gold count are rebuilt from fresh data.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.shop.ExchangeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_exchange.*
import okhttp3.Request

class ExchangeActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return  R.layout.activity_exchange
    }

    /**
     * Assigned in initData before the request is sent; the response callbacks read it, and Kotlin
     * throws an uninitialized-property exception if a lateinit field is read before it is set.
     */
    lateinit var handler: Handler1
    private var uid: String? = null

    override fun initView()
    {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text ="虚拟产品"
        toolbar.setNavigationOnClickListener{
            finish()

        }
        rv_exchange.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        handler = Handler1(this)
        uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The query ends with category=COUPON, which selects the listing this screen shows;
            // ExchangeThreeActivity sends the same request with REAL_THING.
            OkHttpManagerKt.getAsync1(this,Constant.ShopHome+"?uid="+uid+"&category=COUPON",object :ResultCallback<String>(){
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
     * A static nested handler that keeps only a weak reference to the activity, so a queued
     * message does not keep a closed screen in memory. If the reference has been cleared, the
     * message is ignored.
     */
    class Handler1(activity: ExchangeActivity) : Handler() {
        private val activityWeakReference: WeakReference<ExchangeActivity> = WeakReference<ExchangeActivity>(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val bundle = msg.data
                    var data  = bundle.getString("Result")
                    var g = Gson()
                    var shopBean = g.fromJson(data,ShopBean::class.java)
                    var goldNumber = shopBean.rv.user_gold
                    // The adapter receives this handler along with the gold count, which gives it
                    // a path to post messages back into this handleMessage.
                    val adapter = ExchangeAdapter(activity,shopBean.rv.shopping_data,goldNumber,this)
                    activity.rv_exchange.adapter = adapter
                }else if(msg.what ==2){
                    val bundle = msg.data
                    var data  = bundle.getString("Result")
                    var gson = Gson()
                    var bean = gson.fromJson(data,PayBean::class.java)
                    // Both branches show bean.rv, so the server's text is displayed whether rc is
                    // 200 or not.
                    if (bean.rc ==200){
                        Toast.makeText(activity, bean.rv,Toast.LENGTH_SHORT).show()
                    }else {
                        Toast.makeText(activity, bean.rv,Toast.LENGTH_SHORT).show()
                    }
                    // Repeats the initData request so the list and gold count are redrawn after an
                    // exchange; the reply comes back as a what 1 message through activity.handler.
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync1(activity,Constant.ShopHome+"?uid="+activity.uid+"&category=COUPON",object :ResultCallback<String>(){
                            override fun onError(request: Request, exception: java.lang.Exception) {
                            }

                            override fun onResponse(response: String) {
                                val message = Message.obtain()
                                message.what=1
                                val bundle = Bundle()
                                bundle.putString("Result",response)
                                message.data = bundle
                                activity.handler.sendMessage(message)
                            }
                        },"加载中")
                    }else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }
                }
            }
        }

    }
}
