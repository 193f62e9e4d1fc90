/*
 * Lists the answer options of a listening question and marks the chosen one. The selected letter
 * is kept in answer; choose replaces it and rebinds every row, and onBindViewHolder turns the
 * letter into a row index to decide which row gets the selected icon and white text. A tapped row
 * is reported through the Handler as its index, but only while the network is available; otherwise
 * a short toast is shown.
 */
package com.example.yuanren123.learnjanpanese.adapter.competition

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil

/**
 * description : 听力题答案
 */
class HearingAdapter : RecyclerView.Adapter<HearingAdapter.ViewHolder> {
    private val context: Context
    private val data: List<String>
    private val handler: Handler
    /**
     * Holds "A" to "D" for a selected option; any other value leaves every row unselected.
     */
    private var answer: String

    constructor(context: Context, data: List<String>, handler: Handler, answer: String) : super() {
        this.context = context
        this.data = data
        this.handler = handler
        this.answer = answer
    }

    fun choose(answer: String) {
        this.answer = answer
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HearingAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_test_answer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: HearingAdapter.ViewHolder, position: Int) {
        holder.tv.text = data[position]
        var pos = -1

        // Letters map to 0-based positions, e.g. "C" gives pos 2, which highlights the third row;
        // other values keep pos at -1.
        when (answer) {
            "A" -> pos = 0
            "B" -> pos = 1
            "C" -> pos = 2
            "D" -> pos = 3
        }
        if (position == pos) {
            holder.iv.setBackgroundResource(R.mipmap.icon_right_selected)
            holder.tv.setTextColor(Color.WHITE)
        } else {
            // Both branches set the background and the text colour, so a reused row never keeps
            // another row's highlight.
            holder.iv.setBackgroundResource(R.drawable.test_answer_select_one)
            holder.tv.setTextColor(Color.parseColor("#333333"))
        }

        holder.fl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The context must be an Activity or this cast throws; adapterPosition is read at
                // tap time, so the index matches the row's current place.
                if (NetUtil.isNetworkAvailable(context as Activity)) {
                    handler.sendEmptyMessage(holder.adapterPosition)
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val tv: TextView
        val iv: ImageView
        val fl: FrameLayout

        constructor(itemView: View) : super(itemView) {
            tv = itemView.findViewById(R.id.tv_test_hearing_answer)
            iv = itemView.findViewById(R.id.iv_test_hearing_answer)
            fl = itemView.findViewById(R.id.rl_test_item)
        }
    }
}
