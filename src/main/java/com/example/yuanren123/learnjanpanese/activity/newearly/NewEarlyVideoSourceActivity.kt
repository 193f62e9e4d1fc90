/*
 * Loads a course's video list for the course_guid and class_id intent extras and shows it in a
 * list. The adapter gets two handlers: one opens MyLessonPlayActivity with the tapped item's
 * source_url, and one asks for storage permissions. Both handlers hold the activity only weakly
 * and drop messages once it is gone. The permission result is only logged.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.core.app.ActivityCompat
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonCourseAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_video_source.*
import okhttp3.Request
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

class NewEarlyVideoSourceActivity : BaseKtActivity() {
    /**
     * Both handlers are created in initData before the request, because the adapter built in
     * onResponse needs them.
     */
    private lateinit var handler2: Handler2
    private lateinit var handler: Handler1
    /**
     * Assigned in onResponse before the adapter exists, so any message Handler1 gets from that
     * adapter finds it set.
     */
    private lateinit var videoData: CurseWareDataBean
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private val code = 1
    private val permissions: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    override fun initView() {
        iv_new_early_back.setOnClickListener {
            finish()
        }
    }


    override fun initData() {
        handler = Handler1(this)
        handler2 = Handler2(this)

        val uid = SharedPreferencesUtils.getUid(this)
        val js = JsonObject()
        js.addProperty("uid",uid)
        js.addProperty("course_guid",intent.getStringExtra("course_guid"))
        js.addProperty("class_id",intent.getStringExtra("class_id"))
        val test = HashMap<String, String>()
        test["param"] = js.toString()




        Log.d("cxjckxjzc",js.toString())

        // On failure only a "server error" toast is shown and the list stays empty.
        OkHttpManagerKt.postAsync(this, Constant.getClasscReturnVideoData, test, object : ResultCallback<CurseWareDataBean>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: CurseWareDataBean) {
                videoData = response
                // Handler1 indexes the same response.rv list given to the adapter here.
                rv_my_lesson.adapter = MyLessonCourseAdapter(this@NewEarlyVideoSourceActivity,response.rv, handler,handler2)
            }

        }, "加载中")
    }

    /**
     * Returns false when the file is missing or when building or checking it throws; otherwise
     * true.
     */
    fun fileIsExists(strFile: String): Boolean {
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }


    override fun setLayout(): Int {

        return R.layout.activity_video_source
    }

    // Opens the player for the course item at position msg.what
    private class Handler1 constructor(activity: NewEarlyVideoSourceActivity) : Handler() {
        /**
         * A weak reference lets the activity be collected while messages are still queued; a
         * cleared reference makes the message a no-op.
         */
        private val activityWeakReference: WeakReference<NewEarlyVideoSourceActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
               val  intent = Intent(activity, MyLessonPlayActivity::class.java)
                val data = activity.videoData
                // msg.what is used directly as a list index. A value outside rv's range throws.
                val sourceUrl = data.rv.get(  msg.what).source_url
                intent.putExtra("url",sourceUrl)
                activity.startActivity(intent)
            }

        }
    }

    // Requests storage permissions if writing is not yet granted
    private class Handler2 constructor(activity: NewEarlyVideoSourceActivity) : Handler() {
        private val activityWeakReference: WeakReference<NewEarlyVideoSourceActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Only the write permission is checked, but both storage permissions are requested
                // together.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, activity.permissions, activity.code)
                }
            }

        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored. For this one, each permission and its grant
        // result is logged in the same order, and nothing else is done.
        if (requestCode == this.code) {
            for (i in permissions.indices) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i])
            }
        }
    }

}
