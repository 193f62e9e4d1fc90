/*
 * Shows saved words as rows, each with the word's ja text and its timer text, and reports a tapped
 * row to the owning screen through the supplied Handler. The adapter never changes the list; the
 * caller owns both the list and the Handler, and reads the message to find which entry was tapped.
 */
package com.example.yuanren123.learnjanpanese.adapter.collect

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CollectBean

/**
 * description:收藏的单词
 */
class CollectAdapter : RecyclerView.Adapter<CollectAdapter.ViewHolder> {
    private val context: Context
    /**
     * Backing list read by index in onBindViewHolder; its size is the row count.
     */
    private val data: List<CollectBean>
    private val handler: Handler

    constructor(context: Context, data: List<CollectBean>, handler: Handler) : super() {
        this.context = context
        this.data = data
        this.handler = handler
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_frag_three, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].ja
        holder.tvTime.text = data[position].timer
        // The message's what field is the row index captured when this row was bound, e.g. tapping
        // the third row sends 2.
        holder.ll.setOnClickListener {
            handler.sendEmptyMessage(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val tvName: TextView
        val tvTime: TextView
        val ll: LinearLayout

        constructor(itemView: View) : super(itemView) {
            tvName = itemView.findViewById(R.id.tv_itemCollect_name)
            tvTime = itemView.findViewById(R.id.tv_itemCollect_time)
            ll = itemView.findViewById(R.id.ll_item_collect)
        }
    }
}
