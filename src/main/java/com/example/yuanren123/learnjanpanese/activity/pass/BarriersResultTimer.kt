/*
 * After a one-second delay, uploads the last question's answer with the level summary and moves to
 * the result screen. On a background thread it builds JSON carrying type 2, the right flag and
 * option from handler1, both comma-joined id lists and gradeS, and sends it as the form field
 * "data". The server's reply then goes to BarriersResultActivity along with the grade, answer
 * list, level id and title.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Intent
import android.os.CountDownTimer

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.util.HttpUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 最后一题 提交结果
 */
class BarriersResultTimer(private val activity: BarriersActivity, private val rightFlag: String, private val option: String?) : CountDownTimer(1000, 1000) {
    override fun onFinish() {
        //传递答案
        object : Thread() {
            override fun run() {

                val params = HashMap<String,String>()
                val json = JSONObject()
                try {
                    json.put("uid",activity.uid)
                    json.put("bid",activity.bid)
                    json.put("qid",activity.barriersDetailBean.rv[activity.number].id)
                    json.put("type",2)
                    json.put("right_flag",rightFlag)
                    json.put("option",option)
                    json.put("right_question_ids",activity.rightList)
                    json.put("error_question_ids",activity.wrongList)
                    json.put("grade",activity.gradeS)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                
                val data = json.toString()
                params["data"] = data
                // A blocking POST, hence the thread; its returned text is passed on as the "data"
                // extra.
                val answerOnlyResult = HttpUtils.submitPostData(Constant.uplodQuestions, params, "utf-8")

                val intent = Intent(activity, BarriersResultActivity::class.java)
                intent.putExtra("grade", activity.gradeS)
                intent.putExtra("data", answerOnlyResult)
                intent.putIntegerArrayListExtra("answer", activity.integerList)
                intent.putExtra("bid", activity.bid)
                intent.putExtra("title",activity.titleTo)
                activity.startActivity(intent)
                // Signals completion of the level, then closes the quiz screen.
                activity.sendBroadcast()
                activity.finish()

            }
        }.start()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
