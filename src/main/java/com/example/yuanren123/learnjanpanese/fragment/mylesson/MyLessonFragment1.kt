/*
 * Loads the courseware list for the class named by class_id in the host activity's intent and
 * shows it through MyLessonWareAdapter. initData builds a JSON string with the stored uid and
 * class_id, posts it under the key param, and on success sets the RecyclerView's adapter with the
 * response's rv list and a PermissionHandler. That handler is held by the adapter. When it
 * receives a message, it checks write-storage access and, if access is missing, requests both
 * storage permissions with request code 1. onRequestPermissionsResult logs the outcome of that
 * request.
 */
package com.example.yuanren123.learnjanpanese.fragment.mylesson

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonWareAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import java.lang.ref.WeakReference

import okhttp3.Request

class MyLessonFragment1 : BaseKtFragment() {


    override fun initView() {

    }

    override fun initData() {
        // Created before the request so it is initialized when onResponse passes it to the
        // adapter; it is bound to the looper of the thread calling initData.
        handler = PermissionHandler(this)
        val uid = SharedPreferencesUtils.getUid(activity!!)
        val js = JsonObject()
        js.addProperty("uid", uid)
        js.addProperty("class_id", activity!!.intent.getStringExtra("class_id"))
        val params = HashMap<String, String>()
        params["param"] = js.toString()

        // The same parameters as the video list, but sent to the courseware endpoint and parsed
        // into the same CurseWareDataBean type.
        OkHttpManagerKt.postAsync(activity!!, Constant.postGetClassCurseWareData, params, object : ResultCallback<CurseWareDataBean>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: CurseWareDataBean) {
                // view and activity are both asserted non-null here, so the response is expected
                // while the fragment still holds its view and host.
                view!!.findViewById<RecyclerView>(R.id.rv_my_lesson).adapter =
                        MyLessonWareAdapter(
                                activity!!,
                                response.rv,
                                handler
                        )
            }
        }, "加载中")

    }


    private lateinit var handler: PermissionHandler
    /**
     * Matched in onRequestPermissionsResult so that only this request's results are logged.
     */
    private val code = 1 // 请求码
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE, // 存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == code) {
            // Index i pairs each requested permission with its grant result in the parallel array.
            for (i in permissions.indices) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i])
            }

        }
    }

    override fun setLayout(): Int = R.layout.fragment_my_lesson

    // Requests storage permissions when write access has not been granted yet
    private class PermissionHandler(fragment: MyLessonFragment1) : Handler() {
        /**
         * A cleared reference, after the fragment is collected, makes handleMessage skip the
         * permission check.
         */
        private val activityWeakReference: WeakReference<MyLessonFragment1> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityWeakReference.get()?.apply {

                // Only write access decides whether to ask, and a request, once made, covers both
                // read and write.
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
}
