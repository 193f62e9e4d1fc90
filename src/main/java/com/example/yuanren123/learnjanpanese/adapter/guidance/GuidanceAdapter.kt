/*
 * Shows the offered books as rows while the selection lives outside the adapter. A tap only sends
 * the row index, and the host decides which rows are chosen. The host then pushes the new flags
 * back through Selected, whose full redraw repaints every row's highlight.
 */
package com.example.yuanren123.learnjanpanese.adapter.guidance

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.addBookPlanBean

/**
 * Course books offered on the guidance screen. A tap sends the row's position as msg.what to the
 * handler; the host answers with Selected() and the chosen row is highlighted.
 */
class GuidanceAdapter(
    private val context: Context,
    private val data: List<addBookPlanBean.RvBean.RowsBean>,
    private var select: List<Boolean>,
    private val handler: Handler
) : RecyclerView.Adapter<GuidanceAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv_guidance_item)
        val tvName: TextView = itemView.findViewById(R.id.tv_guidance_item_name)
        val tvInfo: TextView = itemView.findViewById(R.id.tv_guidance_item_info)
    }

    /** Replaces the selection flags (one per row) and redraws. */
    fun Selected(select: List<Boolean>) {
        this.select = select
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guidance, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = data[position]
        holder.tvName.text = row.name
        // A missing count prints as 0 and a missing introduction as an empty line. For example,
        // wcount 1200 and learned_user_count 35 give "1200词 · 35人在学", then the introduction on the
        // next line.
        holder.tvInfo.text = "${row.wcount ?: 0}词 · ${row.learned_user_count ?: 0}人在学\n${row.introdution ?: ""}"
        Glide.with(context).load(row.image).into(holder.iv)
        // Rows past the end of select count as not chosen instead of throwing.
        val chosen = select.getOrElse(position) { false }
        // Both colours are set on every bind, so a recycled holder never keeps the highlight of
        // the row it showed before.
        holder.itemView.setBackgroundColor(if (chosen) Color.parseColor("#D6E4FF") else Color.WHITE)
        holder.tvName.setTextColor(if (chosen) Color.parseColor("#3F51B5") else Color.BLACK)
        holder.itemView.setOnClickListener {
            val p = holder.adapterPosition
            if (p != RecyclerView.NO_POSITION) handler.sendEmptyMessage(p)
        }
    }

    override fun getItemCount(): Int = data.size
}
