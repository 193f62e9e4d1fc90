/*
 * Builds a bottom popup with two linked wheels: one lists daily word counts and the other the
 * number of days each count needs to cover the total words. Both label lists are filled in the
 * same loop, so one index names a matching pair. Choosing on either wheel moves the other wheel to
 * that index and sends message 1 to the handler, while the submit button sends message 9. All
 * setup runs from the constructor, which also dims the host activity until the popup is dismissed.
 */
package com.example.yuanren123.learnjanpanese.activity.plan

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.wheelview.WheelView

class PlanPopWindow(context: Activity, handler: Handler, wordCounts: MutableList<Int>, words: Int, count: Int) : PopupWindow(context) {
    private var DayLabels: MutableList<String> = ArrayList()
    private var WordLabels: MutableList<String> = ArrayList()

    private fun initView(context: Activity, handler: Handler, wordCounts: MutableList<Int>, words: Int, count: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.popupwindow_plan, null)
        val day = mView.findViewById<WheelView>(R.id.wv_day1)
        val month = mView.findViewById<WheelView>(R.id.wv_number1)
        val submit = mView.findViewById<Button>(R.id.btn_pop_plan_sub)
        day.setDrawingCacheBackgroundColor(R.color.color_main)
        month.setDrawingCacheBackgroundColor(R.color.color_main)
        WordLabels= ArrayList()
        DayLabels = ArrayList()
        for (i in wordCounts) {
            WordLabels.add("${i}个单词")
            // Integer division rounds the days down: 1000 words at 30 per day gives 33天. A zero
            // entry in wordCounts makes this throw ArithmeticException.
            val number = words / i
            DayLabels.add("${number}天")
        }
        for ((index, item) in WordLabels.withIndex()) {
            // The wheel gets its items only if the current count appears among the labels, and it
            // starts at that index; for example, count 20 with counts [10, 20, 50] selects index
            // 1.
            if (item == "${count}个单词") {
                day.setItems(WordLabels, index)
                break
            }
        }
        for ((index, item) in DayLabels.withIndex()) {
            if (item == "${words / count}天") {
                month.setItems(DayLabels, index)
                break
            }
        }
        day.setOnItemSelectedListener { selectedIndex, item ->
            val msg = Message()
            val bundle = Bundle()
            bundle.putInt("day", selectedIndex)
            // Both keys carry the same index, since one index selects the pair in either list.
            bundle.putInt("number", selectedIndex)
            msg.data = bundle
            msg.what = 1
            handler.sendMessage(msg)
            month.setItems(DayLabels,selectedIndex)
        }
        month.setOnItemSelectedListener { selectedIndex, item ->
            val msg = Message()
            val bundle = Bundle()
            bundle.putInt("day", selectedIndex)
            bundle.putInt("number", selectedIndex)
            msg.data = bundle
            msg.what = 1
            handler.sendMessage(msg)
            day.setItems(WordLabels,selectedIndex)
        }
        submit.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                handler.sendEmptyMessage(9)
            }

        })
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dp2px(context)
        // Dimming happens here, when the popup is built rather than when it is shown, and only the
        // dismiss listener below undoes it.
        backgroundAlpha(context, 0.5f)
        setOnDismissListener { backgroundAlpha(context, 1.0f) }
        isFocusable=true
        isTouchable=true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        update()
    }


    /**
     * Converts a fixed 256dp to pixels, adding 0.5 before truncating so the result rounds: density
     * 3.0 gives 768.5, so 768px.
     */
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (256 * scale + 0.5f).toInt()
    }

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp

    }

    /**
     * Runs after the two list fields above are initialised, because Kotlin runs property
     * initialisers and init blocks in the order they appear in the class body.
     */
    init {
        initView(context, handler, wordCounts, words, count)
    }

}
