/*
 * Lists the user's exchange records together with video data passed in by the caller. initData
 * reads the "data" extra as a JSON string, then requests the records for the stored uid. The
 * response is forwarded to the handler as a what 1 message, where both JSON strings are parsed and
 * given to RecordsAdapter. Tapping rl_exchange opens MakeComplaintsActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.evaluate.MakeComplaintsActivity
import com.example.yuanren123.learnjanpanese.adapter.shop.RecordsAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MyVideoBean
import com.example.yuanren123.learnjanpanese.model.RecordsListBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_exchange_records.*
import okhttp3.Request

class ExchangeRecordsActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_exchange_records
    }

    /**
     * JSON text of a MyVideoBean, taken from the intent extra "data" in initData and parsed only
     * when the records response arrives.
     */
    private var myVideo: String? = null
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text ="兑换记录"
        toolbar.setNavigationOnClickListener{
            finish()

        }
        rv_record.layoutManager = LinearLayoutManager(this)
        // The tap is handled in onNoDoubleClick of a NoDoubleClickListener rather than a plain
        // click listener.
        rl_exchange.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                startActivity(Intent(this@ExchangeRecordsActivity,
                    MakeComplaintsActivity::class.java))
            }
        })

    }

    override fun initData() {
        myVideo = intent.getStringExtra("data")
        var uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The uid is appended directly to the getRecords URL with no query key, unlike the
            // shop requests, which use ?uid=.
            OkHttpManagerKt.getAsync1(this, Constant.getRecords+uid,object : ResultCallback<String>(){
                override fun onError(request: Request, exception: java.lang.Exception) {

                }
                override fun onResponse(response: String) {

                    val message = Message.obtain()
                    message.what = 1
                    val bundle = Bundle()
                    bundle.putString("Result", response)
                    message.data = bundle
                    handler.sendMessage(message)
                }
            },"加载中")
        }else {

            ToastUtil.showShortToast("当前网络不可用")
        }

    }

    /**
     * Created as a property initializer, so it exists before initData runs and the callback can
     * post to it. Handler() binds to the constructing thread's Looper, so the adapter is attached
     * on that thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val bundle = msg.data
                val data = bundle.getString("Result")
                var g = Gson()
                var shopBean = g.fromJson(data,RecordsListBean::class.java)
                var g1 = Gson()
                var bean = g1.fromJson(myVideo,MyVideoBean::class.java )
                // The rv field of each parsed bean goes to the adapter: the records list first,
                // then the video data.
                val adapter = RecordsAdapter(this@ExchangeRecordsActivity,shopBean.rv,bean.rv)
                rv_record.adapter = adapter
            }
        }
    }
}
