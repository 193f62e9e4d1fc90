/*
 * Refreshes the locally stored word list for the current book, then opens WordBookActivity.
 * initData sends the stored version to the server, and the network callback posts a code to
 * ResultHandler. Code 1 only navigates, code 9 rewrites the book's LitePal rows on a worker
 * thread, and code 101 shows a toast. During the rewrite, each word posts its index to
 * ProgressHandler, which turns it into a progress bar value. initView creates both handlers and
 * has to run before initData, because the callbacks use them.
 */
package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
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
import java.lang.ref.WeakReference

class UpWordBookActivity : BaseKtActivity() {
    /**
     * Book id read from preferences; it picks which WordDatabase rows are deleted before the
     * rewrite.
     */
    private var bid: String? = null
    private lateinit var resultHandler: ResultHandler
    private lateinit var progressHandler: ProgressHandler
    /**
     * Word count of the response, set on the handler's thread just before the worker thread
     * starts; ProgressHandler divides by it.
     */
    private var num: Int = 0
    /**
     * Assigned in onResponse before code 9 is posted, so ResultHandler reads it only after it has
     * been initialised.
     */
    private lateinit var resultBean: UpDateBean
    private var resultData: String? = null
    /**
     * Passed on unchanged to the next screen as the "lessonId" extra.
     */
    private var lessonId = "-1"

    override fun initView() {
        resultHandler = ResultHandler(this)
        progressHandler = ProgressHandler(this)
    }

    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(this)
        // The launching Intent must carry a "lessonId" extra; the !! throws if it is missing.
        lessonId = intent.getStringExtra("lessonId")!!
        bid = SharedPreferencesUtils.getSBid(this)
        // Locally saved version for this book; it is sent in the query and compared with the
        // response to decide whether the rows need rewriting.
        val version = SharedPreferencesUtils.getVersion(this, SharedPreferencesUtils.getSBid(this))
        val url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=" + version
        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync1(this, url, object : ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {
                    // The toast code is queued before the navigation code, so the warning appears
                    // and the user still reaches the word book with the rows already stored.
                    resultHandler.sendEmptyMessage(101)
                    resultHandler.sendEmptyMessage(1)
                }

                override fun onResponse(response: String) {
                    try {
                        resultData = response
                        resultBean = Gson().fromJson(resultData, UpDateBean::class.java)
                        // Matching versions mean the stored words are current, so only navigation
                        // is requested; any other version triggers the full rewrite through code
                        // 9.
                        if (version == resultBean.rv.version) {
                            resultHandler.sendEmptyMessage(1)
                        } else {
                            resultHandler.sendEmptyMessage(9)
                        }
                    }catch (e: java.lang.Exception) {
                        // Any exception while parsing the response or reading its version falls
                        // back to opening the word book with the existing local rows.
                        resultHandler.sendEmptyMessage(1)
                        finish()
                    }
                }

            }, "加载中")
        }else{
            ToastUtil.showShortToast("当前网络不可用")
            finish()
        }
    }

    override fun setLayout(): Int = R.layout.activity_update

    /**
     * Handles messages on the looper of the thread that created it in initView and dispatches on
     * the message code; through the weak reference, messages are ignored once the activity has
     * been collected.
     */
    private class ResultHandler(activity: UpWordBookActivity) : Handler() {
        private val activityWeakReference: WeakReference<UpWordBookActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    9 -> {
                        activity.num = activity.resultBean.rv.list.size
                        // The database work runs off the handler's thread; it first deletes every
                        // row for this book, so afterwards the table holds only the words from
                        // this response.
                        Thread Body@ {
                            LitePal.deleteAll(WordDatabase::class.java,  "Bid = ?", activity.bid)
                            val data = ArrayList<WordDatabase>()
                            val i = activity.num
                            (0 until i).forEach {
                                val getBook = WordDatabase()
                                getBook.tag = activity.resultBean.rv.list[it].wid
                                getBook.ja = activity.resultBean.rv.list[it].word
                                getBook.cx = activity.resultBean.rv.list[it].type
                                getBook.ch = activity.resultBean.rv.list[it].wordTranslation
                                getBook.pic = activity.resultBean.rv.list[it].image
                                getBook.je = activity.resultBean.rv.list[it].exampleText
                                getBook.ce = activity.resultBean.rv.list[it].exampleTranslate
                                getBook.jaudio = activity.resultBean.rv.list[it].wordsound
                                getBook.jsentence = activity.resultBean.rv.list[it].exampleSound
                                getBook.jvideo = "1"
                                getBook.type = activity.resultBean.rv.list[it].imgtype.toInt()
                                getBook.showType = 0
                                getBook.bid = SharedPreferencesUtils.getSBid(activity)
                                getBook.wrongNumber = 2
                                getBook.cut = 0
                                data.add(getBook)
                                // Posts the zero-based index; for an empty list nothing is posted,
                                // so ProgressHandler never divides by a zero num.
                                activity.progressHandler.sendEmptyMessage(it)
                            }
                            LitePal.saveAll(data)
                            // The new version is stored only after the rows are saved, so a later
                            // visit with the same version skips the rewrite.
                            SharedPreferencesUtils.saveVersion(activity, activity.resultBean.rv.version,
                                SharedPreferencesUtils.getSBid(activity))
                            val intent = Intent(activity, WordBookActivity::class.java)
                            intent.putExtra("lessonId", activity.lessonId)
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                            activity.finish()
                        }.start()
                    }
                    1 -> {
                        val intent = Intent(activity, WordBookActivity::class.java)
                        intent.putExtra("lessonId", activity.lessonId)
                        activity.startActivity(intent)
                        activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        activity.finish()
                    }
                    101 -> Toast.makeText(activity, "网络不稳定", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Maps a word index to a bar value: with num 4, index 3 gives 3*100/4 - 1 = 74, and index 0
     * gives -1.
     */
    private class ProgressHandler(activity: UpWordBookActivity) : Handler() {
        private val activityWeakReference: WeakReference<UpWordBookActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val progress = msg.what * 100 / activity.num - 1
                activity.findViewById<ProgressBar>(R.id.progressBar_update).progress = progress
            }
        }
    }
}
