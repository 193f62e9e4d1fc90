/*
 * Runs a timed level test. initData fetches a TestBean for the level passed in the intent, and
 * handler message 0 then shows the first question with its options shuffled into a grid. From then
 * on handler1 drives the test: message 0 scores a correct answer, message 1 records a wrong,
 * skipped or timed-out question, and message 2 pauses the countdown. ProgressRunnable counts
 * mCurrentProgress up on a background thread and posts message 1 when time runs out. testNum,
 * mCurrentProgress and the flags are shared by that thread and the handlers, and after the last
 * question the score and id lists go to ScoreActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.test

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.test.ExaGridAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.TestBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.CompletedView.CompletedView
import okhttp3.Request
import java.util.Collections

/**
 * 等级测试 ——考试
 */
class ExaminationActivity : BaseKtActivity() {
    //线程结束
    private var threadEnd = false
    //当前进度
    private var mCurrentProgress: Int = 0
    //handler
    var handler: Handler = object : Handler() {
        // Only message 0 is handled here. It is sent once resultBean has been set, and it shows
        // question testNum with its answer options.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                findViewById<TextView>(R.id.tv_exa_problems).text = (testNum + 1).toString() + "、" + resultBean!!.getRv().get(testNum).content
                var mTopicList = resultBean!!.getRv().get(testNum).other_answer
                // The correct answer is added to the other options and the list is shuffled, so
                // the correct answer's place in the grid changes from question to question.
                mTopicList.add(resultBean!!.getRv().get(testNum).correct_answer)
                Collections.shuffle(mTopicList)
                // The adapter is given the correct answer and handler1, whose messages 0, 1 and 2
                // score, skip or pause the current question.
                adapter = ExaGridAdapter(this@ExaminationActivity, mTopicList, resultBean!!.getRv().get(testNum).correct_answer, handler1)
                findViewById<GridView>(R.id.gv_exa).adapter = adapter
            }
        }
    }
    //测试分数
    private var score: Int = 0
    //测试等级
    private var level: String? = null
    /**
     * The question list from the server. It stays null until the fetch in initData succeeds, and
     * every !! on it depends on that.
     */
    private var resultBean: TestBean? = null
    //答对的部分
    private var correctTopIds = ""
    /**
     * Ids of wrong, skipped or timed-out questions, each followed by a comma, e.g. "4,9,". It is
     * passed to ScoreActivity exactly as built, like correctTopIds.
     */
    private var wrongTopicIds = ""
    private var adapter: ExaGridAdapter? = null
    override fun setLayout(): Int {
        return R.layout.activity_examination
    }

    /**
     * 线程 设置进度
     */
    inner class ProgressRunnable : Runnable {
        /**
         * Raises mCurrentProgress by one every 100 ms until it reaches 250, so a question that
         * starts from 0 gets 25 seconds. handler1 resets the shared counter to 0 on each new
         * question, so if this loop has not exited yet, it goes on to time the next question.
         */
        override fun run() {
            while (true) {
                val mTotalProgress = 250
                if ((mCurrentProgress < mTotalProgress)) {
                    mCurrentProgress++
                    if (setProgress) {
                        // This is skipped while setProgress is false after message 2, but the
                        // count keeps rising.
                        findViewById<CompletedView>(R.id.tasks_view).setProgress(mCurrentProgress)
                    }
                    try
                    {
                        Thread.sleep(100)
                    }
                    catch (e: Exception)
                    {
                        e.printStackTrace()
                    }
                    // At 250 with the timer not paused, time is up and message 1 records the
                    // question as wrong. If the timer is paused, nothing is sent, and the next
                    // pass exits because the count is no longer below 250.
                    if (mCurrentProgress == mTotalProgress && setProgress)
                    {
                        // handlerMsg is false once the last question is done or the activity is
                        // destroyed, so no timeout is posted then.
                        if (handlerMsg)
                        {
                            handler1.sendEmptyMessage(1)
                        }
                        else
                        {
                            break
                        }
                    }
                } else {
                    break
                }
            }
            // Tells handler1 that this thread has left its loop, so handler1 starts a new thread
            // for the next question and it does not go untimed.
            threadEnd = true
        }

    }

    /**
     * Cleared after the last question and in onDestroy so that the timer stops posting timeouts.
     */
    private var handlerMsg = true
    /**
     * False after handler1 message 2, and set true again whenever a new question is shown.
     */
    private var setProgress = true
    //当前题目序号
    private var testNum = 0

    private val tag = "ExaminationActivity"

    /**
     * The countdown thread is started here, independently of the question fetch in initData.
     */
    override fun initView() {
        //修改actionBar
        var toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setTitle("")
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "日语水平测试"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        //没有的按钮
        findViewById<Button>(R.id.btn_exa_not_learn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Counts the current question as not known. It sends the same message 1 that a
                // timeout sends, so the question is recorded as wrong and the test moves on.
                handler1.sendEmptyMessage(1);
            }
        })
        //线程
        Thread(ProgressRunnable()).start()
    }

    /**
     * Fetches the questions for the level taken from the intent. On success the first question is
     * shown through handler. Without a network only a toast appears and no question loads.
     */
    override fun initData() {
        level = intent.getStringExtra("level")
        //获取数据
        if (NetUtil.isNetworkAvailable(this))
            OkHttpManagerKt.getAsync(this, Constant.getTest + level, object : ResultCallback<TestBean>() {
                override fun onError(request: Request, exception: Exception) {
                    handler.sendEmptyMessage(101)
                }

                override fun onResponse(response: TestBean) {
                    resultBean = response
                    handler.sendEmptyMessage(0)
                }
            }, "加载中")
        else
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show()
    }

    /**
     * Drives the test on the main thread. Each branch that advances increments testNum. At the end
     * of the list it clears handlerMsg and opens ScoreActivity with the score, the level and both
     * id strings, under extra keys that must match the ones ScoreActivity reads.
     */
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Each correct answer is worth 5 points, so the pass mark of 60 in
                    // ScoreActivity takes 12 correct answers.
                    score += 5
                    try
                    {
                        correctTopIds += resultBean!!.getRv().get(testNum).id.toString() + ","
                    }
                    catch (e: Exception)
                    {
                    }

                    Log.d(tag, "handleMessage: " + score)
                    setProgress = true
                    testNum = testNum + 1
                    // Equality is enough here because testNum grows by one per message. For
                    // example, with 20 questions the 20th answer makes testNum 20 and ends the
                    // test.
                    if ((testNum == resultBean!!.getRv().size))
                    {
                        handlerMsg = false
                        val intent = Intent(this@ExaminationActivity, ScoreActivity::class.java)
                        intent.putExtra("score", score)
                        intent.putExtra("level", level)
                        intent.putExtra("correct_topc_ids", correctTopIds)
                        intent.putExtra("wrong_tioopic_ids", wrongTopicIds)
                        startActivity(intent)
                        finish()
                        return
                    }
                    // Restarts the countdown for the next question. The running thread, or a new
                    // one, counts from 0 again.
                    mCurrentProgress = 0
                    try
                    {
                        findViewById<TextView>(R.id.tv_exa_problems).text = (testNum + 1).toString() + " 、" + resultBean!!.getRv().get(testNum).content
                        var mTopicList = resultBean!!.getRv().get(testNum).other_answer
                        mTopicList.add(resultBean!!.getRv().get(testNum).correct_answer)
                        Collections.shuffle(mTopicList)
                        adapter = ExaGridAdapter(this@ExaminationActivity, mTopicList, resultBean!!.getRv().get(testNum).correct_answer,this)
                        findViewById<GridView>(R.id.gv_exa).adapter = adapter
                        // A new thread is started only if the old one has already set threadEnd.
                        // Otherwise the running loop picks up the reset count. threadEnd is then
                        // cleared until the current thread exits.
                        if ((threadEnd))
                        {
                            Thread(ProgressRunnable()).start()
                        }
                        threadEnd = false
                    }
                    catch (e: Exception)
                    {
                        // If the next question cannot be shown, the test ends on the score screen
                        // with the answers recorded so far.
                        val intent = Intent(this@ExaminationActivity, ScoreActivity::class.java)
                        intent.putExtra("score", score)
                        intent.putExtra("level", level)
                        intent.putExtra("correct_topc_ids", correctTopIds)
                        intent.putExtra("wrong_tioopic_ids", wrongTopicIds)
                        startActivity(intent)
                        finish()
                    }
                }

                1 ->
                    try
                    {
                        // Appends the current question to the wrong list before advancing. If
                        // resultBean is still null this throws, and the catch below drops the
                        // message.
                        wrongTopicIds += resultBean!!.getRv().get(testNum).id.toString() + ","
                        Log.d(tag, "handleMessage: ")
                        setProgress = true
                        testNum = testNum + 1
                        // The comparison uses >= here, while the correct-answer branch uses ==.
                        // Both end the test once testNum passes the last index.
                        if ((testNum >= resultBean!!.getRv().size))
                        {
                            handlerMsg = false
                            val intent = Intent(this@ExaminationActivity, ScoreActivity::class.java)
                            intent.putExtra("score", score)
                            intent.putExtra("level", level)
                            intent.putExtra("correct_topc_ids", correctTopIds)
                            intent.putExtra("wrong_tioopic_ids", wrongTopicIds)
                            startActivity(intent)
                            finish()
                            return
                        }
                        mCurrentProgress = 0
                        findViewById<TextView>(R.id.tv_exa_problems).text = (testNum + 1).toString() + "、" + resultBean!!.getRv().get(testNum).content
                        var mTopicList = resultBean!!.getRv().get(testNum).other_answer
                        mTopicList.add(resultBean!!.getRv().get(testNum).correct_answer)
                        Collections.shuffle(mTopicList)
                        adapter = ExaGridAdapter(this@ExaminationActivity, mTopicList, resultBean!!.getRv().get(testNum).correct_answer, this)
                        findViewById<GridView>(R.id.gv_exa).adapter = adapter
                        if ((threadEnd))
                        {
                            Thread(ProgressRunnable()).start()
                        }
                        threadEnd = false
                    }
                    catch (e: Exception)
                    {
                    }

                // Pauses the on-screen countdown and suppresses its timeout. The next message 0 or
                // 1 sets setProgress back to true.
                2 -> setProgress = false
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread from posting another timeout and drops any messages already
        // queued on both handlers.
        handlerMsg = false
        handler.removeCallbacksAndMessages(null)
        handler1.removeCallbacksAndMessages(null)
    }
}
