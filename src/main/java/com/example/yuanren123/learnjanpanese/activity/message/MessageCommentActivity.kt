/*
 * Shows the user's comment messages in a pull-to-refresh list that loads more pages on scroll.
 * requestData fetches page 1 over HTTP and the callback posts the raw JSON to MHandler with what
 * 0; onLoadMore fetches the next page and posts it with what 2. MHandler parses the JSON, either
 * replaces the adapter (what 0) or appends to it (what 2), then marks each received message as
 * read in the local LitePal table on a background thread. page is shared state: it is reset to 1
 * on refresh and rolled back whenever a load-more cannot finish. initData must run before any
 * request so that handler and uid are set.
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
import com.example.yuanren123.learnjanpanese.adapter.message.RecyclerMessageCommentAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CommentMessageBean
import com.example.yuanren123.learnjanpanese.model.commentMessageDatabase
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_message_comment.*
import okhttp3.Request
import org.litepal.LitePal
import java.lang.ref.WeakReference

/**
 * 评论消息
 */
class MessageCommentActivity : BaseKtActivity() {
    /**
     * Handler() binds to the Looper of the thread that creates it, so building it in initData
     * sends callback results to that thread.
     */
    private var handler: MHandler? = null
    private var uid: String? = null
    /**
     * Number of the last page requested, for example 3 after two successful load-mores.
     */
    private var page = 1
    private var adapter: RecyclerMessageCommentAdapter? = null
    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * once it is collected, messages are ignored.
     */
    private class MHandler(activity: MessageCommentActivity) : Handler() {
        private val activityWeakReference:WeakReference<MessageCommentActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    // First-page result: a new adapter replaces the old one, discarding any pages
                    // loaded before.
                    0 -> {
                        val bundle = msg.data
                        val result = bundle.getString("Result")
                        val gson = Gson()
                        val comment = gson.fromJson(result, CommentMessageBean::class.java)
                        activity.adapter = RecyclerMessageCommentAdapter(activity, comment.rv.message_data)
                        activity.rv_message_comment!!.adapter = activity.adapter
                        activity.rv_message_comment!!.refreshComplete()
                        // Runs off the UI thread and sets isRead to "1" on each local row whose
                        // tag equals a received message id; ids with no local row update nothing.
                        Thread {
                            val size = comment.rv.message_data.size
                            for (i in 0 until size) {
                                val id = comment.rv.message_data[i].id
                                val update = ContentValues()
                                update.put("isRead", "1")
                                LitePal.updateAll(commentMessageDatabase::class.java, update, "tag = ?", id)
                            }
                        }.start()
                    }
                    // Next-page result: appends to the adapter, so it depends on an earlier what-0
                    // message having created that adapter.
                    2 -> {
                        val bundle2 = msg.data
                        val result2 = bundle2.getString("Result")
                        val gson2 = Gson()
                        val comment2 = gson2
                                .fromJson(result2, CommentMessageBean::class.java)
                        activity.adapter!!.addData(comment2.rv.message_data)
                        activity.rv_message_comment!!.refreshComplete()

                        Thread {
                            val size = comment2.rv.message_data.size
                            for (i in 0 until size) {
                                val id = comment2.rv.message_data[i].id
                                val update = ContentValues()
                                update.put("isRead", "1")
                                LitePal.updateAll(commentMessageDatabase::class.java,
                                        update, "tag = ?", id)
                            }
                        }.start()
                    }
                }
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_message_comment
    }

    override fun initView() {
        iv_message_comment_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        rv_message_comment.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
        // XRecyclerView calls onRefresh on pull-down and onLoadMore when the list is scrolled to
        // its end.
        rv_message_comment.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                requestData()
            }

            override fun onLoadMore() {
                // Incremented before the request so the URL carries the next page number; it is
                // undone if the request fails or there is no network.
                page++
                if (NetWorkUtils.isNetworkAvailable(this@MessageCommentActivity)) {
                    OkHttpManagerKt.getAsync1(this@MessageCommentActivity,
                            Constant.getCommentMessage + uid + "&page=" + page, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            // The error callback may arrive off the main thread, so rolling back
                            // page and ending the loading indicator are posted to the UI thread.
                            runOnUiThread {
                                page--
                                rv_message_comment?.refreshComplete()
                            }
                        }

                        override fun onResponse(response: String?) {
                            val message = Message.obtain()
                            message.what = 2
                            val bundleData = Bundle()
                            assert(response != null)
                            bundleData.putString("Result", response)
                            message.data = bundleData
                            handler!!.sendMessage(message)
                        }
                    })
                } else {
                    // Undoes the increment so the next scroll asks for the same page again, for
                    // example page 2 stays 2.
                    page--
                    rv_message_comment.refreshComplete()
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })
    }

    override fun initData() {
        // Created before requestData so the response callback finds a non-null handler.
        handler = MHandler(this)
        uid = SharedPreferencesUtils.getUid(this@MessageCommentActivity)
        requestData()
    }

    private fun requestData() {
        // A refresh always restarts from the first page, for example after page 3 it requests
        // page=1.
        page = 1
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, Constant.getCommentMessage+uid+"&page=" +page,
                    object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        // Passes the raw JSON under "Result", the key MHandler reads; what 0
                        // selects the full-replace path.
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
}
