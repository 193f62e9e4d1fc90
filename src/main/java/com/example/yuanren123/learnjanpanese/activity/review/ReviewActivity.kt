/*
 * Runs a vocabulary review quiz screen: it fetches the ids of words due for review from the
 * server, looks each id up in the local LitePal WordDatabase table, and shows one question with a
 * list of answer options. initData posts the request; its callback fills dataBase1 with the ids,
 * builds the options through random, and sets up the views for the question type saved in the
 * "review" preferences. After that, the screen is driven by messages posted to handler, which the
 * options adapter receives. Those messages move to the next word, show the right answer, record a
 * wrong answer, update the combo counter or open the detail screen. The fields dataBase,
 * dataBase1, allData and wordsNum are shared by both paths. Message 1 needs initData's callback to
 * have filled dataBase1 and countNum first.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.update.UpDataActivity
import com.example.yuanren123.learnjanpanese.adapter.combo.ComboRecycleAdapter
import com.example.yuanren123.learnjanpanese.adapter.review.RecycleReviewAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewReviewBean
import com.example.yuanren123.learnjanpanese.model.ReviewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EnterGroupPopWindow
import com.google.gson.JsonObject
import java.util.Collections
import java.util.Objects
import java.util.Random
import kotlinx.android.synthetic.main.activity_review.*
import okhttp3.Request
import org.litepal.LitePal

/**
 * @Description : 单词复习
 */
class ReviewActivity : BaseKtActivity() {
    /**
     * 进入几天前所学单词复习，若天数为零则为复习所有单词
     */
    private var days = 0

    /**
     * 当前复习的单词
     */
    private lateinit var dataBase: WordDatabase
    /**
     * 复习总共的单词
     */
    private lateinit var dataBase1: MutableList<String>
    /**
     * 总共单词个数
     */
    private var countNum = 0


    /**
     * Ids of the words offered as options for the current question: up to three other ids plus the
     * current one, in shuffled order.
     */
    private var allData1: List<String>? = null

    /**
     * 当前选项的单词
     */
    private lateinit var allData: MutableList<WordDatabase>

    /**
     * 所学单词的adapter
     */
    private var adapter: RecycleReviewAdapter? = null

    /**
     * 当前所学单词数
     */
    private var wordsNum = 0
    /**
     * 连击数
     */
    private var greatNum: Int = 0

    private var reviewData: ArrayList<String>? = null

    private var popWindow: EnterGroupPopWindow? = null
    /**
     * Handles the quiz's messages by their what code. This handler is passed to every
     * RecycleReviewAdapter built here, so the adapter can post these codes. Each case reads or
     * replaces the shared current-word fields.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Code 9 means an answer result. A "Result" of 0 adds one to the combo, and the
                // combo row is shown whenever the count is above zero. Any other result leaves the
                // count unchanged.
                9 -> try {
                    val result = msg.data
                    val data = result.getString("Result")
                    val i = Integer.parseInt(data!!)
                    //结果为0时连击数加一
                    if (i == 0) {
                        greatNum++
                    }
                    if (greatNum != 0) {
                        getNumber(greatNum)
                        ll_review_combo.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    Log.d("ReviewActivity", "handleMessage: ")
                }
                8 -> {
                    // finish only asks for the activity to close. The combo update below still
                    // runs in this same call.
                    finish()
                    try {
                        val result = msg.data
                        val data = result.getString("Result")
                        val i = Integer.parseInt(data!!)
                        //结果为0时连击数加一
                        if (i == 0) {
                            greatNum++
                        }
                        if (greatNum != 0) {
                            getNumber(greatNum)
                            ll_review_combo.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        Log.d("ReviewActivity", "handleMessage: ")
                    }
                }
                // Code 3 ends the combo and shows the second panel with the current word's cx
                // text.
                3 -> {
                    greatNum = 0
                    ll_words_show_one.visibility = View.GONE
                    ll_two_mean.text = dataBase.cx
                    ll_words_show_two.visibility = View.VISIBLE
                }
                // Code 2 ends the combo, shows the current word's ce and je texts in the first
                // panel, and marks the word as wrong.
                2 -> {
                    greatNum = 0
                    ll_words_show_one.visibility = View.VISIBLE
                    ll_one_Chinese.text = dataBase.ce
                    ll_one_japan.text = dataBase.je
                    ll_words_show_two.visibility = View.GONE
                    val mReviewBean = ReviewBean()
                    mReviewBean.wrongNum = 1
                    // LitePal updateAll sets wrongNum to 1 on every ReviewBean row whose ja equals
                    // the current word's ja. With no match it changes nothing.
                    mReviewBean.updateAll("ja= ?", dataBase.ja)
                }
                // Code 1 builds the next question. It reads the index and type again from the
                // "review" preferences, so whatever stored them before posting this message picks
                // the next word. dataBase1 is not shuffled again, so within one session an index
                // always maps to the same id.
                1 -> {
                    ll_review_combo.visibility = View.GONE
                    val sp = getSharedPreferences("review",
                            Context.MODE_PRIVATE)
                    wordsNum = sp.getInt("review", 0)
                    val type = sp.getInt("type", -1)
                    allData1 = random(dataBase1, countNum, wordsNum)
                    Collections.shuffle(allData1)
                    allData = ArrayList()
                    val num = allData1!!.size
                    dataBase = WordDatabase()
                    for (i in 0 until num) {
                        val found = LitePal.where("Tag = ?", allData1!![i]).find(WordDatabase::class.java)
                        // If an option id has no local row, the word data is treated as missing:
                        // the app opens UpDataActivity and stops building this question.
                        if (found.isEmpty()) {
                            startActivity(Intent(this@ReviewActivity, UpDataActivity::class.java))
                            finish()
                            return
                        }
                        val wordDatabase = found[0]
                        try {
                            allData.add(wordDatabase)
                        } catch (e: Exception) {
                            break
                        }
                    }
                    // The current word is the id at position wordsNum. Because random always
                    // appends that same id, the correct answer is always one of the options.
                    dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)[0]
                    // Type 0 shows the Japanese word and plays its audio, type 1 shows the Chinese
                    // meaning, and type 2 switches to the second layout with audio that replays on
                    // tap. Any other type, including the default of -1, builds no adapter.
                    when (type) {
                        0 -> {
                            ll_words_show_one.visibility = View.GONE
                            ll_words_show_two.visibility = View.GONE
                            rl_review_one.visibility = View.VISIBLE
                            rl_review_two.visibility = View.GONE
                            adapter = RecycleReviewAdapter(this@ReviewActivity,
                                    allData, dataBase.ja, wordsNum, this, type, dataBase1.size, dataBase.tag)
                            rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                            rv_review.adapter = adapter
                            // When this setting is on, the reading in full-width brackets is cut
                            // off, so "食べる（たべる）" is shown as "食べる".
                            if (SharedPreferencesUtils.GetSetShow(this@ReviewActivity)) {
                                val japan = dataBase.ja!!
                                if (japan.contains("（")) {
                                    val j = japan.substring(0, japan.indexOf("（"))
                                    tv_words_show.text = j
                                } else {
                                    tv_words_show.text = japan
                                }

                            } else {
                                tv_words_show.text = dataBase.ja
                            }
                            mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity)
                        }
                        1 -> {
                            ll_words_show_one.visibility = View.GONE
                            ll_words_show_two.visibility = View.GONE
                            rl_review_one.visibility = View.VISIBLE
                            rl_review_two.visibility = View.GONE
                            adapter = RecycleReviewAdapter(this@ReviewActivity,
                                    allData, dataBase.ja, wordsNum, this, type, dataBase1.size, dataBase.tag)
                            rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                            rv_review.adapter = adapter
                            tv_words_show.text = dataBase.ch
                        }
                        2 -> {
                            ll_words_show_one.visibility = View.GONE
                            ll_words_show_two.visibility = View.GONE
                            rl_review_one.visibility = View.GONE
                            rl_review_two.visibility = View.VISIBLE
                            adapter = RecycleReviewAdapter(this@ReviewActivity,
                                    allData, dataBase.ja, wordsNum, this, 0, dataBase1.size, dataBase.tag)
                            rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                            rv_review.adapter = adapter
                            if (SharedPreferencesUtils.GetSetShow(this@ReviewActivity)) {
                                val japan = dataBase.ja!!
                                if (japan.contains("（")) {
                                    val g = japan.substring(0, japan.indexOf("（"))
                                    tv_words_show.text = g
                                } else {
                                    tv_words_show.text = japan
                                }

                            } else {
                                tv_words_show.text = dataBase.ja
                            }
                            mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity)
                            mhv_review_voice.setOnClickListener { mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity) }
                        }
                    }
                }
                // Code 0 ends the combo, passes every field of the current word and the day filter
                // to ReviewDetailActivity, and closes this screen.
                0 -> {
                    greatNum = 0
                    val intent = Intent(this@ReviewActivity, ReviewDetailActivity::class.java)
                    intent.putExtra("Ja", dataBase.ja)
                    intent.putExtra("Cx", dataBase.cx)
                    intent.putExtra("Pic", dataBase.pic)
                    intent.putExtra("Je", dataBase.je)
                    intent.putExtra("Ce", dataBase.ce)
                    intent.putExtra("Ch", dataBase.ch)
                    intent.putExtra("Jaudio", dataBase.jaudio)
                    intent.putExtra("Jsentence", dataBase.jsentence)
                    intent.putExtra("Jvideo", dataBase.jvideo)
                    intent.putExtra("Tag", dataBase.tag)
                    intent.putExtra("day", days)
                    startActivity(intent)
                    finish()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Option building shared by initData and message 1. It works on indices into the shuffled id
     * list.
     */
    companion object {
        /**
         * 创建一个无重复的数组
         *
         * 从0-maxValue取出3个不等于NowNum的下标
         * 最后加入NowNum对应的单词
         *
         * @param dataBase
         * @param maxValue
         * @param NowNum
         * @return
         */
        fun random(dataBase: List<String>?, maxValue: Int, NowNum: Int): List<String> {
            val arr: MutableList<Int> = ArrayList()
            val rand = Random()
            // The cap of maxValue - 1 keeps the loop from running forever when there are fewer
            // than four words, since NowNum can never be picked.
            while (arr.size < minOf(3, maxValue - 1)) {
                val num = rand.nextInt(maxValue)
                if (!arr.contains(num) && num != NowNum) {
                    arr.add(num)
                }
            }
            val data = ArrayList<String>()
            arr.indices.forEach {
                data.add(dataBase!![arr[it]])
            }
            data.add(dataBase!![NowNum])
            return data
        }
    }

    /**
     * Shows the combo count as one item per digit in the horizontal rc_view_number list set up in
     * initView.
     */
    fun getNumber(number: Int) {
        val data = getCount(number)
        val adapter = ComboRecycleAdapter(this, data)
        rc_view_number.adapter = adapter
    }

    /**
     * Splits a non-negative number into its decimal digits by going through its string form, so 12
     * becomes [1, 2] and 0 becomes [0].
     */
    private fun getCount(num: Int): List<Int> {
        val data = ArrayList<Int>()
        var i = num
        val s = i.toString()
        for (i1 in s) {
            val i2 = Integer.parseInt("" + i1)
            data.add(i2)
        }
        return data
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the voice view so audio does not keep playing after the screen is gone.
        mhv_review_voice.onStop()
    }

    /**
     * Prepares the toolbar with a back arrow that closes the screen. It makes the combo digit list
     * horizontal and hides both answer panels and the study-group entry until messages reveal
     * them.
     */
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        Objects.requireNonNull(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rc_view_number.layoutManager = linearLayoutManager
        toolbar.setNavigationOnClickListener { finish() }
        //默认是隐藏的
        ll_words_show_one.visibility = View.GONE
        ll_words_show_two.visibility = View.GONE
        tv_study_group.visibility = View.GONE
        // A new popup is created on each tap and shown centred on the tapped view. The field keeps
        // only the latest one.
        tv_study_group.setOnClickListener {
            popWindow = EnterGroupPopWindow(this@ReviewActivity, 2)
            popWindow!!.showAtLocation(it, Gravity.CENTER, 0, 0)
        }

    }

    override fun setLayout(): Int {
        return R.layout.activity_review
    }

    /**
     * Loads the review session. Without a network connection it only shows a toast and sets up no
     * question. Request errors are ignored, so the screen stays empty.
     */
    override fun initData() {
        reviewData = ArrayList()
        val uid = SharedPreferencesUtils.getUid(this)
        // A day value of 0 means review every word, so review_time is added to the request only
        // for a non-zero value.
        days = intent.getIntExtra("day", 0)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            val js = JsonObject()
            js.addProperty("uid", uid)
            js.addProperty("", 111111)
            if (days != 0) {
                js.addProperty("review_time", days)
            }
            val params = HashMap<String, String>()
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync(this, Constant.postGetUserReviewWordIds, params, object : ResultCallback<NewReviewBean>() {
                override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: NewReviewBean) {
                    // The list is created again on every response, so ids from an earlier load are
                    // not carried over.
                    dataBase1 = ArrayList()
                    val sp = getSharedPreferences("review",
                            Context.MODE_PRIVATE)
                    // wordsNum is a position in the shuffled list, not a fixed word. Because the
                    // list is shuffled on every load, the same saved index can point to a
                    // different word each time the screen opens.
                    wordsNum = sp.getInt("review", 0)
                    val type = sp.getInt("type", -1)
                    // countNum becomes the upper bound passed to random, so it has to match the
                    // size of dataBase1.
                    countNum = response.rv.size
                    for (i in 0 until countNum) {
                        try {
                            dataBase1.add(response.rv[i])
                        } catch (e: Exception) {
                            break
                        }
                    }
                    Collections.shuffle(dataBase1)
                    // Any failure while building the first question, such as an id with no local
                    // row or an empty id list, is caught below and sends the user to
                    // UpDataActivity.
                    try {
                        allData1 = ArrayList()
                        allData1 = random(dataBase1, countNum, wordsNum)
                        Collections.shuffle(allData1)
                        allData = ArrayList()
                        val num = allData1!!.size
                        for (i in 0 until num) {
                            // find returns an empty list when no row matches, and [0] then throws,
                            // which ends up in the catch below.
                            val wordDatabase = LitePal.where("Tag = ?", allData1!![i]).find(WordDatabase::class.java)[0]
                            try {
                                allData.add(wordDatabase)
                            } catch (e: Exception) {
                                break
                            }
                        }
                        dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)[0]
                        when (type) {
                            0 -> {
                                rl_review_one.visibility = View.VISIBLE
                                rl_review_two.visibility = View.GONE
                                adapter = RecycleReviewAdapter(this@ReviewActivity,
                                        allData, dataBase.ja, wordsNum, handler, type, dataBase1.size, dataBase.tag)
                                rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                                rv_review.adapter = adapter
                                if (SharedPreferencesUtils.GetSetShow(this@ReviewActivity)) {
                                    val japan = dataBase.ja!!
                                    if (japan.contains("（")) {
                                        val g = japan.substring(0, japan.indexOf("（"))
                                        tv_words_show.text = g
                                    } else {
                                        tv_words_show.text = japan
                                    }
                                } else {
                                    tv_words_show.text = dataBase.ja
                                }
                                // The screen title is set only here, by question type, and message
                                // 1 keeps it.
                                tv_title.text = "日语选意"
                                mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity)
                            }
                            1 -> {
                                rl_review_one.visibility = View.VISIBLE
                                rl_review_two.visibility = View.GONE
                                adapter = RecycleReviewAdapter(this@ReviewActivity,
                                        allData, dataBase.ja, wordsNum, handler, type, dataBase1.size, dataBase.tag)
                                rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                                rv_review.adapter = adapter
                                tv_words_show.text = dataBase.ch
                                tv_title.text = "中文选词"
                            }
                            2 -> {
                                tv_title.text = "听音辨意"
                                rl_review_one.visibility = View.GONE
                                rl_review_two.visibility = View.VISIBLE
                                adapter = RecycleReviewAdapter(this@ReviewActivity,
                                        allData, dataBase.ja, wordsNum, handler, 0, dataBase1.size, dataBase.tag)
                                rv_review.layoutManager = LinearLayoutManager(this@ReviewActivity, RecyclerView.VERTICAL, false)
                                rv_review.adapter = adapter
                                if (SharedPreferencesUtils.GetSetShow(this@ReviewActivity)) {
                                    val japan = dataBase.ja!!
                                    if (japan.contains("（")) {
                                        val j = japan.substring(0, japan.indexOf("（"))
                                        tv_words_show.text = j
                                    } else {
                                        tv_words_show.text = japan
                                    }
                                } else {
                                    tv_words_show.text = dataBase.ja
                                }
                                mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity)
                                mhv_review_voice.setOnClickListener { mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@ReviewActivity) }
                            }
                        }
                    } catch (exception: Exception) {
                        val intent = Intent(this@ReviewActivity, UpDataActivity::class.java)
                        startActivity(intent)
                        this@ReviewActivity.finish()
                    }
                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }
}
