/*
 * Builds the "today's words" list by fetching word ids from the server and filling each word from
 * the local LitePal `WordDatabase` table. `initData` posts a type-5 request, and its callback
 * turns the returned ids into `dataBase` entries, then sends message 1 to `handler`. `handler`
 * posts a type-6 request and sets a flag in `booleanData` for every word whose `wid` appears in
 * that second id list. Both lists then go to `WordAdapter1` together with `handler1` and
 * `aHandler`, whose messages carry a list position in `msg.what`. `dataBase` and `booleanData` are
 * lateinit and are only assigned once the requests have returned in this order.
 */
package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.wordbook.WordAdapter1
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UpDateBean
import com.example.yuanren123.learnjanpanese.model.WordBookNewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import kotlinx.android.synthetic.main.activity_today_word.*

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal

class TodayWordBookActivity : BaseKtActivity() {
    private var uid: String? = null
    private var bid: String? = null
    /**
     * Keeps "-1" until `initData` reads the intent extra, and is later handed to the adapter
     * unchanged.
     */
    var lessonId = "-1"

    /**
     * Holds one flag per entry of `dataBase`, at the same index; it is rebuilt each time the
     * type-6 response arrives.
     */
    internal lateinit var booleanData: MutableList<Boolean>
    internal lateinit var dataBase: MutableList<UpDateBean.RvBean.ListBean>

    internal var adapter: WordAdapter1? = null

    override fun initView() {
        uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        // Paging and pull-to-refresh are turned off because the whole list is built in one pass.
        rv_word_book.setLoadingMoreEnabled(false)
        rv_word_book.setPullRefreshEnabled(false)
        rl_words_play.visibility = View.GONE


        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "今日单词"

        toolbar.setNavigationOnClickListener { finish() }

    }

    override fun initData() {
        // The `!!` throws if the launching intent carries no "lessonId" string extra.
        lessonId = intent.getStringExtra("lessonId")!!
        uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        val map = HashMap<String, String>()
        val jsonObject: JSONObject
        jsonObject = JSONObject()
        try {
            jsonObject.put("type", 5)
            jsonObject.put("uid", SharedPreferencesUtils.getUid(this))
            jsonObject.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val str = jsonObject.toString()
        // The server receives a single form field, "param", whose value is the JSON text built
        // above.
        map["param"] = str

        val url = Constant.postGetUserWordIdsByType
        // `onError` is empty, so a failed request leaves `dataBase` unassigned and `handler` never
        // gets message 1.
        OkHttpManagerKt.postAsyncNoDialog(this, url, map, object : ResultCallback<WordBookNewBean>() {

            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: WordBookNewBean) {
                dataBase = ArrayList()

                // `i++` runs inside the index expression, so `i` has already advanced before the
                // lookup can fail. For ids [a, b, c] with no local row for b, `dataBase` holds
                // only a, and c is never looked up.
                var i = 0
                val ln = response.rv.size

                // Stops at the first id that has no local word entry
                while (i < ln) {
                    try {
                        // `[0]` takes the first row whose `Tag` matches the id, and throws on an
                        // empty result, which ends the loop.
                        val phraseBeans = LitePal.where("Tag = ?", response.rv[i++]).find(WordDatabase::class.java)[0]
                        val dataBase1 = UpDateBean.RvBean.ListBean()
                        dataBase1.word = phraseBeans.ja
                        dataBase1.type = phraseBeans.cx
                        dataBase1.wordTranslation = phraseBeans.ch
                        dataBase1.image = phraseBeans.pic
                        dataBase1.exampleText = phraseBeans.je
                        dataBase1.exampleTranslate = phraseBeans.ce
                        dataBase1.wordsound = phraseBeans.jaudio
                        dataBase1.exampleSound = phraseBeans.jsentence
                        dataBase1.wid = phraseBeans.tag
                        dataBase.add(dataBase1)
                    } catch (e: Exception) {
                        break
                    }

                }
                // Hands off to `handler`, so the second request starts only after `dataBase` is
                // complete.
                handler.sendEmptyMessage(1)
            }
        })
    }

    /**
     * The no-argument `Handler` constructor binds to the looper of the thread creating the
     * activity, so `handleMessage` runs there.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val map = HashMap<String, String>()
                val jsonObject: JSONObject
                jsonObject = JSONObject()
                try {
                    jsonObject.put("type", 6)
                    jsonObject.put("uid", SharedPreferencesUtils.getUid(this@TodayWordBookActivity))
                    jsonObject.put("timer", 111111)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val str = jsonObject.toString()
                map["param"] = str

                val url = Constant.postGetUserWordIdsByType
                OkHttpManagerKt.postAsyncNoDialog(this@TodayWordBookActivity, url, map, object : ResultCallback<WordBookNewBean> (){

                    override fun onResponse(response: WordBookNewBean){
                        // The layout manager is attached only here, after both responses, so the
                        // list stays empty until then.
                        val manager = LinearLayoutManager(this@TodayWordBookActivity)

                        manager.orientation = LinearLayoutManager.VERTICAL
                        rv_word_book.layoutManager = manager
                        val rn = response.rv.size

                        val ln = dataBase.size
                        booleanData = ArrayList<Boolean>()
                        var i = 0

                        // Every word starts unmarked, which gives `booleanData` exactly
                        // `dataBase.size` entries for the index writes below.
                        while (i < ln) {
                            booleanData.add(i++, false)
                        }

                        // Mark the words whose id is in the returned list
                        i = 0
                        // For each word, the loop scans the returned ids and compares them as
                        // strings against `wid`. With wids [10, 11, 12] and ids ["12"], the flags
                        // become [false, false, true].
                        while (i < ln) {
                            var j = 0
                            while (j < rn) {
                                if (response.rv[j++] == "${dataBase[i].wid}") {
                                    booleanData[i] = true
                                    break
                                }
                            }
                            i++
                        }
                        // The adapter receives the same list instances, so later index writes to
                        // `booleanData` are shared with it.
                        adapter = WordAdapter1(this@TodayWordBookActivity, dataBase, booleanData, handler1, aHandler, lessonId)
                        rv_word_book.adapter = adapter
                        // Shows how many words were actually loaded, which can be fewer than the
                        // ids in the first response.
                        tv_words_number.text = dataBase.size.toString()
                    }

                    override fun onError(request: Request, exception: Exception) {
                    }
                })
            }
        }
    }

    var aHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // `9999` is mapped to `play(-1)`; any other `what` value is passed as a list position.
            if (msg.what == 9999) {
                adapter!!.play(-1)
            } else {
                adapter!!.play(msg.what)
            }
        }
    }


    var handler1: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // `9999` only shows a toast. Any other `what` value is used as an index into
            // `booleanData`, so it must lie within `0 until dataBase.size`.
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌")
            } else {
                // The `"Result"` boolean from the message bundle decides whether the word becomes
                // marked or unmarked. The adapter is then refreshed with the updated flags.
                val mark = msg.data.getBoolean("Result")
                if (mark) {
                    booleanData[msg.what] = true
                    adapter!!.refresh(booleanData)
                    Toast.makeText(this@TodayWordBookActivity, "标记成功", Toast.LENGTH_SHORT)
                            .show()
                } else {
                    booleanData[msg.what] = false
                    adapter!!.refresh(booleanData)
                    Toast.makeText(this@TodayWordBookActivity, "取消了标记", Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    /**
     * Supplies this screen's layout resource.
     */
    override fun setLayout(): Int = R.layout.activity_today_word


}
