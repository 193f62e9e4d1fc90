/*
 * Builds a full-width, 180dp popup that tells the user when a ranking will be published; it closes
 * from its button or from a touch outside it. The constructor runs initView, which formats the
 * given time into the title and dims the host activity until the popup is dismissed.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.util.TimeUtil

class GameRankPopWindow(context: Activity,time:Long) : PopupWindow(context) {
    
    private lateinit var mView: View
    
    init {
        initView(context,time)
    }
    
    private fun initView(
        context: Activity,time: Long
    ) {
        val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mView = mInflater.inflate(R.layout.popupwindow_game_rank,null)
        
        val btn = mView.findViewById<Button>(R.id.btn_pop_game_rank_close)
        val tv = mView.findViewById<TextView>(R.id.tv_pop_game_rank_title)
        // time is a Long, so dividing by 1000 is integer division before TimeUtil formats it as
        // yyyy-MM-dd HH:mm:ss. For example, 1234567 becomes 1234 and the last three digits are
        // dropped.
        tv.text = "排行将于"+TimeUtil.getTime(time/1000,"yyyy-MM-dd HH:mm:ss")+"公布"
        btn.setOnClickListener {
            dismiss()
        }
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, 180dp at density 2.0 is 360 plus 0.5, which truncates to 360 pixels.
        height = dp2px(context,180f)
        backgroundAlpha(context,0.5f)
        setOnDismissListener { backgroundAlpha(context,1f) }//关闭弹窗时恢复透明度
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        update()
    }
    private fun  dp2px(context: Context, dipValue:Float):Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
    /**
     * 设置添加屏幕的背景透明度
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // This is the same window-alpha toggle as the team popups: 0.5 at construction and 1 on
        // dismiss, with the dim flag added each time.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
    
}
