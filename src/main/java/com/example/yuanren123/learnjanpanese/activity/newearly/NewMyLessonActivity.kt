/*
 * Shows every lesson of the current user, with a back button and a button that opens the
 * new-messages screen. initData posts the uid with type "ALL", and builds the list from the reply
 * together with the name and avatar passed in the launching intent. The list appears only after
 * the asynchronous call returns.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewMyLessonAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewMyLessonBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonObject
import okhttp3.Request

class NewMyLessonActivity : BaseKtActivity() {
    override fun setLayout(): Int {

        return R.layout.activity_my_lesson_new
    }

    override fun initView() {
        //新消息的跳转
        findViewById<ImageView>(R.id.iv_my_message).setOnClickListener {
            startActivity(Intent(this, NewMyMessageActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_my_lesson_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
        // "ALL" asks for the whole lesson list rather than a filtered subset.
        jsonObject.addProperty("type", "ALL")
        val map = HashMap<String, String>()
        // The request is sent as one form field "param" holding the JSON text.
        map["param"] = jsonObject.toString()
        Log.d("cxkzclkxz", jsonObject.toString())
        OkHttpManagerKt.postAsync(this, Constant.getNewMyLessonList, map,
                object : ResultCallback<NewMyLessonBean>() {
                    // Errors are swallowed: no message is shown and the list stays empty.
                    override fun onError(request: Request, e: Exception) {
                    }

                    override fun onResponse(response: NewMyLessonBean) {
                        // The caller must put both "name" and "avatar" extras in the intent; if
                        // either is missing, the !! throws here, inside the response callback.
                        findViewById<RecyclerView>(R.id.rv_new_my_lesson).adapter = NewMyLessonAdapter(this@NewMyLessonActivity, response.rv, intent.getStringExtra("name")!!,intent.getStringExtra("avatar")!!)

                    }

                }, "加载中")


    }

}
