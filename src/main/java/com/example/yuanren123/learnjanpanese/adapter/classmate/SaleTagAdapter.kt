/*
 * Fills a nested list with the tags of one active lesson, one row per entry. Each row inflates
 * item_sale_tag and shows only the tag_name in its single TextView; the row count is the list
 * size, so an empty list shows no rows.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewLessonListBean

class SaleTagAdapter(private val data: List<NewLessonListBean.RvBean.ActiveLessonDataBean.TagDataBean>, private val context: Context) : RecyclerView.Adapter<SaleTagAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sale_tag, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the name is bound; the row has no click handling of its own.
        holder.tag.text = data[position].tag_name
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Keeps the single tag TextView found once in init.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tag: TextView

        init {
            tag = itemView.findViewById(R.id.tv_sale_tag)
        }
    }
}
