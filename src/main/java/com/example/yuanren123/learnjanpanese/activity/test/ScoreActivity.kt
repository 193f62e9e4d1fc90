/*
 * Shows the result of a level test and reports it to the server. initData reads the score, the
 * level and the two comma-separated id strings passed by ExaminationActivity, then shows the pass
 * or fail views. It sends all of these, together with the stored uid, in one request. The reply is
 * not used, and both back controls simply close the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.test

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request

class ScoreActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_score
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_score_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_score_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Extras are read under the same keys that ExaminationActivity writes, spelling included. A
     * missing score reads as 0 and counts as a fail.
     */
    override fun initData() {
        val score = intent.getIntExtra("score",0)
        val level = intent.getStringExtra("level")
        val correct_topc_ids = intent.getStringExtra("correct_topc_ids")
        val wrong_tioopic_ids = intent.getStringExtra("wrong_tioopic_ids")
        // 60 is the pass mark. Pass and fail each have a text and an image, and exactly one of the
        // two pairs is made visible.
        if (score >= 60){
            findViewById<TextView>(R.id.tv_score_success).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_score_success).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_score_fail).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_score_fail).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_score_success).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_score_success).visibility = View.GONE
            findViewById<TextView>(R.id.tv_score_fail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_score_fail).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_score).text = score.toString()
        // The uid stored in shared preferences identifies the user in the upload.
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetUtil.isNetworkAvailable(this))
        {
            // The query is built by plain concatenation. uid follows Constant.upTest directly, and
            // the id strings are sent as built, e.g. correct_topic_ids=3,7, with the trailing
            // comma.
            OkHttpManagerKt.getAsync1(this, Constant.upTest + uid + "&correct_rate=" + score + "&level=" + level + "&correct_topic_ids=" + correct_topc_ids + "&wrong_topic_ids=" + wrong_tioopic_ids, object : ResultCallback<String>() {
                // Both callbacks are empty, so the screen looks the same whether the upload
                // succeeds or fails.
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {

                }
            }, "加载中")
        } else
        {
            // Without a network the result is still shown but not uploaded.
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show()
        }
    }
}
