/*
 * Shows the early-reading list for the class named by class_id in the host activity's intent,
 * using two chained requests. The first request returns the class detail, whose class_id and
 * role_id are kept. Only after it succeeds is the second request sent, and its rv list plus those
 * two values build MyLessonReadingAdapter. There are no handlers or permission requests here.
 */
package com.example.yuanren123.learnjanpanese.fragment.mylesson

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonReadingAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.EarlyReadingBean
import com.example.yuanren123.learnjanpanese.model.MyLessonDetailBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import okhttp3.Request

class MyLessonFragment2 : BaseKtFragment() {


    override fun initView() {

    }

    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(activity!!)
        val js = JsonObject()
        js.addProperty("uid", uid)
        js.addProperty("class_id", activity!!.intent.getStringExtra("class_id"))
        val params = HashMap<String, String>()
        // The same params map is reused for both endpoints, so the second request carries the uid
        // and class_id from the intent, not the values read from the detail.
        params["param"] = js.toString()
        // First fetch the class detail, then load the early-reading list with the same parameters
        OkHttpManagerKt.postAsync(activity!!, Constant.postGetClassDetailByRoomId, params, object : ResultCallback<MyLessonDetailBean>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: MyLessonDetailBean) {
                // Captured by the inner callback and passed only to the adapter; if the first
                // request fails, the second is never sent and the list stays empty.
                val classId = response.rv.class_id
                val roleId = response.rv.role_id
                OkHttpManagerKt.postAsync(activity!!, Constant.postGetClassEarlyReadData, params, object : ResultCallback<EarlyReadingBean>() {
                    // Fails independently of the first request; the detail values are then
                    // discarded and only a toast is shown.
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }

                    override fun onResponse(response: EarlyReadingBean) {
                        // view and activity are asserted non-null, so the list is set only while
                        // the fragment still holds its view and host.
                        view!!.findViewById<RecyclerView>(R.id.rv_my_lesson).adapter = MyLessonReadingAdapter(
                                activity!!,
                                response.rv,
                                classId,
                                roleId
                        )
                    }

                }, "加载中")
            }

        }, "加载中")

    }




    override fun setLayout(): Int =R.layout.fragment_my_lesson
}
