/*
 * Shows a popup that offers to delete a comment on a reading item or to cancel. The caller sets
 * the user, reading and comment ids through initData, which also dims the activity, before the
 * user taps delete. Delete posts those ids as one JSON string through OkHttpManagerKt. When a
 * response arrives, the window runs the caller's RefreshDataCallBack and dismisses itself; on
 * error it stays open. The window is focusable and closes on outside touches, and every dismissal
 * restores the activity's alpha.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.google.gson.JsonObject
import okhttp3.Request
import java.util.HashMap

class EarlyNewPopWindow(context: Activity,callBack:RefreshDataCallBack) : PopupWindow(context) {
    /**
     * These three ids are filled by initData and are read only when delete is tapped.
     */
    private var uid = ""
    private var readId = ""
    private var commentId = ""
    init {
        val mView: View
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.pop_window_new_early, null)
        val close = mView.findViewById<TextView>(R.id.tv_early_pop_cancel)
        val tv_delete = mView.findViewById<TextView>(R.id.tv_early_pop_delete)
        tv_delete.setOnClickListener {
            val js = JsonObject()
            js.addProperty("uid",uid)
            js.addProperty("read_id",readId)
            js.addProperty("comment_id",commentId)
            // The server receives all three ids as a single form field named "param" that holds
            // the JSON text.
            val params: MutableMap<String, String> = HashMap()
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync(
                context,
                Constant.userDelEarlyReadComment,
                params,
                object : ResultCallback<PayBean>(){
                    override fun onError(request: Request, exception: Exception) {

                    }

                    // The PayBean contents are not inspected; any response triggers the refresh
                    // and closes the window.
                    override fun onResponse(response: PayBean) {
                        callBack.callBack()
                        dismiss()
                    }
                },
                "加载中"
            )
        }
        close.setOnClickListener { dismiss() }
        this.contentView = mView
        //弹窗的宽度
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        //弹窗的高度
        this.height = dp2px(context)
        //设置背景阴影的监听
        setOnDismissListener {
            backgroundAlpha(
                context,
                1f
            )
        }
        //设置弹窗可聚焦，重点在此
        this.isFocusable = true
        //设置弹窗可触摸
        this.isTouchable = true
        //设置背景透明，必须
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        //设置点击外部以外的地方关闭弹窗
        this.isOutsideTouchable = true
        //刷新弹窗数据
        this.update()
    }
    /**
     * 根据手机的分辨率从 dptopx(像素)
     */
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // The height is fixed at 120 dp; e.g., at density 3 this gives 360.5, which truncates to
        // 360 px.
        return (120f * scale + 0.5f).toInt()
    }

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    /**
     * Call this before showing the window; otherwise delete sends whatever ids were set last.
     */
    fun initData(uid1:String, read_id1:String,comment_id1:String,context:Activity){
        this.uid = uid1
        this.readId = read_id1
        this.commentId = comment_id1
        backgroundAlpha(context,0.5f)
    }

    /**
     * The caller subclasses this to reload its data after a deletion succeeds.
     */
    abstract class RefreshDataCallBack {
        abstract fun callBack()
    }
}
