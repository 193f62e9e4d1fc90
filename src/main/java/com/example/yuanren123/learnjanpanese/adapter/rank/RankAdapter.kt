/*
 * Fills ranking rows with a rank number, a nickname, an avatar loaded through Picasso and the
 * energy value. The rank shown is offset from the adapter position, so position 0 is displayed as
 * 4. A nickname that is blank falls back to a fixed label. A missing avatar clears the image view,
 * so a recycled row shows no picture instead of the prior user's.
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

/*
 * 个人排行适配器
 */
class RankAdapter(private val context: Context, private val data: List<WinningBean.RvBean.RankDataBean>) :
        RecyclerView.Adapter<RankAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_rank, parent,false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //列表中的名次从4开始显示
        holder.tvNumber.text = (position + 4).toString()

        // The trim below drops every character up to and including a space, control characters
        // too, so a name made only of tabs or spaces counts as empty.
        val name = data[position].nickname
        // 去除首尾空白字符后为空则显示未设置
        if (name.trim { it <= ' ' }.isEmpty()) {
            holder.tv.text = "用户名未设置"
        } else {
            holder.tv.text = name
        }

        if (data[position].avatar != null){

            Picasso.with(context).load("http://${data[position].avatar}").into(holder.iv)
        } else {
            // Cancelling any pending load first keeps a request started for an earlier row from
            // filling this view after it is cleared.
            Picasso.with(context).cancelRequest(holder.iv)
            holder.iv.setImageDrawable(null)
        }

        holder.tv1.text = data[position].energy
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv:ImageView = itemView.findViewById(R.id.ci_my_rank_item)
        val tv:TextView = itemView.findViewById(R.id.tv_rank_item_name)
        val tv1:TextView = itemView.findViewById(R.id.tv_rank_item_power)
        val tvNumber:TextView = itemView.findViewById(R.id.tv_item_rank_number)
    }
}
