/*
 * Shows each OralBean list entry as a row with its zhongwen and riyu text, and highlights the
 * single row whose index equals num. Row taps do not move the highlight; they send the row index
 * to the supplied Handler, and the highlight moves only when change() is called.
 */
package com.example.yuanren123.learnjanpanese.adapter.orallanguage

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.OralBean

class OralLanguageAdapter(private val context: Context, private val data: OralBean, private val handler: Handler): BaseAdapter(){
    // position of the highlighted item
    private var num:Int=0

    /**
     * Any visible row may switch style, so the whole list is refreshed; an index outside 0 until
     * getCount() leaves no row highlighted.
     */
    fun change(num:Int){
        this.num=num
        notifyDataSetChanged()
    }
    override fun getItem(i: Int): Any {
       return data.list[i].riyu
    }

    override fun getItemId(i: Int): Long {
       return i.toLong()
    }

    override fun getCount(): Int {
       return data.list.size
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view= convertView
        val viewHolder:ViewHolder
        if (view==null){
            viewHolder=ViewHolder()
            view= LayoutInflater.from(context).inflate(R.layout.item_oral,null)
            viewHolder.tv=view!!.findViewById(R.id.tv_item_oral)
            viewHolder.tv1=view.findViewById(R.id.tv_item_oral2)
            viewHolder.ll=view.findViewById(R.id.ll_item_oral)
            view.tag=viewHolder
        }else{
            viewHolder=view.tag as ViewHolder
        }
        viewHolder.tv!!.text=data.list[i].zhongwen
        viewHolder.tv1!!.text=data.list[i].riyu
        // Both branches set the background and both text colors, because a recycled view keeps the
        // previous row's styling.
        if (num==i){
            viewHolder.ll!!.setBackgroundResource(R.drawable.oral_blue)
            viewHolder.tv!!.setTextColor(Color.parseColor("#7DADDB"))
            viewHolder.tv1!!.setTextColor(Color.parseColor("#7DADDB"))
        }else{
            viewHolder.ll!!.setBackgroundResource(R.drawable.oral_black)
            viewHolder.tv!!.setTextColor(Color.parseColor("#A8A7AF"))
            viewHolder.tv1!!.setTextColor(Color.parseColor("#A8A7AF"))
        }
        viewHolder.ll!!.setOnClickListener {
            // The message's what field is the row index; for example, tapping the third row sends
            // 2.
            handler.sendEmptyMessage(i)
        }
      return view
    }
    inner class ViewHolder{
        var tv:TextView? = null
        var tv1: TextView? = null
        var ll:LinearLayout? = null
    }
}
