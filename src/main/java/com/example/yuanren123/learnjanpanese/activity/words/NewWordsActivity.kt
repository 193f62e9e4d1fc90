/*
 * Runs one word-study session. It fetches the user's plan of word tags from the server and
 * resolves each tag to a row in the local LitePal word table. It then walks through those words
 * one at a time, showing a four-choice grid, a highlighted example sentence and audio. Request
 * callbacks pass their results to MHandler as integer codes. MHandler builds the word list (9),
 * switches hint panels (0–2), opens the detail screen (3, 4), advances after the server accepts a
 * cut (9999) and reports end or errors (99, 101). Progress lives in the "words" SharedPreferences,
 * so a session resumes at the stored index, and each advance posts a MessageEvent that event()
 * receives to redraw the screen. The handler, uid and bid are set in initView and read by the
 * requests built in initData, so initView has to run first.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.strengthen.NewStrengthenActivity
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateActivity
import com.example.yuanren123.learnjanpanese.adapter.words.GridViewAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MessageEvent
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.model.PlanWordBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_words.*

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class NewWordsActivity : BaseKtActivity() {
    private val tag = "WordsActivityLogOut"
    /**
     * Counts the words cut in this activity instance. Only the 9999 branch increments it, and
     * event() subtracts it from wordsNum for the review figure; it starts again at 0 whenever the
     * activity is recreated.
     */
    private var cutNumber = 0
    /**
     * Holds the four candidate words for the grid, rebuilt by random() and shuffled every time a
     * word is drawn; being lateinit, reading it before the first build throws.
     */
    private lateinit var aggregate: List<OneWordsBean>
    /**
     * Index into dataBase of the word being studied. It is loaded from the "words" prefs key
     * "wordsNum", raised by one in 9999 and written back. It must stay below dataBase.size, or
     * every dataBase[wordsNum] lookup throws.
     */
    private var wordsNum = 0
    /**
     * Mirrors the stored "judge" value, which branch 4 sets to 1 and 9999 resets to 0; here it is
     * only handed on to GridViewAdapter.
     */
    private var choose = 0
    /**
     * Plan length. Branch 9 sets it to the size of the response list and stores it in the
     * "StudyPlan" prefs; event() reads it back, falling back to 8 only if nothing was stored.
     */
    private var numberPlan = 0
    private var adapter: GridViewAdapter? = null
    private var uid: String? = null
    /**
     * Book id, parsed with Integer.valueOf from the string kept in preferences, so non-numeric
     * text throws NumberFormatException; it goes into both requests, the local Bid queries and
     * per-book preference keys.
     */
    private var bid = 0
    /**
     * Stays -1 unless the "lessonId" extra is present; it is sent as lesson_id with the cut
     * request and passed to the adapter.
     */
    private var lessonId = -1
    /**
     * Set only after a successful parse in onResponse; branch 9 reads it, which is why code 9 is
     * sent only after parsing succeeds.
     */
    private lateinit var resultBean: PlanWordBean
    /**
     * Plan words in response order, one entry per tag, rebuilt from scratch by branch 9; every
     * screen lookup indexes it with wordsNum.
     */
    private lateinit var dataBase: MutableList<OneWordsBean>

    /*
    读取课程信息
     */
    private var resultData: String? = null
    override fun setLayout(): Int {
        return R.layout.activity_words
    }

    /**
     * Must be assigned before any request callback or event uses it, since both send messages
     * through it.
     */
    lateinit var handler: MHandler
    override fun initView() {
        // Handler() with no arguments binds to the Looper of the constructing thread, so messages
        // sent from the network callbacks are handled on the activity's thread.
        handler = MHandler(this@NewWordsActivity)
        // Pairs with the unregister in onDestroy; without it the MessageEvent posted by the 9999
        // branch would never reach event().
        EventBus.getDefault().register(this)
        uid = SharedPreferencesUtils.getUid(this@NewWordsActivity)
        bid = Integer.valueOf(SharedPreferencesUtils.getSBid(this@NewWordsActivity))
        /*
        返回
         */
        btn_word_back.setOnClickListener { finish() }
        /*
        提示框
         */
        val isShowTip = SharedPreferencesUtils.getIsShowTip(this@NewWordsActivity)
        // A stored true means the tip was dismissed earlier, so it stays hidden on every later
        // launch.
        if (isShowTip) {
            rl_words_tip.visibility = View.GONE
        }
        // Dismissing hides the tip now and persists the flag checked above.
        rl_words_tip.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                rl_words_tip.visibility = View.GONE
                SharedPreferencesUtils.setIsShowTip(this@NewWordsActivity)
            }
        })
    }

    override fun initData() {
        // Read here rather than in initView because it is only needed for the cut request and the
        // adapter.
        lessonId = intent.getIntExtra("lessonId", -1)
        /*
        读取背单词计划
         */
        if (NetUtil.isNetworkAvailable(this@NewWordsActivity)) {
            val url = Constant.postGetBookPlanWords
            val js = JsonObject()
            js.addProperty("uid", uid)
            js.addProperty("timer", 111111)
            val params = HashMap<String, String>()
            // The whole JSON object travels as one string under the single form field "param".
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync1(this@NewWordsActivity, url, params, object : ResultCallback<String>() {
                // Code 101 only shows a toast; the screen is closed here because there is no plan
                // to study.
                override fun onError(request: Request, exception: Exception) {
                    handler.sendEmptyMessage(101)
                    finish()
                }

                override fun onResponse(response: String) {
                    Log.d("dsakldskad", response)
                    resultData = response
                    val g = Gson()
                    // A response that does not parse as PlanWordBean is treated like a network
                    // failure: toast, then close.
                    try {
                        resultBean = g.fromJson(resultData, PlanWordBean::class.java)
                    } catch (e: Exception) {
                        handler.sendEmptyMessage(101)
                        finish()
                        return
                    }
                    // Only an ended plan with no words counts as finished (99). An ended plan that
                    // still lists words, or any plan not ended, goes to 9, even an empty one,
                    // which then takes 9's update path.
                    if (resultBean.rv.is_end == 1) {
                        if (resultBean.rv.list.size == 0) {
                            handler.sendEmptyMessage(99)
                            return
                        }
                    }
                    // All list building and drawing happens in branch 9 on the handler's thread,
                    // not in this callback.
                    handler.sendEmptyMessage(9)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
            finish()
        }
        // Cutting is the step that moves to the next word: the server must accept it, and then
        // branch 9999 does the advancing.
        iv_cut_word.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Stays unclickable until the 9999 branch or a failed request re-enables it, which
                // blocks a second cut request for the same word.
                iv_cut_word.isClickable = false
                /*
                点击播放声音
                 */
                val intentService = Intent(this@NewWordsActivity, VideoService::class.java)
                // The sound plays through VideoService before the request is sent, whether or not
                // a network is present.
                intentService.putExtra("musicId", R.raw.guo)
                startService(intentService)
                if (NetUtil.isNetworkAvailable(this@NewWordsActivity)) {
                    // Example: uid "u1", bid 3, current tag "T5", lessonId -1 give
                    // Constant.userCutWord + "u1&bid=3&wid=T5&lesson_id=-1"; wid is always the tag
                    // of dataBase[wordsNum].
                    val url = (Constant.userCutWord
                            + uid + "&bid="
                            + bid + "&wid="
                            + dataBase[wordsNum]!!.tag + "&lesson_id=" + lessonId)
                    Log.d("dsajkdsjad", url)
                    OkHttpManagerKt.getAsync1(this@NewWordsActivity, url, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            handler.sendEmptyMessage(101)
                            // View.post runs the re-enable on the UI thread, whatever thread this
                            // callback arrives on, so the user can retry the same word.
                            iv_cut_word.post { iv_cut_word.isClickable = true }
                        }

                        override fun onResponse(response: String) {
                            // The response body is not read; any success simply triggers branch
                            // 9999.
                            handler.sendEmptyMessage(9999)
                        }
                    }, "加载中")
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                    finish()
                }
            }
        })
    }

    /**
     * 读取本地数据库中数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: MessageEvent?) {
        /*
    单词背诵进度
     */
        val sp = getSharedPreferences("words", Context.MODE_PRIVATE)
        // Runs on the main thread for each MessageEvent and ignores its contents, redrawing
        // everything from stored progress. The 9999 branch saves the new index with apply(), which
        // updates the in-memory values at once, so this read already sees it.
        wordsNum = sp.getInt("wordsNum", 0)
        choose = sp.getInt("judge", 0)
        // The fallback 8 applies only when branch 9 has not yet stored the real plan length.
        numberPlan = getSharedPreferences("StudyPlan", Context.MODE_PRIVATE).getInt("wordsNum", 8)

        /*
        视图的初步操作
         */
        ll_words_show_one.visibility = View.GONE
        // Resets the hint panels and swaps the gif back for the cut button, undoing what 9999 and
        // the hint branches changed.
        ll_words_show_two.visibility = View.GONE
        ll_words_show_three.visibility = View.GONE
        iv_cut_word_gif.visibility = View.GONE
        iv_cut_word.visibility = View.VISIBLE
        /*
        访问之前的单词
         */if (wordsNum == 0) {
            // There is no previous word at index 0, so the link is hidden.
            tv_word_beforeWords.visibility = View.GONE
        } else {
            tv_word_beforeWords.visibility = View.VISIBLE
            val num = wordsNum - 1
            // The label is ja, cx and ch joined with no separators.
            var text = dataBase!![num]!!.ja + dataBase!![num]!!.cx
            text += dataBase!![num]!!.ch
            tv_word_beforeWords.text = text
            // The listener captures num, so it keeps opening the word that was previous when this
            // redraw happened.
            tv_word_beforeWords.setOnClickListener {
                val intent = Intent(this@NewWordsActivity, NewWordsDetailActivity::class.java)
                intent.putExtra("Ja", dataBase!![num]!!.ja)
                intent.putExtra("Cx", dataBase!![num]!!.cx)
                intent.putExtra("Pic", dataBase!![num]!!.pic)
                intent.putExtra("Je", dataBase!![num]!!.je)
                intent.putExtra("Ce", dataBase!![num]!!.ce)
                intent.putExtra("Ch", dataBase!![num]!!.ch)
                intent.putExtra("Jaudio", dataBase!![num]!!.jaudio)
                intent.putExtra("Id", dataBase!![num]!!.id)
                intent.putExtra("Jsentence", dataBase!![num]!!.jsentence)
                intent.putExtra("Jvideo", dataBase!![num]!!.jvideo)
                intent.putExtra("tag", dataBase!![num]!!.tag)
                startActivity(intent)
            }
        }
        val ja = dataBase!![wordsNum]!!.ja
        val je = dataBase!![wordsNum]!!.je
        //改变文字颜色
        val spannableString = SpannableString(je)
        // Only the text between the first "（" and the first "）" in ja is highlighted. For example,
        // ja "食べる（たべる）" gives key "たべる", and every occurrence of it in the sentence je is
        // coloured.
        if (ja!!.contains("（") && ja.contains("）")) {
            val key = ja.substring(ja.indexOf("（") + 1, ja.indexOf("）"))
            Log.d(tag, "Event: $key")
            //正则表达式匹配
            val pattern = Pattern.compile(key)
            val matcher = pattern.matcher(spannableString)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val colorSpan = ForegroundColorSpan(Color.parseColor("#7EAEDC"))
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        tv_sentence_show.text = spannableString
        // tv_sentence_show carries the coloured copy. The plain copy in tv_sentence_show_two is
        // hidden until hint branches 0–2 switch to it.
        tv_sentence_show_two.text = je
        tv_sentence_show_two.visibility = View.GONE
        tv_sentence_show.visibility = View.VISIBLE
        rl_sentence_show.visibility = View.VISIBLE
        // Autoplays the example sentence; the second argument is "J" followed by the word's tag.
        mhv_words_voice.Play(dataBase!![wordsNum]!!.jsentence, "J" + dataBase!![wordsNum]!!.tag, this@NewWordsActivity)

        /*
        功能板块
         */tv_need_lean.text = "需新学:" + (numberPlan - wordsNum)
        tv_need_review.text = "需复习:" + (wordsNum - cutNumber)
        // random() returns four candidates that include the current word, and shuffled() moves it
        // to a random grid position.
        aggregate = random(dataBase!!, dataBase!!.size, wordsNum, bid).shuffled()
        // The adapter receives the handler along with the current word's ja and tag, so it has
        // what it needs to tell the chosen cell apart and to send messages back.
        adapter = GridViewAdapter(this@NewWordsActivity, handler, aggregate, dataBase!![wordsNum]!!.ja, wordsNum, choose, dataBase!![wordsNum]!!.tag, lessonId)
        gv_words.adapter = adapter
        ll_one_japan.text = dataBase!![wordsNum]!!.je
        ll_one_Chinese.text = dataBase!![wordsNum]!!.ce
        ll_two_name.text = dataBase!![wordsNum]!!.ch
        ll_two_mean.text = dataBase!![wordsNum]!!.cx
        //点击事件
        rl_words_home.setOnClickListener {
            val intent = Intent(this@NewWordsActivity, MainTwoActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Stops any playback first, so repeated taps restart the sentence instead of overlapping
        // it.
        mhv_words_voice.setOnClickListener {
            findViewById<MyHornView>(R.id.mhv_words_voice).onStop()
            val myHornView = findViewById<MyHornView>(R.id.mhv_words_voice)
            try {
                myHornView.Play(dataBase!![wordsNum]!!.jsentence, "J" + dataBase!![wordsNum]!!.tag, this@NewWordsActivity)
            } catch (e: IndexOutOfBoundsException) {
                myHornView.Play(dataBase!![wordsNum]!!.jsentence, "J" + dataBase!![wordsNum - 1]!!.tag, this@NewWordsActivity)
            }
        }
        // The hint button reuses branch 0, the same full reveal.
        rl_words_prompt.setOnClickListener { handler.sendEmptyMessage(0) }
        tv_show_noWords.visibility = View.GONE
    }

    /**
     * 接受信息类
     */
    class MHandler(activity: NewWordsActivity) : Handler() {
        /**
         * Held weakly so queued messages do not keep a finished activity alive; messages that
         * arrive after it is collected are dropped by the null check below.
         */
        private val activityWeakReference: WeakReference<NewWordsActivity>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    // Branch 0 reveals everything: the plain sentence and panel one, then replays
                    // the sentence audio.
                    0 -> {
                        /*
                    显示全部的单词
                     */
                        activity.tv_sentence_show_two.visibility = View.VISIBLE
                        activity.tv_sentence_show.visibility = View.GONE
                        // Branch 9 gives every word type 2, so for those words ll_one_japan stays
                        // hidden; only a type of 1 shows it.
                        if (activity.dataBase!![activity.wordsNum]!!.type == 1) {
                            activity.ll_one_japan.visibility = View.VISIBLE
                        } else {
                            activity.ll_one_japan.visibility = View.GONE
                        }
                        activity.ll_words_show_one.visibility = View.VISIBLE
                        activity.ll_words_show_two.visibility = View.GONE
                        activity.ll_words_show_three.visibility = View.GONE
                        activity.mhv_words_voice.Play(activity.dataBase!![activity.wordsNum]!!.jsentence, "J" + activity.dataBase!![activity.wordsNum]!!.tag, activity)
                    }
                    // Branches 1 and 2 each show only their own panel and the plain sentence,
                    // hiding the others.
                    1 -> {
                        activity.tv_sentence_show_two.visibility = View.VISIBLE
                        activity.tv_sentence_show.visibility = View.GONE
                        activity.ll_words_show_one.visibility = View.GONE
                        activity.ll_words_show_two.visibility = View.VISIBLE
                        activity.ll_words_show_three.visibility = View.GONE
                    }
                    2 -> {
                        activity.tv_sentence_show_two.visibility = View.VISIBLE
                        activity.tv_sentence_show.visibility = View.GONE
                        activity.ll_words_show_one.visibility = View.GONE
                        activity.ll_words_show_two.visibility = View.GONE
                        activity.ll_words_show_three.visibility = View.VISIBLE
                    }
                    // Branch 3 ("remembered") stops audio, records the result, and opens the
                    // detail screen for the current word.
                    3 -> {

                        /*
                    记住了，显示详细信息界面
                     */
                        activity.mhv_words_voice.onStop()
                        SharedPreferencesUtils.setWordsResult(activity, true)
                        val intent = Intent(activity, NewWordsDetailActivity::class.java)
                        intent.putExtra("Ja", activity.dataBase!![activity.wordsNum]!!.ja)
                        intent.putExtra("Cx", activity.dataBase!![activity.wordsNum]!!.cx)
                        intent.putExtra("Pic", activity.dataBase!![activity.wordsNum]!!.pic)
                        intent.putExtra("Je", activity.dataBase!![activity.wordsNum]!!.je)
                        intent.putExtra("Ce", activity.dataBase!![activity.wordsNum]!!.ce)
                        intent.putExtra("Ch", activity.dataBase!![activity.wordsNum]!!.ch)
                        intent.putExtra("Jaudio", activity.dataBase!![activity.wordsNum]!!.jaudio)
                        intent.putExtra("Id", activity.dataBase!![activity.wordsNum]!!.id)
                        intent.putExtra("Jsentence", activity.dataBase!![activity.wordsNum]!!.jsentence)
                        intent.putExtra("Jvideo", activity.dataBase!![activity.wordsNum]!!.jvideo)
                        intent.putExtra("tag", activity.dataBase!![activity.wordsNum]!!.tag)
                        // Besides the word's fields, the book id and the raw plan response are
                        // passed on, so the detail screen gets the whole plan.
                        intent.putExtra("bid", activity.bid)
                        intent.putExtra("data", activity.resultData)
                        activity.startActivity(intent)
                        // On the last planned word this screen closes behind the detail screen.
                        // Example: with numberPlan 5, that happens when wordsNum is 4.
                        if (activity.wordsNum == activity.numberPlan - 1) {
                            activity.finish()
                        }
                    }
                    // Branch 4 ("forgot") differs from 3: it writes judge = 1, which the next
                    // event() reads into choose, records no result, and never finishes this
                    // screen.
                    4 -> {
                        /*
                    忘记了，显示详细信息界面
                     */
                        activity.mhv_words_voice.onStop()
                        val sp = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
                        val editor = sp.edit()
                        editor.putInt("judge", 1)
                        editor.apply()
                        val intent1 = Intent(activity, NewWordsDetailActivity::class.java)
                        intent1.putExtra("Ja", activity.dataBase!![activity.wordsNum]!!.ja)
                        intent1.putExtra("Cx", activity.dataBase!![activity.wordsNum]!!.cx)
                        intent1.putExtra("Pic", activity.dataBase!![activity.wordsNum]!!.pic)
                        intent1.putExtra("Je", activity.dataBase!![activity.wordsNum]!!.je)
                        intent1.putExtra("Ce", activity.dataBase!![activity.wordsNum]!!.ce)
                        intent1.putExtra("Ch", activity.dataBase!![activity.wordsNum]!!.ch)
                        intent1.putExtra("Jaudio", activity.dataBase!![activity.wordsNum]!!.jaudio)
                        intent1.putExtra("Id", activity.dataBase!![activity.wordsNum]!!.id)
                        intent1.putExtra("Jsentence", activity.dataBase!![activity.wordsNum]!!.jsentence)
                        intent1.putExtra("Jvideo", activity.dataBase!![activity.wordsNum]!!.jvideo)
                        intent1.putExtra("tag", activity.dataBase!![activity.wordsNum]!!.tag)
                        intent1.putExtra("bid", activity.bid)
                        intent1.putExtra("data", activity.resultData)
                        activity.startActivity(intent1)
                    }
                    9 -> {
                        // Starting from a new list means a repeated code 9 cannot append
                        // duplicates.
                        activity.dataBase = ArrayList()
                        val size = activity.resultBean.rv.list.size
                        Log.d(activity.tag, "handleMessage: $size")
                        for (i in 0 until size) {
                            Log.d(activity.tag, activity.resultBean.rv.list[i])
                            // Each tag is looked up by the Tag column; if several rows match, only
                            // the first is used.
                            val dataBase = LitePal.where("Tag = ?", activity.resultBean.rv.list[i]).find(WordDatabase::class.java)
                            if (dataBase.size != 0) {
                                val oneWordsBean = OneWordsBean()
                                oneWordsBean.ja = dataBase[0].ja
                                oneWordsBean.cx = dataBase[0].cx
                                oneWordsBean.ch = dataBase[0].ch
                                oneWordsBean.pic = dataBase[0].pic
                                oneWordsBean.je = dataBase[0].je
                                oneWordsBean.ce = dataBase[0].ce
                                oneWordsBean.jaudio = dataBase[0].jaudio
                                oneWordsBean.jsentence = dataBase[0].jsentence
                                oneWordsBean.jvideo = dataBase[0].jvideo
                                oneWordsBean.id = dataBase[0].id
                                oneWordsBean.tag = dataBase[0].tag
                                oneWordsBean.type = 2
                                Log.d("dsajdksjads", dataBase[0].bid)
                                activity.dataBase!!.add(oneWordsBean)
                                Log.d(activity.tag, "handleMessage: " + dataBase[0].ja)
                            } else {
                                // When a tag is missing locally, the row at index 3 among the
                                // book's words stands in, so the list still gets exactly one entry
                                // per tag; this needs at least four rows for that Bid.
                                val wordsList = LitePal.where("Bid = ?", activity.bid.toString()).find(WordDatabase::class.java)
                                val oneWordsBean = OneWordsBean()
                                oneWordsBean.ja = wordsList[3].ja
                                oneWordsBean.cx = wordsList[3].cx
                                oneWordsBean.ch = wordsList[3].ch
                                oneWordsBean.pic = wordsList[3].pic
                                oneWordsBean.je = wordsList[3].je
                                oneWordsBean.ce = wordsList[3].ce
                                oneWordsBean.jaudio = wordsList[3].jaudio
                                oneWordsBean.jsentence = wordsList[3].jsentence
                                oneWordsBean.jvideo = wordsList[3].jvideo
                                oneWordsBean.id = wordsList[3].id
                                oneWordsBean.tag = wordsList[3].tag
                                oneWordsBean.type = 2
                                activity.dataBase!!.add(oneWordsBean)
                            }
                        }
                        // Since each tag adds one entry, the list is empty only when the response
                        // held no tags; the book's stored version is then reset to "0" and the
                        // update screen opens.
                        if (activity.dataBase!!.size == 0) {
                            SharedPreferencesUtils.saveVersion(activity, "0", activity.bid.toString() + "")
                            val intent2 = Intent(activity, NewUpdateActivity::class.java)
                            activity.startActivity(intent2)
                            activity.finish()
                        } else {
                            val sp = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
                            // Resumes at the stored index, which must be below size for the
                            // lookups that follow.
                            activity.wordsNum = sp.getInt("wordsNum", 0)
                            activity.choose = sp.getInt("judge", 0)
                            // The plan length comes from the response. StudyPlan is cleared and
                            // rewritten, so event() later reads this length instead of its
                            // default.
                            activity.numberPlan = size
                            val sp1 = activity.getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.clear()
                            editor.putInt("wordsNum", activity.numberPlan)
                            editor.apply()
                            // From here on, the drawing repeats event()'s steps for the first
                            // load, with the few differences noted below.
                            if (activity.wordsNum == 0) {
                                activity.tv_word_beforeWords.visibility = View.GONE
                            } else {
                                activity.tv_word_beforeWords.visibility = View.VISIBLE
                                val wordsNumBefore = activity.wordsNum - 1
                                val beforeWord = StringBuilder().append(activity.dataBase!![wordsNumBefore]!!.ja).append(activity.dataBase!![wordsNumBefore]!!.cx).append(activity.dataBase!![wordsNumBefore]!!.ch).toString()
                                activity.tv_word_beforeWords.text = beforeWord
                                activity.tv_word_beforeWords.setOnClickListener {
                                    val intent22 = Intent(activity, NewWordsDetailActivity::class.java)
                                    intent22.putExtra("Ja", activity.dataBase!![wordsNumBefore]!!.ja)
                                    intent22.putExtra("Cx", activity.dataBase!![wordsNumBefore]!!.cx)
                                    intent22.putExtra("Pic", activity.dataBase!![wordsNumBefore]!!.pic)
                                    intent22.putExtra("Je", activity.dataBase!![wordsNumBefore]!!.je)
                                    intent22.putExtra("Ce", activity.dataBase!![wordsNumBefore]!!.ce)
                                    intent22.putExtra("Ch", activity.dataBase!![wordsNumBefore]!!.ch)
                                    intent22.putExtra("Jaudio", activity.dataBase!![wordsNumBefore]!!.jaudio)
                                    intent22.putExtra("Id", activity.dataBase!![wordsNumBefore]!!.id)
                                    intent22.putExtra("Jsentence", activity.dataBase!![wordsNumBefore]!!.jsentence)
                                    intent22.putExtra("Jvideo", activity.dataBase!![wordsNumBefore]!!.jvideo)
                                    intent22.putExtra("tag", activity.dataBase!![wordsNumBefore]!!.tag)
                                    activity.startActivity(intent22)
                                }
                            }
                            val ja = activity.dataBase!![activity.wordsNum]!!.ja
                            val je = activity.dataBase!![activity.wordsNum]!!.je
                            //改变文字颜色
                            val spannableString = SpannableString(je)
                            if (ja!!.contains("（") && ja.contains("）")) {
                                val key = ja.substring(ja.indexOf("（") + 1, ja.indexOf("）"))
                                Log.d(activity.tag, "Event: $key")
                                //正则表达式匹配
                                val pattern = Pattern.compile(key)
                                val matcher = pattern.matcher(spannableString)
                                while (matcher.find()) {
                                    val start = matcher.start()
                                    val end = matcher.end()
                                    val colorSpan = ForegroundColorSpan(Color.parseColor("#7EAEDC"))
                                    spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                            activity.tv_sentence_show.text = spannableString
                            activity.tv_sentence_show_two.text = je
                            activity.rl_sentence_show.visibility = View.VISIBLE
                            activity.tv_sentence_show_two.visibility = View.GONE
                            Log.d(activity.tag, activity.dataBase!![activity.wordsNum]!!.jsentence)
                            activity.mhv_words_voice.Play(activity.dataBase!![activity.wordsNum]!!.jsentence, "J" + activity.dataBase!![activity.wordsNum]!!.tag, activity)

                            /*
                    功能板块
                     */
                            activity.tv_need_lean.text = "需新学:" + (activity.numberPlan - activity.wordsNum)
                            // cutNumber is still 0 when this first load runs, so this matches
                            // event()'s wordsNum - cutNumber.
                            activity.tv_need_review.text = "需复习:" + activity.wordsNum
                            activity.aggregate = random(activity.dataBase!!, activity.dataBase!!.size, activity.wordsNum, activity.bid).shuffled()
                            activity.adapter = GridViewAdapter(activity, activity.handler, activity.aggregate, activity.dataBase!![activity.wordsNum]!!.ja, activity.wordsNum, activity.choose, activity.dataBase!![activity.wordsNum]!!.tag, activity.lessonId)
                            Log.d(activity.tag, activity.dataBase!![activity.wordsNum]!!.ja)
                            activity.gv_words.adapter = activity.adapter
                            activity.ll_one_japan.text = activity.dataBase!![activity.wordsNum]!!.je
                            activity.ll_one_Chinese.text = activity.dataBase!![activity.wordsNum]!!.ce
                            activity.ll_two_name.text = activity.dataBase!![activity.wordsNum]!!.ch
                            activity.ll_two_mean.text = activity.dataBase!![activity.wordsNum]!!.cx
                            //点击事件
                            activity.rl_words_home.setOnClickListener {
                                val intent23 = Intent(activity, MainTwoActivity::class.java)
                                activity.startActivity(intent23)
                                activity.finish()
                            }
                            // This first binding plays jaudio with the bare tag. event() replaces
                            // it with a listener that plays jsentence with "J" plus the tag after
                            // the first advance.
                            activity.mhv_words_voice.setOnClickListener {
                                val myHornView = activity.mhv_words_voice
                                myHornView.Play(activity.dataBase!![activity.wordsNum]!!.jaudio, activity.dataBase!![activity.wordsNum]!!.tag.toString() + "", activity)
                            }
                            activity.rl_words_prompt.setOnClickListener { activity.handler.sendEmptyMessage(0) }
                            activity.tv_show_noWords.visibility = View.GONE
                        }
                    }
                    // Runs only after the server accepts a cut.
                    9999 -> {
                        /*
                    点击背诵之后
                     */
                        activity.cutNumber++
                        activity.iv_cut_word_gif.visibility = View.VISIBLE
                        activity.iv_cut_word.visibility = View.GONE
                        val values = ContentValues()
                        values.put("cut", "1")
                        // Marks every local row with this word's tag as cut = "1".
                        LitePal.updateAll(WordDatabase::class.java, values, "Tag = ?", activity.dataBase!![activity.wordsNum]!!.tag.toString() + "")
                        // Example: with 5 words and wordsNum 3, 4 < 5, so the session advances to
                        // index 4. At wordsNum 4, 5 < 5 fails and the completion path runs.
                        if (activity.wordsNum + 1 < activity.dataBase!!.size) {
                            if (activity.mhv_words_voice != null) {
                                activity.mhv_words_voice.onStop()
                            }
                            activity.wordsNum++
                            val sp = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
                            val editor = sp.edit()
                            // Saved before posting, because event() reloads its index from these
                            // prefs. judge and choose both restart at 0 for the new word.
                            editor.putInt("wordsNum", activity.wordsNum)
                            editor.putInt("judge", 0)
                            editor.putInt("choose", 0)
                            editor.apply()
                            val messageEvent = MessageEvent("继续背单词")
                            // Posted from the main thread to a MAIN-mode subscriber, so EventBus
                            // runs event() right away, before the button is re-enabled.
                            EventBus.getDefault().post(messageEvent)
                            activity.iv_cut_word.isClickable = true
                        } else {
                            // Marks the book complete, stores the raw plan response as its cut
                            // data, then moves on to the strengthening screen.
                            SharedPreferencesUtils.setIsCompleteWords(activity, true, activity.bid.toString() + "")
                            val intent2 = Intent(activity, NewStrengthenActivity::class.java)
                            SharedPreferencesUtils.saveCutData(activity, activity.bid.toString() + "", activity.resultData)
                            activity.startActivity(intent2)
                            activity.finish()
                            activity.iv_cut_word.isClickable = true
                        }
                    }
                    // Sent only when the server reports an ended plan with no words.
                    99 -> {
                        ToastUtil.showShortToast("恭喜您完成了这本教材")
                        activity.finish()
                    }
                    // Shows a toast only; the senders decide whether to close the screen.
                    101 -> ToastUtil.showShortToast("服务器错误")
                    else -> {
                    }
                }
            }
        }

        init {
            activityWeakReference = WeakReference(activity)
        }
    }

    /**
     * Stops audio, drops every pending message so none is handled after destruction, and
     * unregisters only if still registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mhv_words_voice.onStop()
        handler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * Always returns four entries that include dataBase[NowNum]. With 1–3 plan words, all of
         * them are kept and the rest is padded with fixed-index rows of the same book. With more,
         * three distinct random indices are picked besides NowNum.
         */
        private fun random(dataBase: List<OneWordsBean>, maxValue: Int, NowNum: Int, Bid: Int): List<OneWordsBean> {
            val tag = "WordsActivityLogOut"
            val arrayList = ArrayList<Int>()
            val r = Random()
            val randomSize = dataBase.size
            val result = ArrayList<OneWordsBean>()
            // Padding bound: size 1 gives a = 7 (rows 4–6, 3 extras), size 2 gives a = 6 (rows
            // 4–5, 2 extras), size 3 gives a = 5 (row 4, 1 extra); each total is 4.
            val a = 8 - dataBase.size
            when (randomSize) {
                1 -> {
                    result.add(dataBase[0])
                    // With a single plan word, NowNum must be 0, so dataBase[0] is the current
                    // word.
                    for (i in 4 until a) {
                        val wordsList = LitePal.where("Bid = ?", Bid.toString()).find(WordDatabase::class.java)
                        val oneWordsBean = OneWordsBean()
                        oneWordsBean.ja = wordsList[i].ja
                        oneWordsBean.cx = wordsList[i].cx
                        oneWordsBean.ch = wordsList[i].ch
                        oneWordsBean.pic = wordsList[i].pic
                        oneWordsBean.je = wordsList[i].je
                        oneWordsBean.ce = wordsList[i].ce
                        oneWordsBean.jaudio = wordsList[i].jaudio
                        oneWordsBean.jsentence = wordsList[i].jsentence
                        oneWordsBean.jvideo = wordsList[i].jvideo
                        oneWordsBean.id = wordsList[i].id
                        oneWordsBean.tag = wordsList[i].tag
                        oneWordsBean.type = 2
                        result.add(oneWordsBean)
                    }
                }
                2 -> {
                    result.add(dataBase[0])
                    result.add(dataBase[1])
                    Log.d(tag, "random: $a")
                    for (i in 4 until a) {
                        val wordsList = LitePal.where("Bid = ?", Bid.toString()).find(WordDatabase::class.java)
                        val oneWordsBean = OneWordsBean()
                        oneWordsBean.ja = wordsList[i].ja
                        oneWordsBean.cx = wordsList[i].cx
                        oneWordsBean.ch = wordsList[i].ch
                        oneWordsBean.pic = wordsList[i].pic
                        oneWordsBean.je = wordsList[i].je
                        oneWordsBean.ce = wordsList[i].ce
                        oneWordsBean.jaudio = wordsList[i].jaudio
                        oneWordsBean.jsentence = wordsList[i].jsentence
                        oneWordsBean.jvideo = wordsList[i].jvideo
                        oneWordsBean.id = wordsList[i].id
                        oneWordsBean.tag = wordsList[i].tag
                        oneWordsBean.type = 2
                        result.add(oneWordsBean)
                    }
                }
                3 -> {
                    result.add(dataBase[0])
                    // For three plan words, the one padding row is placed between dataBase[0] and
                    // the other two.
                    var i = 4
                    while (i < a) {
                        val wordsList = LitePal.where("Bid = ?", Bid.toString()).find(WordDatabase::class.java)
                        val oneWordsBean = OneWordsBean()
                        oneWordsBean.ja = wordsList[i].ja
                        oneWordsBean.cx = wordsList[i].cx
                        oneWordsBean.ch = wordsList[i].ch
                        oneWordsBean.pic = wordsList[i].pic
                        oneWordsBean.je = wordsList[i].je
                        oneWordsBean.ce = wordsList[i].ce
                        oneWordsBean.jaudio = wordsList[i].jaudio
                        oneWordsBean.jsentence = wordsList[i].jsentence
                        oneWordsBean.jvideo = wordsList[i].jvideo
                        oneWordsBean.id = wordsList[i].id
                        oneWordsBean.tag = wordsList[i].tag
                        oneWordsBean.type = 2
                        result.add(oneWordsBean)
                        i++
                    }
                    result.add(dataBase[1])
                    result.add(dataBase[2])
                }
                else -> {
                    Log.d(tag, "NowNum: $NowNum")
                    Log.d(tag, "maxValue: $maxValue")
                    // Keeps drawing until it has three distinct indices other than NowNum; this
                    // ends only if maxValue is at least 4. Example: maxValue 6 and NowNum 2 could
                    // yield 5, 0, 3.
                    while (arrayList.size < 3) {
                        val num = r.nextInt(maxValue)
                        Log.d(tag, "num: $num")
                        if (!arrayList.contains(num) && num != NowNum) {
                            arrayList.add(num)
                        }
                    }
                    for (i in 0..2) {
                        result.add(dataBase[arrayList[i]])
                        Log.d(tag, "random: " + arrayList[i])
                    }
                    // The current word is always appended last; the caller's shuffle hides that
                    // position.
                    result.add(dataBase[NowNum])
                    Log.d(tag, "random: 4c")
                }
            }
            return result
        }
    }
}
