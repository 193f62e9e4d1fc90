/*
 * Presents one group of quiz questions at a time and keeps the screen, the saved position and the
 * stored answers in step as the user moves through them. initData posts the group id and uid,
 * keeps the reply in questionData and picks a starting index from a locally saved position or from
 * the server's last answered question id. Every move (the previous and next buttons, and several
 * Handler1 message codes) rebuilds the same state in the same order: questionNumber, the progress
 * and title text, the option list data, rightNumber, and a new AnswerBankAdapter that replays any
 * BankAnswerBean stored for that question. Handler1 is handed to each adapter and to
 * BankAnswerWindow, and the message code it receives decides whether to advance, jump, submit or
 * finish. questionNumber is written back per group when the activity is destroyed.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.questionBank.AnswerBankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BankAnswerBean
import com.example.yuanren123.learnjanpanese.model.QuestionsByGroupBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.BankAnswerWindow
import kotlinx.android.synthetic.main.activity_answer_bank.*
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal
import java.lang.ref.WeakReference

class AnswerBankActivity:BaseKtActivity() {
    /**
     * Zero-based index of the shown question in questionData.questions_data; the navigation code
     * clamps it to 0..questionNumberSize-1 before indexing, and onDestroy saves it under groupId.
     */
    private var questionNumber = 0
    /**
     * Index of the correct option, mapped from right_option as A to 0, B to 1, C to 2, D to 3; any
     * other letter leaves the previous value in place.
     */
    private var rightNumber = 0
    /**
     * Holds 10 only until onResponse replaces it with the real question count; the progress label
     * and the upper clamp both read it.
     */
    private var questionNumberSize = 10
    /**
     * Option texts of the current question in A, B, C, D order with null options left out, so a
     * question with only A and B gives a two-entry list; replaced by a new list on every move.
     */
    private lateinit var data: MutableList<String>
    /**
     * Read from the group_id extra; keys the saved position, the request bodies and the Gid filter
     * of the completion query.
     */
    var groupId = ""
    /**
     * question_id of the last entry in questions_data, handed unchanged to every adapter built
     * here.
     */
    private var lastQuestionId = ""
    /**
     * Created at the start of initData, before the request callback or any listener hands it out.
     */
    lateinit var handler1: Handler1
    /**
     * Assigned only in onResponse; every listener and message branch that reads it needs the
     * response to have arrived first, otherwise the lateinit access throws.
     */
    lateinit var questionData:QuestionsByGroupBean.RvBean
    /**
     * Replaced by a new instance whenever the shown question changes, so it always belongs to
     * questionNumber.
     */
    private lateinit var adapter: AnswerBankAdapter
    /**
     * Holds the most recently created result window; the 10102020 branch of Handler1 dismisses
     * whichever one this points to.
     */
    lateinit var popWindow: BankAnswerWindow
    override fun setLayout(): Int {
        return R.layout.activity_answer_bank
    }

    /**
     * Saving here is what lets the next initData for the same group take the saved-position branch
     * instead of searching the server's last answered id.
     */
    override fun onDestroy() {
        super.onDestroy()
        SharedPreferencesUtils.saveBankTestNumber(this,groupId,questionNumber)
    }
    /**
     * Requests the group's questions and, in the callback, sets up the first question shown; the
     * JSON body with group_id and uid is sent as the single form field param.
     */
    override fun initData() {
        handler1 = Handler1(this)
        // The !! throws when the activity is started without a group_id extra.
        groupId = intent.getStringExtra("group_id")!!
        val json = JSONObject()
        try {
            json.apply {
                put("group_id",groupId)
                put("uid",SharedPreferencesUtils.getUid(this@AnswerBankActivity))
            }
        }catch (e: JSONException){
            e.printStackTrace()
        }
        val params = HashMap<String, String>()
        params["param"] = json.toString()
        // On error nothing is assigned and the screen closes, since questionData stays
        // uninitialized.
        OkHttpManagerKt.postAsync(this, Constant.postLessonQuestionsByGroup
            , params, object : ResultCallback<QuestionsByGroupBean>() {
                override fun onError(request: Request, exception: Exception) {
                    finish()
                }
                // Runs the full setup for the starting question, then opens the result window
                // right away if every question of the group is already stored as complete.
                override fun onResponse(response: QuestionsByGroupBean) {
                    questionData = response.rv
                    questionNumberSize = questionData.questions_data.size

                    // Takes the last entry by size-1; an empty questions_data gives index -1 and
                    // this lookup throws.
                    lastQuestionId = questionData
                        .questions_data[questionData.questions_data.size-1].question_id

                    // Resume from the locally saved position, otherwise from the question after the server's last answered one
                    if (SharedPreferencesUtils.getBankTestNumber(this@AnswerBankActivity,groupId)!=-1){
                        // A saved position is used only while the server reports a last answered
                        // id; if the server reports -1, the group starts at 0 even when a position
                        // was saved locally.
                        questionNumber = if (questionData.user_data.user_last_question_id == -1)
                            0
                        else
                            SharedPreferencesUtils.getBankTestNumber(this@AnswerBankActivity,groupId)
                    } else {
                        // Finds the server's last answered id in the list and starts one past it;
                        // with 10 questions, a match at index 3 gives 4, while matches at 8 or 9
                        // both give 9, because i+1 must be below questionNumberSize-1 to be used.
                        // If no id matches, questionNumber keeps its earlier value.
                        if (questionData.user_data.user_last_question_id != -1){
                            val lastNumber = questionData.user_data.user_last_question_id
                            for (i in 0 until questionData.questions_data.size){
                                // question_id is compared as an Int here, so a non-numeric id
                                // throws NumberFormatException.
                                if (lastNumber == questionData.questions_data[i].question_id.toInt()){
                                    questionNumber = if (i+1<questionNumberSize-1)
                                        i+1
                                    else
                                        questionNumberSize-1
                                    break
                                }
                            }
                        }else
                            questionNumber = 0
                    }

                    // Shows the one-based position over the total, so index 4 of 10 questions
                    // shows 5/10.
                    tv_bank_progress.text = "当前进度${questionNumber+1}/${questionNumberSize}"
                    tv_answer_question.text = "${questionNumber+1}." +
                            questionData.questions_data[questionNumber].title

                    data = mutableListOf()

                    // Each option is added only when present, keeping the order A, B, C, D.
                    if (questionData.questions_data[questionNumber].option_a!=null)
                        questionData.questions_data[questionNumber].option_a.let {
                            data.add(it)
                        }

                    if (questionData.questions_data[questionNumber].option_b!=null)
                        questionData.questions_data[questionNumber].option_b.let {
                            data.add(it)
                        }

                    if (questionData.questions_data[questionNumber].option_c!=null)
                        questionData.questions_data[questionNumber].option_c.let {
                            data.add(it)
                        }

                    if (questionData.questions_data[questionNumber].option_d!=null)
                        questionData.questions_data[questionNumber].option_d.let {
                            data.add(it)
                        }

                    // right_option is expected to be a single capital letter; lowercase or other
                    // values fall through and keep the earlier rightNumber.
                    when (questionData.questions_data[questionNumber].right_option) {
                        "A" -> rightNumber = 0
                        "B" -> rightNumber = 1
                        "C" -> rightNumber = 2
                        "D" -> rightNumber = 3
                        else -> {
                        }
                    }
                    // Only the first-question branch touches isClickable; the other branch just
                    // swaps the background.
                    if (questionNumber != 0){
                        btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank1)
                    }else{
                        btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank2)
                        btn_bank_up.isClickable = false
                    }

                    // Same rule at the other end: only the last question disables the next button.
                    if (questionNumber != questionNumberSize - 1){
                        btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank1)
                    }else{
                        btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank2)
                        btn_bank_down.isClickable = false
                    }
                    // A BankAnswerBean row with this Qid means the question was answered before;
                    // its answerNumber and rightNumber are replayed through adapter.answer so the
                    // earlier choice shows again.
                    var dataBase = LitePal.where("Qid = ?"
                        ,questionData.questions_data[questionNumber].question_id).find(BankAnswerBean::class.java)
                    // Both branches build the same adapter; they differ only in the replay call.
                    if (dataBase.size!=0){
                        adapter = AnswerBankAdapter(this@AnswerBankActivity,
                            data,handler1,groupId,questionData.questions_data[questionNumber].question_id,rightNumber,lastQuestionId)
                        rv_answer_bank.adapter = adapter
                        adapter.answer(dataBase[0].answerNumber,dataBase[0].rightNumber)
                    }else{
                        adapter = AnswerBankAdapter(this@AnswerBankActivity,
                            data,handler1,groupId,questionData.questions_data[questionNumber].question_id,rightNumber,lastQuestionId)
                        rv_answer_bank.adapter = adapter
                    }
                    // All questions of the group already answered: show the result window
                    dataBase = LitePal.where("Gid = ? and isComplete = ?", groupId,"Y").
                        find(BankAnswerBean::class.java)
                    // Compares the count of completed rows for this group with the number of
                    // questions; with 10 questions and 10 matching rows the window opens, with 9
                    // it does not.
                    if (dataBase.size==questionData.questions_data.size){
                        // The window's decor view only serves as the anchor passed to
                        // showAtLocation.
                        popWindow = BankAnswerWindow(this@AnswerBankActivity,handler1,questionData,groupId)
                        popWindow.showAtLocation(window.decorView, Gravity.CENTER,0,0)
                    }
                }

            },"加载中")
    }

    /**
     * Sets the title and wires the four controls; each listener reads questionData and so needs
     * the response loaded.
     */
    override fun initView() {
        val title = intent.getStringExtra("title")
        tv_answer_bank_title.text = title
        // Only the background depends on questionNumber here; onResponse sets both background and
        // clickability again once the start index is known.
        if (questionNumber == 0){
            btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank2)
        }else{
            btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank1)
        }
        // The back icon opens the result window anchored on the icon itself and replaces
        // popWindow.
        iv_bank_back.setOnClickListener {
            popWindow = BankAnswerWindow(this,handler1,questionData,groupId)
            popWindow.showAtLocation(it, Gravity.CENTER,0,0)
        }
        // Opens BankAnalysisActivity with the current question_id under the id extra.
        btn_bank_analysis.setOnClickListener {
            val intent = Intent(this,BankAnalysisActivity::class.java)
            intent.putExtra("id",questionData.questions_data[questionNumber].question_id)
            startActivity(intent)
        }

        // Steps back one question; from index 1 a tap gives 0 and disables the previous button,
        // and a result below 0 is reset to 0 before any indexing.
        btn_bank_up.setOnClickListener {
            questionNumber--
            if (questionNumber<=0){
                btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank2)
                btn_bank_up.isClickable = false
                questionNumber = 0
            }
            // Stepping back always leaves a later question, so the next button is enabled without
            // checking.
            btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank1)
            btn_bank_down.isClickable = true
            tv_bank_progress.text = "当前进度${questionNumber+1}/${questionNumberSize}"
            tv_answer_question.text = "${questionNumber+1}." +
                    questionData.questions_data[questionNumber].title
            data = mutableListOf()
            if (questionData.questions_data[questionNumber].option_a!=null)
                questionData.questions_data[questionNumber].option_a.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_b!=null)
                questionData.questions_data[questionNumber].option_b.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_c!=null)
                questionData.questions_data[questionNumber].option_c.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_d!=null)
                questionData.questions_data[questionNumber].option_d.let {
                    data.add(it)
                }

            when (questionData.questions_data[questionNumber].right_option) {
                "A" -> rightNumber = 0
                "B" -> rightNumber = 1
                "C" -> rightNumber = 2
                "D" -> rightNumber = 3
                else -> {
                }
            }
            // Replays a stored answer for the new question, the same lookup used in onResponse.
            var dataBase = LitePal.where("Qid = ?"
                ,questionData.questions_data[questionNumber].question_id).find(BankAnswerBean::class.java)
            if (dataBase.size==0){
                adapter = AnswerBankAdapter(this@AnswerBankActivity,
                    data,handler1,groupId,questionData.questions_data[questionNumber].question_id
                    ,rightNumber,lastQuestionId)
                rv_answer_bank.adapter = adapter
            }else{
                adapter = AnswerBankAdapter(this@AnswerBankActivity,
                    data,handler1,groupId,questionData.questions_data[questionNumber].question_id
                    ,rightNumber,lastQuestionId)
                rv_answer_bank.adapter = adapter
                adapter.answer(dataBase[0].answerNumber,dataBase[0].rightNumber)
            }
        }


        // Steps forward one question; with 10 questions, index 8 becomes 9, which hits the clamp
        // and disables the next button, and any value past 9 is pulled back to 9.
        btn_bank_down.setOnClickListener {
            questionNumber++

            if (questionNumber>=questionNumberSize - 1){
                questionNumber = questionNumberSize - 1
                btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank2)
                btn_bank_down.isClickable = false
            }
            // Stepping forward always leaves an earlier question, so the previous button is
            // enabled without checking.
            btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank1)
            btn_bank_up.isClickable = true

            tv_bank_progress.text = "当前进度${questionNumber+1}/${questionNumberSize}"
            tv_answer_question.text = "${questionNumber+1}." +
                    questionData.questions_data[questionNumber].title
            data = mutableListOf()
            if (questionData.questions_data[questionNumber].option_a!=null)
                questionData.questions_data[questionNumber].option_a.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_b!=null)
                questionData.questions_data[questionNumber].option_b.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_c!=null)
                questionData.questions_data[questionNumber].option_c.let {
                    data.add(it)
                }

            if (questionData.questions_data[questionNumber].option_d!=null)
                questionData.questions_data[questionNumber].option_d.let {
                    data.add(it)
                }
            when (questionData.questions_data[questionNumber].right_option) {
                "A" -> rightNumber = 0
                "B" -> rightNumber = 1
                "C" -> rightNumber = 2
                "D" -> rightNumber = 3
                else -> {
                }
            }
            var dataBase = LitePal.where("Qid = ?"
                ,questionData.questions_data[questionNumber].question_id).find(BankAnswerBean::class.java)
            // isEmpty is the same test as size==0 used in the other branches.
            if (dataBase.isEmpty()){
                adapter = AnswerBankAdapter(this@AnswerBankActivity,
                    data,handler1,groupId,questionData.questions_data[questionNumber].question_id
                    ,rightNumber,lastQuestionId)
                rv_answer_bank.adapter = adapter
            }else{
                adapter = AnswerBankAdapter(this@AnswerBankActivity,data,handler1,groupId,
                    questionData.questions_data[questionNumber].question_id
                    ,rightNumber,lastQuestionId)
                rv_answer_bank.adapter = adapter
                adapter.answer(dataBase[0].answerNumber,dataBase[0].rightNumber)
            }
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds it in initData, and every branch below runs on that thread.
     */
    class Handler1(activity: AnswerBankActivity):Handler(){
        /**
         * The activity is held only weakly, so a queued message does not keep it reachable; get()
         * can then return null, and the !! uses below throw in that case.
         */
        private val activityWeakReference: WeakReference<AnswerBankActivity>
        init {
            activityWeakReference = WeakReference(activity)
        }
        /**
         * Dispatches on msg.what; each branch reads its inputs from the bundle in msg.data.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            when(msg.what){
                // An isComplete of 0 opens BankErrorAnalysisActivity for this group and finishes;
                // any other value just finishes.
                20102020->{
                    val bundle = msg.data
                    val isComplete = bundle.getInt("isComplete")
                    if (isComplete == 0){
                        val intent = Intent(activity,BankErrorAnalysisActivity::class.java)
                        intent.putExtra("group_id", activity!!.groupId)
                        activity.startActivity(intent)
                        activity.finish()
                    }else{
                        activity!!.finish()
                    }
                }
                // An isComplete of 0 finishes; otherwise the window is dismissed and the screen
                // jumps to the question whose id matches the bundle's questionId, or to 0 when
                // that id is -1.
                10102020->{
                    val bundle = msg.data
                    val isComplete = bundle.getInt("isComplete")
                    if (isComplete == 0){
                        activity!!.finish()
                    }else{
                        activity!!.popWindow.dismiss()
                        val questionId = bundle.getString("questionId")
                        if (questionId!="-1"){
                            // If no question_id matches, questionNumber keeps its current value
                            // and the screen is rebuilt for that question.
                            for (i in 0 until activity.questionData.questions_data.size){
                                if (questionId == activity.questionData.questions_data[i].question_id){
                                    activity.questionNumber = i
                                    // A match on the last entry is already the last index; the
                                    // clamp only matters if questionNumberSize is smaller than the
                                    // list.
                                    if (activity.questionNumber>= activity.questionNumberSize - 1){
                                        activity.questionNumber = activity.questionNumberSize - 1
                                    }
                                    break
                                }
                            }
                        }else{
                            activity.questionNumber = 0
                        }
                        // Both buttons are enabled first, then the edge checks below disable
                        // whichever one is at an end.
                        activity.btn_bank_down.isClickable = true
                        activity.btn_bank_up.isClickable = true
                        activity.tv_bank_progress.text = "当前进度${activity.questionNumber+1}/${activity.questionNumberSize}"
                        activity.tv_answer_question.text = "${activity.questionNumber+1}." +
                                activity.questionData.questions_data[activity.questionNumber].title

                        activity.data = mutableListOf()
                        if (activity.questionData.questions_data[activity.questionNumber].option_a!=null)
                            activity.questionData.questions_data[activity.questionNumber].option_a.let {
                                activity.data.add(it)
                            }

                        if (activity.questionData.questions_data[activity.questionNumber].option_b!=null)
                            activity.questionData.questions_data[activity.questionNumber].option_b.let {
                                activity.data.add(it)
                            }
                        if (activity.questionData.questions_data[activity.questionNumber].option_c!=null)
                            activity.questionData.questions_data[activity.questionNumber].option_c.let {
                                activity.data.add(it)
                            }
                        if (activity.questionData.questions_data[activity.questionNumber].option_d!=null)
                            activity.questionData.questions_data[activity.questionNumber].option_d.let {
                                activity.data.add(it)
                            }


                        when (activity.questionData.questions_data[activity.questionNumber].right_option) {
                            "A" -> activity.rightNumber = 0
                            "B" -> activity.rightNumber = 1
                            "C" -> activity.rightNumber = 2
                            "D" -> activity.rightNumber = 3
                            else -> {
                            }
                        }
                        if (activity.questionNumber != 0){
                            activity.btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank1)
                        }else{
                            activity.btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank2)
                            activity.btn_bank_up.isClickable = false
                        }

                        if (activity.questionNumber != activity.questionNumberSize - 1){
                            activity.btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank1)
                        }else{
                            activity.btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank2)
                            activity.btn_bank_down.isClickable = false
                        }
                        // Same stored-answer replay as the button handlers, using the activity's
                        // fields.
                        var dataBase = LitePal.where("Qid = ?"
                            ,activity.questionData.questions_data[activity.questionNumber].question_id).find(BankAnswerBean::class.java)
                        if (dataBase.size==0){
                            activity.adapter = AnswerBankAdapter(activity,
                                activity.data,activity.handler1,activity.groupId,
                                activity.questionData.questions_data[activity.questionNumber].question_id
                                ,activity.rightNumber,activity.lastQuestionId)
                            activity.rv_answer_bank.adapter = activity.adapter
                        }else{
                            activity.adapter = AnswerBankAdapter(activity,
                                activity.data,activity.handler1,activity.groupId,
                                activity.questionData.questions_data[activity.questionNumber].question_id
                                ,activity.rightNumber,activity.lastQuestionId)
                            activity.rv_answer_bank.adapter = activity.adapter
                            activity.adapter.answer(dataBase[0].answerNumber,dataBase[0].rightNumber)
                        }
                    }
                }
                // Advances one question like the next button; with 10 questions, index 9 becomes
                // 10, is pulled back to 9 and the next button is disabled, so the same last
                // question is rebuilt.
                99999->{
                    activity!!.questionNumber = activity.questionNumber + 1
                    if (activity.questionNumber>=activity.questionNumberSize - 1){
                        activity.questionNumber = activity.questionNumberSize - 1
                        activity.btn_bank_down.setBackgroundResource(R.drawable.shape_answer_bank2)
                        activity.btn_bank_down.isClickable = false
                    }
                    activity.btn_bank_up.setBackgroundResource(R.drawable.shape_answer_bank1)
                    activity.btn_bank_up.isClickable = true
                    activity.tv_bank_progress.text = "当前进度${activity.questionNumber+1}/${activity.questionNumberSize}"
                    activity.tv_answer_question.text = "${activity.questionNumber+1}." +
                            activity.questionData.questions_data[activity.questionNumber].title
                    activity.data = mutableListOf()
                    if (activity.questionData.questions_data[activity.questionNumber].option_a!=null)
                        activity.questionData.questions_data[activity.questionNumber].option_a.let {
                            activity.data.add(it)
                        }

                    if (activity.questionData.questions_data[activity.questionNumber].option_b!=null)
                        activity.questionData.questions_data[activity.questionNumber].option_b.let {
                            activity.data.add(it)
                        }

                    if (activity.questionData.questions_data[activity.questionNumber].option_c!=null)
                        activity.questionData.questions_data[activity.questionNumber].option_c.let {
                            activity.data.add(it)
                        }

                    if (activity.questionData.questions_data[activity.questionNumber].option_d!=null)
                        activity.questionData.questions_data[activity.questionNumber].option_d.let {
                            activity.data.add(it)
                        }
                    when (activity.questionData.questions_data[activity.questionNumber].right_option) {
                        "A" -> activity.rightNumber = 0
                        "B" -> activity.rightNumber = 1
                        "C" -> activity.rightNumber = 2
                        "D" -> activity.rightNumber = 3
                        else -> {
                        }
                    }
                    var dataBase = LitePal.where("Qid = ?"
                        ,activity.questionData.questions_data[activity.questionNumber].question_id).find(BankAnswerBean::class.java)
                    if (dataBase.size==0){
                        activity.adapter = AnswerBankAdapter(activity,
                            activity.data,activity.handler1,activity.groupId,
                            activity.questionData.questions_data[activity.questionNumber].question_id
                            ,activity.rightNumber,activity.lastQuestionId)
                        activity.rv_answer_bank.adapter = activity.adapter
                    }else{
                        activity.adapter = AnswerBankAdapter(activity,
                            activity.data,activity.handler1,activity.groupId,
                            activity.questionData.questions_data[activity.questionNumber].question_id
                            ,activity.rightNumber,activity.lastQuestionId)
                        activity.rv_answer_bank.adapter = activity.adapter
                        activity.adapter.answer(dataBase[0].answerNumber,dataBase[0].rightNumber)
                    }
                }
                // Posts uid and group_id; once submitted, the group starts over and its wrong-answer
                // analysis opens (AnswerSubmitCallback). An error leaves the screen as it is.
                952719->{
                    val json = JSONObject()
                    try {
                        json.apply {
                            put("uid", SharedPreferencesUtils.getUid(activity))
                            put("group_id", activity!!.groupId)
                        }
                    }catch (e: JSONException){
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"] = json.toString()
                    OkHttpManagerKt.postAsync1(activity!!, Constant.postRecordUserSubmitTest
                        , params, AnswerSubmitCallback(activity),"加载中")
                }
                // Recomputes rightNumber from the current question before showing the choice taken
                // from the bundle's answer value.
                987654321->{
                    when (activity!!.questionData.questions_data[activity.questionNumber].right_option) {
                        "A" -> activity.rightNumber = 0
                        "B" -> activity.rightNumber = 1
                        "C" -> activity.rightNumber = 2
                        "D" -> activity.rightNumber = 3
                        else -> {
                        }
                    }
                    val number = msg.data
                    // The adapter gets the chosen index and the correct index together, so it can
                    // show both at once.
                    activity.adapter.answer(number.getInt("answer"),activity.rightNumber)
                    // Show the answer briefly, then move on to the next question
                    object : Thread() {
                        override fun run() {
                            // Keeps the answered state on screen for about one second before the
                            // move.
                            sleep(1000)
                            activity.handler1.sendEmptyMessage(99999)
                        }
                    }.start()
                }
                else->{
                    // Here msg.what itself is the chosen option index, passed with the rightNumber
                    // set by the last rebuild rather than a fresh mapping.
                    activity!!.adapter.answer(msg.what,activity.rightNumber)
                    val dataBase = LitePal.where("Gid = ? and isComplete = ?", activity.groupId,"Y").find(BankAnswerBean::class.java)
                    // When every question of the group has a completed row, the result window
                    // opens instead of advancing; with 10 questions, 10 matching rows show the
                    // window and 9 schedule a 99999 advance one second later.
                    if (dataBase.size==activity.questionData.questions_data.size){
                        activity.popWindow = BankAnswerWindow(activity,activity.handler1,activity.questionData,activity.groupId)
                        activity.popWindow.showAtLocation(activity.window.decorView, Gravity.CENTER,0,0)
                    }else{
                        // Same one-second delayed advance as the 987654321 branch.
                        object : Thread() {
                            override fun run() {
                                sleep(1000)
                                activity.handler1.sendEmptyMessage(99999)
                            }
                        }.start()
                    }
                }
            }
        }
    }

}
