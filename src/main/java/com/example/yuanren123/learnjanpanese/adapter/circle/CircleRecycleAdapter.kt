/*
 * Shows recommended circles as RecyclerView cards, each with a member count and a cover image. A
 * tap is reported to the owning screen by sending the tapped position as the what of an empty
 * Message on the supplied Handler.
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

class CircleRecycleAdapter(private val context: Context, private val data: List<circleListBean.RvBean.RecommendCirclesBean>, private val handler: Handler) : androidx.recyclerview.widget.RecyclerView.Adapter<CircleRecycleAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_item_circle_person)
        val iv: ImageView = itemView.findViewById(R.id.iv_circle_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleRecycleAdapter.ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_circke, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CircleRecycleAdapter.ViewHolder, position: Int) {
        holder.tv.text = "成员：${data[position].user_count}"
        Glide.with(context).load("http://${data[position].big_cover_img}").into(holder.iv)
        holder.iv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // adapterPosition is read at click time, not captured at bind time, so it follows
                // items that moved after binding; during a pending layout it can be
                // RecyclerView.NO_POSITION (-1).
                handler.sendEmptyMessage(holder.adapterPosition)
            }
        })
    }

    override fun getItemCount(): Int {

        return data.size
    }
}
