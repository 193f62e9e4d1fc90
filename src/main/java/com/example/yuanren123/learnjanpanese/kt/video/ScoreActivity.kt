/*
 * Shows the result of a chapter test. It reads the right and wrong answer counts from the
 * launching intent, turns them into a whole-number percentage, and shows either the pass views or
 * the fail views. It then reports the outcome, keyed by chapter id and stored user id, to the
 * lesson server with an asynchronous GET whose reply is only logged.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request

class ScoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)

        val intent = intent
        val rightNumber = intent.getIntExtra("rightNumber", 0)
        val wrongNumber = intent.getIntExtra("wrongNumber", 0)
        // A missing extra makes this null, and the string templates below then put the text "null"
        // into the query.
        val chapterId = intent.getStringExtra("id")
        // Integer arithmetic truncates: 3 right and 1 wrong gives 300 / 4 = 75, while 2 right and
        // 1 wrong gives 200 / 3 = 66. If both counts are 0, the division throws
        // ArithmeticException.
        val score = rightNumber * 100 / (rightNumber + wrongNumber)
        val uid = SharedPreferencesUtils.getUid(this)
        // A score of 75 or more counts as a pass
        if (score >= 75) {
            findViewById<TextView>(R.id.tv_score_success).visibility=VISIBLE
            findViewById<ImageView>(R.id.iv_score_success).visibility=VISIBLE
            findViewById<TextView>(R.id.tv_score_fail).visibility=GONE
            findViewById<ImageView>(R.id.iv_score_fail).visibility=GONE
            // The pass and fail requests differ only in the is_pass flag, Y here and N below.
            OkHttpManagerKt.getAsync1(this,
                "http://www.lesson-api.example/lesson/UserChapterTestRecord.php?chapter_id=$chapterId&uid=$uid&is_pass=Y",
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {


                    }

                    override fun onResponse(response: String) {
                        Log.d("cxkjhsdascxzc",  response);
                    }
                }, "加载中")
        } else {
            findViewById<TextView>(R.id.tv_score_success).visibility=GONE
            findViewById<ImageView>(R.id.iv_score_success).visibility=GONE
            findViewById<TextView>(R.id.tv_score_fail).visibility=VISIBLE
            findViewById<ImageView>(R.id.iv_score_fail).visibility=VISIBLE
            OkHttpManagerKt.getAsync1(this,
                "http://www.lesson-api.example/lesson/UserChapterTestRecord.php?chapter_id=$chapterId&uid=$uid&is_pass=N",
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {


                    }

                    override fun onResponse(response: String) {
                        Log.d("cxkjhsdascxzc",  response);
                    }
                }, "加载中")
        }
        // The score text is set after either branch, so it shows in both outcomes.
        findViewById<TextView>(R.id.tv_score).text=score.toString()
        // The back image and the back button both just finish the activity.
        findViewById<ImageView>(R.id.iv_score_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_score_back).setOnClickListener { finish() }
    }
}
