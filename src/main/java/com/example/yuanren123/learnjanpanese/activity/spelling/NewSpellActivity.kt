/*
 * Runs a kana spelling drill over word tags passed in the intent extra "reviewData", showing one
 * word at a time. Each word's kana, plus their hiragana/katakana counterparts and four random
 * hiragana, fill a five-column grid served by SpellAdapter. Taps come back through handler as
 * indexes into wordList. The answer is judged once it reaches the target length, and a correct
 * answer advances after one second. Advancing goes through handler1, which reloads the next
 * WordDatabase row or, after the last word, resets the "review" preferences and opens
 * NewReviewActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.spelling

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.review.NewReviewActivity
import com.example.yuanren123.learnjanpanese.adapter.spell.SpellAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_spelling.*
import java.util.Collections
import java.util.Random
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal

class NewSpellActivity : BaseKtActivity(){

    /**
     * 清音平
     */
    private val qingyinping = arrayOf(
        "あ", "い", "う","え", "お",
        "か", "き", "く", "け", "こ",
        "さ", "し", "す", "せ", "そ",
        "た", "ち", "つ","て", "と",
        "な", "に", "ぬ", "ね", "の",
        "は", "ひ", "ふ", "へ", "ほ",
        "ま", "み", "む", "め","も",
        "や", "い","ゆ", "え", "よ",
        "ら","り", "る", "れ", "ろ",
        "わ", "い", "う", "え", "を",
        "ん", "が", "ぎ", "ぐ", "げ",
        "ご", "ざ", "じ", "ず", "ぜ",
        "ぞ", "だ", "ぢ", "づ", "で",
        "ど","ば", "び", "ぶ", "べ",
        "ぼ","ぱ", "ぴ", "ぷ", "ぺ",
        "ぽ"
    )

    /**
     * 清音片
     */
    private val qingyinpian = arrayOf(
        "ア", "イ", "ウ", "エ", "オ",
        "カ", "キ", "ク", "ケ", "コ",
        "サ", "シ", "ス", "セ", "ソ",
        "タ", "チ", "ツ", "テ", "ト",
        "ナ", "ニ", "ヌ", "ネ", "ノ",
        "ハ", "ヒ", "フ", "ヘ", "ホ",
        "マ", "ミ", "ム", "メ", "モ",
        "ヤ", "イ","ユ","エ", "ヨ",
        "ラ", "リ", "ル", "レ", "ロ",
        "ワ", "イ", "ウ", "エ", "ヲ",
        "ン", "ガ", "ギ", "グ", "ゲ",
        "ゴ", "ザ", "ジ", "ズ", "ゼ",
        "ゾ", "ダ", "ヂ", "ヅ", "デ",
        "ド", "バ", "ビ", "ブ", "ベ",
        "ボ", "パ", "ピ", "プ", "ペ",
        "ポ"
    )

    /**
     * Record for the current word, reloaded on every advance and read by the voice and mark
     * buttons.
     */
    private lateinit var dataBase: WordDatabase

    private var adapter: SpellAdapter? = null

    /**
     * Target spelling. Its length decides when an answer is judged.
     */
    private var jaSub: String?=null

    /**
     * Candidate kana shown in the grid. handler reads it by message index, so it must stay the
     * list the adapter displays.
     */
    private lateinit var wordList: MutableList<String>

    /**
     * Kana already picked, handed to SpellAdapter and rebuilt from the answer text on delete.
     */
    private lateinit var wordListSelect: MutableList<String>

    /**
     * Index of the current word in dataBase1, starting from the saved "review" preference.
     */
    private var wordsNum: Int =0

    private var countNum: Int = 0

    /**
     * Pairs each hiragana with its katakana and back, used to add counterpart tiles.
     */
    private lateinit var map: MutableMap<String, String>

    private var uid: String? = null

    private lateinit var reviewData:ArrayList<String>

    private var type1:Int = 0

    /**
     * Same list object as reviewData once initData has run.
     */
    private lateinit var dataBase1:List<String>

    override fun setLayout(): Int {
        return R.layout.activity_spelling
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar!!.setNavigationOnClickListener { finish() }
        tv_title.text = "单词拼写"
    }

    override fun initData() {
        wordListSelect = ArrayList()
        uid = SharedPreferencesUtils.getUid(this)
        val intent = intent
        type1 = intent.getIntExtra("type",5)
        intent.getIntExtra("day",0)
        map = HashMap()
        // The second loop adds katakana keys, so it never overwrites the hiragana keys from the
        // first loop. Repeated entries such as "い" just map to the same value again.
        for (i in qingyinping.indices) {
            map[qingyinping[i]] = qingyinpian[i]
        }
        for (i in qingyinping.indices) {
            map[qingyinpian[i]] = qingyinping[i]
        }
          // The !! throws if the extra is missing. The list is shuffled before the saved wordsNum
          // indexes it, so a resumed position points into the new order.
          reviewData = intent.getStringArrayListExtra("reviewData")!!
            val sp = getSharedPreferences("review", MODE_PRIVATE)
            wordsNum = sp.getInt("review", 0)
            Collections.shuffle(reviewData)
            countNum = reviewData.size
            dataBase1 = reviewData
        rv_spell.visibility = View.VISIBLE
        rl_spell_show.visibility = View.GONE
        wordList = ArrayList()
        // Indexing [0] throws if no row has this Tag.
        dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find<WordDatabase>(WordDatabase::class.java)[0]
        tv_spell_ja.text = dataBase.ja
        tv_spell_cx.text = dataBase.cx
        var ja = dataBase.ja
        // Text from the full-width parenthesis on is dropped, so "ねこ（猫）" becomes "ねこ".
        ja = if (ja.contains("（")) {
            ja.substring(0, ja.indexOf("（"))
        } else {
            ja
        }
        jaSub = ja.trim{it <= ' '}
        // For "ねこ" this adds ね and こ, then ネ and コ from map, then four random hiragana, giving
        // eight tiles.
        for (element in jaSub!!) {
            wordList.add(element.toString() + "")
        }
        // 为单词中的每个假名加入对应的平/片假名作为干扰项
        for (i in 0 until jaSub!!.length) {
            val str = map[wordList[i]]
            if (str != null)
                wordList.add(str)
        }
        for (i in 0..3) {
            val ran = Random()
            val a = ran.nextInt(75)
           wordList.add(qingyinping[a])
        }
        tv_spell_chinese.text = dataBase.ch
        Collections.shuffle(wordList)
        // Tiles are laid out five per row.
        val layoutManage = GridLayoutManager(this, 5)
        rv_spell.layoutManager = layoutManage
        wordListSelect = ArrayList()

        // removeDuplicate returns the very list it receives, so adapter positions match the
        // wordList indexes that handler reads.
        val list = removeDuplicate(wordList)
        adapter = SpellAdapter(list,this, handler, wordListSelect)
        rv_spell.adapter = adapter

        // Drops the last answer character and rebuilds the selected list and adapter to match. One
        // or zero characters leaves an empty answer.
        iv_delete.setOnClickListener {
            wordListSelect =  ArrayList()
            val answer = tv_spell_answer.text.toString()
            val length = answer.length
            if (length > 1) {
                val s = answer.substring(0, length - 1)
                for (element in s) {
                    wordListSelect.add(element.toString() + "")
                }
                tv_spell_answer.text = s
                // Clearing the paint flags removes the strike-through a wrong answer sets.
                tv_spell_answer.paint.flags = 0
            } else {
                tv_spell_answer.text = ""
                tv_spell_answer.paint.flags = 0
            }
            val list1 = removeDuplicate(wordList)
            adapter = SpellAdapter(list1,this, handler, wordListSelect)
            rv_spell.adapter = adapter

            iv_spell_right.visibility = View.GONE
            iv_spell_wrong.visibility = View.GONE
        }

        mhv_spell_voice.setOnClickListener { mhv_spell_voice.Play(dataBase.jaudio,dataBase.tag.toString() + "",this) }

        fl_btn.setOnClickListener {
            // Only acts after a wrong answer. It swaps the grid for the answer panel and disables
            // delete until the next word.
            if(iv_spell_wrong.visibility == View.VISIBLE){
                rv_spell.visibility = View.GONE//这里错误时将选项隐藏
                rl_spell_show.visibility = View.VISIBLE
                iv_delete.isClickable = false
            }
        }

        btn_spell_next.setOnClickListener {
            // Manual skip, taking the same path as the automatic advance after a correct answer.
            handler1.sendEmptyMessage(2)
            iv_delete.isClickable = true
        }

        btn_spell_sign.setOnClickListener {
            // The post runs off the main thread. handler1 was built on the main thread, so message
            // 3 shows its toast there.
            Thread(Runnable {
                val params = HashMap<String, String>()
                val json1 = JSONObject()
                try {
                    json1.put("uid", uid)
                    json1.put("bid", dataBase.bid)
                    json1.put("wid", dataBase.tag)
                    json1.put("type", 1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The payload is a JSON array string holding one object.
                params["data"] = "[" + json1.toString() + "]"
                HttpUtils.submitPostData(Constant.wordMark, params, "utf-8")
                // The success toast is sent after the post call without looking at its result.
                handler1.sendEmptyMessage(3)
            }).start()
        }
    }

    /**
     * 追加选中的假名，拼写长度足够时判断对错
     */
    var handler: Handler = object : Handler() {
        // With jaSub "ねこ", tapping ね shows "ね" (length 1). Tapping こ makes "ねこ", length 2 equals
        // the target, and only then is it compared.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var answer = tv_spell_answer.text.toString()
            answer += wordList[msg.what]
            if (answer.length == jaSub!!.length) {
                tv_spell_answer.text = answer
                if (answer.trim{ it <= ' ' } == jaSub!!.trim{ it <= ' ' }) {
                    iv_spell_right.visibility = View.VISIBLE
                    val intent = Intent(this@NewSpellActivity, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    startService(intent)
                    // Fires onFinish once after one second, which advances to the next word.
                    object : CountDownTimer(1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            handler1.sendEmptyMessage(2)
                        }
                    }.start()
                } else {
                    // Stays struck through until delete or the next word resets the flags.
                    tv_spell_answer.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    iv_spell_wrong.visibility = View.VISIBLE
                    val intent = Intent(this@NewSpellActivity, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.wrong)
                    startService(intent)
                }
            } else {
                tv_spell_answer.text = answer
            }
        }
    }

    /**
     * Message 2 advances to the next word or ends the session. Message 3 confirms a mark.
     */
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 2) {
                // With countNum 10, wordsNum 9 is the last word, so the session ends instead of
                // loading index 10.
                if (wordsNum >= countNum - 1) {
                        // Zeroing "review" makes the next spelling session start from the first
                        // word.
                        val sp = getSharedPreferences("review", Context.MODE_PRIVATE)
                        val editor = sp.edit()
                        editor.putInt("type",0)
                        editor.putInt("review", 0)
                        editor.apply()
                        val intent = Intent(this@NewSpellActivity, NewReviewActivity::class.java)
                        intent.putStringArrayListExtra("reviewData", reviewData)
                        startActivity(intent)
                        finish()
                } else {
                    iv_delete.isClickable = true
                    rv_spell.visibility = View.VISIBLE
                    rl_spell_show.visibility = View.GONE
                    tv_spell_answer.text = ""
                    tv_spell_answer.paint.flags = 0
                    iv_spell_right.visibility = View.GONE
                    iv_spell_wrong.visibility = View.GONE
                    // Incremented before the lookup below, so dataBase1[wordsNum] is the next tag.
                    wordsNum++
                    wordList = ArrayList()

                    dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find<WordDatabase>(WordDatabase::class.java)[0]

                    tv_spell_ja.text = dataBase.ja
                    tv_spell_cx.text = dataBase.cx
                    var ja = dataBase.ja
                    ja = if (ja.contains("（")) {
                        ja.substring(0, ja.indexOf("（"))
                    } else {
                        ja
                    }
                    jaSub = ja.trim{it <= ' '}
                    for (element in jaSub!!) {
                        wordList.add(element.toString() + "")
                    }
                    // Builds the tiles exactly as initData does for the first word.
                    for (i in 0 until jaSub!!.length) {
                        val str = map[wordList[i]]
                        if (str != null)
                            wordList.add(str)
                    }
                    for (i in 0..3) {
                        val ran = Random()
                        val a = ran.nextInt(75)
                        wordList.add(qingyinping[a])
                    }
                    tv_spell_chinese.text = dataBase.ch
                    Collections.shuffle(wordList)
                    val layoutManage = GridLayoutManager(this@NewSpellActivity, 5)
                    rv_spell.layoutManager = layoutManage
                    wordListSelect = ArrayList()

                    val list2 = removeDuplicate(wordList)
                    adapter = SpellAdapter(list2,this@NewSpellActivity, handler, wordListSelect)
                    rv_spell.adapter = adapter
                }
            } else if (msg.what == 3) {
                Toast.makeText(this@NewSpellActivity, "标记成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showNormalDialog() {
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("")
        normalDialog.setMessage("恭喜您已经全部练习完毕")
        normalDialog.setPositiveButton("确定") { _, _ -> finish() }
        normalDialog.setCancelable(false)
        normalDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the voice view's playback when the screen is torn down.
        mhv_spell_voice.onStop()
    }

    companion object {
       /**
        * Copies the elements out, clears the list and adds them back in the same order, returning
        * the same list object.
        */
       private fun removeDuplicate(list: MutableList<String>): MutableList<String> {
            val set = ArrayList<String>()
            set.addAll(list)
            list.clear()
            list.addAll(set)
            return list
        }
    }
}
