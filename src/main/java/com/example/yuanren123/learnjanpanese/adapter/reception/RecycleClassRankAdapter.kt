/*
 * Shows a class ranking as RecyclerView rows, each with a nickname, an avatar, learned over joined
 * days, a completion rate, an optional badge and a rank marker. Rows are bound in list order and
 * the rank comes only from the position, so data must already be sorted best first. The first
 * three rows show a medal image and every later row shows its rank as a number.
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
import com.example.yuanren123.learnjanpanese.model.RankClassBean
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class RecycleClassRankAdapter(private val context: Context, private val data: List<RankClassBean.RvBean.StudentDataBean>) : RecyclerView.Adapter<RecycleClassRankAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_rank_class, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = data[position].nickname
        Picasso.with(context).load("http://" + data[position].avatar).into(holder.civ1)
        // Learned days come before joined days, so 12 learned out of 20 joined gives "12/20".
        holder.tvDay.text = "${data[position].learned_day_count}/${data[position].join_day_count}"
        // A null complete_rate shows a fixed placeholder text instead of a rate.
        if (data[position].complete_rate == null) {
            holder.tvComplete.text = "未完成"
        } else {
            holder.tvComplete.text = data[position].complete_rate
        }
        //装饰
        if (data[position].decoration_image == null) {
            // Both branches set the visibility because a recycled holder may still show a badge
            // from an earlier row.
            holder.ivBadge.visibility = View.GONE
        } else {
            holder.ivBadge.visibility = View.VISIBLE
            Glide.with(context).load("http://" + data[position].decoration_image).placeholder(R.mipmap.seat_pic).into(holder.ivBadge)
        }
        // Each branch sets the visibility of both iv and tvNumber, because a recycled holder may
        // still show the other marker.
        when (position) {
            0 -> {
                holder.iv.visibility = View.VISIBLE
                holder.tvNumber.visibility = View.GONE
                Picasso.with(context).load(R.mipmap.pic01_ranking).into(holder.iv)
            }
            1 -> {
                holder.iv.visibility = View.VISIBLE
                holder.tvNumber.visibility = View.GONE
                Picasso.with(context).load(R.mipmap.pic02_ranking).into(holder.iv)
            }

            2 -> {
                holder.iv.visibility = View.VISIBLE
                holder.tvNumber.visibility = View.GONE
                Picasso.with(context).load(R.mipmap.pic03_ranking).into(holder.iv)
            }
            else -> {
                // From the fourth row on, the one-based rank is shown as text, so position 3 gives
                // "4".
                holder.tvNumber.visibility = View.VISIBLE
                holder.tvNumber.text = (position + 1).toString()
                holder.iv.visibility = View.GONE
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView
        var tvComplete: TextView
        var tvDay: TextView
        var tvNumber: TextView
        var civ1: CircleImageView
        var iv: ImageView
        var ivBadge: ImageView

        /**
         * The views are looked up once per holder, so binding a row does not repeat findViewById.
         */
        init {
            tv = itemView.findViewById(R.id.tv_rank_class_name)
            tvComplete = itemView.findViewById(R.id.tv_rank_class_complete)
            tvDay = itemView.findViewById(R.id.tv_rank_class_day)
            tvNumber = itemView.findViewById(R.id.tv_rank_class_number)
            civ1 = itemView.findViewById(R.id.cv_rank_class)
            iv = itemView.findViewById(R.id.iv_rank_class)
            ivBadge = itemView.findViewById(R.id.iv_item_rank_badge)
        }
    }


    override fun getItemCount() = data.size
}
