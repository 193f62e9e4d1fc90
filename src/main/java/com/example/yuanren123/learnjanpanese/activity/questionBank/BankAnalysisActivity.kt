/*
 * Shows the worked solution for one answered question-bank item. It reads a question id (and, when
 * navigation is on, a JSON list of questions) from the launching intent, posts a detail request
 * for that id, and renders the reply. Network callbacks never touch views: they store the reply in
 * data and post a message code to DataHandler, which does all the rendering. Code -1 renders the
 * first reply and finds the question's place in the list, codes 1 and 2 fetch the previous or next
 * entry, and code 3 renders that entry. The click listeners and the handler both read and write
 * the navigation state in seeNumber and dataSize.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AnalysisDetailBean
import com.example.yuanren123.learnjanpanese.model.QuestionResolveListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_test_analysis.*
import okhttp3.Request
import java.lang.ref.WeakReference

/**
 * Layout and lifecycle hooks come from BaseKtActivity. initView wires the back arrow, and initData
 * drives loading and navigation, so initData must have run before any handler message arrives.
 */
class BankAnalysisActivity : BaseKtActivity() {
    /**
     * Number of entries in useData. It is set only when message -1 is handled with isShow non-zero
     * and stays 0 otherwise, so the edge checks in messages 2 and 3 then compare against -1.
     */
    private var dataSize = 0
    /**
     * Non-zero when the intent asks for previous/next navigation. With 0, both buttons are hidden
     * and useData is never assigned, so only the question named in the intent is shown.
     */
    private var isShow = 0
    /**
     * Index into useData of the question on screen. The click listeners move it by one, and
     * messages 1 and 2 clamp it into 0 .. dataSize - 1 before it is used as an index.
     */
    private var seeNumber = 0
    /**
     * Id of the first question to show, taken from the intent. Message -1 searches useData for it
     * to set the starting seeNumber.
     */
    private var questionId: String = ""
    /**
     * Question list parsed from the intent's dataFrom JSON. It is assigned only when isShow is
     * non-zero, and it is read only by the isShow branch of message -1 and by the navigation
     * messages.
     */
    private lateinit var useData: List<QuestionResolveListBean.RvBean>
    /**
     * Latest detail reply. Every network callback overwrites it before posting a render message,
     * so the handler always renders the reply that arrived last.
     */
    lateinit var data: AnalysisDetailBean.RvBean
    /**
     * Created at the start of initData, so the callbacks and click listeners registered after it
     * always have a handler to post to.
     */
    lateinit var dataHandler: DataHandler

    /**
     * Every synthetic view reference in this class resolves against this layout.
     */
    override fun setLayout(): Int = R.layout.activity_test_analysis

    override fun initView() {
        iv_wrong_analysis_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Parses the intent, sends the first detail request and registers the navigation taps. The
     * reply is rendered later, by message -1.
     */
    override fun initData() {
        dataHandler = DataHandler(this)
        val intent = getIntent()
        // The id extra is required: the non-null assertion throws if the intent lacks it.
        questionId = intent.getStringExtra("id")!!
        // JSON for a QuestionResolveListBean. It is parsed only when isShow is non-zero, so it may
        // be absent otherwise.
        val dataFrom = intent.getStringExtra("dataFrom")
        isShow = intent.getIntExtra("isShow", 0)
        // With navigation off, both buttons are removed from the layout. Their listeners below
        // then cannot fire, and useData is never read.
        if (isShow == 0) {
            btn_bank_up_analysis.visibility = View.GONE
            btn_bank_down_analysis.visibility = View.GONE
        } else {
            val gson = Gson()
            // Gson maps the dataFrom JSON onto QuestionResolveListBean. Its rv list becomes the
            // sequence that the up and down buttons step through.
            var result = gson.fromJson<QuestionResolveListBean>(dataFrom, QuestionResolveListBean::class.java)
            useData = result.rv
        }

        tv_analysis.setText("解析")

        // The request body is one form field named param, holding a JSON object with uid and
        // question_id. Messages 1 and 2 build the same shape.
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject.addProperty("question_id", questionId)
        val params = HashMap<String, String>()
        params["param"] = jsonObject.toString()
        // The error callback does nothing, so no message is posted and the views keep their layout
        // defaults.
        OkHttpManagerKt.postAsync(this, Constant.postUserQuestionDetailById, params, object : ResultCallback<AnalysisDetailBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            // Stores the reply and leaves all rendering to the handler, instead of touching views
            // from the callback.
            override fun onResponse(response: AnalysisDetailBean) {
                data = response.rv
                Log.d("OKHttpManagerResult", data!!.translation)
                Log.d("OKHttpManagerResult", data!!.answer)
                // Code -1 marks the first load. Besides rendering, it finds questionId in useData
                // and sets the button backgrounds.
                dataHandler.sendEmptyMessage(-1)
            }
        }, "加载中")

        //点击事件
        btn_bank_up_analysis.setOnClickListener(object : NoDoubleClickListener() {
            // The message is queued before seeNumber is decremented. The handler only runs after
            // this click callback returns, so it reads the decremented index.
            override fun onNoDoubleClick(v: View) {
                // Code 1 fetches the entry at the new index once clamped. Example: on index 2, a
                // tap moves to 1 and loads useData[1].
                dataHandler.sendEmptyMessage(1)
                // At the first entry this drops to -1. Message 1 then resets it to 0 and reloads
                // useData[0].
                seeNumber--
            }
        })

        btn_bank_down_analysis.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Code 2 fetches the entry at the new index once clamped.
                dataHandler.sendEmptyMessage(2)
                // At the last entry this passes dataSize - 1. Message 2 clamps it back: with
                // dataSize 5 and index 4, it becomes 5, then 4 again, and the same question is
                // reloaded.
                seeNumber++
            }
        })
    }

    /**
     * 请求数据
     */
    class DataHandler : Handler {
        /**
         * The handler holds the activity only weakly, so a message still in the queue does not
         * keep a finished activity reachable. Once the reference is cleared, handleMessage drops
         * the message.
         */
        private val activityWeakReference: WeakReference<BankAnalysisActivity>

        /**
         * Uses the no-argument Handler constructor, so the handler binds to the looper of the
         * thread that constructs it, which is the thread running initData.
         */
        constructor(activity: BankAnalysisActivity) {
            activityWeakReference = WeakReference<BankAnalysisActivity>(activity)
        }

        /**
         * Dispatches on msg.what: -1 is the first render, 1 loads the previous entry, 2 loads the
         * next, and 3 renders after navigation. Any other code does nothing.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Null once the activity has been collected; the whole message is then ignored.
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == -1) {
                    // The list lookup and button backgrounds apply only when navigation is on,
                    // because useData is unset otherwise.
                    if (activity!!.isShow != 0) {
                        activity.dataSize = activity.useData.size
                        // Linear search for the intent's id, where the first match wins. If
                        // nothing matches, seeNumber keeps its previous value, which is 0 on the
                        // first load. Example: ids [q1, q2, q3] and questionId q2 give seeNumber
                        // 1.
                        for (i in 0 until activity.dataSize) {
                            if (activity.questionId.equals(activity.useData.get(i).question_id)) {
                                activity.seeNumber = i
                                break
                            }
                        }
                        // shape_answer_bank2 goes on a button at the list edge and
                        // shape_answer_bank1 otherwise. Here the up button gets bank2 only at
                        // index 0.
                        if (activity.seeNumber == 0) {
                            activity.btn_bank_up_analysis.setBackgroundResource(R.drawable.shape_answer_bank2)
                        } else {
                            activity.btn_bank_up_analysis.setBackgroundResource(R.drawable.shape_answer_bank1)
                        }
                        // With three entries and seeNumber 1, neither edge test holds, so both
                        // buttons get bank1. At seeNumber 2 the down button gets bank2, and in a
                        // one-entry list both buttons do.
                        if (activity.seeNumber == activity.dataSize - 1) {
                            activity.btn_bank_down_analysis.setBackgroundResource(R.drawable.shape_answer_bank2)
                        } else {
                            activity.btn_bank_down_analysis.setBackgroundResource(R.drawable.shape_answer_bank1)
                        }
                    }

                    // Resets the views first: the horn is always hidden, and the reading passage
                    // stays hidden unless the reply carries a non-empty source.
                    activity.iv_horn.visibility = View.GONE
                    activity.tv_detail_question_reading.visibility = View.GONE
                    //可能是文章
                    if (activity.data!!.source != null && activity.data!!.source.length > 0) {
                        // Each "|" in the passage becomes a line break, so "line one|line two"
                        // shows as two lines. Unlike the analysis and translation below, this text
                        // is not trimmed.
                        var analysis2: String = activity.data!!.source
                        var analysisNo2 = StringBuilder()
                        while (analysis2.contains("|")) {
                            analysisNo2.append(analysis2.substring(0, analysis2.indexOf("|")))
                            analysisNo2.append("\n")
                            analysis2 = analysis2.substring(analysis2.indexOf("|") + 1)
                        }
                        // Appends whatever follows the last "|", or the whole string when it held
                        // no "|".
                        analysisNo2.append(analysis2)
                        activity.tv_detail_question_reading.setText(analysisNo2)
                        activity.tv_detail_question_reading.visibility = View.VISIBLE
                    }
                    //备注　
                    activity.tv_detail_question.setText(activity.data!!.title)
                    // The user's choice and the correct option are shown as raw option letters.
                    // Both tv_detail_answer_right and tv_detail_answer receive right_option.
                    activity.tv_detail_answer_choose.setText(activity.data!!.answer)
                    activity.tv_detail_answer_right.setText(activity.data!!.right_option)
                    activity.tv_detail_answer.setText(activity.data!!.right_option)

                    //解析　答案
                    if (activity.data!!.option_d.trim { it <= ' ' } == "") {
                        // Reached when option_d is blank after trimming every character up to the
                        // space character, so "  " counts as empty. That selects the three-option
                        // layout and hides the fourth row.
                        activity.tv_detail_answer01.setText(activity.data!!.option_a)
                        activity.tv_detail_answer02.setText(activity.data!!.option_b)
                        activity.tv_detail_answer03.setText(activity.data!!.option_c)
                        activity.ll_analysis_four.visibility = View.GONE
                    } else {
                        activity.tv_detail_answer01.setText(activity.data!!.option_a)
                        activity.tv_detail_answer02.setText(activity.data!!.option_b)
                        activity.tv_detail_answer03.setText(activity.data!!.option_c)
                        activity.tv_detail_answer04.setText(activity.data!!.option_d)
                        activity.ll_analysis_four.visibility = View.VISIBLE
                    }

                    // The two letters are compared as strings, so they must match exactly: "B" and
                    // "b" count as different answers.
                    val rightOption = activity.data!!.right_option
                    val userOption = activity.data!!.answer
                    // Correct answer: the right letter gets a green circle and white text. The
                    // other three are reset to white backgrounds and black text, so styling from a
                    // previously shown question does not linger.
                    if (rightOption == userOption) {
                        // A letter other than A–D matches no branch, so every marker keeps
                        // whatever styling it had before.
                        when (rightOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "B" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "C" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "D" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_green)
                            }
                        }
                    } else if (rightOption != userOption) {
                        // Wrong answer: the correct letter is first styled exactly as in the
                        // correct case, which also resets all four markers.
                        when (rightOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "B" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "C" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "D" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_green)
                            }
                        }
                        // Then the user's letter is overlaid with a red circle and white text.
                        // Example: right C and answer A leave A red, C green, and B and D plain.
                        when (userOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_red)
                            }
                            "B" -> {
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_red)
                            }
                            "C" -> {
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_red)
                            }
                            "D" -> {
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_red)
                            }
                        }
                    }

                    //解析
                    var analysis: String = activity.data!!.answer_detail
                    // The same "|"-to-line-break conversion as the passage.
                    var analysisNo = StringBuilder()
                    while (analysis.contains("|")) {
                        analysisNo.append(analysis.substring(0, analysis.indexOf("|")))
                        analysisNo.append("\n")
                        analysis = analysis.substring(analysis.indexOf("|") + 1)
                    }
                    analysisNo.append(analysis)
                    // The trim removes leading and trailing characters up to the space character,
                    // including a trailing newline left by a final "|".
                    activity.tv_detail_analysis.setText(analysisNo.toString().trim { it <= ' ' })
                    //中文翻译
                    var analysis1: String = activity.data!!.translation
                    // The translation gets the same conversion and trim as the analysis.
                    var analysisNo1 = StringBuilder()
                    while (analysis1.contains("|")) {
                        analysisNo1.append(analysis1.substring(0, analysis1.indexOf("|")))
                        analysisNo1.append("\n")
                        analysis1 = analysis1.substring(analysis1.indexOf("|") + 1)
                    }
                    analysisNo1.append(analysis1)
                    activity.tv_detail_translate.setText(analysisNo1.toString().trim { it <= ' ' })
                } else if (msg.what == 1) {
                    // Lower clamp for a tap at the first entry. It rewrites the field itself, so
                    // the next up tap starts from 0 again.
                    if (activity.seeNumber <= 0) {
                        activity.seeNumber = 0
                    }
                    // Builds the same param JSON as initData, but with the id of
                    // useData[seeNumber] in place of the intent's id.
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(activity))
                    jsonObject.addProperty("question_id", activity.useData.get(activity.seeNumber).question_id)
                    val params = HashMap<String, String>()
                    params["param"] = jsonObject.toString()
                    // The callback follows the store-then-post pattern of the first load but posts
                    // 3, so the list search is not repeated and seeNumber keeps the navigated
                    // index.
                    OkHttpManagerKt.postAsync(activity, Constant.postUserQuestionDetailById, params, object : ResultCallback<AnalysisDetailBean>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        // Overwrites data with the navigated question; nothing is drawn until
                        // message 3 is handled.
                        override fun onResponse(response: AnalysisDetailBean) {
                            activity.data = response.rv
                            activity.dataHandler.sendEmptyMessage(3)
                        }
                    }, "加载中")

                } else if (msg.what == 2) {
                    // Upper clamp, mirroring the lower clamp in message 1. It rewrites seeNumber,
                    // so repeated down taps at the end keep reloading the last entry.
                    if (activity.seeNumber >= activity.dataSize - 1) {
                        activity.seeNumber = activity.dataSize - 1
                    }
                    // Same request as in message 1, for the clamped next index.
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(activity))
                    jsonObject.addProperty("question_id", activity.useData.get(activity.seeNumber).question_id)
                    val params = HashMap<String, String>()
                    params["param"] = jsonObject.toString()
                    OkHttpManagerKt.postAsync(activity, Constant.postUserQuestionDetailById, params, object : ResultCallback<AnalysisDetailBean>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: AnalysisDetailBean) {
                            activity.data = response.rv
                            activity.dataHandler.sendEmptyMessage(3)
                        }
                    }, "加载中")
                } else if (msg.what == 3) {
                    // Recomputes both button backgrounds from the navigated seeNumber. This branch
                    // repeats the rendering of the -1 branch step for step, so a change to one has
                    // to be copied to the other.
                    if (activity.seeNumber == 0) {
                        activity.btn_bank_up_analysis.setBackgroundResource(R.drawable.shape_answer_bank2)
                    } else {
                        activity.btn_bank_up_analysis.setBackgroundResource(R.drawable.shape_answer_bank1)
                    }
                    if (activity.seeNumber == activity.dataSize - 1) {
                        activity.btn_bank_down_analysis.setBackgroundResource(R.drawable.shape_answer_bank2)
                    } else {
                        activity.btn_bank_down_analysis.setBackgroundResource(R.drawable.shape_answer_bank1)
                    }

                    // Same reset as in the first render. Without it, the passage from the previous
                    // question would stay visible after moving to a question with no source.
                    activity.iv_horn.visibility = View.GONE
                    activity.tv_detail_question_reading.visibility = View.GONE
                    //可能是文章
                    if (activity.data!!.source != null && activity.data!!.source.length > 0) {
                        // Passage text with each "|" turned into a line break, left untrimmed.
                        var analysis2: String = activity.data!!.source
                        var analysisNo2 = StringBuilder()
                        while (analysis2.contains("|")) {
                            analysisNo2.append(analysis2.substring(0, analysis2.indexOf("|")))
                            analysisNo2.append("\n")
                            analysis2 = analysis2.substring(analysis2.indexOf("|") + 1)
                        }
                        analysisNo2.append(analysis2)
                        activity.tv_detail_question_reading.setText(analysisNo2)
                        activity.tv_detail_question_reading.visibility = View.VISIBLE
                    }
                    //备注　
                    activity.tv_detail_question.setText(activity.data!!.title)
                    // The raw letters of the user's choice and the correct option, exactly as in
                    // message -1.
                    activity.tv_detail_answer_choose.setText(activity.data!!.answer)
                    activity.tv_detail_answer_right.setText(activity.data!!.right_option)
                    activity.tv_detail_answer.setText(activity.data!!.right_option)

                    //解析　答案
                    if (activity.data!!.option_d.trim { it <= ' ' } == "") {
                        // The three-option layout, chosen when option_d is blank after trimming.
                        activity.tv_detail_answer01.setText(activity.data!!.option_a)
                        activity.tv_detail_answer02.setText(activity.data!!.option_b)
                        activity.tv_detail_answer03.setText(activity.data!!.option_c)
                        activity.ll_analysis_four.visibility = View.GONE
                    } else {
                        activity.tv_detail_answer01.setText(activity.data!!.option_a)
                        activity.tv_detail_answer02.setText(activity.data!!.option_b)
                        activity.tv_detail_answer03.setText(activity.data!!.option_c)
                        activity.tv_detail_answer04.setText(activity.data!!.option_d)
                        activity.ll_analysis_four.visibility = View.VISIBLE
                    }
                    // Exact string comparison of the two letters, as in the first render.
                    val rightOption = activity.data!!.right_option
                    val userOption = activity.data!!.answer
                    // Green on the right letter, with the other three markers reset, so the
                    // previous question's red marker is cleared.
                    if (rightOption == userOption) {
                        when (rightOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "B" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "C" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "D" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_green)
                            }
                        }
                    } else if (rightOption != userOption) {
                        // The correct letter is styled first, which resets all four markers before
                        // the red overlay.
                        when (rightOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "B" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "C" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.tv_detail_answer4.setTextColor(Color.BLACK)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_green)
                                activity.rl_detail_answer4.setBackgroundColor(Color.WHITE)
                            }
                            "D" -> {
                                activity.tv_detail_answer1.setTextColor(Color.BLACK)
                                activity.tv_detail_answer2.setTextColor(Color.BLACK)
                                activity.tv_detail_answer3.setTextColor(Color.BLACK)
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_green)
                            }
                        }
                        // The user's wrong letter gets the red circle. A letter outside A–D leaves
                        // only the green marker.
                        when (userOption) {
                            "A" -> {
                                activity.tv_detail_answer1.setTextColor(Color.WHITE)
                                activity.rl_detail_answer1.setBackgroundResource(R.drawable.circular_red)
                            }
                            "B" -> {
                                activity.tv_detail_answer2.setTextColor(Color.WHITE)
                                activity.rl_detail_answer2.setBackgroundResource(R.drawable.circular_red)
                            }
                            "C" -> {
                                activity.tv_detail_answer3.setTextColor(Color.WHITE)
                                activity.rl_detail_answer3.setBackgroundResource(R.drawable.circular_red)
                            }
                            "D" -> {
                                activity.tv_detail_answer4.setTextColor(Color.WHITE)
                                activity.rl_detail_answer4.setBackgroundResource(R.drawable.circular_red)
                            }
                        }
                    }
                    //解析
                    var analysis: String = activity.data!!.answer_detail
                    // Analysis text: each "|" becomes a line break before trimming.
                    var analysisNo = StringBuilder()
                    while (analysis.contains("|")) {
                        analysisNo.append(analysis.substring(0, analysis.indexOf("|")))
                        analysisNo.append("\n")
                        analysis = analysis.substring(analysis.indexOf("|") + 1)
                    }
                    analysisNo.append(analysis)
                    activity.tv_detail_analysis.setText(analysisNo.toString().trim { it <= ' ' })
                    //中文翻译
                    var analysis1: String = activity.data!!.translation
                    // Translation text gets the same line-break conversion.
                    var analysisNo1 = StringBuilder()
                    while (analysis1.contains("|")) {
                        analysisNo1.append(analysis1.substring(0, analysis1.indexOf("|")))
                        analysisNo1.append("\n")
                        analysis1 = analysis1.substring(analysis1.indexOf("|") + 1)
                    }
                    analysisNo1.append(analysis1)
                    // Trimmed like the analysis, which ends the render for code 3.
                    activity.tv_detail_translate.setText(analysisNo1.toString().trim { it <= ' ' })
                }
            }
        }
    }
}
