/*
 * Binds a list of system messages, one row per item, showing each message's content and creation
 * time; a null list is treated as empty.
 */
package com.example.yuanren123.learnjanpanese.adapter.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.SystemMessageBean

class RecyclerMessageAdapter ( private val context: Context,private val data: List<SystemMessageBean.RvBean>?) :
        RecyclerView.Adapter<RecyclerMessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_message, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so binding only happens when data is non-null
        // and position is within it.
        holder.tvConnect.text = data!![position].content
        holder.tvTime.text = data[position].createtime
    }

    override fun getItemCount(): Int {
        // A null or empty list gives no rows.
        return if (data != null && data.isNotEmpty()) data.size else 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvConnect: TextView = itemView.findViewById(R.id.tv_item_message_connect)
        val tvTime: TextView = itemView.findViewById(R.id.tv_item_message_time)
    }

}
