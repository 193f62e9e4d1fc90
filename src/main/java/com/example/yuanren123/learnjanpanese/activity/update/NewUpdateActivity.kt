/*
 * Refreshes the current word book's list from the server, stores it locally, then opens the word
 * screen. initData builds the request from the saved uid and book id and runs it asynchronously.
 * The reply is parsed into resultBean, and message 9 is posted to handler. handler starts a worker
 * thread that replaces the book's WordDatabase rows, saves the new version and opens
 * NewWordsActivity with the incoming lessonId. Each row built posts its index to handler1, which
 * moves the progress bar; a missing network, request error or parse failure closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.update

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ProgressBar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.words.NewWordsActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UpDateBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import okhttp3.Request
import org.litepal.LitePal

/**
 * 下载当前单词本的单词列表并存入本地数据库，完成后打开单词页面
 */
class NewUpdateActivity : BaseKtActivity() {
    /**
     * Assigned in onResponse before message 9 is posted, so handler reads it only after it is set.
     */
    private lateinit var resultBean: UpDateBean
    /**
     * Set by handler just before the worker starts; handler1 divides by it and only receives
     * messages from inside the loop, so it is at least 1 there.
     */
    private var num = 0
    /**
     * Stays -1 when the starting intent has no lessonId extra; it is passed on unchanged to
     * NewWordsActivity.
     */
    private var lessonId = -1
    /**
     * Book id read once here and used as the delete filter in the worker thread.
     */
    private var bid: String? = null
    override fun initView() {}
    override fun initData() {
        lessonId = intent.getIntExtra("lessonId", -1)
        Log.d("dsajkdsjad",lessonId.toString())
        val uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        // Stored version of this book; it is only compared with the reply, because the URL below
        // always sends version=0.
        val version = SharedPreferencesUtils.getVersion(
            this,
            SharedPreferencesUtils.getSBid(this)
        )
        val url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=0"

        // Without a network no request is made: a toast is shown and the screen closes.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(
                this,
                url,
                object : ResultCallback<String>() {
                    // Posts 101 so handler shows the toast, then closes without opening the word
                    // page.
                    override fun onError(request: Request, exception: Exception) {
                        handler.sendEmptyMessage(101)
                        finish()
                    }

                    override fun onResponse(response: String) {
                        try {
                            resultBean = Gson().fromJson(response, UpDateBean::class.java)
                            val newVersion = resultBean.rv.version
                            // Both branches post 9, so the list is rewritten whether or not the
                            // versions match.
                            if (version == newVersion) {
                                // 单词本是最新的
                                handler.sendEmptyMessage(9)
                            } else {
                                // 单词本不是最新的
                                handler.sendEmptyMessage(9)
                            }
                        } catch (e: Exception) {
                            // A reply that fails to parse or to yield rv.version ends here and
                            // closes the screen without downloading.
                            finish()
                        }
                    }
                },
                "加载中"
            )
        } else {
            ToastUtil.showShortToast("当前网络不可用")
            finish()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_update
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it uses
     * the main looper and handles messages in the order they were posted.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    //最新状态
                    val intent = Intent(
                        this@NewUpdateActivity,
                        NewWordsActivity::class.java
                    )
                    intent.putExtra("lessonId",lessonId)
                    this@NewUpdateActivity.startActivity(intent)
                    overridePendingTransition(
                        R.anim.in_anim,
                        R.anim.out_anim
                    )
                    finish()
                }
                9 -> {
                    //可下载状态
                    num = resultBean.rv.list.size
                    // Database work runs on a separate thread.
                    Thread(Runnable {
                        // Old rows of this book are removed first, so after saveAll the table
                        // holds only the reply's words for this bid.
                        LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", bid)
                        val data: MutableList<WordDatabase> = ArrayList()
                        for (i in 0 until num) {
                            val wordsBean    = WordDatabase()
                            wordsBean.tag = resultBean.rv.list[i].wid
                            wordsBean.ja = resultBean.rv.list[i].word
                            wordsBean.cx = resultBean.rv.list[i].type
                            wordsBean.ch = resultBean.rv.list[i].wordTranslation
                            wordsBean.pic = resultBean.rv.list[i].image
                            wordsBean.je = resultBean.rv.list[i].exampleText
                            wordsBean.ce = resultBean.rv.list[i].exampleTranslate
                            wordsBean.jaudio = resultBean.rv.list[i].wordsound
                            wordsBean.jsentence = resultBean.rv.list[i].exampleSound
                            // Every fresh row starts from these fixed values (jvideo "1", showType
                            // 0, wrongNumber 2, cut 0), since the book's previous rows were
                            // deleted.
                            wordsBean.jvideo = "1"
                            // parseInt throws on a non-numeric imgtype, which stops the loop
                            // before saveAll runs.
                            wordsBean.type = Integer.parseInt(resultBean.rv.list[i].imgtype)
                            wordsBean.showType = 0
                            wordsBean.bid =  SharedPreferencesUtils.getSBid(this@NewUpdateActivity)
                            wordsBean.wrongNumber = 2
                            wordsBean.cut = 0
                            data.add(wordsBean)
                            // Posts the row index so handler1 updates the bar on the main thread
                            // while the loop keeps running.
                            handler1.sendEmptyMessage(i)
                        }
                        // All rows are written in one batch after the loop.
                        LitePal.saveAll(data)

                        // The version is saved only after the rows are written, so it matches what
                        // the table holds.
                        SharedPreferencesUtils.saveVersion(
                            this@NewUpdateActivity,
                            resultBean.rv.version,
                            SharedPreferencesUtils.getSBid(this@NewUpdateActivity)
                        )
                        val intent = Intent(
                            this@NewUpdateActivity,
                            NewWordsActivity::class.java
                        )
                        intent.putExtra("lessonId",lessonId)
                        this@NewUpdateActivity.startActivity(intent)
                        overridePendingTransition(
                            R.anim.in_anim,
                            R.anim.out_anim
                        )
                        finish()
                    }).start()
                }
                101 -> ToastUtil.showShortToast("网络不稳定")
                else -> {
                }
            }
        }
    }
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val a = msg.what
            // Example: with num 200, index 50 gives 50*100/200 - 1 = 24, and the last index 199
            // gives 98; index 0 gives -1, which the ProgressBar clamps to its minimum.
            var prog = a * 100 / num
            prog -= 1
            findViewById<ProgressBar>(R.id.progressBar_update).progress = prog
        }
    }
}
