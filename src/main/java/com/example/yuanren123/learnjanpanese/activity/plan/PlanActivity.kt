/*
 * Lets the user pick a word book and a daily word count, see how many days the plan will take, and
 * set playback and display preferences. initData fetches the plan JSON and posts message 0 to
 * Handler1. Handler1 parses it into resultBean, builds the book list and wires the day, count and
 * submit controls, then asks for the selected book's lessons to learn whether the saved plan
 * targets one lesson. Handler2 receives a book index as msg.what and moves the selection there,
 * and EventBus events change the target lesson or reload the plan. The state shared among all of
 * these is resultBean, handlerNumber, bid, isChooseLesson, wordsNumber and selectLessonId.
 */
package com.example.yuanren123.learnjanpanese.activity.plan

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.plan.PlanAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BookLessonListBean
import com.example.yuanren123.learnjanpanese.model.LessonWordNumberBean
import com.example.yuanren123.learnjanpanese.model.PlanBean
import com.example.yuanren123.learnjanpanese.model.RefreshPlanBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.center_textview.CenterTextView
import com.example.yuanren123.learnjanpanese.view.popwindows.RelearnPopWindow
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.lang.ref.WeakReference
import java.util.HashMap

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class PlanActivity : BaseKtActivity() {

    /**
     * Parsed plan, assigned only when message 0 is handled. The event handlers, Handler2 and
     * message 1 all read it, so any of them running earlier would hit an uninitialized lateinit
     * property.
     */
    private lateinit var resultBean: PlanBean
    /**
     * Raw JSON body from the plan request, passed from the network callback to message 0, which
     * parses it.
     */
    private var resultData: String? = null
    /**
     * Id of the book currently marked isset == 1. It is sent with the lesson-list request and
     * given to the relearn popup.
     */
    private var bid: String? = null
    private var mPopWindow: PlanPopWindow? = null
    /**
     * selectBid and selectNumber hold the book id and daily count as loaded by message 0, and the
     * back button compares them with the current state.
     */
    private var selectBid: String? = null
    private var selectNumber: Int = 0
    /**
     * handler is the Handler1 that runs the load, popup and relearn messages. handler1 is the
     * Handler2 instance given to the adapter for book selection, so the two names cross.
     */
    private lateinit var handler: Handler1
    private lateinit var handler1: Handler2
    private var mAdapter: PlanAdapter? = null
    /**
     * Playback speed times ten (8, 10, 12, 15 or 20), saved together with speed by the radio
     * group.
     */
    private var progressSave: Int = 0
    private var uid: String? = null
    private var speed: Float = 0.toFloat()
    private var popWindow: RelearnPopWindow? = null
    /**
     * True when the plan targets a single lesson. In that case wordsNumber, the lesson's word
     * count, replaces the book's total words in the day calculations.
     */
    var isChooseLesson: Boolean = false
    var wordsNumber: Int = 0
    /**
     * "-1" means the whole book; any other value is the lesson id submitted with category 2.
     */
    var selectLessonId = "-1"
    /**
     * Index in resultBean.rv of the selected book; refreshData uses it to recompute the labels.
     */
    private var handlerNumber = 0

    override fun setLayout(): Int {
        return R.layout.activity_plan
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity
     * reachable; if the reference is gone, the message is ignored. It is built in initData with
     * the no-argument Handler constructor, so it runs on that thread's looper, and that is what
     * lets handleMessage update views.
     */
    private class Handler1 internal constructor(activity: PlanActivity) : Handler() {
        private val activityWeakReference: WeakReference<PlanActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Message 1 carries "day", an index into the selected book's list of daily counts,
                // and recomputes both labels. Example: 1000 words with list[day] = 30 gives 1000 /
                // 30 = 33 days, because integer division drops the remainder.
                if (msg.what == 1) {
                    val dayHandle = msg.data.getInt("day", 0)
                    for (i in activity.resultBean.rv.indices) {
                        if (activity.resultBean.rv[i].isset == 1) {
                            // When a lesson is chosen, its word count replaces the book total, so
                            // the estimate covers only that lesson.
                            if (activity.isChooseLesson) {
                                val speedWords = activity.resultBean.rv[i].list[dayHandle]
                                val dayDD = activity.wordsNumber / speedWords
                                activity.findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayDD"
                                activity.findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $speedWords"
                            } else {
                                val speedWords = activity.resultBean.rv[i].list[dayHandle]
                                val dayDD = activity.resultBean.rv[i].words / speedWords
                                activity.findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayDD"
                                activity.findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $speedWords"
                            }
                            // Only the first book with isset == 1 is used.
                            break
                        }
                    }
                } else if (msg.what == 0) {
                    val gson = Gson()
                    activity.resultBean = gson.fromJson(activity.resultData, PlanBean::class.java)
                    val rv = activity.resultBean.rv
                    // The adapter receives handler1 (Handler2), which is how a book choice comes
                    // back to the activity.
                    activity.mAdapter = PlanAdapter(activity, rv, activity.handler1)
                    activity.findViewById<RecyclerView>(R.id.rv_plan).adapter = activity.mAdapter
                    var number = 0
                    var dayD = 0
                    // Finds the selected book and records its id, index and daily count. If no
                    // entry has isset == 1, number and dayD stay 0 and both labels show 0.
                    for (i in activity.resultBean.rv.indices) {
                        if (activity.resultBean.rv[i].isset == 1) {
                            activity.bid = activity.resultBean.rv[i].bid
                            activity.handlerNumber = i
                            number = activity.resultBean.rv[i].count
                            dayD = activity.resultBean.rv[i].words / number
                            activity.selectBid = activity.resultBean.rv[i].bid
                            activity.selectNumber = activity.resultBean.rv[i].count
                            break
                        }
                    }
                    // Both labels follow the pattern "title > number". The submit and back buttons
                    // parse that number back out of the text.
                    activity.findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $number"
                    activity.findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayD"
                    // Highlights the days row, then opens PlanPopWindow with the selected book's
                    // list of counts, the word total (lesson or book) and the current count.
                    // Inside this lambda, this is the Handler1 instance, not the activity, so the
                    // popup is given this handler.
                    activity.findViewById<LinearLayout>(R.id.ll_plan_day).setOnClickListener { view ->
                        activity.findViewById<LinearLayout>(R.id.ll_plan_day).setBackgroundColor(Color.parseColor("#d6e0ed"))
                        activity.findViewById<TextView>(R.id.tv_plan_day_title).setTextColor(Color.parseColor("#1f84cb"))
                        for (i in activity.resultBean.rv.indices) {
                            if (activity.resultBean.rv[i].isset == 1) {
                                if (activity.isChooseLesson) {
                                    Log.d("dajksjadsad", activity.wordsNumber.toString())
                                    activity.mPopWindow = PlanPopWindow(activity, this, activity.resultBean.rv[i].list, activity.wordsNumber,activity.resultBean.rv[i].count)
                                    activity.mPopWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                                } else {
                                    Log.d("dajksjadsad", "!!!!!!!")
                                    activity.mPopWindow = PlanPopWindow(activity, this, activity.resultBean.rv[i].list, activity.resultBean.rv[i].words,activity.resultBean.rv[i].count)
                                    activity.mPopWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                                }
                                // When the popup closes, restores the window alpha and the row's
                                // normal colors, whether or not a value was picked.
                                activity.mPopWindow!!.setOnDismissListener {
                                    activity.mPopWindow!!.backgroundAlpha(activity, 1.0f)
                                    activity.findViewById<LinearLayout>(R.id.ll_plan_day).setBackgroundColor(Color.parseColor("#FFFFFF"))
                                    activity.findViewById<TextView>(R.id.tv_plan_day_title).setTextColor(Color.parseColor("#8b8a85"))
                                }
                                break
                            }
                        }
                    }
                    // Same flow as the days row, except that the count row is highlighted and
                    // restored.
                    activity.findViewById<LinearLayout>(R.id.ll_plan_number).setOnClickListener { view ->
                        activity.findViewById<LinearLayout>(R.id.ll_plan_number).setBackgroundColor(Color.parseColor("#d6e0ed"))
                        activity.findViewById<TextView>(R.id.tv_plan_number_title).setTextColor(Color.parseColor("#1f84cb"))
                        for (i in activity.resultBean.rv.indices) {
                            if (activity.resultBean.rv[i].isset == 1) {
                                if (activity.isChooseLesson) {
                                    activity.mPopWindow = PlanPopWindow(activity, this, activity.resultBean.rv[i].list, activity.wordsNumber,activity.resultBean.rv[i].count)
                                    activity.mPopWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                                } else {
                                    activity.mPopWindow = PlanPopWindow(activity, this, activity.resultBean.rv[i].list, activity.resultBean.rv[i].words,activity.resultBean.rv[i].count)
                                    activity.mPopWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                                }
                                activity.mPopWindow!!.setOnDismissListener {
                                    activity.mPopWindow!!.backgroundAlpha(activity, 1.0f)
                                    activity.findViewById<LinearLayout>(R.id.ll_plan_number).setBackgroundColor(Color.parseColor("#FFFFFF"))
                                    activity.findViewById<TextView>(R.id.tv_plan_number_title).setTextColor(Color.parseColor("#8b8a85"))
                                }
                                break
                            }
                        }
                    }
                    activity.findViewById<Button>(R.id.btn_plan_sub).setOnClickListener {
                        for (i in activity.resultBean.rv.indices) {
                            if (activity.resultBean.rv[i].isset == 1) {
                                // Reads the daily count back from the label text after ">". For
                                // example, "每天背单词数（个）> 30" gives 30, so every place that writes
                                // this label must keep the "> number" ending.
                                val temp = activity.findViewById<TextView>(R.id.tv_plan_number).text.toString().trim { it <= ' ' }
                                val number = temp.substring(temp.indexOf(">") + 1).trim { it <= ' ' }.toInt()
                                // With no lesson chosen, the request uses category 1. With a
                                // lesson, it uses category 2 plus a one-element lesson_ids array.
                                if (activity.selectLessonId == "-1") {
                                    val params = HashMap<String, String>()
                                    val json = JSONObject()
                                    try {
                                        json.put("uid", activity.uid)
                                        json.put("bid", activity.resultBean.rv[i].bid)
                                        json.put("dcount", number)
                                        json.put("category", 1)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }

                                    val param = json.toString()
                                    params["param"] = param
                                    val getNumberSetPostUrl = Constant.postSetDayWords
                                    OkHttpManagerKt.postAsync1(activity, getNumberSetPostUrl, params, object : ResultCallback<String>() {
                                        override fun onError(request: Request, e: Exception) {

                                        }

                                        override fun onResponse(response: String) {
                                            // On success, the stored lesson id is reset to "-1"
                                            // before the screen closes. The error callback is
                                            // empty, so on failure the screen stays open.
                                            SharedPreferencesUtils.saveLessonId(activity,"-1")
                                            activity.finish()
                                        }
                                    }, "加载中")
                                }else{
                                    val params = HashMap<String, String>()
                                    val json = JsonObject()
                                    val lessonIdArry = JsonArray()
                                    lessonIdArry.add(activity.selectLessonId)
                                    try {
                                        json.addProperty("uid", activity.uid)
                                        json.addProperty("bid", activity.resultBean.rv[i].bid)
                                        json.addProperty("dcount", number)
                                        json.addProperty("category", 2)
                                        json.add("lesson_ids",lessonIdArry)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    val param = json.toString()
                                    params["param"] = param
                                    val getNumberSetPostUrl = Constant.postSetDayWords
                                    OkHttpManagerKt.postAsync1(activity, getNumberSetPostUrl, params, object : ResultCallback<String>() {
                                        override fun onError(request: Request, e: Exception) {

                                        }

                                        override fun onResponse(response: String) {
                                            SharedPreferencesUtils.saveLessonId(activity,"-1")
                                            activity.finish()
                                        }
                                    }, "加载中")
                                }

                                break

                            }
                        }
                    }
                    // After the controls are wired, requests the lessons and the saved user plan
                    // for the bid found above. The timer field is a fixed number.
                    val params = HashMap<String,String>()
                    val json = JSONObject()
                    try {
                        json.put("bid",activity.bid)
                        json.put("uid", SharedPreferencesUtils.getUid(activity))
                        json.put("timer", 111111)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val param = json.toString()
                    params["param"] = param
                    val getBooKLessonList =Constant.postGetBookLessonList
                    OkHttpManagerKt.postAsync(activity, getBooKLessonList, params, object : ResultCallback<BookLessonListBean>() {
                        override fun onError(request: Request, e: Exception) {
                        }
                        override fun onResponse(response: BookLessonListBean) {
                            val lessonBeans = response.rv.lesson_data
                            val userBeans = response.rv.user_plan_data
                            // Category "2" means the saved plan targets a lesson, and only its
                            // first lesson id is used. The days label is then recomputed from that
                            // lesson's wcount and the count captured above; for example, wcount
                            // 120 and count 20 give 6 days.
                            if (userBeans.category=="2"){
                                activity.selectLessonId = userBeans.lesson_ids[0].toString()
                                for (i in lessonBeans.indices) {
                                    if (lessonBeans[i].lesson_id == activity.selectLessonId) {
                                        activity.isChooseLesson = true
                                        activity.wordsNumber = lessonBeans[i].wcount
                                        dayD = lessonBeans[i].wcount / number
                                        activity.findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayD"
                                        activity.findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $number"
                                    }
                                }
                            }
                        }
                    },"加载中")
                } else if (msg.what == 9) {
                    // Message 9 only closes the plan popup.
                    if (activity.mPopWindow!=null){
                        activity.mPopWindow!!.dismiss()
                    }

                }else if(msg.what == 10){
                    // Messages 10 and 11 close the relearn popup opened from tv_clean_progress.
                    // Message 10 then reports that the progress was cleared, and message 11
                    // reports that the action was cancelled.
                    if (activity.popWindow!=null){
                        activity.popWindow!!.dismiss()
                    }
                    ToastUtil.showShortToast("清空进度成功")
                }else if(msg.what == 11){
                    if (activity.popWindow!=null){
                        activity.popWindow!!.dismiss()
                    }
                    ToastUtil.showShortToast("取消了操作")
                }
            }
        }
    }

    /**
     * Uses a weak reference, as Handler1 does. msg.what is used as the index of the chosen book in
     * resultBean.rv, so it must fall within that list.
     */
    private class Handler2 internal constructor(activity: PlanActivity) : Handler() {
        private val activityWeakReference: WeakReference<PlanActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Marks every book as unselected (2), then the chosen one as selected (1). This
                // leaves exactly one entry with isset == 1 for the loops in Handler1 to find.
                for (i in activity.resultBean.rv.indices) {
                    activity.resultBean.rv[i].isset = 2
                }
                activity.resultBean.rv[msg.what].isset = 1
                activity.handlerNumber = msg.what
                // Uses the book's saved daily count and its whole-book words. For example, 2000
                // words at 25 a day gives 80 days.
                val number = activity.resultBean.rv[msg.what].count
                val dayNumber = activity.resultBean.rv[msg.what].words / number
                activity.findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayNumber"
                activity.findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $number"
                activity.mAdapter!!.change(activity.resultBean.rv)
                activity.bid = activity.resultBean.rv[msg.what].bid
                // Saves the new book id and clears any lesson choice, so later estimates use the
                // new book's total.
                SharedPreferencesUtils.SaveBid(activity, activity.resultBean.rv[msg.what].bid)
                activity.isChooseLesson = false
                activity.selectLessonId = "-1"
            }
        }
    }

    override fun initView() {
        // Pairs with the unregister in onDestroy; refreshData and refreshData1 receive events only
        // while the activity is registered.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tv_plan_add_book).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                startActivity(Intent(this@PlanActivity, AddBookActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.tv_clean_progress).setOnClickListener (object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The popup gets Handler1 and the current bid, and Handler1 closes it on message
                // 10 or 11.
                popWindow = RelearnPopWindow(this@PlanActivity,handler,bid)
                popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        })
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_plan).layoutManager = manager
        findViewById<ImageView>(R.id.iv_plan_back).setOnClickListener {
            val temp = findViewById<TextView>(R.id.tv_plan_number).text.toString().trim { it <= ' ' }
            val number = temp.substring(temp.indexOf(">") + 1).trim { it <= ' ' }.toIntOrNull()
            if (bid?.trim { it <= ' ' } == selectBid && number == selectNumber) {
                finish()
            } else {
                finish()
            }
        }

        // The voice, show and type switches read their state from SharedPreferencesUtils at start
        // and write it back on each click.
        findViewById<SwitchCompat>(R.id.switch_voice).isChecked = SharedPreferencesUtils.getIsVoice(this)
        findViewById<SwitchCompat>(R.id.switch_voice).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch_voice).isChecked) {
                SharedPreferencesUtils.setIsVoice(this@PlanActivity, true)
            } else {
                SharedPreferencesUtils.setIsVoice(this@PlanActivity, false)
            }
        }
        // Each option stores a speed and the same value times ten as the seek progress; for
        // example, rb_plan4 stores 1.5f and 15.
        findViewById<RadioGroup>(R.id.rg_plan).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_plan1 -> {
                    progressSave = 8
                    speed = 0.8f
                    findViewById<TextView>(R.id.tv_SeekBar).text = "当前的播放速度为: 0.8"
                }
                R.id.rb_plan2 -> {
                    progressSave = 10
                    speed = 1f
                    findViewById<TextView>(R.id.tv_SeekBar).text = "当前的播放速度为: 1"
                }
                R.id.rb_plan3 -> {
                    progressSave = 12
                    speed = 1.2f
                    findViewById<TextView>(R.id.tv_SeekBar).text = "当前的播放速度为: 1.2"
                }
                R.id.rb_plan4 -> {
                    progressSave = 15
                    speed = 1.5f
                    findViewById<TextView>(R.id.tv_SeekBar).text = "当前的播放速度为: 1.5"
                }
                R.id.rb_plan5 -> {
                    progressSave = 20
                    speed = 2f
                    findViewById<TextView>(R.id.tv_SeekBar).text = "当前的播放速度为: 2.0"
                }
            }
            // Both values are saved after every change, including the change made in code when
            // initView restores the selection below.
            SharedPreferencesUtils.SaveSpeed(this@PlanActivity, speed)
            SharedPreferencesUtils.seek(this@PlanActivity, progressSave)
        }

        findViewById<SwitchCompat>(R.id.switch1).isChecked = SharedPreferencesUtils.GetSetShow(this)
        findViewById<SwitchCompat>(R.id.switch2).isChecked = SharedPreferencesUtils.GetSetType1(this)
        findViewById<SwitchCompat>(R.id.switch3).isChecked = SharedPreferencesUtils.GetSetType2(this)
        findViewById<SwitchCompat>(R.id.switch1).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch1).isChecked) {
                SharedPreferencesUtils.SetShow(this@PlanActivity, true)
            } else {
                SharedPreferencesUtils.SetShow(this@PlanActivity, false)
            }
        }
        findViewById<SwitchCompat>(R.id.switch2).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch2).isChecked) {
                SharedPreferencesUtils.SetType1(this@PlanActivity, true)
            } else {
                SharedPreferencesUtils.SetType1(this@PlanActivity, false)
            }
        }
        findViewById<SwitchCompat>(R.id.switch3).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch3).isChecked) {
                SharedPreferencesUtils.SetType2(this@PlanActivity, true)
            } else {
                SharedPreferencesUtils.SetType2(this@PlanActivity, false)
            }
        }
        // Restores the radio choice from the saved progress, with -1 selecting 1.0. Checking a
        // button here fires the group listener set above, so speed and progress are saved again;
        // for example, -1 is stored back as 10. A value not in this list leaves no button checked.
        when (SharedPreferencesUtils.getSeek(this)) {
            8 -> findViewById<RadioButton>(R.id.rb_plan1).isChecked = true
            -1, 10 -> findViewById<RadioButton>(R.id.rb_plan2).isChecked = true
            12 -> findViewById<RadioButton>(R.id.rb_plan3).isChecked = true
            15 -> findViewById<RadioButton>(R.id.rb_plan4).isChecked = true
            20 -> findViewById<RadioButton>(R.id.rb_plan5).isChecked = true
        }
        // The speed controls are shown only on API level 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            findViewById<RelativeLayout>(R.id.rl_seek).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_SeekBar).visibility = View.VISIBLE
            findViewById<CenterTextView>(R.id.ctv_set).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_seek).visibility = View.GONE
            findViewById<TextView>(R.id.tv_SeekBar).visibility = View.GONE
            findViewById<CenterTextView>(R.id.ctv_set).visibility = View.GONE
        }
    }

    /**
     * Main-thread event carrying a lesson id and that lesson's word count. "-1" goes back to the
     * whole selected book; any other id makes the lesson's count drive the days label. In both
     * cases the daily count is the book's saved count at handlerNumber; for example, bean.number
     * 90 with count 30 gives 3 days.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(bean : LessonWordNumberBean) {
        selectLessonId = bean.lessonId
        if (bean.lessonId=="-1"){
            val number = resultBean.rv[handlerNumber].count
            val dayNumber = resultBean.rv[handlerNumber].words / number
            findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayNumber"
            findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $number"
        }else{
            isChooseLesson = true
            wordsNumber = bean.number
            val number = resultBean.rv[handlerNumber].count
            val dayNumber = bean.number / number
            findViewById<TextView>(R.id.tv_plan_day).text = "完成天数（天）> $dayNumber"
            findViewById<TextView>(R.id.tv_plan_number).text = "每天背单词数（个）> $number"
        }
    }
    /**
     * Reloads the plan from scratch. It clears the lesson choice, reads the uid again and, if the
     * network is available, sends the new response through message 0, which rebuilds the adapter
     * and the listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData1(bean : RefreshPlanBean) {
        selectLessonId = "-1"
        uid = SharedPreferencesUtils.getUid(this)
        if (NetUtil.isNetworkAvailable(this)) {
            Log.d("czcxzcxzc", Constant.getPlanningUrl + uid)
            OkHttpManagerKt.getAsync1(this, Constant.getPlanningUrl + uid, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                }
                override fun onResponse(response: String) {
                    Log.d("czkcxzkcxzc", response)
                    resultData = response
                    handler.sendEmptyMessage(0)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }
    override fun initData() {

        // Both handlers must exist before the request is sent, because its callback posts to
        // handler.
        handler = Handler1(this)
        handler1 = Handler2(this)
        uid = SharedPreferencesUtils.getUid(this)
        Log.d("Xzckxzczcz", Constant.getPlanningUrl + uid)
        if (NetUtil.isNetworkAvailable(this)) {
            // The callback only stores the body and posts message 0; parsing and view updates
            // happen in Handler1. With no network, only a toast appears and resultBean stays
            // unset.
            OkHttpManagerKt.getAsync1(this, Constant.getPlanningUrl + uid, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(response: String) {
                    resultData = response
                    Log.d("czcxzcxzc", response)
                    handler.sendEmptyMessage(0)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the stored lesson id to "-1" when the screen is destroyed, as a successful submit
        // also does.
        SharedPreferencesUtils.saveLessonId(this,"-1")
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(handler)
        handler1.removeCallbacksAndMessages(handler1)
    }
}
