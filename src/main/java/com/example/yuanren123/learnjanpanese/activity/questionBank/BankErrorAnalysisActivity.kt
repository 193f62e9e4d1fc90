/*
 * Shows the answer analysis for one question group and lets the user switch between the full list
 * and the ERROR list. Every load builds a JSON object holding group id, user id and a type, posts
 * it as the single param entry to the question-resolve-list endpoint, parses the reply with Gson
 * and installs a new WrongBankAdapter on the recycler view. initData makes the ALL request once it
 * has read the group id, and the radio group repeats the request with ALL or ERROR on each
 * selection change. All three requests read the same groupId field.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.graphics.Color
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.questionBank.WrongBankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.QuestionResolveListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class BankErrorAnalysisActivity: BaseKtActivity() {
    /**
     * Empty until initData reads the intent extra; requests built in the radio listener use
     * whatever value it holds at that moment.
     */
    private var groupId  = ""
    /**
     * Replaced by a fresh adapter on every successful response rather than updated in place.
     */
    lateinit var adapter: WrongBankAdapter

    override fun setLayout(): Int {
        return R.layout.activity_error_analysis
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "全部解析"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Fires only when the checked button changes, so tapping the tab that is already selected
        // sends no request.
        findViewById<RadioGroup>(R.id.rg_game_bank).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rb_bank1 ->{
                    // The selected tab gets white text and the other gets blue, swapping on each
                    // change.
                    findViewById<RadioButton>(R.id.rb_bank1).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<RadioButton>(R.id.rb_bank2).setTextColor(Color.parseColor("#3f76ea"))
                    val json = JSONObject()
                    try {
                        json.put("group_id",groupId)
                        json.put("uid",SharedPreferencesUtils.getUid(this))
                        // Type ALL sends the same request that initData makes on open.
                        json.put("type","ALL")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    // The whole JSON string becomes the value of one param entry.
                    params["param"] = json.toString()
                    Log.d("dsajkdjsakdjxczc",json.toString())
                    OkHttpManagerKt.postAsync1(this, Constant.postQuestionResolveList,
                        params, object : ResultCallback<String>() {
                            // Errors are ignored, so the list keeps showing the previous adapter's
                            // content.
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String) {
                                val g = Gson()
                                // If the reply cannot be parsed into QuestionResolveListBean, Gson
                                // throws here and no adapter is set.
                                val data = g.fromJson(response, QuestionResolveListBean::class.java)
                                // The raw response string is passed along with the parsed rv list.
                                adapter = WrongBankAdapter(this@BankErrorAnalysisActivity,data.rv,response)
                                findViewById<RecyclerView>(R.id.rv_error_analysis).adapter = adapter

                            }
                        }, "加载中")
                }
                R.id.rb_bank2 ->{
                    findViewById<RadioButton>(R.id.rb_bank2).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<RadioButton>(R.id.rb_bank1).setTextColor(Color.parseColor("#3f76ea"))
                    val json = JSONObject()
                    try {
                        json.put("group_id",groupId)
                        json.put("uid",SharedPreferencesUtils.getUid(this))
                        // Only the type differs from the first branch: ERROR instead of ALL.
                        json.put("type","ERROR")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"] = json.toString()
                    Log.d("dsajkdjsakdjxczc",json.toString())
                    OkHttpManagerKt.postAsync1(this, Constant.postQuestionResolveList,
                        params, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String) {
                                val g = Gson()
                                val data = g.fromJson(response, QuestionResolveListBean::class.java)
                                adapter = WrongBankAdapter(this@BankErrorAnalysisActivity,data.rv,response)
                                findViewById<RecyclerView>(R.id.rv_error_analysis).adapter = adapter
                            }
                        }, "加载中")
                }
            }
        }
    }

    override fun initData() {
        // Throws a NullPointerException if the starting intent lacks group_id;
        // AnswerSubmitCallback is one caller that sets it.
        groupId = intent.getStringExtra("group_id")!!
        val json = JSONObject()
        try {
            json.put("group_id",groupId)
            json.put("uid",SharedPreferencesUtils.getUid(this))
            // Loads the ALL list on open, the same request the first tab sends.
            json.put("type","ALL")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params = HashMap<String, String>()
        params["param"] = json.toString()
        Log.d("dsajkdjsakdjxczc",json.toString())
        OkHttpManagerKt.postAsync1(this, Constant.postQuestionResolveList,
            params, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {
                    val g = Gson()
                    val data = g.fromJson(response, QuestionResolveListBean::class.java)
                    adapter = WrongBankAdapter(this@BankErrorAnalysisActivity,data.rv,response)
                    findViewById<RecyclerView>(R.id.rv_error_analysis).adapter = adapter
                }
            }, "加载中")

    }
}
