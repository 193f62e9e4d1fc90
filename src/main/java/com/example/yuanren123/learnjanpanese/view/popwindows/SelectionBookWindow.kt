/*
 * Lesson picker popup for one book. On construction it posts the book id and user id; when the
 * reply arrives it fills a list with an "all" entry followed by the book's lessons, works out the
 * preselected lesson and its word count, and hands the list to SelectBookAdapter. Messages to
 * Handler1 change the chosen lesson id and word count. On dismiss, the final pair is posted on
 * EventBus as LessonWordNumberBean and the activity window's alpha is restored.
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
import android.view.ViewGroup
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
import com.example.yuanren123.learnjanpanese.model.LessonWordNumberBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class SelectionBookWindow(context: Activity, bid: String) : PopupWindow(context) {
    private lateinit var mView: View
    private lateinit var context: Context
    private lateinit var adapter: SelectBookAdapter
    /**
     * Index 0 is the added "全部" entry with id "-1". Handler1 reads msg.what as an index into this
     * list, so positions must line up with it.
     */
    private val data = mutableListOf<BookLessonListBean.RvBean.LessonDataBean>()
    /**
     * Selected lesson id, where "-1" means all lessons. It stays "-1" if the reply never arrives
     * or no lesson matches.
     */
    private var dataSelect = "-1"
    private lateinit var handler: SelectionBookWindow.Handler1
    /**
     * Word count posted on dismiss. It is 0 until the reply or a selection sets it.
     */
    private var dataNumber = 0
    init {
        initView(context,bid)
    }

    private fun initView(context: Activity, bid: String) {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mInflater.inflate(R.layout.popupwindow_select_book, null)
        this.context = context
        val rv = mView.findViewById<RecyclerView>(R.id.rv_select_book)
        val btn = mView.findViewById<Button>(R.id.btn_select_book)
        val iv = mView.findViewById<ImageView>(R.id.iv_select_book)
        handler = Handler1(this)
        val map = hashMapOf<String, String>()
        val obj = JSONObject()
        try {
            obj.put("bid", bid)
            obj.put("uid",SharedPreferencesUtils.getUid(context))
            obj.put("timer",111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        map["param"] = obj.toString()
        Log.d("dsaklskads",obj.toString())
        OkHttpManagerKt.postAsync(context, Constant.postGetBookLessonList, map,object
            : ResultCallback<BookLessonListBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: BookLessonListBean) {
                val dataBeanAll = BookLessonListBean.RvBean.LessonDataBean()
                dataBeanAll.lesson_id = "-1"
                dataBeanAll.lesson_title = "全部"
                data.add(dataBeanAll)
                data.addAll(response.rv.lesson_data)
                // With a saved plan, only its first lesson id is used. The lesson whose id matches
                // it as a string becomes selected, with its wcount. If none matches, dataSelect
                // stays "-1" and dataNumber stays 0.
                if(response.rv.user_plan_data.lesson_ids.size != 0) {
                    for (i in response.rv.lesson_data.indices) {
                        if (response.rv.user_plan_data.lesson_ids[0].toString() == response.rv.lesson_data[i].lesson_id) {
                            dataNumber = response.rv.lesson_data[i].wcount
                            dataSelect = response.rv.user_plan_data.lesson_ids[0].toString()
                            SharedPreferencesUtils.saveLessonId(context,response.rv.user_plan_data.lesson_ids[0].toString())
                        }
                    }
                }else{
                    dataSelect = "-1"
                    SharedPreferencesUtils.saveLessonId(context,"-1")
                    for (i in response.rv.lesson_data.indices) {
                        dataNumber += response.rv.lesson_data[i].wcount
                    }
                }
                Log.d("Dsajkjczcx",dataSelect)
                // The lateinit adapter is assigned only here, so Handler1 must not get a message
                // before the reply arrives.
                adapter = SelectBookAdapter(context, data, dataSelect, handler)
                rv.adapter = adapter
            }

        }, "加载中")
        btn.setOnClickListener {
                dismiss()
        }
        iv.setOnClickListener {
                dismiss()
        }

        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dp2px(context)
        backgroundAlpha(context,0.5f)
        // Posts whatever selection is current at dismissal, so dismissing before the reply sends
        // "-1" and 0.
        setOnDismissListener {
            EventBus.getDefault().post(LessonWordNumberBean(dataSelect,dataNumber))
            backgroundAlpha(context,1f)
        }

        // 设置弹出窗体可点击
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = true
        // 刷新状态
        update()

    }

    /**
     * Holds the window through a WeakReference, so pending messages do not keep it reachable.
     * Messages that arrive after it is collected are ignored.
     */
    private class Handler1(activity: SelectionBookWindow) :
        Handler() {
        private val activityWeakReference: WeakReference<SelectionBookWindow> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            activity?.run {
                when(msg.what) {
                    else ->{
                        SharedPreferencesUtils.saveLessonId(context,data[msg.what].lesson_id)
                        dataSelect = data[msg.what].lesson_id
                        // Row 0 is "all", so its count is the sum over every other row, e.g. rows
                        // of 10 and 20 give 30. Any other row uses its own wcount.
                        dataNumber = if (msg.what == 0) data.drop(1).fold(0) { acc, b -> acc + b.wcount } else data[msg.what].wcount
                        adapter.selectBook(dataSelect)
                        SharedPreferencesUtils.saveLessonId(context,data[msg.what].lesson_id)
                    }
                }
            }
        }
    }
    /**
     * 把600dip(像素单位)换算成px(像素)
     */
    private fun dp2px(context: Context): Int {
        val density = context.resources.displayMetrics.density
        // Fixed height of 600dp. Adding 0.5 before truncating rounds the result, e.g. density 1.5
        // gives 900.5, which becomes 900 px.
        return (600f * density + 0.5f).toInt()
    }

    /**
     * 更改背景透明度
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Dims the activity's own window, not the popup. Reassigning the attributes applies the
        // change. It is called with 0.5 when the popup is built and with 1 on dismiss.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
