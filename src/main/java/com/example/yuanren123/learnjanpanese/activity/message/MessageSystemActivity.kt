/*
 * Shows the user's system messages in a single list with no paging or refresh. initData requests
 * the list once for the stored uid, and the callback posts the JSON to MHandler. MHandler parses
 * it into SystemMessageBean, sets a new adapter from its rv list, and on a background thread marks
 * every listed id as read in the local systemMessageDatabase table. If the network is unavailable
 * or the request fails, the list stays empty.
 */
package com.example.yuanren123.learnjanpanese.activity.message

import android.content.ContentValues
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.message.RecyclerMessageAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.SystemMessageBean
import com.example.yuanren123.learnjanpanese.model.systemMessageDatabase
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_message_system.*
import okhttp3.Request
import org.litepal.LitePal
import java.lang.ref.WeakReference

/**
 * 系统消息
 */
class MessageSystemActivity : BaseKtActivity() {
    private var handler: MHandler? = null
    private var adapter: RecyclerMessageAdapter? = null
    override fun setLayout(): Int {
        return R.layout.activity_message_system
    }

    override fun initView() {
        iv_message_system_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        rv_message_system.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
    }

    override fun initData() {
        // Created before the request is sent so the callback can post to it; it binds to the
        // Looper of the thread running initData.
        handler = MHandler(this)

        val id = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The URL is the constant prefix followed by the uid, with no page parameter, so
            // everything comes back in one response.
            OkHttpManagerKt.getAsync1(this, Constant.getSystemMessage+id,
                            object : ResultCallback<String>() {
                                override fun onError(request: Request, exception: Exception) {

                                }

                                // The JSON travels in a Bundle under "Result", the key MHandler
                                // reads back.
                                override fun onResponse(response: String?) {
                                    val message = Message.obtain()
                                    message.what = 0
                                    val bundlee = Bundle()
                                    assert(response != null)
                                    bundlee.putString("Result", response)
                                    message.data = bundlee
                                    handler!!.sendMessage(message)
                                }
                            })
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive; every message is treated
     * as a full list response whatever its what value.
     */
    private class MHandler(activity: MessageSystemActivity) : Handler() {
        private val activityWeakReference = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val bundle = msg.data
                val result = bundle.getString("Result")
                val gson = Gson()
                val system = gson.fromJson(result, SystemMessageBean::class.java)
                activity.adapter = RecyclerMessageAdapter(activity, system.rv)
                activity.rv_message_system.adapter = activity.adapter
                // Database writes run off the UI thread; each local row whose tag equals a listed
                // message id gets isRead set to "1".
                Thread(Runnable {
                    val size = system.rv.size
                    for (i in 0 until size) {
                        val id = system.rv[i].id
                        val update = ContentValues()
                        update.put("isRead", "1")
                        LitePal.updateAll(systemMessageDatabase::class.java,
                                update, "tag = ?", id)
                    }
                }).start()
            }
        }

    }
}
