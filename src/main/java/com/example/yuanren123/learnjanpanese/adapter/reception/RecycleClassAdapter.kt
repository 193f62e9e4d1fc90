/*
 * Shows class members as RecyclerView rows, each with a nickname, an avatar, a word count, a
 * completion time and an optional decoration badge. onCreateViewHolder inflates
 * item_recycler_class, the ViewHolder looks up the row's views once, and onBindViewHolder fills
 * them from the entry at the given position.
 */
package com.example.yuanren123.learnjanpanese.adapter.reception

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class RecycleClassAdapter(private val context: Context, private val data: List<ClassDetailBean.RvBean.StudentDataBean>) : RecyclerView.Adapter<RecycleClassAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_class, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv.text = data[position].nickname
        Picasso.with(context).load("http://" + data[position].avatar).into(holder.civ)
        holder.tvNumber.text = data[position].word_count
        // A null compelte_time means the member has not finished, so a fixed placeholder text is
        // shown instead of a time.
        if (data[position].compelte_time == null) {
            holder.tvTime.text = "未完成"
        } else {
            holder.tvTime.text = data[position].compelte_time
        }
        //显示装饰
        if (data[position].decoration_image == null) {
            // Visibility is set in both branches because holders are reused, so a row without a
            // badge must hide a badge left over from an earlier binding.
            holder.ivBadge.visibility = View.GONE

        } else {
            holder.ivBadge.visibility = View.VISIBLE
            // Glide shows seat_pic while the badge image is loading.
            Glide.with(context).load("http://" + data[position].decoration_image).placeholder(R.mipmap.seat_pic).into(holder.ivBadge)
        }


    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView
        var tvNumber: TextView
        var tvTime: TextView
        var civ: CircleImageView
        var ivBadge: ImageView

        /**
         * The views are looked up once per holder, so binding a row does not repeat findViewById.
         */
        init {
            tv = itemView.findViewById(R.id.tv_item_class_name)
            tvNumber = itemView.findViewById(R.id.tv_item_number)
            tvTime = itemView.findViewById(R.id.tv_item_time)
            civ = itemView.findViewById(R.id.civ_item_head)
            ivBadge = itemView.findViewById(R.id.iv_class_badge)
        }
    }


    override fun getItemCount() = data.size


}
