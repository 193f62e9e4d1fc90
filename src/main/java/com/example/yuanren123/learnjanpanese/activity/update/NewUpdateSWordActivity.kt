/*
 * Checks the current word book against the server and downloads its list only when the stored
 * version differs, then opens the strengthen screen. initData sends the stored version, and
 * handler acts on the reply. Message 1 opens NewStrengthenActivity directly; message 9 starts a
 * worker thread that replaces the book's WordDatabase rows, saves the new version and then opens
 * the same screen. A failed request or unparsable reply still posts 1, so the user goes on with
 * the local words, while a missing network closes the screen. handler1 turns each row index into a
 * progress value.
 */
package com.example.yuanren123.learnjanpanese.activity.update

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.strengthen.NewStrengthenActivity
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
 * 版本不一致时重新下载单词列表并存入本地数据库，然后打开强化页面
 */
class NewUpdateSWordActivity : BaseKtActivity() {
    /**
     * Assigned in onResponse before message 9 can be posted; message 1 paths never read it.
     */
    private lateinit var resultBean: UpDateBean
    /**
     * Set just before the worker starts, and at least 1 whenever handler1 receives a message.
     */
    private var num = 0
    /**
     * Book id read once and used to filter the delete.
     */
    private var bid: String? = null
    override fun initView() {}
    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        val version = SharedPreferencesUtils.getVersion(
            this,
            SharedPreferencesUtils.getSBid(this)
        )
        // Unlike the word-screen update, the stored version is sent in the request as well as
        // compared with the reply.
        val url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=" + version
        // Without a network no request is made and the strengthen screen is not opened.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(
                this,
                url,
                object : ResultCallback<String>() {
                    // 101 is queued before 1, so the toast is shown and then the strengthen screen
                    // opens with the existing local words.
                    override fun onError(request: Request, exception: Exception) {
                        handler.sendEmptyMessage(101)
                        handler.sendEmptyMessage(1)
                    }

                    override fun onResponse(response: String) {
                        try {
                            resultBean = Gson().fromJson(response, UpDateBean::class.java)
                            val newVersion = resultBean.rv.version
                            // Equal versions skip the download and go straight to the strengthen
                            // screen.
                            if (version == newVersion) {
                                // 单词本是最新的
                                handler.sendEmptyMessage(1)
                            } else {
                                // 单词本不是最新的
                                handler.sendEmptyMessage(9)
                            }
                        } catch (e: Exception) {
                            // A parse failure falls back to message 1 and also closes this screen.
                            handler.sendEmptyMessage(1)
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
     * Created with the no-argument Handler constructor, so messages run on the main looper in
     * posting order.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Opens the strengthen screen without touching the database.
                1 -> {
                    //最新状态
                    this@NewUpdateSWordActivity.startActivity(
                        Intent(
                            this@NewUpdateSWordActivity,
                            NewStrengthenActivity::class.java
                        )
                    )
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
                        // Deleting first leaves only the reply's words for this bid once saveAll
                        // runs.
                        LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", bid)
                        val data: MutableList<WordDatabase> = ArrayList()
                        for (i in 0 until num) {
                            val wordsBean =  WordDatabase()
                            wordsBean.tag = resultBean.rv.list[i].wid
                            wordsBean.ja = resultBean.rv.list[i].word
                            wordsBean.cx = resultBean.rv.list[i].type
                            wordsBean.ch = resultBean.rv.list[i].wordTranslation
                            wordsBean.pic = resultBean.rv.list[i].image
                            wordsBean.je = resultBean.rv.list[i].exampleText
                            wordsBean.ce = resultBean.rv.list[i].exampleTranslate
                            wordsBean.jaudio = resultBean.rv.list[i].wordsound
                            wordsBean.jsentence = resultBean.rv.list[i].exampleSound
                            wordsBean.jvideo = "1"
                            // parseInt throws on a non-numeric imgtype, ending the loop before
                            // anything is saved.
                            wordsBean.type = Integer.parseInt(resultBean.rv.list[i].imgtype)
                            // Fixed starting values for each fresh row, as the book's earlier rows
                            // were deleted above.
                            wordsBean.showType = 0
                            wordsBean.bid = SharedPreferencesUtils.getSBid(this@NewUpdateSWordActivity)
                            wordsBean.wrongNumber = 2
                            wordsBean.cut = 0
                            data.add(wordsBean)
                            // Each index is posted to handler1, which updates the bar on the main
                            // thread.
                            handler1.sendEmptyMessage(i)
                        }
                        // One batch insert after all rows are built.
                        LitePal.saveAll(data)

                        //保存版本号
                        SharedPreferencesUtils.saveVersion(
                            this@NewUpdateSWordActivity,
                            resultBean.rv.version,
                            SharedPreferencesUtils.getSBid(
                                this@NewUpdateSWordActivity
                            )
                        )
                        // The strengthen screen opens only after the rows and the new version are
                        // stored.
                        this@NewUpdateSWordActivity.startActivity(
                            Intent(
                                this@NewUpdateSWordActivity,
                                NewStrengthenActivity::class.java
                            )
                        )
                        overridePendingTransition(
                            R.anim.in_anim,
                            R.anim.out_anim
                        )
                        finish()
                    }).start()
                }
                // Shown before message 1 is handled, since onError posts 101 first.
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
            // Example: with num 40, index 10 gives 10*100/40 - 1 = 24, and the last index 39 gives
            // 96.
            var prog = a * 100 / num
            prog -= 1
            findViewById<ProgressBar>(R.id.progressBar_update).progress = prog
        }
    }
}
