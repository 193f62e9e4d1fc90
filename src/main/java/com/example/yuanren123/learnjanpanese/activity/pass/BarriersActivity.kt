/*
 * Runs one quiz level. initData fetches the level's questions and passes the raw reply to Handler1
 * as what=1, which parses it into barriersDetailBean and shows question number 0 as rows of
 * options. A tap comes back to handler1 with the row index as what. handler1 grades it, marks the
 * rows, records the result in integerList, rightList and wrongList, and starts a one-second timer.
 * Before the last question, that timer uploads the answer and posts what=2, so Handler1 increments
 * number and shows the next question. After the last one, BarriersResultTimer uploads a summary
 * and opens the result screen.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.evaluate.MakeComplaintsActivity
import com.example.yuanren123.learnjanpanese.adapter.selective.BarriersRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.model.BarriersDetailBean
import com.example.yuanren123.learnjanpanese.model.chooseShowBean
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.DownloadUtil
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.StringToHtmlUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_barriers.*

import okhttp3.Request

import tv.danmaku.ijk.media.player.IMediaPlayer

class BarriersActivity : BaseKtActivity(), VideoListener {

    /**
     * Read from SharedPreferences in initData and sent as "uid" in every answer upload made by the
     * three timers.
     */
    var uid: String? = null
    /**
     * Level id from the "id" extra; appended to Constant.barriersById for the fetch, sent as "bid"
     * in uploads and forwarded to the result screen.
     */
    var bid: String? = null
    /**
     * Level title from the "title" extra; shown in the header and passed on to
     * BarriersResultActivity.
     */
    var titleTo: String? = null

    /**
     * Lets handler1 accept only the first tap per question: handler1 sets it false on a tap, and
     * Handler1 sets it true again once the next question's rows are shown, so taps made during the
     * one-second timer are ignored.
     */
    private var chooseBoolean = true

    /**
     * Rows for the current question; created in initData, replaced by a fresh list for each new
     * question, and indexed by handler1 with the tapped position.
     */
    private lateinit var adapterData: MutableList<chooseShowBean>
    /**
     * Rebuilt for every question; handler1 dereferences it with !!, which holds because rows can
     * only be tapped after Handler1 has created it.
     */
    private var adapter: BarriersRecycleAdapter? = null

    /**
     * Set by the what=1 message before any row exists, then read by handler1 and by the timers
     * through rv[number].
     */
    lateinit var barriersDetailBean: BarriersDetailBean
    //当前题目
    var number = 0

    //正确结果数量
    private var rightAnswerNumber = 0
    //正确答案的结果
    private var rightNumber = 0

    //错题ID
    var wrongList: String = ""
    //正确ID
    var rightList: String = ""

    //正确率
    private val dfPrice = DecimalFormat("######0.00")
    /**
     * Set only when the last question is answered, then sent as "grade" in the summary upload and
     * to the result screen.
     */
    var gradeS: String = ""

    /**
     * One entry per answered question in order, 1 for right and 0 for wrong; handed to
     * BarriersResultActivity as the "answer" integer list extra.
     */
    val integerList = ArrayList<Int>()

    /**
     * Handles what=1 (fetched JSON), what=2 (advance) and what=3/4 (icon swaps); assigned in
     * initData, so it exists before the request returns or a timer posts to it.
     */
    lateinit var handler: Handler1

    /**
     * The back button closes the screen; the GIF is loaded once here, and only its visibility
     * changes later, in onPrepared and onCompletion.
     */
    override fun initView() {
        iv_barriers_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        Glide.with(this).load(R.drawable.bighorn).into(iv_barriers_play_gif)
    }

    /**
     * Reads the level from the intent and requests its questions only when the network is
     * available; the reply is forwarded to Handler1 instead of being used here, and a failed
     * request is ignored, which leaves the list empty.
     */
    override fun initData() {
        handler = Handler1(this)
        val intent = intent
        bid = intent.getStringExtra("id")
        titleTo = intent.getStringExtra("title")
        uid = SharedPreferencesUtils.getUid(this@BarriersActivity)

        tv_barriers_title.text = titleTo
        adapterData = ArrayList()

        if (NetWorkUtils.isNetworkAvailable(this@BarriersActivity)) {
            //获取题目
            Log.d("dajkjcxzcxzcv", Constant.barriersById + bid)

            // onResponse wraps the raw body in a Message with what=1 and bundle key "Result" and
            // sends it through handler, so the parsing runs on that handler's thread.
            OkHttpManagerKt.getAsync1(this@BarriersActivity, Constant.barriersById + bid, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    message.what = 1
                    val bundle = Bundle()
                    bundle.putString("Result", response)
                    message.data = bundle
                    handler.sendMessage(message)
                }

            }
                    , "加载中")
        } else {
            // Without a network no request is made, so barriersDetailBean stays uninitialised and
            // no rows appear.
            ToastUtil.showShortToast("当前网络不可用")
        }

        // The error-report row opens MakeComplaintsActivity without passing the level or the
        // question.
        ll_barriers_error.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@BarriersActivity, MakeComplaintsActivity::class.java)
                startActivity(intent)
            }
        })

    }

    /**
     * 下载文件
     */
    private fun downFile(url: String, tag: String) {
        // Saves to the external storage root as ClassicSentences<tag>.mp4, the same name play()
        // checks, so a later play() of the same URL on the same day loads the local copy. On
        // success the file is played; on failure the player streams the URL directly.
        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().absolutePath, "ClassicSentences" + tag + ".mp4",
                object : DownloadUtil.OnDownloadListener {
                    override fun onDownloadSuccess(file: File) {
                        // Any exception from load is caught and shown as a toast.
                        player.setPath(file.path)
                        try {
                            player.load()
                        } catch (e: Exception) {
                            ToastUtil.showShortToast("播放失败")
                        }
                    }

                    override fun onDownloading(progress: Int) {
                    }

                    override fun onDownloadFailed(e: Exception) {
                        // Fallback streams the remote URL; only an IOException from load is caught
                        // here.
                        player.setPath(url)
                        try {
                            player.load()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * 校验文件存在与否
     * 播放
     * @param url 视频地址
     */
    fun play(url: String) {
        // Cache key: six characters of the URL ending four before its end, plus today's date as
        // yyyy-MM-dd. For ".../0123456789.mp3" that is "456789" followed by the date, so a saved
        // file is reused only on its own day and is fetched again the next day. The URL needs at
        // least ten characters, or substring throws.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val curDate = Date(System.currentTimeMillis())
        val time = formatter.format(curDate)

        // Registers this activity so onPrepared starts playback and onCompletion restores the play
        // icon.
        player.setVideoListener(this)
        val s = url.substring(url.length - 10, url.length - 4) + time
        val fileName = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + s + ".mp4"
        val file = File(fileName)
        // A file saved by an earlier call on the same day loads directly; otherwise downFile
        // fetches it under the same name.
        if (file.exists()) {
            player.setPath(file.path)
            try {
                player.load()
            } catch (e: Exception) {
                ToastUtil.showShortToast("播放失败")
            }
        } else {
            downFile(url, s)
        }
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity alive; if it has been collected, the message is dropped. Handler() with no looper
     * binds to the thread that constructs it, here the one running initData.
     */
    class Handler1(activity: BarriersActivity) : Handler() {

        private val activityWeakReference: WeakReference<BarriersActivity>

        init {
            activityWeakReference = WeakReference<BarriersActivity>(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    // The whole level is parsed once; an rv with no entries makes rv[number]
                    // throw, so the reply must hold at least one question.
                    val data = msg.data.getString("Result")
                    val g = Gson()
                    activity.barriersDetailBean = g.fromJson(data, BarriersDetailBean::class.java)
                    when (activity.barriersDetailBean.rv[activity.number].list_type) {
                        3 -> { //听力
                            activity.iv_barriers_play.visibility = View.VISIBLE
                            activity.play("http://" + activity.barriersDetailBean.rv[activity.number].listen_url)
                            if (activity.barriersDetailBean.rv[activity.number].option_a != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_a
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "1"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_b != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_b
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "2"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_c != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_c
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "3"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_d != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_d
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "4"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            // Maps the letter to a row index, A=0 to D=3; any other value leaves
                            // rightNumber as it was for the previous question.
                            when (activity.barriersDetailBean.rv[activity.number].right_option) {
                                "A" -> {
                                    activity.rightNumber = 0
                                }
                                "B" -> {
                                    activity.rightNumber = 1
                                }
                                "C" -> {
                                    activity.rightNumber = 2
                                }
                                "D" -> {
                                    activity.rightNumber = 3
                                }
                            }
                            //初始化adapter
                            activity.adapter = BarriersRecycleAdapter(activity, activity.adapterData, activity.handler1)
                            activity.rv_barriers.layoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
                            activity.rv_barriers.adapter = activity.adapter

                            val s = activity.barriersDetailBean.rv[activity.number].title
                            // The title is passed to Html.fromHtml as received, prefixed with the
                            // 1-based number, so number 0 shows "1、" before it.
                            activity.tv_barriers_question.text = Html.fromHtml((activity.number + 1).toString() + "、" + s)
                            activity.tv_barriers_all_number.text = "总题量：${activity.barriersDetailBean.rv.size}道"

                            // Re-opens handler1 to a tap now that the rows and rightNumber belong
                            // to this question.
                            activity.chooseBoolean = true

                        }
                        else -> {
                            // Other types hide the play icon and add a row only for each non-empty
                            // option, so the list can hold fewer than four rows.
                            activity.iv_barriers_play.visibility = View.GONE
                            if (activity.barriersDetailBean.rv[activity.number].option_a != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_a
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_b != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_b
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_c != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_c
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_d != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_d
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            when (activity.barriersDetailBean.rv[activity.number].right_option) {
                                "A" -> {
                                    activity.rightNumber = 0
                                }
                                "B" -> {
                                    activity.rightNumber = 1
                                }
                                "C" -> {
                                    activity.rightNumber = 2
                                }
                                "D" -> {
                                    activity.rightNumber = 3
                                }
                            }

                            //初始化adapter
                            activity.adapter = BarriersRecycleAdapter(activity, activity.adapterData, activity.handler1)
                            activity.rv_barriers.layoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
                            activity.rv_barriers.adapter = activity.adapter

                            activity.tv_barriers_all_number.text = "总题量：${activity.barriersDetailBean.rv.size}道"
                            // Unlike the listening branch, this title goes through
                            // StringToHtmlUtil before Html.fromHtml.
                            val s = StringToHtmlUtil.StringToHtml(
                                    activity.barriersDetailBean.rv[activity.number].title)
                            activity.tv_barriers_question.text = Html.fromHtml((activity.number + 1).toString() + "、" + s)

                            activity.chooseBoolean = true
                        }
                    }
                } else if (msg.what == 2) {
                    // Only the two Next timers send what=2, and they run only when the answered
                    // question was not the last, so number stays inside rv.
                    ++activity.number
                    // The old rows are emptied and a new list made; the adapter built below
                    // receives that new list.
                    activity.adapterData.removeAll(activity.adapterData)
                    activity.adapterData = ArrayList()
                    when (activity.barriersDetailBean.rv[activity.number].list_type) {
                        3 -> {
                            activity.iv_barriers_play.visibility = View.VISIBLE
                            activity.play("http://" + activity.barriersDetailBean.rv[activity.number].listen_url)
                            if (activity.barriersDetailBean.rv[activity.number].option_a != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_a
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "1"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_b != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_b
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "2"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_c != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_c
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "3"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_d != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_d
                                choose.type = 0
                                activity.adapterData.add(choose)
                            } else {
                                val choose = chooseShowBean()
                                choose.name = "4"
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            when (activity.barriersDetailBean.rv[activity.number].right_option) {
                                "A" -> {
                                    activity.rightNumber = 0
                                }
                                "B" -> {
                                    activity.rightNumber = 1
                                }
                                "C" -> {
                                    activity.rightNumber = 2
                                }
                                "D" -> {
                                    activity.rightNumber = 3
                                }
                            }

                            //初始化adapter
                            activity.adapter = BarriersRecycleAdapter(activity, activity.adapterData, activity.handler1)
                            activity.rv_barriers.layoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
                            activity.rv_barriers.adapter = activity.adapter

                            val s = activity.barriersDetailBean.rv[activity.number].title
                            activity.tv_barriers_question.text = Html.fromHtml((activity.number + 1).toString() + "、" + s)
                            activity.chooseBoolean = true

                        }
                        else -> {
                            activity.iv_barriers_play.visibility = View.GONE
                            if (activity.barriersDetailBean.rv[activity.number].option_a != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_a
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_b != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_b
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_c != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_c
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            if (activity.barriersDetailBean.rv[activity.number].option_d != "") {
                                val choose = chooseShowBean()
                                choose.name = activity.barriersDetailBean.rv[activity.number].option_d
                                choose.type = 0
                                activity.adapterData.add(choose)
                            }
                            when (activity.barriersDetailBean.rv[activity.number].right_option) {
                                "A" -> {
                                    activity.rightNumber = 0
                                }
                                "B" -> {
                                    activity.rightNumber = 1
                                }
                                "C" -> {
                                    activity.rightNumber = 2
                                }
                                "D" -> {
                                    activity.rightNumber = 3
                                }
                            }
                            //初始化adapter
                            activity.adapter = BarriersRecycleAdapter(activity, activity.adapterData, activity.handler1)
                            activity.rv_barriers.layoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
                            activity.rv_barriers.adapter = activity.adapter

                            activity.tv_barriers_all_number.text = "总题量：${activity.barriersDetailBean.rv.size}道"
                            val s = StringToHtmlUtil.StringToHtml(
                                    activity.barriersDetailBean.rv[activity.number].title)
                            activity.tv_barriers_question.text = Html.fromHtml((activity.number + 1).toString() + "、" + s)
                            activity.chooseBoolean = true
                        }
                    }
                } else if (msg.what == 3) {
                    // what=3 and what=4 only swap the GIF and the play icon, the same swaps as
                    // onCompletion and onPrepared.
                    activity.iv_barriers_play_gif.visibility = View.GONE
                    activity.iv_barriers_play.visibility = View.VISIBLE
                } else if (msg.what == 4) {
                    activity.iv_barriers_play_gif.visibility = View.VISIBLE
                    activity.iv_barriers_play.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Receives row taps, with what as the row index. The first tap per question is graded: a right
     * pick marks its row type 1; a wrong pick marks its row 2 and the right row 1. A sound
     * resource goes to VideoService, the question id joins rightList or wrongList, and a
     * one-second timer uploads the answer.
     */
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (chooseBoolean) {
                // Closed until the next question renders; the last question, number == rv.size -
                // 1, also computes the grade and starts BarriersResultTimer instead of a Next
                // timer.
                chooseBoolean = false
                /**
                 * 到最后一题
                 */
                if (number == barriersDetailBean.rv.size - 1) {
                    //用户选择结果
                    val option = when (msg.what) {
                        // 0 to 3 become A to D for the upload; any other what gives null.
                        0 -> {
                            "A"
                        }
                        1 -> {
                            "B"
                        }
                        2 -> {
                            "C"
                        }
                        3 -> {
                            "D"
                        }
                        else -> {
                            null
                        }
                    }
                    // Y or N, passed to BarriersResultTimer as the last question's right_flag.
                    val rightFlag: String
                    //选择正确
                    if (rightNumber == msg.what) {
                        //正确的就加入集合中
                        integerList.add(1)
                        //答案统计+1
                        ++rightAnswerNumber
                        //更换选中样式
                        adapterData[msg.what].type = 1
                        // The right-answer sound's resource id goes to VideoService as "musicId".
                        val intent = Intent(this@BarriersActivity, VideoService::class.java)
                        intent.putExtra("musicId", R.raw.right)
                        this@BarriersActivity.startService(intent)
                        // Ids are appended with a trailing comma, e.g. "12,15,"; the comma is
                        // trimmed once the last question is answered.
                        rightList += barriersDetailBean.rv[number].id + ","
                        rightFlag = "Y"
                    } else {
                        //错误的就加入集合中
                        integerList.add(0)
                        wrongList += barriersDetailBean.rv[number].id + ","
                        //标红错的
                        adapterData[msg.what].type = 2
                        //标绿对的
                        adapterData[rightNumber].type = 1
                        val intent = Intent(this@BarriersActivity, VideoService::class.java)
                        intent.putExtra("musicId", R.raw.wrong)
                        this@BarriersActivity.startService(intent)
                        rightFlag = "N"
                    }
                    // Redraws the rows with their new types, so the marks stay visible during the
                    // one-second wait.
                    adapter!!.refresh(adapterData)
                    // Share of right answers over all questions, as a percentage. Whole values
                    // print without decimals: 3 of 4 gives 75.0, and 75 - 75.0 is 0.0, so "75".
                    // Any other value is rounded by dfPrice to two places: 7 of 9 gives 77.77…,
                    // shown as "77.78".
                    val grade = (rightAnswerNumber * 1.0) / barriersDetailBean.rv.size * 100
                    gradeS = if (grade.toInt() - grade == 0.0) {
                        grade.toInt().toString() + ""
                    } else {
                        dfPrice.format(grade).toString()
                    }


                    // Drops the trailing comma: "12,15," becomes "12,15". An empty list stays
                    // empty, since any appended id yields at least two characters.
                    if (rightList.length >= 2) {
                        rightList = rightList.substring(0, rightList.length - 1)
                    }
                    if (wrongList.length >= 2) {
                        wrongList = wrongList.substring(0, wrongList.length - 1)
                    }

                    // The timer reads gradeS, both lists and integerList from this activity when
                    // it fires a second later, so they are complete before it starts.
                    val finishTimer = BarriersResultTimer(this@BarriersActivity, rightFlag, option)
                    finishTimer.start()
                } else {
                    val option = when (msg.what) {
                        0 -> {
                            "A"
                        }
                        1 -> {
                            "B"
                        }
                        2 -> {
                            "C"
                        }
                        3 -> {
                            "D"
                        }
                        else -> {
                            null
                        }
                    }
                    //选择正确
                    if (rightNumber == msg.what) {
                        //正确的数量
                        ++rightAnswerNumber
                        //正确的就加入集合中
                        integerList.add(1)
                        //更换选中样式
                        adapterData[msg.what].type = 1
                        val intent = Intent(this@BarriersActivity, VideoService::class.java)
                        intent.putExtra("musicId", R.raw.right)
                        this@BarriersActivity.startService(intent)

                        rightList += barriersDetailBean.rv[number].id + ","
                        // Uploads the right answer after one second, then posts what=2 so Handler1
                        // shows the next question.
                        val rightTimer = BarriersRightNextTimer(this@BarriersActivity, option)
                        rightTimer.start()
                    } else {
                        //错误的就加入集合中
                        integerList.add(0)
                        wrongList += barriersDetailBean.rv[number].id + ","
                        //标红错的
                        adapterData[msg.what].type = 2
                        //标绿对的
                        adapterData[rightNumber].type = 1
                        val intent = Intent(this@BarriersActivity, VideoService::class.java)
                        intent.putExtra("musicId", R.raw.wrong)
                        this@BarriersActivity.startService(intent)
                        // Same path as a right pick but with right_flag N; both marked rows stay
                        // visible until the next question replaces them.
                        val wrongTimer = BarriersWrongNextTimer(this@BarriersActivity, option)
                        wrongTimer.start()
                    }
                    adapter!!.refresh(adapterData)
                }
            }
        }
    }


    //播放视频回调
    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, i: Int) {

    }

    /**
     * 播放结束回调
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
        // Playback ended: hide the GIF and show the play icon again.
        iv_barriers_play_gif.visibility = View.GONE
        iv_barriers_play.visibility = View.VISIBLE
    }

    /**
     * 播放失败回调
     */
    override fun onError(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
        // Returns false, so the error is reported as not handled here.
        return false
    }

    override fun onInfo(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
        return false
    }

    /**
     * 准备完毕 -开始播放
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
        // Starts playback once prepared and shows the GIF in place of the play icon until
        // onCompletion.
        player.start()
        iv_barriers_play_gif.visibility = View.VISIBLE
        iv_barriers_play.visibility = View.GONE
    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int, i2: Int, i3: Int) {
    }


    /**
     * Stops and releases the player when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止播放
        if (player != null) {
            player.stop()
            //释放资源
            player.release()
        }
        handler.removeCallbacksAndMessages(handler)
    }

    override fun setLayout(): Int {
        return R.layout.activity_barriers
    }

    /**
     * 发送关卡完成广播
     */
    fun sendBroadcast() {
        // Local broadcast with action "barriersComplete", sent by BarriersResultTimer just before
        // it finishes this activity; only receivers registered with LocalBroadcastManager in this
        // process get it.
        val intent = Intent("barriersComplete")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

}
