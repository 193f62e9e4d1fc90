/*
 * Shows the open-class live room list: on every resume it posts a JSON-wrapped request carrying
 * the stored uid and fills rv_open_class_list with an OpenClassLiveAdapter built from the
 * response.
 */
package com.example.yuanren123.learnjanpanese.activity.openclass

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.home.OpenClassLiveAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.OpenClassListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_open_class_list.*
import okhttp3.Request
import java.util.HashMap

class OpenClassListActivity:BaseKtActivity(){
    override fun setLayout(): Int {
        return R.layout.activity_open_class_list
    }

    override fun initData() {

    }

    override fun initView() {
        toolbar.title=""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text="公开课"
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * The fetch runs on every resume, so coming back to this screen loads the list again and
     * replaces the adapter.
     */
    override fun onResume() {
        super.onResume()
        // The launching intent must carry a "nickname" extra; without it the !! throws before any
        // request is sent.
        val nickname=intent.getStringExtra("nickname")!!
        val uid= SharedPreferencesUtils.getUid(this)
          val js=JsonObject()
        js.addProperty("ver",1)
        js.addProperty("uid",uid)
        js.addProperty("keyword","YOUR_API_KEYWORD")
        js.addProperty("timer",111111)
        // The server gets the whole JSON object as one form field named param, e.g.
        // param={"ver":1,"uid":...}.
        val params: MutableMap<String, String>  = HashMap()
        params["param"]=js.toString()
        OkHttpManagerKt.postAsync(this, Constant.postGetPublicLessonRoomData, params, object :ResultCallback<OpenClassListBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: OpenClassListBean) {
               val rv=response.rv
                val adapter=OpenClassLiveAdapter(this@OpenClassListActivity,rv,nickname,uid)
                rv_open_class_list.adapter=adapter
            }

        },"加载中")
    }
}
