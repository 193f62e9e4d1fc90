/*
 * Shows the current user's own question banks. initView sets up the toolbar with a fixed heading
 * and a back arrow that finishes the activity. initData posts the stored uid to the
 * my-question-list endpoint. The reply arrives as a MyQuestionListBean through a ResultCallback,
 * and onResponse wraps it in a MyAnswerBankAdapter and attaches that to the RecyclerView. The
 * request is sent from initData only, so the list is not refreshed when the activity resumes.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.questionBank.MyAnswerBankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MyQuestionListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.tencent.mm.opensdk.utils.Log

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class MyAnswerBankActivity :BaseKtActivity(){
    override fun setLayout(): Int {
        return R.layout.activity_my_answer_bank
    }

    override fun initView() {
        // The toolbar's own title is blanked, so the only heading shown is the text put into
        // tv_title.
        findViewById<Toolbar>(R.id.toolbar).title=""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text="我的题库"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // The server takes a single form field named "param" whose value is this JSON object
        // serialised to a string, e.g. param={"uid":...}.
        val jsonObject= JSONObject()
        try {
            jsonObject.put("uid",SharedPreferencesUtils.getUid(this))
        }catch (e: JSONException) {
            e.printStackTrace()
        }
        val param =HashMap<String,String> ()
        param.put("param",jsonObject.toString())
        Log.d("dsajdksjadsad",jsonObject.toString())
        OkHttpManagerKt.postAsync(this,Constant.postMyQuestionList,param,object:ResultCallback<MyQuestionListBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: MyQuestionListBean) {
                // The adapter is created only when a response arrives, so the list stays empty
                // until then, and stays empty if onError is called instead.
                findViewById<RecyclerView>(R.id.rv_my_bank).adapter =MyAnswerBankAdapter(this@MyAnswerBankActivity,response.rv)
            }

        },"加载中")
    }

}
