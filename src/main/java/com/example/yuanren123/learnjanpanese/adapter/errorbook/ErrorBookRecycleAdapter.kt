/*
 * Shows each error-book entry as a RecyclerView row with its title, its error count and a button
 * that opens ErrorBookDetailActivity for that entry. Each ViewHolder inflates and looks up its
 * views once. onBindViewHolder then fills those views and sets a new click handler every time a
 * row is bound.
 */
package com.example.yuanren123.learnjanpanese.adapter.errorbook

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.pass.ErrorBookDetailActivity
import com.example.yuanren123.learnjanpanese.model.ErrorBookBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class ErrorBookRecycleAdapter(
    private val context: Context,
    private val data: List<ErrorBookBean.RvBean> ) :
    RecyclerView.Adapter<ErrorBookRecycleAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_error_name)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_item_error_number)
        val btn: Button = itemView.findViewById(R.id.btn_item_error)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's own params apply.
        val view = LayoutInflater.from(context).inflate(R.layout.item_error_book, parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = data[position].title
        holder.tvNumber.text = "错题${data[position].error_count}道"

        /**
         * 点击进入详情
         */
        holder.btn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(context, ErrorBookDetailActivity::class.java)
                intent.putExtra("from", 1)
                // The entry is read through adapterPosition at click time instead of the bound
                // position, so the detail_id matches the row the holder shows when the button is
                // pressed.
                intent.putExtra("did", data[holder.adapterPosition].detail_id)
                context.startActivity(intent)
            }

        })
    }

    override fun getItemCount(): Int = data.size
}
