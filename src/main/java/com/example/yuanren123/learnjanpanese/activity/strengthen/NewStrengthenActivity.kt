/*
 * Runs a word-review screen with a spelling exercise, fed by a lesson word plan that is either
 * fetched from the server or parsed from a cached string, after which message 9 goes to handler.
 * The spelling exercise splits the current word into single kana, adds each kana's hiragana or
 * katakana partner as decoys, shuffles them into a grid, and builds the answer as the user taps
 * tiles through handlerSpell. The delete, next, again and cut buttons change the shared state in
 * wordList, wordListSelect, jaSub and number, and next and cut move on by sending message 0 to
 * handler. handler1 shows a completion popup and posts the plan's last word to the record
 * endpoint.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.content.ContentValues
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.spell.SpellAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.model.PlanWordBean
import com.example.yuanren123.learnjanpanese.model.RankBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.CompletePopWindow
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Random
import kotlinx.android.synthetic.main.activity_strength.*
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal
import org.xutils.x

/**
 * 单词复习（强化）
 */
class NewStrengthenActivity : BaseKtActivity() {
    /**
     * Tile pool for the current word; removeDuplicate shrinks it in place, so the index a tile
     * reports to handlerSpell matches a position in this same list.
     */
    internal lateinit var wordList: MutableList<String>
    /**
     * Characters already typed, rebuilt from the answer text on each delete and handed to
     * SpellAdapter.
     */
    internal lateinit var wordListSelect: MutableList<String>
    internal lateinit var data: MutableList<WordDatabase>
    internal var number: Int = 0//当前单词在data中的位置
    internal var spellAdapter: SpellAdapter? = null
    internal var uid: String? = null//用户uid
    internal var planWordBean: PlanWordBean? = null//某一书籍中某一课的单词
    internal var bid: Int = 0//当前所用书籍的id
    internal var rankBean: RankBean? = null//所用单词的排名
    internal var oneWordsData: List<OneWordsBean>? = null
    internal lateinit var dataBase: MutableList<OneWordsBean>
    /**
     * Paired by position with katakana; both arrays hold the same number of entries, which the
     * loops that build map rely on.
     */
    private val hiragana = arrayOf("あ", "い", "う", "え", "お", "か", "き", "く", "け", "こ", "さ", "し", "す", "せ", "そ", "た", "ち", "つ", "て", "と", "な", "に", "ぬ", "ね", "の", "は", "ひ", "ふ", "へ", "ほ", "ま", "み", "む", "め", "も", "や", "い", "ゆ", "え", "よ", "ら", "り", "る", "れ", "ろ", "わ", "い", "う", "え", "を", "ん", "が", "ぎ", "ぐ", "げ", "ご", "ざ", "じ", "ず", "ぜ", "ぞ", "だ", "ぢ", "づ", "で", "ど", "ば", "び", "ぶ", "べ", "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ")
    private val katakana = arrayOf("ア", "イ", "ウ", "エ", "オ", "カ", "キ", "ク", "ケ", "コ", "サ", "シ", "ス", "セ", "ソ", "タ", "チ", "ツ", "テ", "ト", "ナ", "ニ", "ヌ", "ネ", "ノ", "ハ", "ヒ", "フ", "ヘ", "ホ", "マ", "ミ", "ム", "メ", "モ", "ヤ", "イ", "ユ", "エ", "ヨ", "ラ", "リ", "ル", "レ", "ロ", "ワ", "イ", "ウ", "エ", "ヲ", "ン", "ガ", "ギ", "グ", "ゲ", "ゴ", "ザ", "ジ", "ズ", "ゼ", "ゾ", "ダ", "ヂ", "ヅ", "デ", "ド", "バ", "ビ", "ブ", "ベ", "ボ", "パ", "ピ", "プ", "ペ", "ポ")
    /**
     * Two-way kana lookup: each hiragana maps to its katakana and each katakana back, e.g. "か" to
     * "カ" and "カ" to "か"; repeated entries in the arrays just write the same pair again.
     */
    internal lateinit var map: MutableMap<String, String>
    /**
     * Target spelling for the current word: its Japanese text cut at the first full-width "（" and
     * trimmed; handlerSpell compares the typed answer against it.
     */
    internal var jaSub: String? = null
    /**
     * Stays -1 until onCreate reads the stored lesson id.
     */
    private var lessonId = -1
    override fun setLayout(): Int {
        return R.layout.activity_strength
    }

    override fun initView() {}
    override fun initData() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toInt throws if the stored value is not numeric, so this needs a numeric string in
        // preferences.
        lessonId = SharedPreferencesUtils.getLessonIdTwo(this).toInt()
        x.view().inject(this)
        // Both word panels start hidden until plan data is set and message 9 is handled.
        ll_words_show_one.visibility = View.GONE
        ll_words_show_two.visibility = View.GONE
        number = 0
        uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this).toInt()

        // A stored value of "0" for this book means the plan is fetched from the server; any other
        // value is parsed directly as PlanWordBean JSON.
        val cutData = SharedPreferencesUtils.getCutData(this, bid.toString())
        if (cutData == "0") {
            val url = Constant.postGetBookPlanWords
            val js = JsonObject()
            js.addProperty("uid", uid)//用户id
            js.addProperty("timer", 111111)
            val params: MutableMap<String, String> = HashMap()
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync1(this, url, params, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                    // On request failure handler gets 101 and the activity closes.
                    handler.sendEmptyMessage(101)
                    finish()
                }

                override fun onResponse(response: String) {
                    val g = Gson()
                    try {
                        planWordBean = g.fromJson(response, PlanWordBean::class.java)
                        handler.sendEmptyMessage(9)
                    } catch (e: Exception) {
                        // A response that Gson cannot parse closes the screen without sending a
                        // message.
                        finish()
                    }
                }
            }, "加载中")
        } else {
            val g = Gson()
            planWordBean = g.fromJson(cutData, PlanWordBean::class.java)
            handler.sendEmptyMessage(9)
        }


        rl_words_home.setOnClickListener { finish() }
        map = HashMap()
        // Two passes so lookups work from either script; the second pass fills the katakana keys.
        for (i in hiragana.indices) map[hiragana[i]] = katakana[i]
        for (i in hiragana.indices) map[katakana[i]] = hiragana[i]

        iv_delete.setOnClickListener {
            // The selection is rebuilt from what remains after dropping the last character, e.g.
            // answer "かさ" becomes "か" and wordListSelect becomes ["か"].
            wordListSelect = ArrayList()
            val answer = tv_spell_answer.text.toString()
            val size = answer.length
            if (size > 1) {
                val answer1 = answer.substring(0, size - 1)
                for (Char in answer1) wordListSelect.add("" + Char)
                tv_spell_answer.text = answer1
                // Clearing the paint flags removes the strike-through set when a wrong answer was
                // shown.
                tv_spell_answer.paint.flags = 0
            } else {
                tv_spell_answer.text = ""
                tv_spell_answer.paint.flags = 0
            }
            // wordList was already deduplicated, so removeDuplicate leaves it unchanged and the
            // new adapter shows the same tiles.
            spellAdapter = SpellAdapter(removeDuplicate(wordList), this, handlerSpell, wordListSelect)
            rv_spell.adapter = spellAdapter
            iv_spell_right.visibility = View.GONE
            iv_spell_wrong.visibility = View.GONE
        }

        //拼写下一页按钮
        fl_btn.setOnClickListener {
            // Only after a wrong answer does this swap the tile grid for rl_spell_show and lock
            // the delete button.
            if (iv_spell_wrong.visibility == View.VISIBLE) {
                rv_spell.visibility = View.GONE
                rl_spell_show.visibility = View.VISIBLE
                iv_delete.isClickable = false
            }

        }

        //拼写页下一页按钮
        btn_spell_next.setOnClickListener {
            // Disabled before the database write; message 0 is sent whether or not the update
            // throws.
            btn_spell_next.isClickable = false
            val values = ContentValues()
            values.put("wrongNumber", 0)
            try {
                // Resets the wrong count on every stored row whose Ja equals the current word.
                LitePal.updateAll(WordDatabase::class.java, values, "Ja = ?", data[number].ja)
                handler.sendEmptyMessage(0)
            } catch (e: Exception) {
                handler.sendEmptyMessage(0)
            }
            iv_delete.isClickable = true
        }


        //拼写页发音按钮
        mhv_spell_voice.setOnClickListener {
            // Stops all three voice views before playing, so only the current word's audio sounds.
            mhv_strengthen_voice.onStop()
            mhv_strength_voice.onStop()
            mhv_spell_voice.onStop()
            mhv_spell_voice.Play(data[number].jaudio, "0", this)
        }

        //拼写map页再来一组按钮
        btn_spell_again.setOnClickListener {
            ll_select_voice.visibility = View.GONE
            rl_review_one.visibility = View.GONE
            rv_review.visibility = View.GONE
            gv_strength.visibility = View.GONE
            rl_strength_tips.visibility = View.GONE
            rl_strength_spell.visibility = View.VISIBLE
            wordList = ArrayList()
            iv_delete.isClickable = true
            rv_spell.visibility = View.VISIBLE
            rl_spell_show.visibility = View.GONE
            tv_spell_answer.text = ""
            tv_spell_answer.paint.flags = 0
            iv_spell_right.visibility = View.GONE
            iv_spell_wrong.visibility = View.GONE
            tv_spell_ja.text = data[number].ja
            tv_spell_cx.text = data[number].cx
            var ja: String = data[number].ja
            // Example: "はし（橋）" becomes "はし", so only the text before the full-width bracket
            // becomes tiles.
            ja = if (ja.contains("（")) ja.substring(0, ja.indexOf("（")) else ja
            jaSub = ja.trim()
            val wordLength = jaSub!!.length
            for (i in 0 until wordLength) wordList.add(jaSub!!.substring(i, i + 1))
            // Only the first wordLength entries, the word's own characters, are looked up;
            // characters with no partner in map, such as kanji or "ー", add no decoy. For "かさ" the
            // pool becomes [か, さ, カ, サ] before shuffling.
            for (i in 0 until wordLength) {
                val word = map[wordList[i]]
                word?.let { wordList.add(it) }
            }
            tv_spell_chinese.text = data[number].ch
            wordList.shuffle()
            val layoutManage: GridLayoutManager = GridLayoutManager(this, 5)
            rv_spell.layoutManager = layoutManage
            wordListSelect = ArrayList()
            // removeDuplicate drops repeated tiles from wordList itself, e.g. "ここ" leaves one こ
            // and one コ; tap indices then refer to this shorter list.
            spellAdapter = SpellAdapter(removeDuplicate(wordList), this, handlerSpell, wordListSelect)
            rv_spell.adapter = spellAdapter
        }

        iv_cut_word.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Disabled before marking the word as cut; message 0 follows even if the update or
                // request throws.
                iv_cut_word.isClickable = false
                val values = ContentValues()
                // Marks every stored row with this Ja as cut.
                values.put("cut", "1")
                try {
                    LitePal.updateAll(WordDatabase::class.java, values, "Ja = ?", data[number].ja)

                    val intent = Intent(this@NewStrengthenActivity, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.guo)
                    startService(intent)

                    // With a network, the cut is reported with uid, book, word tag and lesson, and
                    // the response is ignored; without one the screen closes after a toast.
                    if (NetUtil.isNetworkAvailable(this@NewStrengthenActivity)) {
                        val url = Constant.userCutWord + uid +
                                "&bid=" + bid + "&wid=" + data[number].tag + "&lesson_id=" + lessonId
                        Log.d("dsajkdsjad", url)
                        OkHttpManagerKt.getAsync1(this@NewStrengthenActivity, url, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {}
                            override fun onResponse(response: String) {}
                        }, "加载中")
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                        finish()
                    }
                    handler.sendEmptyMessage(0)
                } catch (e: Exception) {
                    handler.sendEmptyMessage(0)
                }
            }
        })
    }


    /**
     * Receives message 9 once plan data is set, 0 from the next and cut actions, and 101 after a
     * failed plan request.
     */
    var handler: Handler = NewStrengthenActivityHandler(this)


    /**
     * 本单元学完后的处理类
     */
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {

                val contentView: View = window.decorView
                // rankBean must be set before this runs; if showing the popup throws, the catch
                // posts the same completion record from a background thread with
                // StudyCompleteAltCallback instead.
                CompletePopWindow(this@NewStrengthenActivity, rankBean!!.rv.summary).apply {
                    showAtLocation(contentView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    setOnDismissListener {
                        val params: MutableMap<String, String> = HashMap()
                        val json = JSONObject()
                        // The record uses the last entry of the plan's word list as wid, so the
                        // list must be non-empty and its entries numeric strings.
                        val a = planWordBean!!.rv.list.size
                        val lastWordId = planWordBean!!.rv.list[a - 1].toInt()
                        try {
                            json.put("uid", uid)
                            json.put("bid", bid)
                            json.put("type", 1)
                            json.put("wid", lastWordId)
                            json.put("isRight", 1)
                            json.put("isEnd", 1)
                            json.put("lesson_id", lessonId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        params["data"] = json.toString()
                        OkHttpManagerKt.postAsync1(this@NewStrengthenActivity, Constant.wordRecord, params, StudyCompleteCallback(this@NewStrengthenActivity), "加载中")
                    }
                }
            } catch (e: Exception) {

                // Same payload as the dismiss listener, built off the UI thread.
                Thread {
                    val params: MutableMap<String, String> = HashMap()
                    val json = JSONObject()
                    val a = planWordBean!!.rv.list.size
                    val lastWordId = planWordBean!!.rv.list[a - 1].toInt()
                    try {
                        json.put("uid", uid)
                        json.put("bid", bid)
                        json.put("type", 1)
                        json.put("wid", lastWordId)
                        json.put("isRight", 1)
                        json.put("isEnd", 1)
                        json.put("lesson_id", lessonId)
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                    params["data"] = json.toString()
                    OkHttpManagerKt.postAsync1(this@NewStrengthenActivity, Constant.wordRecord, params, StudyCompleteAltCallback(this@NewStrengthenActivity), "加载中")
                }.start()

            }
        }
    }

    /**
     * 拼写处理类
     */
    var handlerSpell = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = tv_spell_answer as TextView
            var answer: String = view.text.toString()
            // msg.what is the tapped tile's index into the deduplicated wordList.
            answer += wordList[msg.what]
            // The answer is judged only once its length equals jaSub; shorter answers are shown
            // and wait for more taps. Example: target "かさ", taps "か" then "サ" give "かサ", length 2,
            // which fails the comparison.
            if (answer.length == jaSub!!.length) {
                tv_spell_answer.text = answer
                if (answer.trim() == jaSub!!.trim()) {
                    iv_spell_right.visibility = View.VISIBLE
                    val intent = Intent(this@NewStrengthenActivity, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    startService(intent)
                    // After a one-second pause the timer marks the word as done and sends message
                    // 0, so the right mark and sound stay visible. The UI thread is never blocked.
                    NewStrengthenSpellTimer(this@NewStrengthenActivity).start()

                } else {
                    // The strike-through stays until delete or again resets the paint flags.
                    tv_spell_answer.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    iv_spell_wrong.visibility = View.VISIBLE
                    val intent = Intent(this@NewStrengthenActivity, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.wrong)
                    startService(intent)
                }
            } else {
                tv_spell_answer.text = answer
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages keeps handler and handler1 from acting on views after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        handler1.removeCallbacksAndMessages(null)
        mhv_strengthen_voice.onStop()
        mhv_strength_voice.onStop()
    }


    companion object {
        private const val ACTION = "StudyComplete"

        /**
         * Returns four words for a choice question. With one to three words in dataBase it keeps
         * the given words and fills from stored rows of book Bid starting at row 4; with more it
         * draws three distinct random indices below maxValue, other than the key word's position,
         * and appends the key word last.
         */
        fun random(dataBase: List<OneWordsBean>, maxValue: Int, key: String, Bid: String): List<OneWordsBean> {
            val list: MutableList<Int> = ArrayList()
            val r = Random()
            val randomSize = dataBase.size
            val result: MutableList<OneWordsBean> = ArrayList()
            when (randomSize) {
                // Size 1: i runs 4 until 7, adding rows 4, 5 and 6 for four entries in all.
                1 -> {
                    result.add(dataBase[0])
                    for (i in 4 until 8 - randomSize) {
                        // Stored rows are copied into OneWordsBean with type 2; the query must
                        // return more than i rows for book Bid, else indexing throws.
                        val phraseBeans = LitePal.where("Bid = ?", Bid).find(WordDatabase::class.java)
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = phraseBeans[i].ja
                        dataBase2.cx = phraseBeans[i].cx
                        dataBase2.ch = phraseBeans[i].ch
                        dataBase2.pic = phraseBeans[i].pic
                        dataBase2.je = phraseBeans[i].je
                        dataBase2.ce = phraseBeans[i].ce
                        dataBase2.jaudio = phraseBeans[i].jaudio
                        dataBase2.jsentence = phraseBeans[i].jsentence
                        dataBase2.jvideo = phraseBeans[i].jvideo
                        dataBase2.id = phraseBeans[i].id
                        dataBase2.tag = phraseBeans[i].tag
                        dataBase2.type = 2
                        result.add(dataBase2)
                    }
                }
                // Size 2: rows 4 and 5 follow the two given words.
                2 -> {
                    result.add(dataBase[0])
                    result.add(dataBase[1])
                    for (i in 4 until 8 - randomSize) {
                        val phraseBeans = LitePal.where("Bid = ?", Bid).find(WordDatabase::class.java)
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = phraseBeans[i].ja
                        dataBase2.cx = phraseBeans[i].cx
                        dataBase2.ch = phraseBeans[i].ch
                        dataBase2.pic = phraseBeans[i].pic
                        dataBase2.je = phraseBeans[i].je
                        dataBase2.ce = phraseBeans[i].ce
                        dataBase2.jaudio = phraseBeans[i].jaudio
                        dataBase2.jsentence = phraseBeans[i].jsentence
                        dataBase2.jvideo = phraseBeans[i].jvideo
                        dataBase2.id = phraseBeans[i].id
                        dataBase2.tag = phraseBeans[i].tag
                        dataBase2.type = 2
                        result.add(dataBase2)
                    }
                }
                // Size 3: only row 4 is added between dataBase[1] and dataBase[2], so the third
                // given word ends up last.
                3 -> {
                    result.add(dataBase[0])
                    result.add(dataBase[1])
                    for (i in 4 until 8 - randomSize) {
                        val phraseBeans = LitePal.where("Bid = ?", Bid).find(WordDatabase::class.java)
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = phraseBeans[i].ja
                        dataBase2.cx = phraseBeans[i].cx
                        dataBase2.ch = phraseBeans[i].ch
                        dataBase2.pic = phraseBeans[i].pic
                        dataBase2.je = phraseBeans[i].je
                        dataBase2.ce = phraseBeans[i].ce
                        dataBase2.jaudio = phraseBeans[i].jaudio
                        dataBase2.jsentence = phraseBeans[i].jsentence
                        dataBase2.jvideo = phraseBeans[i].jvideo
                        dataBase2.id = phraseBeans[i].id
                        dataBase2.tag = phraseBeans[i].tag
                        dataBase2.type = 2
                        result.add(dataBase2)
                    }
                    result.add(dataBase[2])
                }
                else -> {
                    // If no word matches key, nowNum stays 0 and the first word is used as the
                    // answer.
                    var nowNum = 0
                    for (i in dataBase.indices) {
                        if (dataBase[i].ja == key) {
                            nowNum = i
                            break
                        }
                    }
                    // Needs maxValue to allow three indices other than nowNum, each inside
                    // dataBase; otherwise the loop never ends or indexing throws.
                    while (list.size < 3) {
                        val num = r.nextInt(maxValue)
                        if (!list.contains(num) && num != nowNum) list.add(num)
                    }
                    for (i in 0..2) result.add(dataBase[list[i]])
                    result.add(dataBase[nowNum])
                }
            }
            return result
        }

        /**
         * Deduplicates the given list in place, keeping first occurrences in order, and returns
         * that same list, e.g. [か, カ, か] becomes [か, カ].
         */
        fun removeDuplicate(list: MutableList<String>): List<String> {
            val set: MutableSet<String> = LinkedHashSet(list.size)
            set.addAll(list)
            list.clear()
            list.addAll(set)
            return list
        }
    }

}
