/*
 * Renders a team ranking list in list order. Each row shows the team avatar, an ID line, the team
 * name and its total like count. The first three positions get a medal image loaded with Glide.
 * From the fourth position onward the medal view is removed and the rank number is shown as text
 * instead.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.AcRankListBean

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Position alone decides the medal and the rank number, so the order of the list is what appears
 * as the ranking. No field of the entry affects it.
 */
class GameRank1Adapter(private val context: Context, private val data: List<AcRankListBean.RvBean.RankDataBean>): RecyclerView.Adapter<GameRank1Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_rank1, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load("http://" + data[position].team_avatar).into(holder.civ)
        // The team id is shown after a fixed prefix that ends in a full-width colon.
        holder.tvID.text = "ID：" + data[position].team_id
        holder.tvName.text = data[position].team_name
        holder.tvLikeCount.text = data[position].total_like_count.toString()
        // A recycled holder may have had the medal hidden
        holder.ivNumber.visibility = View.VISIBLE
        // Cleared first so that a recycled row which showed a number does not keep it beside a
        // medal.
        holder.tvNumber.text = ""
        when(position) {
            0 -> {
                Glide.with(context).load(R.mipmap.pic_first).into(holder.ivNumber)
            }
            1 -> {
                Glide.with(context).load(R.mipmap.pic_second).into(holder.ivNumber)
            }
            2 -> {
                Glide.with(context).load(R.mipmap.pic_third).into(holder.ivNumber)
            }
            else -> {
                // GONE takes the medal out of the layout rather than only hiding it. For position
                // 4 the text becomes 5.
                holder.ivNumber.visibility = View.GONE
                holder.tvNumber.text = (position + 1).toString()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_game)
        val tvID: TextView = itemView.findViewById(R.id.tv_game_rank_item_id)
        val tvName: TextView = itemView.findViewById(R.id.tv_game_rank_item_name)
        val tvLikeCount: TextView = itemView.findViewById(R.id.tv_game_rank_like_number)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_item_game_number)
        val ivNumber: ImageView = itemView.findViewById(R.id.iv_item_game_number)
    }
}
