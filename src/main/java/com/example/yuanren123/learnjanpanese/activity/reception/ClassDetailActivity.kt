/*
 * Shows a class home screen: on every resume it requests the class details for the stored user id
 * and the class id from the intent, then fills a class header, a student list and the user's own
 * stats. The HTTP callback does not touch views; it wraps the response string in a Message that
 * Handler1 parses with Gson into ClassDetailBean. The parsed bean and the raw JSON are kept on the
 * activity so that later clicks can reuse them to show the notice or open other screens. A loading
 * dialog opens on each resume and is closed on an error, on no network, or after parsing.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.RecycleClassAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.dialog.LoadingDialog
import com.example.yuanren123.learnjanpanese.view.popwindows.NoticePopWindow
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_class_detail.*

import java.lang.ref.WeakReference

import okhttp3.Request

class ClassDetailActivity : BaseKtActivity() {

    /**
     * Read from the "class_id" extra; used in the request URL, passed on to the next screens, and
     * used as the key for the notice-shown flag.
     */
    private var classId: String? = null
    private var adapter: RecycleClassAdapter? = null
    /**
     * Stays null until the first successful parse, so click handlers that read it depend on their
     * exception catch.
     */
    private var bean: ClassDetailBean? = null
    /**
     * Lateinit, so it must be assigned in initData before a response reaches onResponse, or that
     * call throws.
     */
    private lateinit var handler: Handler1
    private var dialog: LoadingDialog? = null
    /**
     * Raw response JSON, forwarded unchanged to DetailClassActivity.
     */
    private var data: String? = null
    private var popWindow: NoticePopWindow? = null

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "小班主页"
        // Up navigation explicitly starts ReceptionClassActivity and finishes this screen, instead
        // of relying on the back stack.
        toolbar.setNavigationOnClickListener {
            val intent = Intent(this, ReceptionClassActivity::class.java)
            startActivity(intent)
            finish()
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_class_detail.layoutManager = layoutManager

        // If this is tapped before a response has arrived, data is still null, and null is what
        // gets sent as the "data" extra.
        iv_class_detail.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ClassDetailActivity, DetailClassActivity::class.java)
                intent.putExtra("class_id", this@ClassDetailActivity.classId)
                intent.putExtra("data", data)
                this@ClassDetailActivity.startActivity(intent)
                finish()
            }
        })

        rl_to_detail_class.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ClassDetailActivity, RankClassActivity::class.java)
                intent.putExtra("class_id", this@ClassDetailActivity.classId)
                this@ClassDetailActivity.startActivity(intent)
                finish()
            }
        })

        iv_class_notice.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // When the details have not loaded, bean!! throws; the catch turns that, like any
                // failure reading the announcement, into the "no notice" toast.
                try {
                    popWindow = NoticePopWindow(this@ClassDetailActivity, bean!!.rv.class_data.announcement)
                    popWindow!!.showAtLocation(v, android.view.Gravity.CENTER, 0, 0)
                } catch (e: Exception) {
                    ToastUtil.showShortToast("该小班暂无公告")
                }
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_class_detail
    }

    override fun initData() {
        // The handler is created here, on the thread running initData, so its messages are
        // delivered on that thread's looper.
        classId = intent.getStringExtra("class_id")
        handler = Handler1(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // A failure to build or show the dialog is ignored; the later dialog?.close() calls handle
        // a null dialog.
        try {
            dialog = LoadingDialog(this, "加载中")
            dialog!!.show()
        } catch (e: Exception) {
        }

        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, Constant.classDetail + uid + "&class_id=" + classId, object : ResultCallback<String>() {

                // runOnUiThread is used so that the dialog and the toast are only touched on the
                // main thread.
                override fun onError(request: Request, exception: Exception) {
                    this@ClassDetailActivity.runOnUiThread {
                        dialog?.close()
                        ToastUtil.showShortToast("服务器错误")
                    }
                }

                // The response is sent to Handler1 under what = 1 with the key "Result", so
                // parsing and view updates run on the handler's thread, not in the HTTP callback.
                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 1
                    val bundle = Bundle()
                    bundle.putString("Result", response)
                    message.data = bundle
                    handler.sendMessage(message)
                }

            }, "加载中")
        } else {
            dialog?.close()
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity alive; if the activity has been collected, the message is dropped.
     */
    private class Handler1(activity: ClassDetailActivity) : Handler() {
        private val activityWeakReference: WeakReference<ClassDetailActivity> = WeakReference(activity)

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Only what = 99 is special-cased; onResume sends 1, and every other value is
                // treated as a response to parse.
                if (msg.what == 99) {
                    ToastUtil.showShortToast("该小班暂无公告")
                } else {

                    activity.data = msg.data.getString("Result")
                    val g = Gson()


                    // A Gson failure or a missing nested field (rv, class_data, user_data) throws
                    // here and ends up in the catch below, which closes the dialog and shows the
                    // server error toast.
                    try {
                        activity.bean = g.fromJson(activity.data, ClassDetailBean::class.java)
                        activity.adapter = RecycleClassAdapter(activity, activity.bean!!.rv.student_data)
                        activity.rv_class_detail.adapter = activity.adapter
                        Picasso.with(activity).load("http://" + activity.bean!!.rv.class_data.img).into(activity.iv_reception_item2)
                        activity.tv_reception_title2.text = activity.bean!!.rv.class_data.name
                        activity.tv_reception_rate2.text = "完成率" + activity.bean!!.rv.class_data.total_rate
                        activity.tv_reception_person2.text = activity.bean!!.rv.class_data.user_count + "人"

                        // The VIP mark is shown only when is_vip is exactly "Y" and is never
                        // hidden here, so it stays visible across reloads.
                        if (activity.bean!!.rv.class_data.is_vip == "Y") {
                            activity.iv_reception_v2.visibility = View.VISIBLE
                        }

                        // Unlike the VIP mark, the badge is switched both ways, so a reload that
                        // has no decoration image hides it again.
                        if (activity.bean!!.rv.user_data.decoration_image != null) {
                            activity.iv_class_badge.visibility = View.VISIBLE
                            Glide.with(activity).load("http://" + activity.bean!!.rv.user_data.decoration_image).into(activity.iv_class_badge)
                        } else {
                            activity.iv_class_badge.visibility = View.GONE
                        }

                        Picasso.with(activity).load("http://" + activity.bean!!.rv.user_data.avatar).into(activity.civ_class_detail)
                        activity.tv_class_name.text = activity.bean!!.rv.user_data.nickname
                        activity.tv_class_words_number.text = activity.bean!!.rv.user_data.word_count

                        // A null completion time is shown as "未完成" (not completed).
                        if (activity.bean!!.rv.user_data.compelte_time == null) {
                            activity.tv_complete_time.text = "未完成"
                        } else {
                            activity.tv_complete_time.text = activity.bean!!.rv.user_data.compelte_time
                        }

                        if (activity.dialog != null) {
                            activity.dialog!!.close()
                        }

                        // Show the class notice automatically, then mark it as shown for this class
                        if (SharedPreferencesUtils.getNoticeShow(activity, activity.classId)) {
                            // The 2000 ms delay is posted on a new Handler bound to the current
                            // thread; the flag is cleared only after the popup is shown, so a
                            // failure retries on the next resume.
                            Handler().postDelayed({
                                try {
                                    activity.popWindow = NoticePopWindow(activity, activity.bean!!.rv.class_data.announcement)
                                    activity.popWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                                    SharedPreferencesUtils.setNoticeShow(activity, activity.classId, false)
                                } catch (e: Exception) {
                                }
                            }, 2000)
                        }

                    } catch (e: Exception) {
                        // The dialog is closed here as well, so a parse failure does not leave the
                        // loading dialog on screen.
                        if (activity.dialog != null) {
                            activity.dialog!!.close()
                        }
                        ToastUtil.showShortToast("服务器错误")
                    }

                }


            }
        }
    }
}
