/*
 * Shows the tags of a regular lesson entry, one row per element. Each row inflates item_other_tag
 * and puts the element's tag_name into its one TextView; the item count follows the list size, so
 * an empty list shows nothing.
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

class TagAdapter(private val data: List<NewLessonListBean.RvBean.LessonDataBean.TagDataBean>, private val context: Context) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_other_tag, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the tag name is bound, with no listeners attached.
        holder.tag.text = data[position].tag_name
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the tag TextView, looked up once per created view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tag: TextView

        init {
            tag = itemView.findViewById(R.id.tv_other_tag)
        }
    }
}
