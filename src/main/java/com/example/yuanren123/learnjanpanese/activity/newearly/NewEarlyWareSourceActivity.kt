/*
 * Shows the course materials for one course and class, with a back button and a fixed title.
 * initData posts the uid plus the course_guid and class_id intent extras, and fills the list from
 * the reply. The list adapter is given a Handler2 whose only job, on any message, is to ask for
 * storage permissions when writing is not yet granted. The permission result is only logged.
 * Handler2 must exist before the reply arrives, which initData ensures by creating it before it
 * posts.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonWareAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import okhttp3.Request
import java.lang.ref.WeakReference

class NewEarlyWareSourceActivity : BaseKtActivity() {
    /**
     * Request code sent with the permission request; onRequestPermissionsResult only logs results
     * that carry this value.
     */
    private val code = 1
    /**
     * Both read and write are requested together, though Handler2 only checks the write permission
     * to decide whether to ask.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Set in initData before the network call starts, so onResponse always hands the adapter a
     * ready handler.
     */
    private lateinit var handler: Handler2
    override fun setLayout(): Int {
        return R.layout.activity_video_source
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_new_early_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_source_title).text = "课件资料"
        handler = Handler2(this)

        val uid = SharedPreferencesUtils.getUid(this)
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", uid)
        // Both ids come from the launching intent; the caller must supply them or the server gets
        // no usable course and class.
        jsonObject.addProperty("course_guid", intent.getStringExtra("course_guid"))
        jsonObject.addProperty("class_id", intent.getStringExtra("class_id"))
        val map = HashMap<String, String>()
        // The whole JSON object travels as one string under the single form key "param".
        map["param"] = jsonObject.toString()
        Log.d("cxjckxjzc",jsonObject.toString())
        OkHttpManagerKt.postAsync(this, Constant.getClasscCurseWareData, map, object : ResultCallback<CurseWareDataBean>() {
            override fun onError(request: Request, e: Exception) {
                // On failure only a toast appears; the list keeps no adapter and stays empty.
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: CurseWareDataBean) {
                // A new adapter replaces any earlier one on each reply; passing the handler lets
                // list items trigger the permission request.
                findViewById<RecyclerView>(R.id.rv_my_lesson).adapter = MyLessonWareAdapter(this@NewEarlyWareSourceActivity, response.rv, handler)
            }

        }, "加载中")
    }

    /**
     * 申请权限结果的回调方法
     *
     * @param requestCode  对应申请权限时候的请求码
     * @param permissions  对应申请的权限数组
     * @param grantResults 对应申请权限返回的申请结果数组
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores results for requests this screen did not make with code 1.
        if (requestCode == code) {
            // permissions and grantResults are parallel arrays, so the same index pairs each
            // permission with its result.
            permissions.forEachIndexed { index, _ ->
                Log.i("MainActivity", "申请的权限为：" + permissions[index] + ",申请结果：" + grantResults[index])
            }
        }
    }

    /**
     * Holds the activity only weakly, so messages still queued after the screen closes do not keep
     * it in memory.
     */
    private class Handler2(activity: NewEarlyWareSourceActivity) : Handler() {
        private val activityWeakReference: WeakReference<NewEarlyWareSourceActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg);
            // Null once the activity has been collected; the message is then dropped.
            val activity = activityWeakReference.get()
            if (activity != null) {
                // The message's what and contents are ignored; every message leads to this same
                // check, and nothing is asked if write access is already granted.
                if (ActivityCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, activity.permissions, activity.code)
                }
            }
        }
    }

}
