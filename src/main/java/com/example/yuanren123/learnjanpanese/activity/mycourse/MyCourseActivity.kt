/*
 * Shows the signed-in user's course list. initView sets up the toolbar with an empty title, a
 * fixed heading and a back arrow that finishes the activity. initData reads the "name" extra and
 * the stored uid, then posts a request for all lessons. The response callback stores the result in
 * myLessonBean and posts an empty message to Handler1, which builds MyCourseAdapter from that bean
 * and attaches it to the RecyclerView. The callback reads handler, so it relies on the assignment
 * at the end of initData having run before the response arrives.
 */
package com.example.yuanren123.learnjanpanese.activity.mycourse

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.mycourse.MyCourseAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MyLessonBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import java.lang.ref.WeakReference

class MyCourseActivity : BaseKtActivity() {
    override fun setLayout(): Int = R.layout.activity_my_course

    private var myLessonBean: MyLessonBean? = null
    private var name = ""
    private lateinit var uid: String
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).setText("我的课程")
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(View.OnClickListener { finish() })
    }

    override fun initData() {
        // The !! throws if the activity was started without a "name" extra.
        name = intent.getStringExtra("name")!!
        uid = SharedPreferencesUtils.getUid(this)
        val params = HashMap<String, String>()
        params["uid"] = uid
        params["type"] = "ALL"
        OkHttpManagerKt.postAsync(
            this@MyCourseActivity, Constant.myLessonList, params,
            object : ResultCallback<MyLessonBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: MyLessonBean) {
                    myLessonBean = response
                    handler.sendEmptyMessage(0)
                }
            },
            "加载中"
        )
        handler = Handler1(this)
    }

    private lateinit var handler:Handler1

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * if the activity has been collected, the message is dropped. The message's what value is
     * ignored.
     */
    private class Handler1(activity: MyCourseActivity) : Handler() {
        private val activityWeakReference: WeakReference<MyCourseActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // myLessonBean is non-null here because onResponse assigns it before sending the
                // message.
                val adapter = MyCourseAdapter(activity, activity.myLessonBean!!.rv, activity.name, activity.uid)
                activity.findViewById<RecyclerView>(R.id.rv_my_course)!!.adapter = adapter
            }
        }
    }



}
