/*
 * Gives a RecyclerView one item view per entry of the teacher list. Only the count comes from the
 * data, because binding writes nothing into the holder.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewMyLessonBean
import de.hdodenhof.circleimageview.CircleImageView

/**
 * One teacher avatar per item of the lesson's teacher list.
 */
class MyLessonTeacherAdapter(private val context: Context, private val data: List<NewMyLessonBean.RvBean.TeacherDataBean>) : RecyclerView.Adapter<MyLessonTeacherAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With a null root, the layout_width and layout_height of the item XML's root are not
        // applied, and the layout manager gives the view its default parameters.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_lesson_teacher, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // the teacher list carries no fields: each teacher shows the placeholder avatar of the layout
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_my_lesson_teacher)
    }
}
