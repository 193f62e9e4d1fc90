/*
 * Shows the result of a finished match quiz. initData reads the acId and img extras into fields,
 * posts acId and the stored uid to the match-test endpoint, parses the raw reply with Gson, and
 * writes the grade and the formatted time cost into two TextViews. Both the toolbar's navigation
 * icon and the back-home button open GameFinishActivity with the same two extras and then close
 * this screen.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UserSubmitTestBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 测试
 */
class GameMatchFinishActivity : BaseKtActivity() {
    /**
     * These are filled in initData. The click handlers read them when clicked, not when
     * registered, so they forward the values set there.
     */
    private var acId : String = ""
    private var img : String = ""
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title).text = "答题结束"

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            val intent = Intent(this, GameFinishActivity::class.java)
            intent.putExtra("acId" ,acId)
            intent.putExtra("img",img)
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
        // Both extras are required: if either is absent, !! throws NullPointerException.
        acId = intent.getStringExtra("acId")!!
        img = intent.getStringExtra("img")!!

        findViewById<Button>(R.id.btn_game_back_home).setOnClickListener {
            val intent = Intent(this, GameFinishActivity::class.java)
            intent.putExtra("acId" ,acId)
            intent.putExtra("img",img)
            startActivity(intent)
            finish()
        }

        val jsonObject = JSONObject()
        try {
            jsonObject.put("ac_id" ,acId)
            jsonObject.put("uid" ,SharedPreferencesUtils.getUid(this))

        } catch (e : JSONException) {
            e.printStackTrace()
        }

        OkHttpManagerKt.postAsync1(this, Constant.postMatchTest, hashMapOf("param" to jsonObject.toString()),
                object : ResultCallback<String>() {
                    override fun onResponse(response: String) {
                        Log.d("dsadjkjxkzcxz" ,response)
                        val gson = Gson()
                        // A parse failure or a missing rv closes the screen without showing a
                        // result.
                        try {
                            val userSubmitTestBean = gson.fromJson(response, UserSubmitTestBean::class.java)
                            findViewById<TextView>(R.id.tv_test_finish_score).text = "总得分: ${userSubmitTestBean.rv.grade}分"
                            // getItemTime reads time_cost as milliseconds.
                            findViewById<TextView>(R.id.tv_test_finish_time).text =   getItemTime(userSubmitTestBean.rv.time_cost)
                        } catch (e: Exception) {
                            finish()
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {
                    }
                }, "加载")
    }

    /**
     * Formats a duration in milliseconds as minutes ' seconds " milliseconds, and drops the
     * minutes part when the duration is under one minute. The millisecond part is not zero-padded.
     * Example: 75300 gives min 1, sec 15 and remainder 300, so 1'15"300; 4050 gives min 0, sec 4
     * and remainder 50, so 4"50.
     */
    private fun getItemTime(i: Int): String {
        val min = i / (1000 * 60)//分钟
        val str = if (min <= 0) {
            val sec = i / 1000//秒
            val millisecond = i - (sec * 1000)//毫秒
            "$sec\"$millisecond"
        } else {
            val sec = (i - (min * 60000)) / 1000
            Integer.toString(min) + "'" + Integer.toString(sec) +"\"" + Integer.toString(i - sec*1000 - min*60*1000)
        }
        return str
    }

    override fun setLayout(): Int {
        return R.layout.activity_test_finish_game
    }


}
