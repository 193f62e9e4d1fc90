/*
 * Runs the same version check and word list rewrite as UpWordBookActivity, but both outcomes open
 * TodayWordBookActivity. initData queries the server with the stored version, and ResultHandler
 * acts on the posted code: 1 navigates, 9 replaces the book's LitePal rows on a worker thread, and
 * 101 shows a toast. ProgressHandler moves the progress bar once for each word written. Both
 * handlers are created in initView, which has to run before initData because the network callbacks
 * post to them.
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

class UpWordBookTwoActivity : BaseKtActivity() {
    /**
     * Book id from preferences; it selects the WordDatabase rows that are deleted before new words
     * are inserted.
     */
    private var bid: String? = null
    private lateinit var resultHandler: ResultHandler
    private lateinit var progressHandler: ProgressHandler
    /**
     * Size of the response list, set just before the worker thread starts; it is the divisor in
     * ProgressHandler.
     */
    private var num: Int = 0
    /**
     * Filled in onResponse before code 9 is posted, so the handler never reads it uninitialised.
     */
    private lateinit var resultBean: UpDateBean
    private var resultData: String? = null
    private var lessonId = "-1"

    override fun initView() {
        resultHandler = ResultHandler(this)
        progressHandler = ProgressHandler(this)
    }

    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        // The "lessonId" extra is required; the !! throws if the launching Intent lacks it.
        lessonId = intent.getStringExtra("lessonId")!!
        // Version last saved for this book; it goes into the query and is compared with the
        // server's version.
        val version = SharedPreferencesUtils.getVersion(this, SharedPreferencesUtils.getSBid(this))
        val url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=" + version

        if (NetWorkUtils.isNetworkAvailable(this)){
            OkHttpManagerKt.getAsync1(this, url, object :ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {
                    // The toast code is queued ahead of the navigation code, so the warning shows
                    // and the next screen still opens with the old local rows.
                    resultHandler.sendEmptyMessage(101)
                    resultHandler.sendEmptyMessage(1)

                }

                override fun onResponse(response: String) {
                    try {
                        resultData = response
                        resultBean = Gson().fromJson(resultData, UpDateBean::class.java)
                        // An equal version means nothing changed, so the rewrite is skipped; any
                        // difference posts code 9.
                        if (version == resultBean.rv.version) {
                            resultHandler.sendEmptyMessage(1)
                        } else {
                            resultHandler.sendEmptyMessage(9)
                        }
                    }catch (e: java.lang.Exception) {
                        // A parse failure, or a failure while reading the version, still sends the
                        // user on to the next screen with the existing data.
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
     * Dispatches on the message code on the looper it was created on; the weak reference means
     * messages arriving after the activity has been collected do nothing.
     */
    private class ResultHandler(activity: UpWordBookTwoActivity) : Handler() {
        private val activityWeakReference: WeakReference<UpWordBookTwoActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                when (msg.what) {
                    9 -> {
                        activity.num = activity.resultBean.rv.list.size
                        // The worker thread deletes all rows of this book before inserting, so
                        // stale words from an older version do not remain.
                        Thread Body@ {
                            LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", activity.bid)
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
                                // imgtype arrives as text and is parsed into the integer type
                                // column.
                                getBook.type = activity.resultBean.rv.list[it].imgtype.toInt()
                                getBook.showType = 0
                                getBook.bid = SharedPreferencesUtils.getSBid(activity)
                                getBook.wrongNumber = 2
                                getBook.cut = 0
                                data.add(getBook)
                                // Sends the zero-based index as the message code; an empty list
                                // sends none, so num is never zero when ProgressHandler divides.
                                activity.progressHandler.sendEmptyMessage(it)
                            }
                            LitePal.saveAll(data)
                            // The version is saved only after the rows are written, so a repeat
                            // visit with the same version goes straight to navigation.
                            SharedPreferencesUtils.saveVersion(activity, activity.resultBean.rv.version,
                                SharedPreferencesUtils.getSBid(activity))
                            val intent = Intent(activity, TodayWordBookActivity::class.java)
                            intent.putExtra("lessonId", activity.lessonId)
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                            activity.finish()
                        }.start()
                    }
                    1 -> {
                        val intent = Intent(activity, TodayWordBookActivity::class.java)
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
     * Turns an index into a bar value by integer arithmetic: with num 8, index 7 gives 700/8 - 1 =
     * 86, and index 0 gives -1.
     */
    private class ProgressHandler(activity: UpWordBookTwoActivity) : Handler() {
        private val activityWeakReference: WeakReference<UpWordBookTwoActivity> = WeakReference(activity)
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
