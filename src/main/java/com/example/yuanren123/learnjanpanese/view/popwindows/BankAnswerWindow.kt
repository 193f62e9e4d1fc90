/*
 * Shows a popup at the end of a question group that compares the group's completed answer records,
 * stored through LitePal, with the group's question count. When every question has a completed
 * record, both buttons post messages to the caller's Handler with isComplete 0. Otherwise the
 * title shows how many questions remain, and the continue button sends the first unanswered
 * question id with isComplete 1. The close icon dismisses the window, and the submit button posts
 * a fixed empty message. The activity is dimmed from construction until dismissal, and touches
 * outside the window do not close it.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.BankAnswerBean
import com.example.yuanren123.learnjanpanese.model.QuestionsByGroupBean
import org.litepal.LitePal

class BankAnswerWindow(
    context: Activity,
    handler: Handler,
    data: QuestionsByGroupBean.RvBean,
    groupId:String
) : PopupWindow(context) {
    /**
     * Inflated once in init and then installed as the window's contentView.
     */
    private var mView: View
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //设置View
        mView = inflater.inflate(R.layout.popupwindow_bank_answer, null)
        //部分元素对象
        val btn1 = mView.findViewById<Button>(R.id.btn_pop_game_continue)
        val btn2 = mView.findViewById<Button>(R.id.btn_pop_game_determine)
        val tv = mView.findViewById<TextView>(R.id.tv_pop_bank_title)
        val ivClose = mView.findViewById<ImageView>(R.id.iv_pop_close)
        val btn3 = mView.findViewById<Button>(R.id.btn_pop_game_submit)
        ivClose.setOnClickListener { dismiss() }
        btn3.setOnClickListener { handler.sendEmptyMessage(952719) }
        val data0= ArrayList<Int>()
        val data01= ArrayList<Int>()
        // Only this group's records marked "Y" are counted as answered.
        val dataBase:List<BankAnswerBean> = LitePal.where("Gid = ? and isComplete = ?",groupId,"Y")
            .find(BankAnswerBean::class.java)
        // Example: a group of 10 questions with 10 completed records takes the finished branch;
        // with 7 records the title reports 3 unanswered.
        if (dataBase.size == data.questions_data.size) {
            tv.text = "恭喜您完成了答题"
            btn2.text = "返回首页"
            btn1.text = "查看解析"
            btn2.setOnClickListener {
                // Both finished-branch buttons carry isComplete 0, so the handler tells them apart
                // only by the message's what code.
                val myMessage = Message()
                myMessage.what = 10102020
                val myBundle = Bundle()
                myBundle.putInt("isComplete", 0)
                myMessage.data = myBundle
                handler.sendMessage(myMessage)
            }
            btn1.setOnClickListener {
                val myMessage = Message()
                myMessage.what = 20102020
                val myBundle = Bundle()
                myBundle.putInt("isComplete", 0)
                myMessage.data = myBundle
                handler.sendMessage(myMessage)
            }
        } else {
            tv.text =
                "您还有" + (data.questions_data.size - dataBase.size) + "道题目没有作答"
            // Answered ids are parsed to Int so they can be matched against the group's ids below.
            for (i in dataBase.indices) {
                val qid = dataBase[i].qid
                data0.add(qid.toInt())
            }
            for (i in data.questions_data.indices) {
                val question_id = data.questions_data[i].question_id
                data01.add(question_id.toInt())
            }
            // removeAll drops every group id that has an answered record and keeps the rest in
            // group order. Example: group ids [4, 5, 6] with answered [5] leave [4, 6], so
            // continue sends "4".
            data01.removeAll(data0)
            for (i in data01.indices) {
                Log.d("dsajdkajskdad", "" + data01[i])
            }
            btn2.text = "继续答题"
            btn2.setOnClickListener {
                val myMessage = Message()
                myMessage.what = 10102020
                val myBundle = Bundle()
                myBundle.putInt("isComplete", 1)
                // The list is read when the button is clicked, and its first element is sent as a
                // string.
                myBundle.putString("questionId", data01[0].toString())
                myMessage.data = myBundle
                handler.sendMessage(myMessage)
            }
            btn1.text = "返回首页"
            btn1.setOnClickListener {
                val myMessage = Message()
                myMessage.what = 20102020
                val myBundle = Bundle()
                myBundle.putInt("isComplete", 1)
                myMessage.data = myBundle
                handler.sendMessage(myMessage)
            }
        }
        this.contentView = mView
        //弹窗的宽度
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        //弹窗的高度
        this.height = dp2px(context, 264f)
        //设置背景阴影
        backgroundAlpha(context, 0.5f)
        //设置背景阴影的监听
        setOnDismissListener { backgroundAlpha(context, 1f) }
        //点击弹窗外部的地方不关闭弹窗
        this.isOutsideTouchable = false
        //设置弹窗不可聚焦
        this.isFocusable = false
        //设置弹窗可触摸
        this.isTouchable = true
        //设置背景透明，必须
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        //刷新弹窗数据
        this.update()
    }

    /**
     * 根据手机的分辨率从 dptopx(像素)
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g., 264 dp at density 2.75
        // gives 726.5, which becomes 726.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 设置窗口外部的背景阴影,透明度 0.0 - 1.0
     *
     * @param bgAlpha
     * @param context
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Window attributes are copied, changed and then reassigned; the new alpha takes effect
        // only when the attributes are written back to the window.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
