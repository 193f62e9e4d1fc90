/*
 * Builds a fixed-height popup shown when a word list has been finished, and dims the host activity
 * from construction until dismissal. Each option posts an empty message code to the caller's
 * Handler and then closes the popup. The where argument switches between a lesson variant that
 * offers the next option and a book variant that hides it. All setup runs once from the init
 * block.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R

class HomeWordPopWindow(context: Activity,handler: Handler,where: Int) : PopupWindow(context) {
    private fun initView(context: Activity,handler: Handler,where: Int){
        val mInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView: View = mInflater.inflate(
            R.layout.popupwindow_home_book,
            null
        )
        val ivClose:ImageView = mView.findViewById(R.id.iv_home_book_close)
        val tvPlan:TextView = mView.findViewById(R.id.tv_home_book_plan)
        val tvNext  :TextView= mView.findViewById(R.id.tv_home_book_next)
        val tvAgain :TextView= mView.findViewById(R.id.tv_home_book_again)
        val tvTitle:TextView  =mView.findViewById(R.id.tv_pop_word_title)
        // Only 0 picks the lesson variant; any other value hides the next option with GONE, so it
        // takes no space, and shows the book title instead.
        if (where == 0) {
            tvNext.visibility = View.VISIBLE
            tvTitle.text = "您已经学完了本课单词"
        } else {
            tvNext.visibility = View.GONE
            tvTitle.text = "您已经学完了本书单词"
        }
        ivClose.setOnClickListener { dismiss() }

        // Each option sends its own code and then dismisses; what a code means is decided by the
        // caller's handler.
        tvPlan.setOnClickListener {
            handler.sendEmptyMessage(857857)
            dismiss()
        }
        tvNext.setOnClickListener {
            handler.sendEmptyMessage(120)
            dismiss()
        }
        tvAgain.setOnClickListener {
            handler.sendEmptyMessage(119)
            dismiss()
        }


        contentView = mView
        width = WindowManager.LayoutParams.MATCH_PARENT //显示大小
        // Converts 330 dp to pixels, rounded to nearest, e.g. density 2.75 gives 330*2.75+0.5 =
        // 908.
        height = dp2px(context, 330f) //显示大小
        //设置背景有点灭发
        backgroundAlpha(context, 0.5f)
        //添加pop窗口关闭事件
        setOnDismissListener { backgroundAlpha(context, 1f) }
        isFocusable = true
        isTouchable = true
        // Taps outside do not close this popup, so the user must use the close icon or one of the
        // options.
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0))
        update()
    }
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    // 设置屏幕透明度
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Changes the alpha of the whole activity window, so the caller's screen stays dimmed
        // until the dismiss listener sets it back to 1.
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    init {
        initView(context,handler,where)
    }
}
