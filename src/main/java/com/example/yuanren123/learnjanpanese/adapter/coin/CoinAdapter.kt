/*
 * Lists coin history entries in a RecyclerView, one row per DetailDataBean in the list passed to
 * the constructor. Binding switches on each entry's source_type to pick a reason text, an icon,
 * and a sign and color for the amount. The time string is shown exactly as received. Every branch
 * fills the same four views held by ViewHolder.
 */
package com.example.yuanren123.learnjanpanese.adapter.coin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CoinBean.RvBean.DetailDataBean
import com.squareup.picasso.Picasso

/**
 * Both context and data stay fixed for the adapter's life, and with no update method, showing new
 * entries takes a new adapter.
 */
class CoinAdapter(private val context: Context, private val data: List<DetailDataBean>) : RecyclerView.Adapter<CoinAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_coin, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Each matching branch sets all four views, so a recycled holder keeps nothing from the
        // entry it showed before. A source_type outside these nine strings matches no branch and
        // sets nothing, so that row shows what the holder last displayed or the layout's defaults.
        when (data.get(position).source_type) {
            "READ_ARTICLE" -> {
                // The amount is appended straight to the label, so a count of 5 shows the label
                // followed by 5 with no space. createtime goes into the second line unparsed.
                holder.tv.setText("阅读精品文章获得金币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                // Reward entries share this color and a leading plus sign, so a count of 5 shows
                // as "+5".
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.reading_myicon).into(holder.iv)
            }

            "REVIEW" -> {
                holder.tv.setText("复习获得金币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.review_myicon).into(holder.iv)
            }

            "SIGN" -> {
                holder.tv.setText("签到获得今币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.learn_myicon).into(holder.iv)
            }

            "PUNCH" -> {
                holder.tv.setText("连续打卡获得今币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.signin_myicon).into(holder.iv)
            }

            "SHARE" -> {
                holder.tv.setText("分享获得金币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.share_myicon).into(holder.iv)
            }

            "VIEW_CIRCLE" -> {
                holder.tv.setText("参与圈子获得金币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.speaking_myicon).into(holder.iv)
            }

            "ALL_TASK_COMPLETE" -> {
                holder.tv.setText("每日任务完成额外奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.all_myicon).into(holder.iv)
            }

            "SHOPPING" -> {
                // SHOPPING is the only branch for spending coins. It uses its own color and shows
                // count with no added plus sign, so any sign shown comes from the count value
                // itself.
                holder.tv.setText("积分商城兑换商品消耗今币" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#00acc2"))
                holder.tvNumber.setText(data.get(position).count)
                Picasso.with(context).load(R.mipmap.shop_myicon).into(holder.iv)
            }

            "PATCH_SIGN" -> {
                holder.tv.setText("补签获得金币奖励" + data.get(position).count)
                holder.tv1.setText(data.get(position).createtime)
                holder.tvNumber.setTextColor(Color.parseColor("#ff7676"))
                holder.tvNumber.setText("+" + data.get(position).count)
                Picasso.with(context).load(R.mipmap.cardreplacement_myicon).into(holder.iv)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once when the holder is created, so each bind only updates their
         * text, color and image.
         */
        val iv: ImageView = itemView.findViewById(R.id.iv_item_coin)
        val tv: TextView = itemView.findViewById(R.id.tv_item_coin_title)
        val tv1: TextView = itemView.findViewById(R.id.tv_item_coin_title_time)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_item_coin_title_number)
    }
}
