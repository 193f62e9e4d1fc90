/*
 * Downloads the full word list for the book id kept in shared preferences, replaces the local
 * LitePal rows for that id, and then opens the card screen. initData reads the list positions from
 * the intent and posts the request. The callback stores the reply in resultBean and sends message
 * 9 to handler, which starts a worker thread. The worker converts each entry, reports progress
 * through handler1, saves everything in one batch, then launches CardShowActivity and finishes. A
 * request error sends message 101, which shows a toast, and a missing network only shows a toast.
 */
package com.example.yuanren123.learnjanpanese.activity.update

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import android.widget.Toast

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.card.CardShowActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewGetWordBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import okhttp3.Request

import org.litepal.LitePal

class UpCardDataActivity : BaseKtActivity() {
    /**
     * Entry count of the reply, set by the worker before its loop; handler1 divides by it, and
     * with zero entries the loop never sends a progress message, so that division never runs.
     */
    private var num: Int = 0
    private var bid: String? = null
    private var childPosition: Int = 0
    private var groupPosition: Int = 0
    override fun initView() {

    }
    /**
     * Both Handler objects are created with the activity on the main thread, so their messages run
     * there. This lets the worker thread report progress without touching views itself.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Conversion and saving run off the main thread; the start of the next activity is
                // also issued from this worker once saving is done.
                9 -> Thread(Runnable {
                    bid = SharedPreferencesUtils.getSBid(this@UpCardDataActivity)
                    // Old rows for this book id are removed first, so the save below replaces the
                    // book's words rather than duplicating them.
                    LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", bid)
                    val data = ArrayList<WordDatabase>()
                    num = resultBean.rv.list.size
                    for (j in 0 until num) {
                        val wordsBean = WordDatabase()
                        wordsBean.tag = resultBean.rv.list[j].wid.toInt()
                        wordsBean.ja = resultBean.rv.list[j].text
                        wordsBean.cx = resultBean.rv.list[j].type
                        wordsBean.ch = resultBean.rv.list[j].wordTranslation
                        wordsBean.pic = resultBean.rv.list[j].image
                        wordsBean.je = resultBean.rv.list[j].exampleText
                        wordsBean.ce = resultBean.rv.list[j].exampleTranslate
                        wordsBean.jaudio = resultBean.rv.list[j].wordsound
                        wordsBean.jsentence = resultBean.rv.list[j].exampleSound
                        wordsBean.jvideo = "1"
                        wordsBean.type = resultBean.rv.list[j].imgtype.toInt()
                        wordsBean.showType = 0
                        wordsBean.bid = bid
                        // This later assignment overwrites the imgtype value set a few lines
                        // above, so every saved row gets type 2.
                        wordsBean.type = 2
                        wordsBean.cut = 0
                        wordsBean.wrongNumber = 2
                        data.add(wordsBean)
                        // j starts at 0, so the last message sent is num - 1.
                        handler1.sendEmptyMessage(j)
                    }
                    // All rows are written in one batch after the loop, so nothing is stored until
                    // every entry has been converted.
                    LitePal.saveAll(data)
                    val intent = Intent(this@UpCardDataActivity, CardShowActivity::class.java)
                    intent.putExtra("groupPosition", groupPosition)
                    intent.putExtra("childPosition", childPosition)
                    startActivity(intent)
                    overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                    finish()
                }).start()
                101 -> Toast.makeText(this@UpCardDataActivity, "网络不稳定", Toast.LENGTH_SHORT).show()

            }
        }
    }
    var handler1 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val i = msg.what
            // Integer math: with num = 4 the messages 0 to 3 give 0, 25, 50 and 75, so the bar
            // stops short of 100 before the screen changes.
            val anInt = i * 100 / num
            val progressBar: ProgressBar = findViewById(R.id.progressBar_update)
            progressBar.progress = anInt
        }
    }
    /**
     * It must be assigned before message 9 arrives, because the worker reads it; onResponse keeps
     * that order.
     */
    private lateinit var resultBean: NewGetWordBean
    override fun initData() {
        val intent2 = intent
        groupPosition = intent2.getIntExtra("groupPosition", 0)
        childPosition = intent2.getIntExtra("childPosition", 0)

        val jsonBody = JsonObject()

        jsonBody.addProperty("bid", SharedPreferencesUtils.getSBid(this))
        jsonBody.addProperty("version", 0)

        val params = HashMap<String, String>()
        params["param"] = jsonBody.toString()
        // The network check returns a nullable value that is forced here, so a null result throws
        // instead of falling into the else branch.
        if (NetUtil.isNetworkAvailable(this)!!) {//联网
            OkHttpManagerKt.postAsync(this, Constant.postGetAllBookWordsByBid, params, object : ResultCallback<NewGetWordBean>() {
                override fun onError(request: Request, exception: Exception) {
                    handler.sendEmptyMessage(101)
                }

                override fun onResponse(response: NewGetWordBean) {
                    try {
                        resultBean = response
                        // Message 9 is sent only after resultBean is set, so the worker never
                        // reads an uninitialised value.
                        handler.sendEmptyMessage(9)
                    }catch (e:Exception){
                        finish()
                    }
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_update
    }
}
