/*
 * Loads the video list for the class whose class_id arrives in the host activity's intent and
 * shows it in a RecyclerView, with two handlers that the list adapter can message. initData reads
 * the uid from shared preferences, posts uid and class_id as one JSON string under the key param,
 * and on success stores the response and builds MyLessonCourseAdapter. PlayHandler turns a message
 * into a MyLessonPlayActivity launch carrying the chosen item's source_url, while
 * PermissionHandler asks for storage access if write access is missing. Both handlers hold the
 * fragment weakly, and the result of the permission request comes back to
 * onRequestPermissionsResult under request code 1.
 */
package com.example.yuanren123.learnjanpanese.fragment.mylesson

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonCourseAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import java.io.File
import java.lang.ref.WeakReference

import okhttp3.Request

class MyLessonFragment : BaseKtFragment() {

    /**
     * Must be assigned before PlayHandler handles any message, since that handler indexes this
     * value's rv; onResponse assigns it before it creates the adapter that receives the handler.
     */
    private lateinit var videoData: CurseWareDataBean
    private lateinit var handler: PlayHandler

    // Opens the player for the item whose index is carried in msg.what
    private class PlayHandler(fragment: MyLessonFragment) : Handler() {
        /**
         * The weak reference lets the fragment be collected while messages are still queued; once
         * it is cleared, handleMessage does nothing.
         */
        private val activityWeakReference: WeakReference<MyLessonFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Here activity is the fragment, so activity.activity is its host activity, which
                // serves as the intent's context.
                val intent = Intent(activity.activity, MyLessonPlayActivity::class.java)

                intent.putExtra(
                        "url",
                        activity.videoData.rv[msg.what].source_url
                )
                activity.startActivity(intent)
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        // Both handlers are created before the request so they already exist when onResponse hands
        // them to the adapter; Handler() binds each to the looper of the thread calling initData.
        handler = PlayHandler(this)
        handler2 = PermissionHandler(this)
        val uid = SharedPreferencesUtils.getUid(activity!!)
        val js = JsonObject()
        js.addProperty("uid", uid)
        // The JSON holds uid and class_id and is sent as a single string under the key param.
        js.addProperty("class_id", activity!!.intent.getStringExtra("class_id"))
        val params = HashMap<String, String>()
        params["param"] = js.toString()

        OkHttpManagerKt.postAsync(activity!!, Constant.postGetClassReturnVideoData, params, object : ResultCallback<CurseWareDataBean>() {
            override fun onError(request: Request, exception: Exception) {
                // On any failure only a toast is shown, and the list stays without an adapter.
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: CurseWareDataBean) {
                videoData = response
                // If the view or host activity is gone when the response arrives, no adapter is
                // set and the response is only kept in videoData.
                val root = view ?: return
                val host = activity ?: return
                root.findViewById<RecyclerView>(R.id.rv_my_lesson).adapter =
                        MyLessonCourseAdapter(
                                host,
                                response.rv,
                                handler,
                                handler2
                        )
            }
        }, "加载中")

    }


    private lateinit var handler2: PermissionHandler
    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's permission request.
     */
    private val code = 1 // 请求码
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE, // 存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // Requests storage permissions when write access has not been granted yet
    private class PermissionHandler(fragment: MyLessonFragment) : Handler() {
        private val activityWeakReference: WeakReference<MyLessonFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityWeakReference.get()?.apply {

                // Only write access is checked, but both read and write are requested together.
                if (ActivityCompat.checkSelfPermission(
                                activity!!,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                ) {

                    ActivityCompat.requestPermissions(activity!!, permissions, code)
                }
            }
        }
    }

    /**
     * Returns false when the path does not exist or when building or checking the File throws;
     * otherwise true.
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == code) {
            // grantResults is parallel to permissions, so index i pairs each permission with its
            // result, e.g. PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            for (i in permissions.indices) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i])
            }

        }
    }

    override fun setLayout(): Int = R.layout.fragment_my_lesson
}
