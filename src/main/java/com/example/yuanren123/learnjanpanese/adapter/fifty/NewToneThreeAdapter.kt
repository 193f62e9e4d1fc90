/*
 * Lists an array of strings in the same row layout as the other tone adapters. The study button
 * opens ReciteWordsFourActivity and the pass button opens AnswerActivity. Every row gets the same
 * fixed text size, so recycled views need no style reset. Pass-button quizzes group the rows two
 * to a unit.
 */
package com.example.yuanren123.learnjanpanese.adapter.fifty

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.fifty.ReciteWordsFourActivity
import com.example.yuanren123.learnjanpanese.activity.pass.AnswerActivity

class NewToneThreeAdapter(private val data: Array<String>,
                             private val context: Context, private val choose: Int) :
    BaseAdapter(){
    override fun getCount(): Int { return data.size }

    override fun getItem(p0: Int): Any { return data[p0] //选中哪一个item时，会在监听中获取的数据
    }

    override fun getItemId(p0: Int): Long { return p0.toLong() }

    override fun getView(i: Int, cView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder //在内部持有控件对象，避免重复获得控件，调用findViewById方法
        val view: View?
        if (cView == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_new_tone, null)

            viewHolder.tv = view.findViewById(R.id.tv_item_tone) as TextView?
            viewHolder.btnStudy = view.findViewById(R.id.btn_tone_study) as Button?
            viewHolder.btnPass = view.findViewById(R.id.btn_tone_pass) as Button?
            viewHolder.fl = view.findViewById(R.id.fl_tone) as FrameLayout?
            view.tag = viewHolder
        } else {
            view = cView
            viewHolder = view.tag as ViewHolder //调用getTag方法，避免重复获得控件
        }
        viewHolder.tv!!.text = data[i] //根据position设置item的文字

        // This is applied to every row, so a recycled view never keeps a size from an earlier
        // bind.
        viewHolder.tv!!.textSize = 16.0f

        /***
         * 选择按钮
         */
        viewHolder.btnStudy!!.setOnClickListener({
            val intent = Intent(context, ReciteWordsFourActivity::class.java)
            intent.putExtra("id", i)
            intent.putExtra("choose",choose)
            context.startActivity(intent)
        })

        /***
         * 跳过往下测验
         */
        viewHolder.btnPass!!.setOnClickListener({
            val intent = Intent(context, AnswerActivity::class.java)

            // choose 1 selects region 7, and any other value selects region 8.
            if (choose == 1) {
                intent.putExtra("region",7)
            } else {
                intent.putExtra("region",8)
            }
            // Rows pair up into units, giving i/2 + 1 for rows 0 to 9, and row 10 also joins unit
            // 5: row 4 sends 3, and rows 9 and 10 both send 5. A row outside 0 to 10 puts no
            // position extra.
            when (i) {
                0 -> intent.putExtra("position",1)
                1 -> intent.putExtra("position",1)
                2 -> intent.putExtra("position",2)
                3 -> intent.putExtra("position",2)
                4 -> intent.putExtra("position",3)
                5 -> intent.putExtra("position",3)
                6 -> intent.putExtra("position",4)
                7 -> intent.putExtra("position",4)
                8 -> intent.putExtra("position",5)
                9 -> intent.putExtra("position",5)
                10 -> intent.putExtra("position",5)
            }
            context.startActivity(intent)
        })
        return view!!
    }

    /**
     * Caches the row's views in the view tag so that a recycled row skips findViewById.
     */
    inner class ViewHolder() { //内部最好另开一个文件，避免过于臃肿
        var tv: TextView? = null
        var btnStudy: Button? = null
        var btnPass: Button? = null
        var fl: FrameLayout? = null

    }


}
