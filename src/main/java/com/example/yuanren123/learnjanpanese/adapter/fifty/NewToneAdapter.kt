/*
 * Lists an array of strings as rows of a BaseAdapter, each with a study button and a pass button
 * that start activities with the row index and the choose value. Views are recycled through a
 * ViewHolder kept in the view's tag, so getView must reset all per-row styling on every call. The
 * final row is styled differently: a fixed smaller text size, a hidden pass button, and a study
 * intent that carries an extra last flag.
 */
package com.example.yuanren123.learnjanpanese.adapter.fifty

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.fifty.ReciteWordsActivity
import com.example.yuanren123.learnjanpanese.activity.pass.AnswerActivity
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class NewToneAdapter( val data: Array<String>,
                         val context: Context,val choose:Int) :
    BaseAdapter(){
    override fun getCount(): Int { return data.size }

    override fun getItem(p0: Int): Any { return data[p0] //选中哪一个item时，会在监听中获取的数据
    }

    override fun getItemId(p0: Int): Long { return p0.toLong() }

    override fun getView(i: Int, cView: View?, parent: ViewGroup): View {
        var view: View?
        val viewHolder: ViewHolder  //在内部持有控件对象，避免重复获得控件，调用findViewById方法
        if (cView == null) {
            viewHolder = ViewHolder()
            view =
                LayoutInflater.from(context).inflate(R.layout.item_new_tone, null)

            // The text size is recorded right after inflation, before any row can change it, so
            // that the other rows can restore it later.
            viewHolder.tv = view.findViewById(R.id.tv_item_tone) as TextView?
            viewHolder.defaultTextSize = viewHolder.tv!!.textSize
            viewHolder.btnStudy = view.findViewById(R.id.btn_tone_study) as Button?
            viewHolder.btnPass = view.findViewById(R.id.btn_tone_pass) as Button?
            viewHolder.fl = view.findViewById(R.id.fl_tone) as FrameLayout?
            view.tag = viewHolder
        } else {
            view = cView
            viewHolder = view.tag as ViewHolder //调用getTag方法，避免重复获得控件
        }
        // The last row's style is changed below. The other rows get the inflated text size and a
        // visible pass button back, so a recycled view does not keep the last row's style.
        viewHolder.tv!!.text = data[i] //根据position设置item的文字

        //---修改最后一个item的样式---
        if (i == data.size-1){
            // textSize set this way is in sp, but defaultTextSize came from getTextSize in pixels,
            // which is why the restore below names COMPLEX_UNIT_PX.
            viewHolder.tv!!.textSize = 16.0f
            viewHolder.btnPass!!.visibility = View.INVISIBLE
        } else {
            viewHolder.tv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.defaultTextSize)
            viewHolder.btnPass!!.visibility = View.VISIBLE
        }

        /***
         * 选择按钮
         */
        viewHolder.btnStudy!!.setOnClickListener(object : NoDoubleClickListener() {
            // The listener is replaced on every bind, so the captured i is always the row now
            // shown. The two branches differ only in the last extra, which is set to 1 for the
            // final row.
            override fun onNoDoubleClick(v: View){
                if (i != data.size - 1) {
                    val intent = Intent(context, ReciteWordsActivity::class.java)
                    intent.putExtra("id", i)
                    intent.putExtra("choose",choose)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, ReciteWordsActivity::class.java)
                    intent.putExtra("id", i)
                    intent.putExtra("choose",choose)
                    intent.putExtra("last",1)

                    context.startActivity(intent)
                }
            }

        })

        /***
         * 跳过往下测验
         */
        viewHolder.btnPass!!.setOnClickListener {
            val intent = Intent(context, AnswerActivity::class.java)
            // This region value is overwritten below, because putExtra replaces an earlier value
            // for the same key: choose 1 gives region 1 and any other value gives region 2.
            intent.putExtra("region",1)
            // The position is i+1 capped at 9, so row 0 sends 1, row 7 sends 8, and rows 8 and
            // later send 9.
            intent.putExtra("position",Math.min((i+1),9)) //点击第几个，测验的是第几个单元，防止下标越界
            if (choose == 1) {
                intent.putExtra("region",1)
            } else {
                intent.putExtra("region",2)
            }
            context.startActivity(intent)
        }
        return view!!
    }

    class ViewHolder() { //内部最好另开一个文件，避免过于臃肿
        var tv: TextView? = null
        var btnStudy: Button? = null
        var btnPass: Button? = null
        var fl: FrameLayout? = null
        var defaultTextSize: Float = 0f

    }


}
