/*
 * Fetches every word for the stored book id, replaces the LitePal rows for the bid in the reply,
 * and then opens the review screen. onResponse deletes the old rows and starts a worker thread
 * that converts each entry, reports a 1-based counter to handler1, and saves the batch. After
 * saving, the worker launches NewHomeReviewActivity and finishes this activity. handler1 turns
 * each counter into a percentage on the shared progress bar, and failures only show a toast.
 */
package com.example.yuanren123.learnjanpanese.activity.update

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.review.NewHomeReviewActivity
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

class UpDataActivity : BaseKtActivity() {
    /**
     * Divisor for handler1, built in onResponse and never reset.
     */
    private var progressNum: Int = 0
    override fun initView() {

    }

    private var num: Int = 0
    private var bid: String = "0"
    private var type: Int = 0

    override fun initData() {
        val jsonBody = JsonObject()
        jsonBody.addProperty("bid", SharedPreferencesUtils.getSBid(this))
        jsonBody.addProperty("version", 0)

        val params = HashMap<String, String>()
        params["param"] = jsonBody.toString()
        // The nullable network check is forced, so a null result throws rather than reaching the
        // else branch.
        if (NetUtil.isNetworkAvailable(this)!!) {
            OkHttpManagerKt.postAsync(this, Constant.postGetAllBookWordsByBid, params, object : ResultCallback<NewGetWordBean>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("加载失败")
                }
                override fun onResponse(response: NewGetWordBean) {
                    // The loop adds the list size once for each entry, so progressNum ends as num
                    // squared: 10 entries give 100.
                    num = response.rv.list.size
                    for (i in 0 until num) {
                        progressNum += response.rv.list.size
                    }
                    // Runs before the worker assigns bid, so it matches the bid returned in the
                    // response directly.
                    LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", response.rv.bid)
                    val data = ArrayList<WordDatabase>()
                    // The rows are built off the callback's thread, and saving and the screen
                    // change happen on this worker.
                    Thread(Runnable {
                        bid = response.rv.bid
                        var x = 0
                        for (j in 0 until num) {
                            val wordsBean = WordDatabase()
                            wordsBean.tag = response.rv.list[j].wid.toInt()
                            wordsBean.ja = response.rv.list[j].text
                            wordsBean.cx = response.rv.list[j].type
                            wordsBean.ch = response.rv.list[j].wordTranslation
                            wordsBean.pic = response.rv.list[j].image
                            wordsBean.je = response.rv.list[j].exampleText
                            wordsBean.ce = response.rv.list[j].exampleTranslate
                            wordsBean.jaudio = response.rv.list[j].wordsound
                            wordsBean.jsentence = response.rv.list[j].exampleSound
                            wordsBean.jvideo = "1"
                            wordsBean.type = response.rv.list[j].imgtype.toInt()
                            wordsBean.showType = 0
                            wordsBean.wrongNumber = 2
                            wordsBean.cut = 0
                            wordsBean.bid = bid
                            wordsBean.type = response.rv.list[j].imgtype.toInt()
                            data.add(wordsBean)
                            // The counter is raised before sending, so the messages run from 1 to
                            // num.
                            x++
                            handler1.sendEmptyMessage(x)
                        }
                        // The rows are saved in a single batch once every entry has been built.
                        LitePal.saveAll(data)
                        val intent = Intent(this@UpDataActivity, NewHomeReviewActivity::class.java)
                        // type is never changed in this class, so the review screen always
                        // receives 0.
                        intent.putExtra("type", type)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }).start()
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }
    override fun setLayout(): Int {
        return R.layout.activity_update
    }
    var handler1 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val i = msg.what
            // Kotlin takes the division before subtracting 1. With progressNum = 100, the counters
            // 1 to 10 give 0 to 9, so the bar moves only a little before the screen changes.
            val anInt = i * 100 / progressNum-1
            val progressBar: ProgressBar = findViewById(R.id.progressBar_update)
            progressBar.progress = anInt
        }
    }
}
