/*
 * Lists an array of strings in the shared tone row layout. The study button opens
 * ReciteWordsTwoActivity, and the pass button opens AnswerActivity for the unit that matches the
 * row. Views are cached in a ViewHolder kept in the view's tag. No row styling is changed here, so
 * recycled views keep the layout's text size.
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
import com.example.yuanren123.learnjanpanese.activity.fifty.ReciteWordsTwoActivity
import com.example.yuanren123.learnjanpanese.activity.pass.AnswerActivity

class NewToneTwoAdapter(private val data: Array<String>,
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


        /***
         * 选择按钮
         */
        viewHolder.btnStudy!!.setOnClickListener({
            val intent = Intent(context, ReciteWordsTwoActivity::class.java)
            intent.putExtra("id", i)
            intent.putExtra("choose",choose)
            context.startActivity(intent)
        })

        /***
         * 跳过往下测验
         */
        viewHolder.btnPass!!.setOnClickListener({
            val intent = Intent(context, AnswerActivity::class.java)
            // This region value is replaced below because putExtra overwrites the key: choose 1
            // sends region 3 and any other value sends region 4.
            intent.putExtra("region",1)
            if (choose == 1) {
                intent.putExtra("region",3)
            } else {
                intent.putExtra("region",4)
            }
            // Units start at 1, so row 0 sends position 1 and row 4 sends position 5, with no
            // upper cap.
            intent.putExtra("position",i + 1)
            context.startActivity(intent)
        })
        return view!!
    }

    /**
     * Caches the row's views in the view tag so that recycled rows skip findViewById lookups.
     */
    inner class ViewHolder() { //内部最好另开一个文件，避免过于臃肿
        var tv: TextView? = null
        var btnStudy: Button? = null
        var btnPass: Button? = null
        var fl: FrameLayout? = null

    }


}
