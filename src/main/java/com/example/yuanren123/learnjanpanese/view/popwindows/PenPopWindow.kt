/*
 * Shows a popup holding a NewDrawPenView whose background image is picked from one of two 55-entry
 * drawable tables: choose selects the table, and id and rb select the entry. The init block at the
 * end runs initView once, after both tables exist. The host activity is dimmed from construction,
 * and the dismiss listener restores full opacity. The button only changes the drawing view's
 * canvas code, while the close button dismisses the popup.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.view.new_code.NewDrawPenView

class PenPopWindow(context: Activity,choose:Int,id: Int,rb: Int) : PopupWindow(context) {
    /**
     * Eleven groups of five: group id holds indices id*5 to id*5+4, and the last group (indices 50
     * to 54) repeats pingjiaming100 five times.
     */
    private val writeBackGround = intArrayOf(
        R.mipmap.pingjiaming1,
        R.mipmap.pingjiaming2,
        R.mipmap.pingjiaming3,
        R.mipmap.pingjiaming4,
        R.mipmap.pingjiaming5,
        R.mipmap.pingjiaming11,
        R.mipmap.pingjiaming12,
        R.mipmap.pingjiaming13,
        R.mipmap.pingjiaming14,
        R.mipmap.pingjiaming15,
        R.mipmap.pingjiaming21,
        R.mipmap.pingjiaming22,
        R.mipmap.pingjiaming23,
        R.mipmap.pingjiaming24,
        R.mipmap.pingjiaming25,
        R.mipmap.pingjiaming31,
        R.mipmap.pingjiaming32,
        R.mipmap.pingjiaming33,
        R.mipmap.pingjiaming34,
        R.mipmap.pingjiaming35,
        R.mipmap.pingjiaming41,
        R.mipmap.pingjiaming42,
        R.mipmap.pingjiaming43,
        R.mipmap.pingjiaming44,
        R.mipmap.pingjiaming45,
        R.mipmap.pingjiaming51,
        R.mipmap.pingjiaming52,
        R.mipmap.pingjiaming53,
        R.mipmap.pingjiaming54,
        R.mipmap.pingjiaming55,
        R.mipmap.pingjiaming61,
        R.mipmap.pingjiaming62,
        R.mipmap.pingjiaming63,
        R.mipmap.pingjiaming64,
        R.mipmap.pingjiaming65,
        R.mipmap.pingjiaming71,
        R.mipmap.pingjiaming72,
        R.mipmap.pingjiaming73,
        R.mipmap.pingjiaming74,
        R.mipmap.pingjiaming75,
        R.mipmap.pingjiaming81,
        R.mipmap.pingjiaming82,
        R.mipmap.pingjiaming83,
        R.mipmap.pingjiaming84,
        R.mipmap.pingjiaming85,
        R.mipmap.pingjiaming91,
        R.mipmap.pingjiaming92,
        R.mipmap.pingjiaming93,
        R.mipmap.pingjiaming94,
        R.mipmap.pingjiaming95,
        R.mipmap.pingjiaming100,
        R.mipmap.pingjiaming100,
        R.mipmap.pingjiaming100,
        R.mipmap.pingjiaming100,
        R.mipmap.pingjiaming100
    )
    /**
     * Same layout as writeBackGround, used whenever choose is not 1.
     */
    private val writeBackGround1 = intArrayOf(
        R.mipmap.pianjiaming1,
        R.mipmap.pianjiaming2,
        R.mipmap.pianjiaming3,
        R.mipmap.pianjiaming4,
        R.mipmap.pianjiaming5,
        R.mipmap.pianjiaming11,
        R.mipmap.pianjiaming12,
        R.mipmap.pianjiaming13,
        R.mipmap.pianjiaming14,
        R.mipmap.pianjiaming15,
        R.mipmap.pianjiaming21,
        R.mipmap.pianjiaming22,
        R.mipmap.pianjiaming23,
        R.mipmap.pianjiaming24,
        R.mipmap.pianjiaming25,
        R.mipmap.pianjiaming31,
        R.mipmap.pianjiaming32,
        R.mipmap.pianjiaming33,
        R.mipmap.pianjiaming34,
        R.mipmap.pianjiaming35,
        R.mipmap.pianjiaming41,
        R.mipmap.pianjiaming42,
        R.mipmap.pianjiaming43,
        R.mipmap.pianjiaming44,
        R.mipmap.pianjiaming45,
        R.mipmap.pianjiaming51,
        R.mipmap.pianjiaming52,
        R.mipmap.pianjiaming53,
        R.mipmap.pianjiaming54,
        R.mipmap.pianjiaming55,
        R.mipmap.pianjiaming61,
        R.mipmap.pianjiaming62,
        R.mipmap.pianjiaming63,
        R.mipmap.pianjiaming64,
        R.mipmap.pianjiaming65,
        R.mipmap.pianjiaming71,
        R.mipmap.pianjiaming72,
        R.mipmap.pianjiaming73,
        R.mipmap.pianjiaming74,
        R.mipmap.pianjiaming75,
        R.mipmap.pianjiaming81,
        R.mipmap.pianjiaming82,
        R.mipmap.pianjiaming83,
        R.mipmap.pianjiaming84,
        R.mipmap.pianjiaming85,
        R.mipmap.pianjiaming91,
        R.mipmap.pianjiaming92,
        R.mipmap.pianjiaming93,
        R.mipmap.pianjiaming94,
        R.mipmap.pianjiaming95,
        R.mipmap.pianjiaming100,
        R.mipmap.pianjiaming100,
        R.mipmap.pianjiaming100,
        R.mipmap.pianjiaming100,
        R.mipmap.pianjiaming100
    )
    private fun initView(context: Activity,choose:Int,id: Int,rb: Int){
        val mInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView: View = mInflater.inflate(
            R.layout.pop_window_pen,
            null
        )
        val ndp : NewDrawPenView = mView.findViewById(R.id.draw_pen_view)
        val btn: Button =mView.findViewById(R.id.btn_pop)
        val close:Button = mView.findViewById(R.id.iv_pop_close)
        ndp.setCanvasCode(1)
        // Only choose == 1 uses the first table; any other value uses the second. The index is
        // id*5+rb, so in-range input is id 0..10 and rb 0..4. For example, id 2 and rb 3 give 13,
        // the pingjiaming24 entry.
        if (choose==1) {
            ndp.setBackgroundResource(writeBackGround[id * 5 + rb])
        } else {
            ndp.setBackgroundResource(writeBackGround1[id * 5 + rb])
        }
        // Sets canvas code 0, replacing the 1 set when the popup was built; the popup stays open.
        btn.setOnClickListener {
            ndp.setCanvasCode(0)
        }
        close.setOnClickListener { dismiss() }
        contentView = mView
        width = WindowManager.LayoutParams.MATCH_PARENT //显示大小
        height = dp2px(context) //显示大小
        //设置背景有点灭发
        backgroundAlpha(context, 0.5f)
        //添加pop窗口关闭事件
        setOnDismissListener { backgroundAlpha(context, 1f) }
        // Focusable with outside touch enabled, so a tap outside closes the popup and the dismiss
        // listener restores the window alpha.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        update()
    }
    /**
     * Ignores any dp value and always converts 400 dp, e.g. density 3.0 gives 400*3+0.5 = 1200.5,
     * truncated to 1200.
     */
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (400 * scale + 0.5f).toInt()
    }


    // 设置屏幕透明度
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // The alpha applies to the whole activity window; the dim flag added here stays set after
        // the alpha goes back to 1.
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    /**
     * Kept below the table declarations because Kotlin runs initializers in order; above them,
     * initView would read arrays that are still null.
     */
    init {
        initView(context,choose,id,rb)
    }


}
