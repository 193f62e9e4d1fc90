/*
 * Popup that lets the user pick one lesson, or all lessons, of a book and submit that choice as a
 * plan. On creation it posts bid and uid to fetch the lesson list, prepends an entry with id "-1",
 * and binds the list to a SelectBookAdapter. The adapter reports taps through Handler1, which
 * stores the chosen lesson id in dataSelect and tells the adapter to mark it. The submit button
 * builds its request from dataSelect and sends code 9 to the caller's handler on success. The host
 * window is dimmed from construction until dismissal.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.plan.SelectBookAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BookLessonListBean
import com.example.yuanren123.learnjanpanese.model.BookLessonListBean.RvBean.LessonDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class SelectionAddBookWindow(context: Activity, bid: String, handler: Handler) :
    PopupWindow(context) {
    /**
     * Assigned only inside the list response, so it stays unset until that fetch succeeds.
     */
    private lateinit var adapter: SelectBookAdapter
    private lateinit var mView: View
    /**
     * Once loaded, index 0 is the all-lessons entry, and Handler1 uses message codes directly as
     * indices into this list.
     */
    private val data: MutableList<LessonDataBean> = ArrayList()
    /**
     * Empty until the list loads, then "-1" for all lessons or a real lesson_id.
     */
    private var dataSelect = ""
    private fun initView(context: Activity, bid: String, handler: Handler) {
        val mInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mInflater.inflate(
            R.layout.popupwindow_select_book,
            null
        )
        val rv = mView.findViewById<RecyclerView>(R.id.rv_select_book)
        val btn = mView.findViewById<Button>(R.id.btn_select_book)
        val iv = mView.findViewById<ImageView>(R.id.iv_select_book)
        val handler1 = Handler1(this)
        //获取书籍课程列表
        val params = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("bid", bid)
            json.put("uid", SharedPreferencesUtils.getUid(context))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val s = json.toString()
        params["param"] = s
        Log.d("dsadsjxzcx", json.toString())
        OkHttpManagerKt.postAsync(context,Constant.postGetBookLessonList,
            params,
            object : ResultCallback<BookLessonListBean>() {
                // A failed fetch does nothing: the list stays empty and no adapter is attached.
                override fun onError(request: Request, exception: Exception) {}

                override fun onResponse(response: BookLessonListBean) {
                    // The "-1" entry goes first so that position 0 means every lesson, and
                    // dataSelect starts on it.
                    val bean = LessonDataBean()
                    bean.lesson_id = "-1"
                    bean.setLesson_title("全部")
                    data.add(bean)
                    data.addAll(response.rv.lesson_data)
                    dataSelect = "-1"
                    adapter = SelectBookAdapter(context, data, dataSelect, handler1)
                    rv.adapter = adapter
                }
            },"加载中")
        btn.setOnClickListener {
            val params1 = HashMap<String, String>()
            val js = JsonObject()
            val jsArray = JsonArray()
            // All lessons sends category 1 with an empty lesson_ids array; one lesson sends
            // category 2 with only that id. dcount is 5 in both cases.
            if (dataSelect == "-1") {
                try {
                    js.addProperty("uid", SharedPreferencesUtils.getUid(context))
                    js.addProperty("bid", bid)
                    js.addProperty("dcount", 5)
                    js.addProperty("category", 1)
                    js.add("lesson_ids", jsArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                jsArray.add(dataSelect)
                try {
                    js.addProperty("uid", SharedPreferencesUtils.getUid(context))
                    js.addProperty("bid", bid)
                    js.addProperty("dcount", 5)
                    js.addProperty("category", 2)
                    js.add("lesson_ids", jsArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val s1 = js.toString()
            params1["param"] = s1
            Log.d("dadjasdad", js.toString())
            OkHttpManagerKt.postAsync1(context,Constant.postAddBookPlan,
                params1,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {}

                    // On success the caller's handler gets code 9, and this popup itself stays
                    // open.
                    override fun onResponse(response: String) {
                        Log.d("dadjasdad", response)
                        handler.sendEmptyMessage(9)
                    }
                },"加载中")
        }
        iv.setOnClickListener { dismiss() }
        contentView = mView
        width = WindowManager.LayoutParams.MATCH_PARENT //显示大小
        height = dp2px(context) //显示大小
        //设置背景有点灭发
        backgroundAlpha(context, 0.5f)
        //添加pop窗口关闭事件
        setOnDismissListener { backgroundAlpha(context, 1f) }
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        update()
    }

    /**
     * Fixed 600 dp, e.g. density 2.0 gives 600*2+0.5 = 1200.5, truncated to 1200.
     */
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (600 * scale + 0.5f).toInt()
    }

    // 设置屏幕透明度
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    /**
     * Holds the popup through a WeakReference so a queued message does not keep it reachable; once
     * it has been collected, messages are dropped.
     */
    private class Handler1(activity: SelectionAddBookWindow) : Handler() {
        private val activityWeakReference: WeakReference<SelectionAddBookWindow> =
            WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: SelectionAddBookWindow = activityWeakReference.get() ?: return
            // msg.what is taken as a position in data; e.g. what 0 selects the "-1" entry, so the
            // next submit asks for all lessons.
            activity.dataSelect = activity.data[msg.what].lesson_id
            activity.adapter.selectBook(activity.dataSelect)
        }


    }

    /**
     * Placed after the data and dataSelect declarations, so both are already initialized when
     * initView runs.
     */
    init {
        initView(context, bid, handler)
    }
}
