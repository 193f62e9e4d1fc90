/*
 * Renders a school ranking list in which row order is the ranking. Each row shows the school name
 * and its total like count. Positions 0 to 2 show the first, second and third medal images through
 * Glide, and later positions show the rank number as text.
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

class GameRank2Adapter(
    private val context: Context,
    private val data: List<AcRankListBean.RvBean.RankDataBean>
): RecyclerView.Adapter<GameRank2Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_rank2, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Unlike the team ranking adapter, these rows carry no avatar or ID, only the school name
        // and the like count.
        holder.tvSchool.text = data[position].school_name
        holder.tvLikeCount.text = data[position].total_like_count.toString()
        // A recycled holder may have had the medal hidden
        holder.ivNumber.visibility = View.VISIBLE
        // Reset on every bind so that a recycled row moving into the top three does not keep an
        // old rank number.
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
                // INVISIBLE keeps the medal view's space in the layout, unlike GONE. For position
                // 9 the text reads 10.
                holder.ivNumber.visibility = View.INVISIBLE
                holder.tvNumber.text = (position + 1).toString()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvSchool: TextView = itemView.findViewById(R.id.tv_game_rank_school_name)
        val tvLikeCount: TextView = itemView.findViewById(R.id.tv_game_rank_like_number)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_item_game_number)
        val ivNumber: ImageView = itemView.findViewById(R.id.iv_item_game_number)
    }
}
