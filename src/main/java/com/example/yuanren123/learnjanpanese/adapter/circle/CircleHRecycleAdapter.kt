/*
 * Binds each followed circle to a cover-and-name cell, loading the cover through Glide. Taps reach
 * the host only as a position in msg.what, so the host indexes the same data list to find the
 * circle.
 */
package com.example.yuanren123.learnjanpanese.adapter.circle

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.circleListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

/**
 * The circles the user follows, as small cover + name cells of the three-column grid. A tap sends
 * the cell's position to the handler.
 */
class CircleHRecycleAdapter(
    private val context: Context,
    private val data: List<circleListBean.RvBean.AttentionCirclesBean>,
    private val handler: Handler
) : RecyclerView.Adapter<CircleHRecycleAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv_circle_h_item)
        val tv: TextView = itemView.findViewById(R.id.tv_circle_h_item_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_h, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = data[position].circle_name
        // The server gives cover addresses without a scheme.
        Glide.with(context).load("http://${data[position].small_cover_img}").into(holder.iv)
        // A new listener is set on every bind and replaces the one the recycled holder carried;
        // the position is read when the tap happens, not captured here.
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val p = holder.adapterPosition
                // NO_POSITION (-1) comes back while the holder has no current place in the
                // adapter, and such taps are dropped.
                if (p != RecyclerView.NO_POSITION) handler.sendEmptyMessage(p)
            }
        })
    }

    override fun getItemCount(): Int = data.size
}
