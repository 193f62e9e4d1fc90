/*
 * Runs a kana spelling drill over review words. A server request returns word tags, each tag is
 * looked up in the local LitePal word table, and the word's kana are mixed into a tile grid with
 * their opposite-script partners and four random hiragana. Taps reach the handler field, which
 * builds the answer and judges it once its length matches jaSub. A correct answer schedules
 * message 2 on handler1, which loads the next tag or shows the final dialog. Both handlers, the
 * delete button and the grid adapter share wordList, wordListSelect, jaSub and wordsNum, so
 * wordList is rebuilt before each new adapter is set. When a tag has no local row, the screen
 * opens UpDataSpellActivity with the same type and closes.
 */
package com.example.yuanren123.learnjanpanese.activity.spelling

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.update.UpDataSpellActivity
import com.example.yuanren123.learnjanpanese.adapter.spell.SpellAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewReviewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_spelling.*
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal
import java.util.Random

/**
 * The two kana arrays each hold 76 entries aligned by index, so entry i of the hiragana array
 * pairs with entry i of the katakana array; initData relies on that alignment to fill map.
 */
class SpellActivity : BaseKtActivity() {
    //平假名
    private val qingyinping = arrayOf("あ", "い", "う", "え", "お", "か", "き", "く", "け", "こ", "さ", "し", "す",
            "せ", "そ","た", "ち", "つ", "て", "と", "な", "に", "ぬ", "ね", "の",
            "は", "ひ", "ふ", "へ", "ほ", "ま", "み", "む", "め", "も",
            "や", "い", "ゆ", "え", "よ", "ら", "り", "る", "れ", "ろ", "わ", "い", "う", "え", "を", "ん",
        "が", "ぎ", "ぐ", "げ", "ご", "ざ", "じ", "ず", "ぜ", "ぞ", "だ",
        "ぢ", "づ", "で", "ど", "ば", "び", "ぶ", "べ", "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ")
    //片假名
    private val qingyinpian = arrayOf("ア", "イ", "ウ", "エ", "オ", "カ", "キ", "ク", "ケ","コ", "サ", "シ", "ス", "セ", "ソ", "タ",
            "チ", "ツ", "テ", "ト", "ナ", "ニ", "ヌ", "ネ", "ノ", "ハ", "ヒ",
            "フ", "ヘ", "ホ", "マ", "ミ", "ム", "メ", "モ", "ヤ", "イ", "ユ", "エ", "ヨ", "ラ", "リ",
            "ル", "レ", "ロ", "ワ", "イ", "ウ", "エ", "ヲ", "ン", "ガ", "ギ", "グ", "ゲ", "ゴ", "ザ",
            "ジ", "ズ", "ゼ", "ゾ", "ダ", "ヂ", "ヅ", "デ", "ド", "バ", "ビ", "ブ", "ベ", "ボ", "パ", "ピ", "プ", "ペ", "ポ")
    /**
     * Row for the word on screen; it is set only after the network response, so the listeners that
     * read it check isInitialized first.
     */
    private lateinit var dataBase: WordDatabase
    private lateinit var wordList: MutableList<String>//数据源
    private lateinit var wordListSelect: MutableList<String>//已选数据
    /**
     * Cut at the first full-width parenthesis, so ねこ（猫） gives ねこ; its length decides when handler
     * judges an answer.
     */
    private lateinit var jaSub: String//待拼写的单词
    /**
     * Indexes dataBase1, not wordList; it is reset to 0 on each response and advanced only by
     * handler1.
     */
    private var wordsNum = 0//当前单词序号
    private var adapter:SpellAdapter? = null
    /**
     * Maps each kana to its partner in the other script, filled in initData from the two arrays.
     */
    private lateinit var map: MutableMap<String, String>
    private var uid: String? = null
    /**
     * Taken from the launching intent (default 5) and passed unchanged to UpDataSpellActivity.
     */
    private var type1: Int = 0
    /**
     * Word tags from the server in shuffled order; each is matched against the Tag column of the
     * local table.
     */
    private lateinit var dataBase1: MutableList<String>
    private var countNum:Int = 0
    /**
     * Created with the no-argument Handler constructor during construction on the main thread, so
     * it runs on the main looper; this lets the marking thread and the CountDownTimer post to it
     * and still update views. What 2 advances, what 3 confirms a mark.
     */
    var handler1:Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 2) {
                //数据至总数时切换页面
                if (wordsNum >= countNum - 1) {
                    showNormalDialog()
                } else {
                    // Re-enabled here because the result button disables delete while the result
                    // panel shows.
                    iv_delete.isClickable = true
                    rv_spell.visibility = View.VISIBLE
                    rl_spell_show.visibility = View.GONE

                    tv_spell_answer.text = ""
                    // Clearing the flags removes the strike-through set by a wrong answer.
                    tv_spell_answer.paint.flags = 0
                    iv_spell_right.visibility = View.GONE
                    iv_spell_wrong.visibility = View.GONE

                    // Advance before the lookup so dataBase1[wordsNum] is the new word.
                    // If no local row matches that Tag, UpDataSpellActivity opens as on the first load.
                    wordsNum++
                    wordList = ArrayList()
                    val found = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)
                    if (found.isEmpty()) {
                        val intent2 = Intent(this@SpellActivity, UpDataSpellActivity::class.java)
                        intent2.putExtra("type", type1)
                        startActivity(intent2)
                        finish()
                        return
                    }
                    dataBase = found[0]
                    tv_spell_ja.text = dataBase.ja
                    tv_spell_cx.text = dataBase.cx
                    jaSub = dataBase.ja
                    if (jaSub.contains("（")) {
                        jaSub = jaSub.substring(0, jaSub.indexOf("（"))
                    }

                    // Each character of jaSub becomes its own tile, e.g. ねこ gives ね and こ.
                    val wordSize = jaSub.length
                    var a = 0
                    while (a < wordSize) {
                        wordList.add(jaSub.substring(a, a + 1))
                        a++
                    }
                    // This pass adds each character's partner when map has one, so ね adds ネ;
                    // characters outside the arrays add nothing.
                    a = 0
                    while (a < wordSize) {//加载对应假名
                        val b = map[wordList[a]]
                        if (b != null) {
                            wordList.add(b)
                        }
                        a++
                    }
                    // Four random hiragana pad the grid; for ねこ the list holds 2 + 2 + 4 = 8
                    // tiles, two rows in the 5-column grid.
                    a = 0
                    while (a < 4) {
                        val random = Random()
                        val j = random.nextInt(75)
                        wordList.add(qingyinping[j])
                        a++
                    }
                    tv_spell_chinese.text = dataBase.ch
                    // Shuffling mixes the target kana among the distractors before the adapter
                    // receives the list.
                    wordList.shuffle()
                    //设置数据
                    val layoutManager = GridLayoutManager(this@SpellActivity, 5)
                    rv_spell.layoutManager = layoutManager
                    wordListSelect = ArrayList()
                    // removeDuplicate returns the same wordList instance, so handler's
                    // wordList[msg.what] reads from the very list the adapter was built from.
                    adapter = SpellAdapter(removeDuplicate(wordList), this@SpellActivity, handler,
                            wordListSelect)
                    rv_spell.adapter = adapter
                }
            }else if (msg.what == 3) {
                Toast.makeText(this@SpellActivity, "标记成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Treats msg.what as an index into wordList, appends that kana to the answer, and judges only
     * when the answer is as long as jaSub.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var s = tv_spell_answer.text.toString()
            s += wordList[msg.what]//获取选中文字
            // Until the lengths match, the text only grows; a wrong answer stays struck through
            // until delete, the result button or next is used.
            if (s.length == jaSub.length) {
                tv_spell_answer.text = s
                s = s.trim { it <= ' ' }
                val ja1 = jaSub.trim { it <= ' ' }
                if (s == ja1) {//回答正确
                    iv_spell_right.visibility = View.VISIBLE//显示正确图标
                    val playIntent = Intent(this@SpellActivity, VideoService::class.java)
                    playIntent.putExtra("musicId",R.raw.right)
                    startService(playIntent)
                    // The one-second wait leaves the right icon and sound in place before handler1
                    // loads the next word.
                    val timer = object : CountDownTimer(1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            handler1.sendEmptyMessage(2)
                        }
                    }
                    timer.start()
                } else {
                    tv_spell_answer.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    iv_spell_wrong.visibility = View.VISIBLE
                    val playIntent = Intent(this@SpellActivity, VideoService::class.java)
                    playIntent.putExtra("musicId",R.raw.wrong)
                    startService(playIntent)
                }
            } else {
                tv_spell_answer.text = s
            }
        }
    }

    /**
     * mToolbar and the synthetic toolbar both refer to R.id.toolbar; the empty title leaves
     * tv_title as the visible heading, and the navigation icon closes the screen.
     */
    override fun initView() {
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        mToolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tv_title.text = "单词拼写"
    }

    override fun setLayout(): Int {
        return R.layout.activity_spelling

    }

    /**
     * Reads uid and the intent extras, builds map, requests review tags and wires the buttons.
     * Without a network only a toast appears, and wordList and dataBase stay uninitialized, which
     * the listeners check.
     */
    override fun initData() {
        wordListSelect = ArrayList()
        uid = SharedPreferencesUtils.getUid(this)

        val intent = intent
        type1 = intent.getIntExtra("type", 5)
        val day = intent.getIntExtra("day",0)
        map = HashMap()
        //建立平假名与片假名的双向对应
        for (i in qingyinping.indices) {
            map[qingyinping[i]] = qingyinpian[i]
        }
        for (i in qingyinping.indices) {
            map[qingyinpian[i]] = qingyinping[i]
        }
        //请求复习单词
        val js = JsonObject()
        js.addProperty("uid", uid)
        js.addProperty("", 111111)
        // review_time is sent only for a nonzero day extra; the default 0 leaves it out.
        if(day != 0){
            js.addProperty("review_time", day)
        }
        val params = HashMap<String,String>()
        params["param"] = js.toString()
        if (NetWorkUtils.isNetworkAvailable((this as Activity?)!!)){
            OkHttpManagerKt.postAsync(this, Constant.postGetUserReviewWordIds,
                    params, object : ResultCallback<NewReviewBean>() {
                override fun onError(request: Request, e: Exception) {
                }

                override fun onResponse(response: NewReviewBean) {
                    // A fresh list for each response replaces any earlier tags.
                    dataBase1 = ArrayList()
                    rv_spell.visibility = View.VISIBLE
                    rl_spell_show.visibility = View.GONE

                    //获取数据量
                    countNum = response.rv.size
                    // Copies rv into dataBase1, stopping at the first element that throws.
                    var i = 0
                    while (i < countNum) {
                        try {
                            dataBase1.add(response.rv[i])
                            i++
                        } catch (e: Exception) {
                            break
                        }
                    }
                    // Shuffling fixes the drill order that wordsNum then walks.
                    dataBase1.shuffle()

                    wordsNum = 0
                    wordList = ArrayList()
                    try {
                        // Index 0 throws when no row has this Tag or when dataBase1 is empty; the
                        // catch then opens UpDataSpellActivity with type1 and closes this screen.
                        dataBase = LitePal.where("Tag = ?", dataBase1[wordsNum]).find(WordDatabase::class.java)[0]//界面加载
                        tv_spell_ja.text = dataBase.getJa()
                        tv_spell_cx.text = dataBase.getCx()
                        jaSub = dataBase.getJa()
                        if (jaSub.contains("（")) {
                            jaSub = jaSub.substring(0, jaSub.indexOf("（"))
                        }
                        // Trimming here keeps spaces out of the tiles and out of the length that
                        // handler compares against.
                        jaSub = jaSub.trim { it <= ' ' }
                        val wordSize = jaSub.length
                        i = 0
                        while (i < wordSize) {
                            wordList.add(jaSub.substring(i, i + 1))
                            i++
                        }
                        i = 0
                        while (i < wordSize) {//加载对应假名
                            val j = map[wordList[i]]
                            if (j != null) {
                                wordList.add(j)
                            }
                            i++
                        }
                        i = 0
                        while (i < 4) {
                            val random1 = Random()
                            val j = random1.nextInt(75)
                            wordList.add(qingyinping[j])
                            i++
                        }

                        tv_spell_chinese.text = dataBase.getCh()
                        wordList.shuffle()
                        //设置数据
                        val layoutManager = GridLayoutManager(this@SpellActivity, 5)
                        rv_spell.layoutManager = layoutManager
                        wordListSelect = ArrayList()
                        adapter = SpellAdapter(removeDuplicate(wordList), this@SpellActivity, handler,
                                wordListSelect)
                        rv_spell.adapter = adapter
                    }catch (e:Exception){
                        val intent2 = Intent(this@SpellActivity, UpDataSpellActivity::class.java)
                        intent2.putExtra("type", type1)
                        startActivity(intent2)
                        finish()
                    }
                }
            }, "加载中")
        }else{
            ToastUtil.showShortToast("当前网络不可用")
        }

        // Rebuilds wordListSelect from the answer minus its last character and sets a new adapter
        // with it. For example, the answer ねこ becomes ね and wordListSelect holds ね, while a
        // one-character answer clears both.
        iv_delete.setOnClickListener {
            if (!::wordList.isInitialized) return@setOnClickListener
            wordListSelect = ArrayList()//初始化数据
            val s1 = tv_spell_answer.text.toString()
            var i = s1.length
            if (i > 1) {
                val s2 = s1.substring(0, i - 1)
                i = s2.length
                var j = 0
                while (j < i) {
                    wordListSelect.add("" + s2[j])
                    j++
                }
                tv_spell_answer.text = s2
                tv_spell_answer.paint.flags = 0
            } else {
                tv_spell_answer.text = ""
                tv_spell_answer.paint.flags = 0
            }
            //重新设置数据
            adapter = SpellAdapter(removeDuplicate(wordList), this@SpellActivity, handler,
                    wordListSelect)
            rv_spell.adapter = adapter
            iv_spell_right.visibility = View.GONE
            iv_spell_wrong.visibility = View.GONE
        }

        //播放声音
        mhv_spell_voice.setOnClickListener {
            // Taps before the first word loads do nothing.
            if (!::dataBase.isInitialized) return@setOnClickListener
            mhv_spell_voice.Play(dataBase.jaudio,dataBase.tag.toString()+"",this@SpellActivity)
        }

        //显示拼写结果
        fl_btn.setOnClickListener {
            // The result panel opens only after a wrong answer; delete stays disabled until next
            // or handler1 re-enables it.
            if (iv_spell_wrong.visibility == View.VISIBLE) {
                rv_spell.visibility = View.GONE
                rl_spell_show.visibility = View.VISIBLE
                iv_delete.isClickable = false
            }
        }

        //标记
        btn_spell_sign.setOnClickListener {
            if (!::dataBase.isInitialized) return@setOnClickListener
            // The post runs on a worker thread. The form field data carries a one-element JSON
            // array with uid, bid, the tag as wid and type 1, and the toast goes through handler1
            // so that it shows on the main thread.
            Thread(Runnable {
                val params1 = HashMap<String,String?>()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("uid", uid)
                    jsonObject.put("bid", dataBase.getBid())
                    jsonObject.put("wid", dataBase.getTag())
                    jsonObject.put("type",1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var json: String = jsonObject.toString()
                json = "[" + json + "]"
                params1["data"] =  json
                HttpUtils.submitPostData(Constant.wordMark, params1, "utf-8")
                handler1.sendEmptyMessage(3)
            }).start()
        }

        //下一题
        btn_spell_next.setOnClickListener {
            // Moves to the next word through the same path as a correct answer, but without the
            // one-second delay.
            handler1.sendEmptyMessage(2)
            iv_delete.isClickable = true
        }
    }

    /**
     * The dialog cannot be cancelled, so its button, which finishes the activity, is the only way
     * out.
     */
    private fun showNormalDialog() {
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("")
        normalDialog.setMessage("恭喜您已经全部练习完毕")
        normalDialog.setPositiveButton("确定"
        ) { _, _ ->
            finish()
        }
        normalDialog.setCancelable(false)
        normalDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls onStop on the voice view, the same view that received this activity in the voice
        // button's Play call.
        mhv_spell_voice.onStop()

    }

    companion object {
        /**
         * Copies list into a temporary ArrayList, clears it and refills it from the copy, then
         * returns the caller's own list instance with the same entries in the same order.
         */
        private fun removeDuplicate(list: MutableList<String>): MutableList<String> {
            val set: MutableList<String> = ArrayList()
            set.addAll(list)
            list.clear()
            list.addAll(set)
            return list
        }
    }
}
