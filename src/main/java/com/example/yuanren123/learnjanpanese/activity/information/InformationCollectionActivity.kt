/*
 * Loads a list of free resources from the server and shows it in a vertical RecyclerView. initView
 * sets up the toolbar, whose navigation icon closes the screen, and gives the list its layout
 * manager. initData checks connectivity and starts an asynchronous GET; the success callback packs
 * the raw response string into a Message for Handler1. Handler1 parses that string with Gson into
 * informationBean and sets a new InformationRecyclerAdapter built from its rv field. With no
 * network only a toast is shown, and the list never gets an adapter.
 */
package com.example.yuanren123.learnjanpanese.activity.information

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.information.InformationRecyclerAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.informationBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import okhttp3.Request
import java.lang.ref.WeakReference

class InformationCollectionActivity : BaseKtActivity() {

    private lateinit var handler: Handler1

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "资料领取"

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.rv_information_collection).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun initData() {
        // Assigned before the request starts because onResponse reads this lateinit property,
        // which would throw if it were still unset.
        handler = Handler1(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            val url = Constant.url2 + "download/free_resource_list"
            OkHttpManagerKt.getAsync1(this, url, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 1
                    val bundleData = Bundle()
                    // The "Result" key must match the one Handler1 reads; the response travels as
                    // plain text and is parsed only on the handler's side.
                    bundleData.putString("Result", response)
                    message.data = bundleData
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }

    override fun setLayout(): Int {
        return R.layout.activity_information_collection
    }

    /**
     * Posts to the looper of the thread that constructed it and holds the activity only weakly, so
     * a pending message does not keep a closed screen in memory; if the activity is gone, the
     * message is ignored.
     */
    private class Handler1(activity: InformationCollectionActivity) :
        Handler() {
        private val activityWeakReference = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val str = msg.data.getString("Result")
                val g = Gson()
                val bean = g.fromJson(str, informationBean::class.java)
                // Each response builds a fresh adapter that replaces whatever the list had, rather
                // than updating an existing one.
                val mAdapter = InformationRecyclerAdapter(
                    activity,
                    bean.rv
                )
                activity.findViewById<RecyclerView>(R.id.rv_information_collection).adapter = mAdapter
            }
        }
    }

}
