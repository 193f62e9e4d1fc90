/*
 * Shows a numbered grid of reading questions, one circle per question id in data, and colours each
 * circle by state: blue for the clicked index, green when a saved answer exists, gray otherwise.
 * Answers are looked up in the LitePal database by Tid each time a circle is bound. Tapping a
 * circle sends its index through the Handler; choose and answer both move the blue mark and redraw
 * every circle.
 */
package com.example.yuanren123.learnjanpanese.adapter.competition

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.GkTestBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import org.litepal.LitePal

/**
 * description : 阅读题
 */
class ReadingAdapter : RecyclerView.Adapter<ReadingAdapter.ViewHolder> {
    private val context: Context
    private val data: List<String>
    private val handler: Handler
    /**
     * Index of the highlighted question; the start value of -1 highlights none.
     */
    private var clicked = -1


    constructor(context: Context, data: List<String>, handler: Handler) : super() {
        this.context = context
        this.data = data
        this.handler = handler
    }

    fun choose(position: Int) {
        clicked = position
        notifyDataSetChanged()
    }
    fun answer(position: Int){
        clicked = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_test_answer_reading, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Labels are 1-based, so position 0 shows "1".
        holder.tv.text = (position + 1).toString()
        if (position == clicked) {
            holder.tv.setBackgroundResource(R.drawable.circular_reading_blue)
            holder.tv.setTextColor(Color.WHITE)
        } else {
            // data holds each question's Tid; a stored GkTestBean whose select is not "N" counts
            // as answered. Example: a select of "N", or no stored row at all, gives the gray
            // circle.
            val list = LitePal.where("Tid = ?", data[position]).find(GkTestBean::class.java)
            if (list.size == 0) {
                holder.tv.setBackgroundResource(R.drawable.circular_reading_gray)
                holder.tv.setTextColor(Color.parseColor("#9a9a9a"))
            } else {
                if (list[0].select != "N") {
                    holder.tv.setBackgroundResource(R.drawable.circular_reading_green)
                    holder.tv.setTextColor(Color.WHITE)
                } else {
                    holder.tv.setBackgroundResource(R.drawable.circular_reading_gray)
                    holder.tv.setTextColor(Color.parseColor("#9a9a9a"))
                }
            }

        }
        holder.tv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                handler.sendEmptyMessage(holder.adapterPosition)
            }

        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val tv: TextView

        constructor(itemView: View) : super(itemView) {
            tv = itemView.findViewById(R.id.tv_reading_item)
        }
    }
}
