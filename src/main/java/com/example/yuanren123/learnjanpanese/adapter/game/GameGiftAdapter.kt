/*
 * Shows the prizes a game offers, each row with a title, a description and an image loaded by
 * Glide. Rows are bound straight from the list given to the constructor, with no way to replace it
 * later.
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
import com.example.yuanren123.learnjanpanese.model.GameGiftBean

class GameGiftAdapter(private val context: Context, data: List<GameGiftBean.RvBean>) :
    RecyclerView.Adapter<GameGiftAdapter.ViewHolder>() {
    private val data: List<GameGiftBean.RvBean> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_game_gift, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: GameGiftAdapter.ViewHolder, position: Int) {
        // Null fields are skipped rather than cleared. A recycled row can therefore keep the text
        // or image of the prize it showed before.
        if (data[position].prize_title != null) {
            holder.tvName.text = data[position].prize_title
        }
        if (data[position].prize_detail != null) {
            holder.tvIntroduce.text=data[position].prize_detail
        }
        if (data[position].image != null) {
            Glide.with(context)
                .load("http://" + data[position].image)
                .into(holder.iv)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Caches the name, description and image views of one prize row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item_gift_name)
        val tvIntroduce: TextView = itemView.findViewById(R.id.tv_item_gift_introduce)
        val iv: ImageView = itemView.findViewById(R.id.iv_item_gift)
    }
}
