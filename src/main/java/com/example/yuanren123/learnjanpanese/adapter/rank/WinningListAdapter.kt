/*
 * Shows prize winners, pairing each row's nickname with a fixed prize icon and prize label chosen
 * by position. Row 0 gets the first icon and "一等奖", and row 4 gets the fifth. The two arrays are
 * parallel, so they must keep the same length and order.
 */
package com.example.yuanren123.learnjanpanese.adapter.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.WinningBean
import com.squareup.picasso.Picasso

class WinningListAdapter(private val context: Context, private val data: List<WinningBean.RvBean.LastAwardDataBean>) :
        RecyclerView.Adapter<WinningListAdapter.ViewHolder>() {

    /**
     * Both this array and the prize labels are indexed directly by adapter position, so the data
     * list may hold at most five entries.
     */
    private val pic = intArrayOf(R.mipmap.icon_first_winninglist, R.mipmap.icon_second_winninglist, R.mipmap.icon_third_winninglist,
            R.mipmap.icon_fourth_winninglist, R.mipmap.icon_fifth_winninglist)

    private val prize = arrayOf("一等奖", "二等奖", "三等奖", "四等奖", "五等奖")

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_winning_list, parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val name = data[position].nickname
        // 去除首尾空白字符后为空则显示未设置
        if (name.trim { it <= ' ' }.isEmpty()) {
            holder.tv.text = "用户名未设置"
        } else {
            holder.tv.text = name
        }

        // The icon is a local drawable resource id rather than a URL, passed to Picasso's load by
        // resource.
        Picasso.with(context).load(pic[position]).into(holder.iv)
        holder.tvPrize.text = prize[position]
    }

    inner class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

        val iv:ImageView = itemView.findViewById(R.id.iv_winning_list)
        val tv:TextView = itemView.findViewById(R.id.tv_win_pop_name1)
        val tvPrize:TextView = itemView.findViewById(R.id.tv_win_pop_prize1)
    }
}
