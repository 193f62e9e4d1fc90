/*
 * Fills a nested RecyclerView with one text view per tag, showing each tag's tag_name.
 * NewMyLessonAdapter attaches it to a lesson row whenever that row's tag list is not null. The
 * list is fixed at construction, and the item count is simply its size, so an empty list shows no
 * tags.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewMyLessonBean

class NewMyLessonTagAdapter(private val context: Context, private val data: List<NewMyLessonBean.RvBean.TagDataBean>) : RecyclerView.Adapter<NewMyLessonTagAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_early_lesson_tag, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the tag name is shown, with no click handling.
        holder.tvTag.text = data[position].tag_name
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTag: TextView = itemView.findViewById(R.id.tv_lesson_tag)
    }
}
