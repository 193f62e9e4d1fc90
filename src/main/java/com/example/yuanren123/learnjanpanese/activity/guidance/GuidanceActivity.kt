/*
 * Shows an onboarding screen that loads a course list, lets the user pick one course, and then
 * either adds a book plan for it or goes straight to the main screen. initData creates the handler
 * and requests the list, and the response comes back to the handler as message 999, which fills
 * data and select and attaches a GuidanceAdapter that is also given the handler. Any other message
 * value is treated as a row index that marks that row selected and stores it in bid. Releasing the
 * go button opens MainTwoActivity at once when bid is -1; otherwise it requests the plan and
 * navigates only when message 9999 arrives.
 */
package com.example.yuanren123.learnjanpanese.activity.guidance

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.guidance.GuidanceAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.addBookPlanBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import java.lang.ref.WeakReference
import okhttp3.Request

class GuidanceActivity : BaseKtActivity() {

    override fun setLayout(): Int {

        return R.layout.activity_guidance

    }


    private var uid: String? = null

    /**
     * Assigned in initData; the network callbacks post to it, so reading it before initData runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler;

    /**
     * data and select are parallel lists: select[i] is the selection flag for data[i], and both
     * grow only together in the 999 branch.
     */
    private val data = ArrayList<addBookPlanBean.RvBean.RowsBean>()
    private val select = ArrayList<Boolean>()
    /**
     * -1 means no course is chosen; any other value is an index into data.
     */
    private var bid = -1
    private var adapter: GuidanceAdapter? = null
    override fun initView() {
        // Appended into both request URLs built below.
        uid = SharedPreferencesUtils.getUid(this)
        // The press animation scales the button down, and only ACTION_UP restores it and acts.
        findViewById<RelativeLayout>(R.id.rl_guidance_go).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    findViewById<RelativeLayout>(R.id.rl_guidance_go).animate().scaleX(0.8f).scaleY(0.8f).setDuration(500).start()
                }
                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_guidance_go).animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start()
                    // With nothing selected the server is skipped and the screen navigates
                    // directly.
                    if (bid == -1) {
                        val intent = Intent(this, MainTwoActivity::class.java)
                        intent.putExtra("guide", 1)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    } else {
                        if (NetWorkUtils.isNetworkAvailable(this)) {
                            // Sends uid and the id of the selected row; the response is forwarded
                            // to the handler as 9999, which performs the navigation.
                            OkHttpManagerKt.getAsync1(
                                this,
                                Constant.addBookPlan + uid + "&bid=" + data[bid].id,
                                object : ResultCallback<String>() {
                                    override fun onResponse(response: String) {
                                        // Posting through the handler runs the follow-up on the
                                        // handler's looper thread rather than the callback's
                                        // thread.
                                        val message = Message.obtain()
                                        message.what = 9999
                                        val bundleData = Bundle()
                                        bundleData.putString("Result", response)
                                        message.data = bundleData
                                        handler.sendMessage(message)
                                    }

                                    override fun onError(request: Request, exception: Exception) {
                                    }

                                },
                                "加载中"
                            )
                        } else {
                            ToastUtil.showShortToast("当前网络不可用")
                        }

                    }


                }
            }
            // Returning true consumes the event, which is what keeps later events such as
            // ACTION_UP coming to this listener after ACTION_DOWN.
            v.performClick()
            true

        }
    }

    override fun initData() {
        // Created before the request starts so the response callback always has a handler to post
        // to.
        handler = GuidanceHandler(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(
                this,
                Constant.Guidance + uid + "&show_all=Y&has_plan=N",
                object : ResultCallback<String>() {
                    override fun onResponse(response: String) {
                        val message = Message.obtain()
                        message.what = 999
                        val bundleData = Bundle()
                        bundleData.putString("Result", response)
                        message.data = bundleData
                        handler.sendMessage(message)
                    }

                    override fun onError(request: Request, exception: Exception) {
                    }

                },
                "加载中"
            )
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    // 999: course list loaded, 9999: book plan added, any other value: index of the selected course
    private class GuidanceHandler(activity: GuidanceActivity) : Handler() {
        /**
         * The weak reference lets the activity be collected while messages are still queued; if it
         * is gone, the message is dropped.
         */
        private val activityWeakReference = WeakReference(activity)


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    //获取课程信息数据源
                    999 -> {
                        val string = msg.data.getString("Result")
                        val g = Gson()
                        val addBookPlanBean = g.fromJson(string, addBookPlanBean::class.java)
                        // Flattens the grouped rows: groups of 2 and 3 rows give 5 entries in data
                        // and 5 false flags in select.
                        for (i in addBookPlanBean.rv.indices) {
                            for (j in addBookPlanBean.rv[i].rows.indices) {
                                activity.data.add(addBookPlanBean.rv[i].rows[j])
                                activity.select.add(false)
                            }
                        }
                        activity.adapter =
                            GuidanceAdapter(activity, activity.data, activity.select, activity.handler)
                        activity.findViewById<RecyclerView>(R.id.rv_guidance).adapter = activity.adapter

                    }
                    9999 -> {
                        val intent = Intent(activity, MainTwoActivity::class.java)
                        intent.putExtra("guide", 1)
                        activity.startActivity(intent)
                        activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        activity.finish()
                    }
                    else -> {
                        // Example: msg.what 2 with 4 rows sets bid to 2 and select to [false,
                        // false, true, false], so exactly one row is flagged.
                        activity.bid = msg.what
                        for (i in activity.select.indices) {
                            activity.select[i] = i == activity.bid
                        }
                        // Relies on the adapter having been created by an earlier 999 message.
                        activity.adapter!!.Selected(activity.select)
                    }
                }
            }
        }
    }

}
