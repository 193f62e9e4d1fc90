/*
 * Runs a four-choice vocabulary quiz over a list of word tags passed in the "reviewData" intent
 * extra. The current question index and the quiz mode come from the "review" SharedPreferences.
 * initData shuffles the tags once and builds four options: three random distractors plus the
 * current word, made by the companion random function. It loads each option's WordDatabase row by
 * Tag with LitePal and sets up the views for mode 0, 1 or 2. The RecycleReviewAdapter is given the
 * activity's handler, whose what codes rebuild the question (1), open ReviewDetailActivity (0),
 * reveal answer panels (2, 3) or count consecutive correct answers (9, 8), which getNumber shows
 * one digit per item. dataBase, dataBase1 and greatNum are shared between initData and the
 * handler, so the handler relies on initData having run first.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.combo.ComboRecycleAdapter
import com.example.yuanren123.learnjanpanese.adapter.review.RecycleReviewAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.ReviewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import com.example.yuanren123.learnjanpanese.view.popwindows.EnterGroupPopWindow
import java.util.Collections
import java.util.Objects
import java.util.Random
import kotlinx.android.synthetic.main.activity_review.*
import org.litepal.LitePal

class NewReviewActivity : BaseKtActivity() {
    /**
     * Tag list from the intent; after initData shuffles it, dataBase1 refers to this same list, so
     * both see the same order.
     */
    private lateinit var reviewData :ArrayList<String>
    /**
     * Index into dataBase1 of the word being asked, read from the "review" key; it must be a valid
     * index, and random treats it as the correct answer.
     */
    private var wordsNum:Int = 0
    /**
     * The four option rows loaded from LitePal, in the shuffled order of allData1; these are what
     * the adapter lists.
     */
    private lateinit var allData :MutableList<WordDatabase>
    /**
     * Four option tags from random: three distractors with the current word last, then shuffled by
     * the caller.
     */
    private var allData1: MutableList<String>?=null
    /**
     * Row for the current word, looked up by dataBase1[wordsNum]; handler messages 0, 2 and 3 read
     * its fields.
     */
    private lateinit var dataBase: WordDatabase
    private lateinit var dataBase1:List<String>
    /**
     * Consecutive-correct counter: raised by messages 9 and 8 when Result is 0, and set back to 0
     * by messages 0, 2 and 3.
     */
    private var greatNum =0
    private var adapter: RecycleReviewAdapter?=null
    private var popWindow: EnterGroupPopWindow? = null
    /**
     * Size of the tag list, used as the exclusive upper bound for the random indices.
     */
    private var countNum = 0

    /**
     * Sent as the "day" extra when message 0 opens the detail screen.
     */
    private var days = 0
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views; the adapter receives this handler, and the what codes below
     * decide the next step.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Opens the detail screen for the current word, copying its fields as extras, and
                // resets the streak.
                0 -> {
                    greatNum=0
                    val intent = Intent(this@NewReviewActivity, ReviewDetailActivity::class.java)
                    intent.putExtra("Ja",dataBase.ja)
                    intent.putExtra("Cx",dataBase.cx)
                    intent.putExtra("Pic",dataBase.pic)
                    intent.putExtra("Je",dataBase.je)
                    intent.putExtra("Ce",dataBase.ce)
                    intent.putExtra("Ch",dataBase.ch)
                    intent.putExtra("Jaudio",dataBase.jaudio)
                    intent.putExtra("Jsentence",dataBase.jsentence)
                    intent.putExtra("Jvideo",dataBase.jvideo)
                    intent.putExtra("Tag",dataBase.tag)
                    intent.putExtra("day",days)
                    startActivity(intent)
                }
                // Builds the next question. It re-reads the index and mode from preferences, so
                // whatever is stored there when the message arrives selects the word, while the
                // tag list keeps the order shuffled in initData.
                1 -> {
                    ll_review_combo.visibility=View.GONE
                    val sp = getSharedPreferences("review", 0)
                    run {
                        wordsNum = sp.getInt("review", 0)
                        val Type = sp.getInt("type", -1)
                        Log.i("typen", Type.toString() + "")
                        run {
                            // Same option construction as initData: with 10 tags and wordsNum 4,
                            // random might return the tags at 7, 2, 9 and then 4, and the shuffle
                            // mixes them so the answer is not always last.
                            allData1 = random(dataBase1, countNum, wordsNum)
                            Collections.shuffle(allData1)
                            allData = ArrayList()
                            val NumWord = allData1!!.size
                            Log.i("word", "$NumWord")
                            dataBase = WordDatabase()
                            for (i2 in 0 until NumWord) {
                                // Takes the first row whose Tag equals the option tag.
                                val wordDatabase = LitePal.where("Tag = ?", allData1!![i2]).find(WordDatabase::class.java)[0]
                                try {
                                    allData.add(wordDatabase)
                                } catch (e: Exception) {
                                    break
                                }
                            }
                            dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)[0]
                            when (Type) {
                                0 -> {
                                    ll_words_show_one.visibility = View.GONE
                                    ll_words_show_two.visibility = View.GONE
                                    rl_review_one.visibility = View.VISIBLE
                                    rl_review_two.visibility = View.GONE
                                    // Inside a run block without a receiver, this is the Handler
                                    // itself, so the new adapter reports back to this same
                                    // handler.
                                    adapter = RecycleReviewAdapter(this@NewReviewActivity, allData, dataBase.ja, wordsNum, this, Type, dataBase1.size, dataBase.tag)
                                    rv_review.layoutManager = LinearLayoutManager(this@NewReviewActivity, LinearLayoutManager.VERTICAL, false)
                                    rv_review.adapter = adapter
                                    if (SharedPreferencesUtils.GetSetShow(this@NewReviewActivity)) {
                                        val s = dataBase.ja
                                        // With GetSetShow true, text from the full-width "（"
                                        // onwards is dropped, so "ABC（xyz）" shows as "ABC"; with
                                        // no bracket, or with the setting off, the whole ja is
                                        // shown.
                                        if (s.contains("（")) {
                                            val sub = s.substring(0, s.indexOf("（"))
                                            tv_words_show.text = sub
                                        } else {
                                            tv_words_show.text = s
                                        }
                                    } else {
                                        tv_words_show.text = dataBase.ja
                                    }

                                    tv_title.text = "日语选意"
                                    mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity)
                                }
                                // Mode 1 shows the ch field as the prompt and plays no audio.
                                1 -> {
                                    ll_words_show_one.visibility = View.GONE
                                    ll_words_show_two.visibility = View.GONE
                                    rl_review_one.visibility = View.VISIBLE
                                    rl_review_two.visibility = View.GONE
                                    adapter = RecycleReviewAdapter(this@NewReviewActivity, allData, dataBase.ja, wordsNum, this, Type, dataBase1.size, dataBase.tag)
                                    rv_review.layoutManager = LinearLayoutManager(this@NewReviewActivity, LinearLayoutManager.VERTICAL, false)
                                    rv_review.adapter = adapter
                                    tv_words_show.text = dataBase.ch
                                    tv_title.text = "中文选词"
                                }
                                // Mode 2 uses the second review layout and replays the audio each
                                // time the horn view is clicked.
                                2 -> {
                                    ll_words_show_one.visibility = View.GONE
                                    ll_words_show_two.visibility = View.GONE
                                    rl_review_one.visibility = View.GONE
                                    rl_review_two.visibility = View.VISIBLE
                                    adapter = RecycleReviewAdapter(this@NewReviewActivity, allData, dataBase.ja, wordsNum, this, Type, dataBase1.size, dataBase.tag)
                                    rv_review.layoutManager = LinearLayoutManager(this@NewReviewActivity, LinearLayoutManager.VERTICAL, false)
                                    rv_review.adapter = adapter
                                    if (SharedPreferencesUtils.GetSetShow(this@NewReviewActivity)) {
                                        val s = dataBase.ja
                                        if (s.contains("（")) {
                                            val sub = s.substring(0, s.indexOf("（"))
                                            tv_words_show.text = sub
                                        } else {
                                            tv_words_show.text = s
                                        }
                                    } else {
                                        tv_words_show.text = dataBase.ja
                                    }

                                    tv_title.text = "听音辨意"
                                    mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity)
                                    mhv_review_voice.setOnClickListener {
                                        mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity)
                                    }
                                }
                            }
                        }
                    }
                }
                // Resets the streak and shows the second panel with the cx field.
                3 -> {
                    greatNum=0
                    ll_words_show_one.visibility = View.GONE
                    ll_two_mean.text=dataBase.cx
                    ll_words_show_two.visibility = View.VISIBLE
                }
                // Resets the streak and shows the first panel with the ce and je fields. Through
                // LitePal updateAll, it sets wrongNum to 1 on every ReviewBean row whose ja equals
                // the current word.
                2 -> {
                    greatNum=0
                    ll_words_show_one.visibility = View.VISIBLE
                    ll_one_Chinese.text=dataBase.ce
                    ll_one_japan.text=dataBase.je
                    ll_words_show_two.visibility = View.GONE
                    val reviewBean= ReviewBean()
                    reviewBean.setWrongNum(1)
                    reviewBean.updateAll("ja= ?" ,dataBase.ja)
                }
                // Reads the "Result" string from the message bundle. "0" adds one to the streak,
                // any other number leaves it unchanged, and a missing or non-numeric value is
                // caught and only logged. While the streak is above 0 the combo digits are redrawn
                // and shown, so streak 11 plus a correct answer gives 12 and the digits 1 and 2.
                9->{
                    try {
                        val data = msg.data
                        val strResult = data.getString("Result")
                        val intResult = Integer.parseInt(strResult!!)
                        if (intResult== 0) {
                            greatNum++
                        }
                        if (greatNum != 0) {
                            getNumber(greatNum)
                            ll_review_combo.visibility=View.VISIBLE
                        }
                    } catch (e: Exception) {
                        Log.d("NewReviewActivity", "handleMessage: ")
                    }
                }
                // Same streak update as message 9, but finish is requested first; finish does not
                // stop this call, so the combo views are still updated.
                8->{
                    finish()
                    try {
                        val data = msg.data
                        val strResult = data.getString("Result")
                        val intResult = Integer.parseInt(strResult!!)
                        if (intResult== 0) {
                            greatNum++
                        }
                        if (greatNum != 0) {
                            getNumber(greatNum)
                            ll_review_combo.visibility=View.VISIBLE
                        }
                    } catch (e: Exception) {
                        Log.d("NewReviewActivity", "handleMessage: ")
                    }
                }

                else -> {
                }
            }
            // Passes every message on to the base Handler, including unknown codes.
            super.handleMessage(msg)
        }
    }

    /**
     * Shows number as one item per decimal digit in the horizontal rc_view_number list, replacing
     * its adapter each time.
     */
    fun getNumber(number:Int) {
        val strArray = getCount(number)
        val comboRecycleAdapter= ComboRecycleAdapter(this,strArray)
        rc_view_number.adapter=comboRecycleAdapter
    }

    /**
     * Splits num into its decimal digits, most significant first, so 105 gives [1, 0, 5]. A minus
     * sign would not parse, but the streak passed in only counts up from 0.
     */
    private fun getCount(num:Int): List<Int> {
        val numStr = num.toString()
        val strList = ArrayList<Int>()
        for (element in numStr) {
            strList.add(Integer.parseInt("$element"))
        }
        return strList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the horn view once the activity is torn down, after the base class's onDestroy.
        mhv_review_voice.onStop()
    }

    override fun initView() {
        //设置标题栏
        toolbar.title=""
        setSupportActionBar(toolbar)
        // Throws if the layout provides no action bar, before the !! calls below.
        Objects.requireNonNull(supportActionBar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Horizontal so the combo digits lie side by side.
        var linearLayoutManager=LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rc_view_number.layoutManager=linearLayoutManager
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Both answer panels start hidden; only handler messages 2 and 3 show them.
        ll_words_show_one.visibility=View.GONE
        ll_words_show_two.visibility=View.GONE
        tv_study_group.visibility=View.GONE
        // The group popup is created anew on each click and centred on the clicked view; the
        // button itself starts hidden just above.
        tv_study_group.setOnClickListener { v ->
            //实例化EnterGroupPopWindow
            popWindow = EnterGroupPopWindow(this, 2)
            //显示窗口
            popWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
        }

    }

    override fun initData() {
        // The extra must be present; the !! throws otherwise.
        reviewData=intent.getStringArrayListExtra("reviewData")!!
        val sp = getSharedPreferences("review", 0)
        wordsNum = sp.getInt("review", 0)
        val Type = sp.getInt("type", -1)
        // Shuffled only here; message 1 reuses this order, so wordsNum picks a word from this
        // shuffled list.
        Collections.shuffle(reviewData)
        countNum = reviewData.size
        dataBase1=reviewData
        allData1 = ArrayList()
        // random needs at least four tags and wordsNum inside the list, because it loops until it
        // holds three distinct indices other than wordsNum.
        allData1 = random(dataBase1, countNum, wordsNum)
        Collections.shuffle(allData1)
        allData = ArrayList()
        val NumWord = allData1!!.size
        for (i2 in 0 until NumWord) {
            // Loads the first row whose Tag equals each option tag.
            val wordDatabase = LitePal.where("Tag = ?", allData1!![i2]).find(WordDatabase::class.java)[0]
            try {
                allData.add(wordDatabase)
            } catch (e: Exception) {
                break
            }
        }
        dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)[0]
        // A type outside 0 to 2, such as the default -1, matches no branch, leaving the list
        // without an adapter and the prompt unset.
        when (Type) {
            0 -> {
                rl_review_one.visibility = View.VISIBLE
                rl_review_two.visibility = View.GONE
                adapter = RecycleReviewAdapter(this, allData, dataBase.ja, wordsNum, handler, Type, dataBase1.size, dataBase.tag)
                rv_review.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv_review.adapter = adapter
                if (SharedPreferencesUtils.GetSetShow(this)) {
                    val s = dataBase.ja
                    if (s.contains("（")) {
                        val sub = s.substring(0, s.indexOf("（"))
                        tv_words_show.text = sub
                    } else {
                        tv_words_show.text = s
                    }
                } else {
                    tv_words_show.text = dataBase.ja
                }
                tv_title.text = "日语选意"
                mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity)
            }
            1 -> {
                rl_review_one.visibility = View.VISIBLE
                rl_review_two.visibility = View.GONE
                adapter = RecycleReviewAdapter(this, allData, dataBase.ja, wordsNum, handler, Type, dataBase1.size, dataBase.tag)
                rv_review.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv_review.adapter = adapter
                tv_words_show.text = dataBase.ch
                tv_title.text = "中文选词"
            }
            2 -> {
                rl_review_one.visibility = View.GONE
                rl_review_two.visibility = View.VISIBLE
                // In mode 2 this call passes 0 as the adapter's type, the value mode 0 uses.
                adapter = RecycleReviewAdapter(this, allData, dataBase.ja, wordsNum, handler, 0, dataBase1.size, dataBase.tag)
                rv_review.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv_review.adapter = adapter
                if (SharedPreferencesUtils.GetSetShow(this)) {
                    val s = dataBase.ja
                    if (s.contains("（")) {
                        val sub = s.substring(0, s.indexOf("（"))
                        tv_words_show.text = sub
                    } else {
                        tv_words_show.text = s
                    }
                } else {
                    tv_words_show.text = dataBase.ja
                }

                tv_title.text = "听音辨意"
                mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity)
                mhv_review_voice.setOnClickListener { mhv_review_voice.Play(dataBase.jaudio, dataBase.tag.toString() + "", this@NewReviewActivity) }
            }
        }

    }

    override fun setLayout() = R.layout.activity_review

    companion object {
        /**
         * Picks three distinct indices in [0, maxValue) other than nowNum, then returns their
         * entries followed by the entry at nowNum, so the correct answer stays fourth until the
         * caller shuffles. The loop only ends if three other indices exist, so maxValue must be 4
         * or more, and nextInt throws for maxValue 0 or less. Example: maxValue 6, nowNum 2, draws
         * 5, 2, 5, 0, 3 keep 5, 0, 3 and return entries 5, 0, 3, 2.
         */
        fun random(dataBase: List<String>?, maxValue:Int, nowNum:Int): MutableList<String> {
            val resultList= java.util.ArrayList<Int>()
            val r = Random()
            while (resultList.size < 3) {
                val param = r.nextInt(maxValue)
                //如果存在,则不添加,反之添加
                if (!resultList.contains(param) && param != nowNum) {
                    resultList.add(param)
                }
            }
            val result = java.util.ArrayList<String>()
            for (i in 0 until 3) {
                result.add(dataBase!![resultList[i]])
            }
            result.add(dataBase!![nowNum])
            return result
        }
    }
}
