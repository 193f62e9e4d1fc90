/*
 * Runs one quiz level in two stages over the same level data: first a text question with fixed
 * choices for each entry, then a listening question for each entry, where a clip plays and the
 * user picks from four shuffled kana options. initData loads the level JSON on a background
 * thread, parses it into PassBean, and posts message 2 to the weak-referenced Handler1, which
 * draws the first question. Handler1 is also handed to both adapters. On that handler, messages 1
 * and 3 advance stage one and stage two, and messages 0 and 4 record a miss. When stage two runs
 * out, the miss count and elapsed seconds are sent to PassResultActivity and this screen finishes.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.fifty.ReciteWordsActivity
import com.example.yuanren123.learnjanpanese.adapter.answer.AnswerAdapter
import com.example.yuanren123.learnjanpanese.adapter.answer.AnswerTwoAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.PassBean
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.MyGifView
import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random

/**
 * All mutable quiz state lives in these fields and is read and written only from Handler1 on the
 * main thread, except bean, which the loader thread assigns before it posts message 2.
 */
class AnswerActivity : BaseKtActivity() {
    /**
     * Parsed level data; stays null until the loader thread finishes, so every handler branch that
     * dereferences it relies on message 2 having been sent after the assignment.
     */
    private var bean: PassBean? = null
    /**
     * Index into bean.arr for the listening stage; advanced by message 3 and also used to pick the
     * audio clip.
     */
    private var num1 = 0
    /**
     * Main-thread handler that receives the quiz messages and also carries the repeating timer
     * runnable after its first tick.
     */
    private lateinit var handler: Handler1
    /**
     * Index into bean.arr for the text stage; advanced by message 1, and once it reaches arr.size
     * the screen switches to the listening stage.
     */
    private var num = 0
    /**
     * Number of questions answered wrongly at least once; at most one is added per question
     * because of passX.
     */
    private var passNum = 0
    /**
     * The single player for the current clip; every replay stops and releases it before creating a
     * new one, so only one instance is held at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Region and position copied from the intent extras; region selects the clip table and
     * question wording, and position offsets the clip index.
     */
    private var region = 0
    private var position = 0
    /**
     * True while the current question has not yet counted a miss; messages 0 and 4 clear it, and
     * messages 1 and 3 set it again for the next question.
     */
    private var passX = true
    /**
     * Incremented once per runnable tick and passed to PassResultActivity as the "time" extra.
     */
    private var recLen = 0                                               //耗时

    /**
     * Clips for regions 1 and 2, indexed as num1 + (position - 1) * 5; for example, position 2 and
     * num1 0 give index 5, which is R.raw.f7.
     */
    private val music1 = intArrayOf(
        R.raw.f1,
        R.raw.f2,
        R.raw.f3,
        R.raw.f4,
        R.raw.f5,
        R.raw.f7,
        R.raw.f8,
        R.raw.f9,
        R.raw.f10,
        R.raw.f11,
        R.raw.f13,
        R.raw.f14,
        R.raw.f15,
        R.raw.f16,
        R.raw.f17,
        R.raw.f19,
        R.raw.f20,
        R.raw.f21,
        R.raw.f22,
        R.raw.f23,
        R.raw.f25,
        R.raw.f26,
        R.raw.f27,
        R.raw.f28,
        R.raw.f29,
        R.raw.f31,
        R.raw.f32,
        R.raw.f33,
        R.raw.f34,
        R.raw.f35,
        R.raw.f37,
        R.raw.f38,
        R.raw.f39,
        R.raw.f40,
        R.raw.f41,
        R.raw.f43,
        R.raw.f45,
        R.raw.f47,
        R.raw.f49,
        R.raw.f50,
        R.raw.f51,
        R.raw.f52,
        R.raw.f53,
        R.raw.f55,
        R.raw.f61,
        R.raw.f62
        )

    /**
     * Clips for regions 3 and 4, using the same stride-5 index as music1.
     */
    private val music11 = intArrayOf(
        R.raw.a1,
        R.raw.a2,
        R.raw.a3,
        R.raw.a4,
        R.raw.a5,
        R.raw.a7,
        R.raw.a8,
        R.raw.a9,
        R.raw.a10,
        R.raw.a11,
        R.raw.a13,
        R.raw.a14,
        R.raw.a15,
        R.raw.a16,
        R.raw.a17,
        R.raw.a20,
        R.raw.a19,
        R.raw.a21,
        R.raw.a22,
        R.raw.a23,
        R.raw.a25,
        R.raw.a26,
        R.raw.a27,
        R.raw.a28,
        R.raw.a29
    )

    /**
     * Clips for regions 5 and 6, indexed with stride 5; the table holds five entries, so valid
     * indices are 0 to 4.
     */
    private val music12 = intArrayOf(
        R.raw.a25,
        R.raw.a26,
        R.raw.a27,
        R.raw.a28,
        R.raw.a29
    )

    /**
     * Clips for regions 7 and 8, indexed with stride 6: num1 + (position - 1) * 6, so position 2
     * and num1 0 give index 6, which is R.raw.h7.
     */
    private val music14 = intArrayOf(
        R.raw.h1,
        R.raw.h2,
        R.raw.h3,
        R.raw.h4,
        R.raw.h5,
        R.raw.h6,
        R.raw.h7,
        R.raw.h8,
        R.raw.h9,
        R.raw.h10,
        R.raw.h11,
        R.raw.h12,
        R.raw.h13,
        R.raw.h14,
        R.raw.h15,
        R.raw.h16,
        R.raw.h17,
        R.raw.h18,
        R.raw.h19,
        R.raw.h20,
        R.raw.h21,
        R.raw.h22,
        R.raw.h23,
        R.raw.h24,
        R.raw.h25,
        R.raw.h26,
        R.raw.h27,
        R.raw.h28,
        R.raw.h29,
        R.raw.h33,
        R.raw.h34,
        R.raw.h35,
        R.raw.h36
    )

    /**
     * Plain Handler created with the activity on the main thread; it is used only to schedule the
     * timer's first tick.
     */
    var handler1 = Handler()
    /**
     * Each tick adds one second and shows the total, then reposts itself on handler rather than
     * handler1, so the loop keeps running one second apart from the second tick on.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            recLen++
            //重复执行
            val sRealer: String = "耗时" + recLen + "秒"
            val text = findViewById<TextView>(R.id.tv_answer_recLen)
            text.text = sRealer
            // Rescheduling through handler means onDestroy's removeCallbacksAndMessages(null) on
            // handler is what ends the loop once it is running.
            handler.postDelayed(this, 1000)
        }
    }


    /**
     * The back icon only finishes the activity; the timer and pending messages are cleared in
     * onDestroy.
     */
    override fun initView() {
        val button = findViewById<ImageView>(R.id.review_iv_back)
        button.setOnClickListener {
            finish()
        }
    }

    /**
     * Order matters here: handler must exist before the loader thread starts, because the thread
     * posts message 2 to it when parsing completes.
     */
    override fun initData() {
        handler = Handler1(this)
        val intent = intent
        // Builds the title from the raw extras, so a missing extra shows as 0.
        val answerTitle = "第" + intent.getIntExtra("region", 0) + "区第" + intent.getIntExtra("position", 0) + "关"

        val title = findViewById<TextView>(R.id.tv_title)
        title.text = answerTitle
        region = intent.getIntExtra("region", 0)
        position = intent.getIntExtra("position", 0)

        // Odd regions ask for katakana in stage one and hiragana by sound in stage two; even
        // regions ask the reverse. Any other region leaves both prompts as the layout defines
        // them.
        when (region) {
            1, 3, 5, 7 -> {
                val answers = findViewById<TextView>(R.id.tv_answer_title)
                answers.text = "请选与当前一致的片假名"
                val answers1 = findViewById<TextView>(R.id.tv_answer_title1)
                answers1.text = "请选与当前发音一致的平假名"
            }
            2, 4, 6, 8 -> {
                val answers = findViewById<TextView>(R.id.tv_answer_title)
                answers.text = "请选与当前一致的平假名"
                val answers1 = findViewById<TextView>(R.id.tv_answer_title1)
                answers1.text = "请选与当前发音一致的片假名"
            }
        }


        // Reads and parses the level file off the main thread. The UI is only touched later,
        // through message 2 on handler.
        val thread = Thread {
            var json: String? = null
            try {
                // This local shadows the position field; it concatenates region and position as
                // text, so region 1 and position 2 give "12" and the file "pass12.js".
                val position = intent.getIntExtra("region", 0).toString() + intent.getIntExtra(
                    "position",
                    0
                )
                json = Until.getJson(
                    this@AnswerActivity,
                    "pass$position.js"
                )
            } catch (e: Exception) {
                println(e.toString())
            }
            // Every space in the JSON is removed before parsing, including spaces inside string
            // values.
            val sb = json!!.replace(" ", "") //将所有空格去掉
            val g = Gson()
            bean = g.fromJson(sb, PassBean::class.java)
            // Sent only after bean is assigned, so the message-2 branch sees the parsed data.
            handler.sendEmptyMessage(2)
        }
        thread.start()

        // Opens ReciteWordsActivity for the entry being studied, in choose mode 1.
        val btnStudyTone = findViewById<Button>(R.id.btn_study_tone)
        btnStudyTone.setOnClickListener {
            val i = intent.getIntExtra("position", 0) - 1
            // Each position spans six ids, so the id is num + (position - 1) * 6 + 1; for example,
            // position 2 and num 3 give 10.
            val k = i * 6
            val intent = Intent(
                this@AnswerActivity,
                ReciteWordsActivity::class.java
            )
            intent.putExtra("id", num + k + 1)
            intent.putExtra("choose", 1)
            startActivity(intent)

        }
        //开始计时
        handler1.postDelayed(runnable, 1000)
    }


    override fun setLayout(): Int {
        return R.layout.activity_answer
    }

    /**
     * Removes the timer's first post from handler1, and the self-reposting timer plus any queued
     * quiz messages from handler, so nothing runs against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler1.removeCallbacks(runnable)
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Builds four options for the listening question: three distractors and the correct answer
         * last. The caller shuffles the list.
         */
        fun random(dataBase: PassBean?, maxValue: Int, NowNum: Int): List<String> {
            val ret = ArrayList<Int>()
            val r = Random()
            // 取三个互不相同且不等于当前题的下标作为干扰项
            while (ret.size < 3) {
                // Candidates come from 0 until maxValue, so at least three indices other than
                // NowNum must exist there or the loop keeps drawing. The caller passes arr.size -
                // 1; for example, size 5 gives indices 0 to 3.
                val num = r.nextInt(maxValue)
                if (!ret.contains(num) && num != NowNum) {
                    ret.add(num)
                }
            }
            val result = ArrayList<String>()
            for (i in 0 until 3) {
                // Maps each distractor index to its ja text; duplicate ja values in the data can
                // still yield identical options.
                result.add(
                    dataBase!!.arr[ret[i]].ja
                )
            }
            // 最后加入正确答案
            result.add(
                dataBase!!.arr[NowNum].ja
            )

            // Result order is three distractors, then the correct ja; for example, NowNum 2 and
            // picks 0, 3, 1 give arr[0], arr[3], arr[1], arr[2].
            return result
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * once it is collected, messages are ignored.
     */
    private class Handler1(activity: AnswerActivity) : Handler() {
        private val activityWeakReference: WeakReference<AnswerActivity>

        init {
            this.activityWeakReference =
                WeakReference<AnswerActivity>(activity)
        }


        /**
         * Dispatches on msg.what: 1 advances the text stage, 2 draws the first question, 3
         * advances the listening stage, and 0 or 4 records a miss.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val passActivity = activityWeakReference.get()
            if (passActivity != null) {
                // Moves to the next text question. If none remain, the first listening question is
                // set up in place.
                if (msg.what == 1) {
                    passActivity.num++
                    passActivity.passX = true
                    // With num equal to arr.size, the text stage is exhausted. Layout one is
                    // hidden and layout two is shown, and num1 is still 0 here.
                    if (passActivity.num >= passActivity.bean!!.arr.size) {


                        val relativeLayout = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_one)
                        relativeLayout.visibility = View.GONE

                        val relativeLayout1 = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_two)
                        relativeLayout1.visibility = View.VISIBLE

                        // Stops and frees any previous clip before creating the next, so only one
                        // player is ever held.
                        if (passActivity.mediaPlayer != null && passActivity.mediaPlayer!!.isPlaying) {
                            passActivity.mediaPlayer!!.stop()
                        }
                        if (passActivity.mediaPlayer != null) {
                            passActivity.mediaPlayer!!.release()
                            passActivity.mediaPlayer = null
                        }
                        // Picks the clip table by region pair; a region outside 1 to 8 leaves
                        // mediaPlayer null.
                        when (passActivity.region) {
                            1, 2 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            3, 4 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            5, 6 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            7, 8 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                )
                        }
                        // Turns looping off and plays from the start; exceptions from these calls
                        // are printed, not rethrown.
                        try {
                            passActivity.mediaPlayer!!.isLooping = false
                            passActivity.mediaPlayer!!.seekTo(0)
                            passActivity.mediaPlayer!!.start()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Swaps the static voice icon for the animated gif while the clip plays;
                        // the completion listener below swaps them back.
                        val ivMediaPlayer = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                        ivMediaPlayer.visibility = View.GONE
                         val gifViewView = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                        gifViewView.visibility = View.VISIBLE
                        passActivity.findViewById<MyGifView>(R.id.gv_pass_voice).setMovieResource(R.drawable.gif1)
                        passActivity.mediaPlayer!!.setOnCompletionListener {
                            val ivMediaPlayer1 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                            ivMediaPlayer1.visibility = View.VISIBLE
                            val gifViewView1 = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                            gifViewView1.visibility = View.GONE
                        }

                        // Replays the current clip on tap. The lambda reads num1 when tapped, so
                        // it always plays the question on screen, not the one that was current
                        // when the listener was set.
                        val relativeLayout2 = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_voice)
                        relativeLayout2.setOnClickListener {
                            if (passActivity.mediaPlayer != null && passActivity.mediaPlayer!!.isPlaying) {
                                passActivity.mediaPlayer!!.stop()
                            }
                            if (passActivity.mediaPlayer != null) {
                                passActivity.mediaPlayer!!.release()
                                passActivity.mediaPlayer = null
                            }
                            when (passActivity.region) {
                                1, 2 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                3, 4 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                5, 6 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5])

                                7, 8 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                    )
                            }
                            val ivMediaPlayer1 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                            ivMediaPlayer1.visibility = View.GONE

                            val gifViewView = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                            gifViewView.visibility = View.VISIBLE
                            passActivity.findViewById<MyGifView>(R.id.gv_pass_voice).setMovieResource(R.drawable.gif1)

                            try {
                                passActivity.mediaPlayer!!.isLooping = false
                                passActivity.mediaPlayer!!.seekTo(0)
                                passActivity.mediaPlayer!!.start()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            passActivity.mediaPlayer!!.setOnCompletionListener {
                                val ivMediaPlayer11 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                                ivMediaPlayer11.visibility = View.VISIBLE
                                val gifViewView1 = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                                gifViewView1.visibility = View.GONE
                            }
                        }


                        // The correct answer passed separately is arr[num1].ja, which random also
                        // includes as its last element before shuffling.
                        val answerAdapter2 = AnswerTwoAdapter(
                            passActivity,
                            AnswerActivity.random(
                                passActivity.bean,
                                passActivity.bean!!.arr.size - 1,
                                passActivity.num1
                            ).shuffled(),
                            passActivity.bean!!.arr[passActivity.num1].ja, this
                        )

                        val recyclerViewAnswer2 = passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                        recyclerViewAnswer2.layoutManager =
                            LinearLayoutManager(passActivity, RecyclerView.VERTICAL, false)
                        passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                            .adapter = answerAdapter2

                    } else {
                        // Shows the next text question: its word, its own choice list, and its
                        // answer, with the handler passed on to the adapter.
                        val textWordsShow = passActivity.findViewById<TextView>(R.id.tv_words_show)
                        textWordsShow.text = passActivity.bean!!.arr[passActivity.num].ja
                        val answerAdapter = AnswerAdapter(
                            passActivity,
                            passActivity.bean!!.arr[passActivity.num].list, passActivity.bean!!.arr[passActivity.num].answer,
                            this
                        )

                        val recyclerViewAnswer = passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                        recyclerViewAnswer.layoutManager =
                            LinearLayoutManager(passActivity, RecyclerView.VERTICAL, false)
                        passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                            .adapter = answerAdapter
                    }
                } else if (msg.what == 2) {
                    // First draw after loading; num is 0 here, so it shows arr[0]. The
                    // RecyclerView is set up the same way as for later text questions.
                    val answerAdapter = AnswerAdapter(
                        passActivity,
                        passActivity.bean!!.arr[passActivity.num].list, passActivity.bean!!.arr[passActivity.num].answer,
                        this
                    )

                    val recyclerViewAnswer2 = passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                    recyclerViewAnswer2.layoutManager =
                        LinearLayoutManager(passActivity, RecyclerView.VERTICAL, false)
                    passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                        .adapter = answerAdapter
                    val tv_words_show = passActivity.findViewById<TextView>(R.id.tv_words_show)
                    tv_words_show.text = passActivity.bean!!.arr[passActivity.num].ja
                } else if (msg.what == 0) {
                    // A wrong answer counts only once per question: the first miss increments
                    // passNum and clears passX, and later misses on the same question are ignored.
                    if (passActivity.passX) {
                        passActivity.passNum++
                        passActivity.passX = false
                    }
                } else if (msg.what == 3) {
                    // Moves to the next listening question; passX resets so the new question can
                    // record its own miss.
                    passActivity.num1++
                    passActivity.passX = true
                    if (passActivity.num1 >= passActivity.bean!!.arr.size) {
                        // passResult is 2 when no question was missed (passNum 0) and 1 otherwise.
                        // Region, position, miss count and elapsed seconds go along in both cases.
                        if (passActivity.passNum <= 0) {
                            val intent =
                                Intent(passActivity, PassResultActivity::class.java)
                            intent.putExtra("region", passActivity.region)
                            intent.putExtra("position", passActivity.position)
                            intent.putExtra("passResult", 2)
                            intent.putExtra("wrongNum", passActivity.passNum)
                            intent.putExtra("time", passActivity.recLen)
                            // The title text is rebuilt from the extras just put on the outgoing
                            // intent, right before this activity finishes.
                            val title = passActivity.findViewById<TextView>(R.id.tv_title)
                            title.text = "目前为第" + intent.getIntExtra("region", 0) + "区第" + intent.getIntExtra("position", 0) + "关"
                            passActivity.startActivity(intent)
                            passActivity.finish()
                        } else {
                            val intent =
                                Intent(passActivity, PassResultActivity::class.java)
                            intent.putExtra("region", passActivity.region)
                            intent.putExtra("position", passActivity.position)
                            intent.putExtra("passResult", 1)
                            intent.putExtra("wrongNum", passActivity.passNum)
                            intent.putExtra("time", passActivity.recLen)
                            val title = passActivity.findViewById<TextView>(R.id.tv_title)
                            title.text = "目前为第" + intent.getIntExtra("region", 0) + "区第" + intent.getIntExtra("position", 0) + "关"
                            passActivity.startActivity(intent)
                            passActivity.finish()
                        }
                    } else {
                        // More listening questions remain; the layouts are set again and the clip
                        // for the new num1 is played.
                        val relativeLayout = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_one)
                        relativeLayout.visibility = View.GONE

                        val relativeLayout1 = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_two)
                        relativeLayout1.visibility = View.VISIBLE

                        if (passActivity.mediaPlayer != null && passActivity.mediaPlayer!!.isPlaying) {
                            passActivity.mediaPlayer!!.stop()
                        }
                        if (passActivity.mediaPlayer != null) {
                            passActivity.mediaPlayer!!.release()
                            passActivity.mediaPlayer = null
                        }
                        // Same table choice as the message-1 path, written out per region; for
                        // example, region 4, position 1 and num1 2 use music11[2].
                        when (passActivity.region) {
                            1 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            2 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            3 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            4 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                )
                            5 -> passActivity.mediaPlayer =
                                MediaPlayer.create(passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5])

                            6 -> passActivity.mediaPlayer =
                                MediaPlayer.create(passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5])

                            7 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                )
                            8 -> passActivity.mediaPlayer =
                                MediaPlayer.create(
                                    passActivity,
                                    passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                )
                        }
                        // Playback starts before the completion listener is attached further down,
                        // which is set on the same player instance.
                        try {
                            passActivity.mediaPlayer!!.isLooping = false
                            passActivity.mediaPlayer!!.seekTo(0)
                            passActivity.mediaPlayer!!.start()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val ivMediaPlayer = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                        ivMediaPlayer.visibility = View.GONE

                        val gifViewView = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                        gifViewView.visibility = View.VISIBLE
                        passActivity.findViewById<MyGifView>(R.id.gv_pass_voice).setMovieResource(R.drawable.gif1)

                        // Replaces the tap listener so a tap recreates and replays the clip for
                        // the current num1, with the same stop, release and create sequence.
                        val relativeLayout2 = passActivity.findViewById<RelativeLayout>(R.id.rl_pass_voice)
                        relativeLayout2.setOnClickListener {
                            if (passActivity.mediaPlayer != null && passActivity.mediaPlayer!!.isPlaying) {
                                passActivity.mediaPlayer!!.stop()
                            }
                            if (passActivity.mediaPlayer != null) {
                                passActivity.mediaPlayer!!.release()
                                passActivity.mediaPlayer = null
                            }
                            when (passActivity.region) {
                                1 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                2 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music1[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                3 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                4 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity, passActivity.music11[passActivity.num1 + (passActivity.position - 1) * 5]
                                    )
                                5 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5])

                                6 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(passActivity, passActivity.music12[passActivity.num1 + (passActivity.position - 1) * 5])

                                7 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                    )
                                8 -> passActivity.mediaPlayer =
                                    MediaPlayer.create(
                                        passActivity,
                                        passActivity.music14[passActivity.num1 + (passActivity.position - 1) * 6]
                                    )
                            }

                            val ivMediaPlayer1 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                            ivMediaPlayer1.visibility = View.GONE

                            val gifViewView1 = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                            gifViewView1.visibility = View.VISIBLE
                            passActivity.findViewById<MyGifView>(R.id.gv_pass_voice).setMovieResource(R.drawable.gif1)

                            try {
                                passActivity.mediaPlayer!!.isLooping = false
                                passActivity.mediaPlayer!!.seekTo(0)
                                passActivity.mediaPlayer!!.start()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            passActivity.mediaPlayer!!.setOnCompletionListener {
                                val ivMediaPlayer11 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                                ivMediaPlayer11.visibility = View.VISIBLE
                                val gifViewView2 = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                                gifViewView2.visibility = View.GONE
                            }
                        }

                        // Restores the static icon when the automatically played clip ends; a
                        // replay from a tap attaches its own listener to its new player.
                        passActivity.mediaPlayer!!.setOnCompletionListener {
                            val ivMediaPlayer1 = passActivity.findViewById<ImageView>(R.id.iv_pass_voice)
                            ivMediaPlayer1.visibility = View.VISIBLE
                            val gifViewView1 = passActivity.findViewById<MyGifView>(R.id.gv_pass_voice)
                            gifViewView1.visibility = View.GONE
                        }
                        // New option list for this question: random distractors drawn for num1,
                        // shuffled, with arr[num1].ja as the answer the adapter compares against.
                        val answerAdapter2 = AnswerTwoAdapter(
                            passActivity,
                            AnswerActivity.random(
                                passActivity.bean,
                                passActivity.bean!!.arr.size - 1,
                                passActivity.num1
                            ).shuffled(),
                            passActivity.bean!!.arr[passActivity.num1].ja, this
                        )

                        val recyclerViewAnswer2 = passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                        recyclerViewAnswer2.layoutManager =
                            LinearLayoutManager(passActivity, RecyclerView.VERTICAL, false)
                        passActivity.findViewById<RecyclerView>(R.id.rv_answer)
                            .adapter = answerAdapter2
                    }
                } else if (msg.what == 4) {
                    // Same once-per-question miss rule as message 0, using the same passX flag.
                    if (passActivity.passX) {
                        passActivity.passNum++
                        passActivity.passX = false
                    }
                }
                super.handleMessage(msg)
            }
        }
    }
}
