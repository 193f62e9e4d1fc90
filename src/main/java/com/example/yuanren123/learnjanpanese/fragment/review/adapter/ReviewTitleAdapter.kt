/*
 * Shows an array of strings as a vertical list of titles, colouring the selected title blue and
 * the rest black. A click stores that row as the selection, reports its position to the RtCallBack
 * supplied by the caller, and redraws every row so only one title stays highlighted.
 */
package com.example.yuanren123.learnjanpanese.fragment.review.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R

class ReviewTitleAdapter(private val context: Context, private val data: Array<String>, private val callback: RtCallBack) : RecyclerView.Adapter<ReviewTitleAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; it starts at 0, so the first title is blue before any click.
     */
    private var  choose:Int=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_review_title, parent, false)
        return ViewHolder(view)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_review_title)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener(View.OnClickListener {
                choose= position
                callback.call(position)
                // A full rebind is needed because the row that was blue before must be redrawn
                // black.
                notifyDataSetChanged()

        })
        if (choose== position){
            holder.tv.setTextColor(Color.parseColor("#2196F3"))
        }else{
            holder.tv.setTextColor(Color.parseColor("#000000"))
        }
        holder.tv.setText(data[position])
    }
    override fun getItemCount(): Int {
        return data.size

    }

     abstract class RtCallBack {
        abstract fun call(position: Int)
    }
}
