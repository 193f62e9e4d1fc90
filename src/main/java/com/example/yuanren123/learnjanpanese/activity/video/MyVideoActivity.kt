/*
 * Lists the current user's video courses in a vertical RecyclerView. initView sets up the toolbar
 * so that back navigation finishes the activity. initData requests Constant.myVideo with the uid
 * appended, but only when the network is available. The raw response string travels in a Message
 * bundle under "Result" to handler. The handler parses it into MyVideoBean, toggles the
 * empty-state view and installs a fresh MyVideoAdapter. Without a network, only a toast is shown
 * and the list stays empty.
 */
package com.example.yuanren123.learnjanpanese.activity.video

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.video.MyVideoAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MyVideoBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import okhttp3.Request

class MyVideoActivity : BaseKtActivity() {

    /**
     * Replaced with a new instance on each response instead of being updated in place.
     */
    private var adapter:MyVideoAdapter? = null

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The non-null assertions hold because setSupportActionBar has just installed the toolbar
        // as the action bar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "我的视频课"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_item_my_video).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
    }

    override fun initData() {

        val uid = SharedPreferencesUtils.getUid(this)
        if(NetWorkUtils.isNetworkAvailable(this)){
            // The uid is concatenated directly onto the endpoint path, with no separator added
            // here.
            OkHttpManagerKt.getAsync1(this,Constant.myVideo+uid,object :ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    // what = 1 is the only code the handler acts on; any other message is ignored.
                    val message = Message.obtain()
                    message.what = 1
                    val bundleData = Bundle()
                    bundleData.putString("Result",response)
                    message.data = bundleData
                    handler.sendMessage(message)
                }
            },"加载中")
        }else{
            ToastUtil.showShortToast("当前网络不可用")
        }

    }


    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if(what == 1){
                val data = msg.data.getString("Result")
                val g = Gson()
                // JSON parsing happens here on the main thread, not in the network callback.
                val bean = g.fromJson(data, MyVideoBean::class.java)
                // An empty rv list shows fl_no_data; a non-empty one hides it, so an earlier empty
                // state does not linger.
                if(bean.rv.size==0){
                    findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.VISIBLE
                }else{
                    findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.GONE
                }
                adapter = MyVideoAdapter(this@MyVideoActivity,bean.rv)
                findViewById<RecyclerView>(R.id.rv_item_my_video).adapter = adapter
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_my_video
    }
}
