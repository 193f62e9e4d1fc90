/*
 * Runs one timed quiz round of a game activity. initData reads the activity id, image and allowed
 * duration from the intent, then makes two posts: one loads the question list and resumes at the
 * user's last question, the other works out when the round ends. Handler1 moves to the next
 * question, TimeHandler redraws the countdown each second, and Handler2 closes the screen from the
 * exit prompt. All three reach the activity through weak references and share number, record,
 * endTime and isFinish, so whichever path sees the end first opens GameMatchFinishActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameAnswerAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameCheckAcListBean
import com.example.yuanren123.learnjanpanese.model.GameQuestionBean
import com.example.yuanren123.learnjanpanese.model.MessageCloseGameHaveTeamBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.GameCloseTipWindow

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class GameMatchStartActivity : BaseKtActivity() {

    /**
     * Zero-based index into data1 of the question on screen; shown to the user as number + 1.
     */
    private var number = 0//第几题
    private lateinit var handler: Handler1
    private lateinit var popWindow: GameCloseTipWindow
    private lateinit var data1: List<GameQuestionBean.RvBean.QuestionsDataBean>
    /**
     * Count of one-second ticks TimeHandler has handled; each tick takes 1000 ms off the remaining
     * time.
     */
    private var record = 0
    private lateinit var handler2: Handler2
    lateinit var timeHandler: TimeHandler
    /**
     * Absolute end of the round in epoch milliseconds, set once the second post returns.
     */
    private var endTime: Long = 0
    /**
     * Epoch milliseconds when that response arrived; the base the tick count is added to.
     */
    private var nowTime: Long = 0
    private var acId = ""
    /**
     * Stays true until one path starts the finish screen, so the timer cannot start it a second
     * time.
     */
    private var isFinish = true
    private var img = ""
    private var examProcessTime = ""
    private var countDownTimer: CountDownTimer? = null

    /**
     * Back opens the exit prompt instead of leaving. The freshly inflated layout view serves only
     * as the anchor for showAtLocation, and returning early skips super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val layoutInflater = layoutInflater
                val view = layoutInflater.inflate(R.layout.activity_game_match_start, null)
                popWindow = GameCloseTipWindow(this, handler2)
                popWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {
        val ivGameAnswerBack = findViewById<ImageView>(R.id.iv_game_answer_back)

        ivGameAnswerBack.setOnClickListener(View.OnClickListener {
            // The prompt gets handler2, and any message it sends makes Handler2 finish this
            // activity.
            popWindow = GameCloseTipWindow(this, handler2)
            popWindow.showAtLocation(it, Gravity.CENTER, 0, 0)
        })

    }

    /**
     * Ignores the message content: any message finishes the activity if it is still reachable.
     */
    class Handler2(activity: GameMatchStartActivity) : Handler() {

        private val activityWeakReference: WeakReference<GameMatchStartActivity>
        init {
            activityWeakReference = WeakReference(activity)

        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.finish()
            }

        }
    }

    override fun initData() {

        // The !! on each extra throws if the launching intent did not put that key.
        img = intent.getStringExtra("img")!!
        handler = Handler1(this)
        handler2 = Handler2(this)
        acId = intent.getStringExtra("acId")!!
        examProcessTime = intent.getStringExtra("exam_process_time")!!
        val params = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("ac_id", acId)
            json.put("uid", SharedPreferencesUtils.getUid(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        params["param"] = json.toString()

        // Loads the question list for this activity and user with no progress dialog; errors are
        // ignored, so the question area stays empty on failure.
        OkHttpManagerKt.postAsyncNoDialog(this, Constant.postGetAcQuestions, params , object : ResultCallback<GameQuestionBean>() {
            override fun onError(request: Request, e: Exception) {

            }

            override fun onResponse(response: GameQuestionBean) {
                val data = ArrayList<String>()
                data1 = response.rv.questions_data
                val lastQuestionId = response.rv.user_data.last_question_id

                // Resumes at the question whose id matches last_question_id. If no id matches,
                // number stays 0 and the round starts from the first question.
                for (i in data1.indices) {
                    if (lastQuestionId == data1[i].question_id) {
                        number = i
                        break;
                    }
                }
                Log.d("dsajkjckzcx",number.toString())
                // After the search number is either a valid index or 0, so this branch is taken
                // only when the list is empty.
                if (number >= data1.size) {
                    isFinish = false
                    //关闭发布的所有组队
                    EventBus.getDefault().post(MessageCloseGameHaveTeamBean("", ""))


                    val intent = Intent(this@GameMatchStartActivity, GameMatchFinishActivity::class.java)
                    intent.putExtra("acId", acId)
                    intent.putExtra("img", img)
                    startActivity(intent)
                    finish()
                } else {
                    // Empty option strings are left out, so a question with only a and b filled
                    // gives the adapter a two-item list.
                    if (data1[number].option_a.isNotEmpty())
                        data.add(data1[number].option_a)
                    if (data1[number].option_b.isNotEmpty())
                        data.add(data1[number].option_b)
                    if (data1[number].option_c.isNotEmpty())
                        data.add(data1[number].option_c)
                    if (data1[number].option_d.isNotEmpty())
                        data.add(data1[number].option_d)

                    findViewById<TextView>(R.id.tv_game_answer_progress).text = "当前进度" + (number + 1) + "/50"
                    findViewById<TextView>(R.id.tv_game_match_question).text = "" + (number + 1) + '.' + data1[number].title
                    // The adapter gets handler, the question id and the right option, so it works
                    // with Handler1 to move to the next question.
                    findViewById<RecyclerView>(R.id.rv_game_start).adapter = GameAnswerAdapter(this@GameMatchStartActivity, data, handler,
                            acId, SharedPreferencesUtils.getUid(this@GameMatchStartActivity), response.rv.questions_data[number].question_id, response.rv.questions_data[number].right_option)
                }
            }

        })

        timeHandler = TimeHandler(this)

        val json1 = JSONObject()
        try {
            json1.put("ac_id", acId)
            json1.put("uid", SharedPreferencesUtils.getUid(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sets the same param key again before the second post.
        params["param"] = json.toString()
        // Fetches the user's start time and the game's end time to fix endTime; errors are
        // ignored, so no countdown starts.
        OkHttpManagerKt.postAsyncNoDialog(this, Constant.postCheckAcList , params, object : ResultCallback<GameCheckAcListBean>() {
            override fun onError(request: Request, e: Exception) {

            }

            override fun onResponse(response: GameCheckAcListBean) {
                // 取出当前时间
                // 设置要到达的时间（毫秒）


                nowTime = System.currentTimeMillis()
                // Both server times are in seconds and are scaled to milliseconds. Example: a
                // start of 1000 s and a duration of 600 s give 1,600,000 ms.
                if (response.rv.user_start_test_time.isNotEmpty()) {
                    endTime = response.rv.user_start_test_time.toLong() * 1000 + examProcessTime.toLong() * 1000
                } else {
                    // With no recorded start, the round is timed from now for the full duration.
                    endTime = System.currentTimeMillis() + examProcessTime.toLong() * 1000
                }
                // 设置要到达的时间（毫秒）
                if (endTime > response.rv.game_end_time.toLong() * 1000) {
                    endTime = response.rv.game_end_time.toLong() * 1000
                }

                //每秒发一次消息
                countDownTimer?.cancel()
                // The very long total acts as an open-ended one-second ticker. The end is judged
                // in TimeHandler from endTime, not by onFinish.
                countDownTimer = object : CountDownTimer(100000000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        timeHandler.sendEmptyMessage(1)
                    }

                    override fun onFinish() {
                    }
                }.start()

            }
        })


    }

    class TimeHandler(activity: GameMatchStartActivity) : Handler() {

        private val activityWeakReference: WeakReference<GameMatchStartActivity>
        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.record++
                val difference = activity.endTime - activity.nowTime - activity.record * 1000
                Log.d("Dsajdksjcxzcxzc1", activity.nowTime.toString())
                Log.d("Dsajdksjcxzcxzc1", activity.endTime.toString())
                Log.d("Dsajdksjcxzcxzc1", difference.toString())
                var i = (difference / 1000 / 60).toInt()
                var j = ((difference - (i * 1000 * 60)) / 1000).toInt()
                // Above 60 minutes an hour field is split off. Example: 3,725,000 ms gives i = 62
                // and j = 5, then h = 1 and i = 2, shown as 1:02:05. Exactly 60 minutes stays in
                // the minutes-only form as 60:00.
                if (i > 60) {
                    val h = (i / 60)
                    i -= (h * 60)
                    var m = "" + i
                    var n = "" + j
                    if (j < 10) {
                        n = "0$n"
                    }
                    if (i < 10) {
                        m = "0$m"
                    }
                    activity.findViewById<TextView>(R.id.tv_match_time).text = "剩余：" + h + ":" + (m + ":" + n)
                } else {
                    var m = "" + i
                    var n = "" + j
                    if (j < 10) {
                        n = "0$n"
                    }
                    if (i < 10) {
                        m = "0$m"
                    }
                    activity.findViewById<TextView>(R.id.tv_match_time).text = "剩余：" + (m + ":" + n)
                }
                // Ends the round when one second or less remains. isFinish makes this run only
                // once and also stops it after Handler1 or initData has already finished the
                // round.
                if (difference - 1000 <= 0&&activity.isFinish) {
                    //关闭发布的所有组队
                    activity.isFinish = false
                    // Posts the event that the existing comment links to closing every team the
                    // user posted, before moving to the finish screen.
                    EventBus.getDefault().post(MessageCloseGameHaveTeamBean("", ""))

                    val intent = Intent(activity, GameMatchFinishActivity::class.java)
                    intent.putExtra("img", activity.img)
                    intent.putExtra("acId", activity.acId)
                    activity.startActivity(intent)
                    activity.finish()
                    this.removeCallbacksAndMessages(this)
                    activity.handler.removeCallbacksAndMessages(activity.handler)
                }
            }
        }
    }


    override fun setLayout(): Int {
        return R.layout.activity_game_match_start
    }

    class Handler1(activity: GameMatchStartActivity) : Handler() {

        private val activityWeakReference: WeakReference<GameMatchStartActivity>
        init {
            activityWeakReference = WeakReference(activity)

        }

        /**
         * Each message moves one question forward and builds that question's options and adapter
         * the same way initData does.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.number++
                if (activity.number >= activity.data1.size) {
                    activity.isFinish = false
                    //关闭发布的所有组队
                    EventBus.getDefault().post(MessageCloseGameHaveTeamBean("", ""))

                    val intent = Intent(activity, GameMatchFinishActivity::class.java)
                    intent.putExtra("acId", activity.acId)
                    intent.putExtra("img", activity.img)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    val data = ArrayList<String>()

                    if (activity.data1[activity.number].option_a.isNotEmpty())
                        data.add(activity.data1[activity.number].option_a)
                    if (activity.data1[activity.number].option_b.isNotEmpty())
                        data.add(activity.data1[activity.number].option_b)
                    if (activity.data1[activity.number].option_c.isNotEmpty())
                        data.add(activity.data1[activity.number].option_c)
                    if (activity.data1[activity.number].option_d.isNotEmpty())
                        data.add(activity.data1[activity.number].option_d)

                    // The total shown is always 50, whatever the size of data1.
                    activity.findViewById<TextView>(R.id.tv_game_answer_progress).text = "当前进度" + (activity.number + 1) + "/50"
                    activity.findViewById<TextView>(R.id.tv_game_match_question).text = "" + (activity.number + 1) + '.' + activity.data1[activity.number].title
                    activity.findViewById<RecyclerView>(R.id.rv_game_start).adapter = GameAnswerAdapter(activity, data, activity.handler,
                            activity.acId, SharedPreferencesUtils.getUid(activity), activity.data1[activity.number].question_id, activity.data1[activity.number].right_option)

                }
            }
        }
    }


    /**
     * Stops the ticker and clears the handlers so no queued tick or question message keeps using
     * the closed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        timeHandler.removeCallbacksAndMessages(timeHandler)
        handler.removeCallbacksAndMessages(handler)
    }

}
