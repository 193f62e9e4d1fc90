package com.example.yuanren123.learnjanpanese.adapter.badge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.UserDecorationBean

class BadgeVerticalRecycleAdapter(private val context: Context, private val data: List<UserDecorationBean.RvBean.NoHaveBean>) : RecyclerView.Adapter<BadgeVerticalRecycleAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val iv: ImageView = itemView.findViewById(R.id.iv_item_badge_v)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_badge_name_v)
        val tvComment: TextView = itemView.findViewById(R.id.tv_item_badge_comment_v)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeVerticalRecycleAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vertical_badge, parent, false)
        return ViewHolder(view)
    }

    /**
     * All three views are set on every bind, so a recycled holder never keeps an earlier row's
     * image or text; Glide's into() also cancels any earlier load still pending on that ImageView.
     */
    override fun onBindViewHolder(holder: BadgeVerticalRecycleAdapter.ViewHolder, position: Int) {
        Glide.with(context).load("http://" + data[position].list_image).into(holder.iv)
        holder.tvName.text = data[position].name
        holder.tvComment.text = data[position].comment

    }

    /**
     * The row count follows the list size, so an empty list gives an empty view.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
