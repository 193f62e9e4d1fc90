/*
 * Lists reading items by title and opens a reading screen when a row's button is clicked. A roleId
 * of 2 goes to EarlyReadingForTeacherActivity and any other value goes to EarlyReadingActivity.
 * Both intents carry the item's read_id and the classId given to the constructor, so the two
 * screens receive the same extras.
 */
package com.example.yuanren123.learnjanpanese.adapter.mylesson

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.EarlyReadingActivity
import com.example.yuanren123.learnjanpanese.activity.lesson.EarlyReadingForTeacherActivity
import com.example.yuanren123.learnjanpanese.model.EarlyReadingBean

class MyLessonReadingAdapter(
        private val context: Context,
        private val data: List<EarlyReadingBean.RvBean>,
        private val classId: String,
        private val roleId: Int
) : RecyclerView.Adapter<MyLessonReadingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_lesson_reading, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].title
        // The role is fixed for the whole adapter, so every row in one list opens the same kind of
        // screen.
        if (roleId == 2) {
            holder.btn.setOnClickListener {
                val intent = Intent(context, EarlyReadingForTeacherActivity::class.java)
                // Extras use the keys read_id and class_id; the class id is the same for every
                // row.
                intent.putExtra("read_id", data[position].read_id)
                intent.putExtra("class_id", classId)
                context.startActivity(intent)
            }
        } else {
            holder.btn.setOnClickListener {
                val intent = Intent(context, EarlyReadingActivity::class.java)
                intent.putExtra("read_id", data[position].read_id)
                intent.putExtra("class_id", classId)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount() = data.size

    /**
     * Holds the play button and title view, found once per inflated row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btn: Button = itemView.findViewById(R.id.btn_my_lesson_item_play)
        val tvName: TextView = itemView.findViewById(R.id.tv_early_item_name)
    }
}
