/*
 * Waits one second after a wrong pick so the marked rows stay visible, then on a background thread
 * uploads the answer as type 1 with right_flag N and the chosen letter. It then posts what=2 to
 * Handler1 to advance.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.os.CountDownTimer
import android.os.Message

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.util.HttpUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 选错了通知
 */
class BarriersWrongNextTimer(private val activity: BarriersActivity, private val option: String?) : CountDownTimer(1000, 1000) {
    override fun onFinish() {
        //传递错误答案
        object : Thread() {
            override fun run() {

                val params = HashMap<String, String>()
                val json = JSONObject()
                try {
                    json.put("uid", activity.uid)
                    json.put("bid", activity.bid)
                    // qid is still the answered question, because number changes only when
                    // Handler1 handles what=2.
                    json.put("qid", activity.barriersDetailBean.rv[activity.number].id)
                    json.put("type", 1)
                    json.put("right_flag", "N")
                    json.put("option", option)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val data = json.toString()
                params["data"] = data
                // The POST blocks this thread, and the advance message is sent after it returns.
                HttpUtils.submitPostData(Constant.uplodQuestions, params, "utf-8")
                val message = Message()
                message.what = 2
                activity.handler.sendMessage(message)
            }
        }.start()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
