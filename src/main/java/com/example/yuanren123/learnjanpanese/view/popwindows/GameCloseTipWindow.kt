/*
 * Shows a full-width, 180 dp confirmation popup over a game screen and dims the activity while it
 * is open. The confirm button only sends an empty message 0 to the caller's Handler, while the
 * continue button just closes the popup. Closing the popup by any means restores full opacity.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R

class GameCloseTipWindow(context: Activity, handler: Handler) : PopupWindow(context) {

    private lateinit var mView: View

    init {
        initView(context, handler)
    }

    private fun initView(context: Activity, handler: Handler) {
        var mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mInflater.inflate(R.layout.popupwindow_game_tip, null)

        val continueBtn = mView.findViewById<Button>(R.id.btn_pop_game_continue)
        val determineBtn = mView.findViewById<TextView>(R.id.btn_pop_game_determine)


        // This does not dismiss the popup; the Handler that receives what 0 decides what happens
        // next.
        determineBtn.setOnClickListener({
            handler.sendEmptyMessage(0)
        })

        continueBtn.setOnClickListener({
            dismiss()
        })

        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dp2px(context, 180.0f)
        // Dimming happens at construction, not when the popup is shown, so build the window right
        // before showing it; only the dismiss listener undoes the dimming.
        backgroundAlpha(context, 0.5f)
        // 控制PopupWindow以外背景半透明
        setOnDismissListener({
            backgroundAlpha(context, 1f)
        })

        isFocusable = true
        isTouchable = true
        // ColorDrawable(0) is fully transparent; a background must be present for outside touches
        // to close the popup.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true

        this.update()
    }


    /**
     * 将dp 转换为 像素值
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density;
        return (scale * dpValue + 0.5f).toInt();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
