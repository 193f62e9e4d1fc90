/*
 * Lists the question groups of one lesson for the current user. The launching intent supplies
 * "title" and "lessonId". initView puts the title plus a suffix into the toolbar heading, and
 * initData stores the lesson id. onResume then posts lesson_id and uid to the question-group-list
 * endpoint. The QuestionGroupListBean reply is wrapped, together with the title, in a
 * QuestionBankAdapter that is set on the RecyclerView. Because the request runs in onResume, the
 * list is fetched again and the adapter replaced every time the activity comes back to the
 * foreground.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.questionBank.QuestionBankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.QuestionGroupListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class QuestionBankActivity:BaseKtActivity() {
    /**
     * Stays "" until initData reads the intent; onResume sends it, so initData must have run first
     * or an empty lesson_id is posted.
     */
    private var lessonId:String=""
    /**
     * Kept in a field because the adapter also receives it, not only the heading.
     */
    private var title1:String=""
    override fun setLayout(): Int {
        return R.layout.activity_question_bank
    }

    override fun initView() {
        // `!!` throws a NullPointerException if the intent has no "title" extra, so every caller
        // must pass one.
        title1 =intent.getStringExtra("title")!!
        findViewById<Toolbar>(R.id.toolbar).title=""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text=title1+"题库"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // Same rule as for the title: a missing "lessonId" extra throws here.
        lessonId =intent.getStringExtra("lessonId")!!
    }

    override fun onResume() {
        super.onResume()
        // The request body is rebuilt on each resume, and the uid is read from shared preferences
        // each time.
        val jsonObject= JSONObject()
        try {
            jsonObject.put("lesson_id",lessonId)
            jsonObject.put("uid",SharedPreferencesUtils.getUid(this))
        }catch (e: JSONException) {
            e.printStackTrace()
        }
        val param =HashMap<String,String> ()
        param.put("param",jsonObject.toString())
        OkHttpManagerKt.postAsync(this,Constant.postQuestionGroupList,param,object:ResultCallback<QuestionGroupListBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: QuestionGroupListBean) {
                findViewById<RecyclerView>(R.id.rv_bank).adapter =QuestionBankAdapter(this@QuestionBankActivity,response.rv,title1)
            }

        },"加载中")
    }
}
