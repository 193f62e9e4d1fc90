/*
 * Shows a fixed list of teachers, each row with the teacher's name and a circular avatar loaded
 * through Glide. The list is taken at construction and never replaced, because there is no method
 * to swap it.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewEarlyReadingBean
import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyReadingOneAdapter(
    private val context: Context,
    private val data: List<NewEarlyReadingBean.RvBean.TeacherDataBean>
    ) :
    RecyclerView.Adapter<NewEarlyReadingOneAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // No parent is passed, so the layout_ attributes on the root of item_new_early_reading are
        // not applied.
        val v = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading, null)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].teacher_name
        if (data[position].teacher_avatar.isNotEmpty()) {
            if (data[position].teacher_avatar!!.contains("http")) {
                Glide.with(context).load(data[position].teacher_avatar).into(holder.civ)
            } else {
                Glide.with(context).load("http://" + data[position].teacher_avatar).into(holder.civ)
            }
        } else {
            Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
        }


    }

    /**
     * The holder looks up the name text and avatar view once, and onBindViewHolder reuses them for
     * each row this holder shows.
     */
    inner class ViewHolder(itemView :View): RecyclerView.ViewHolder(itemView) {

        val tvName: TextView = itemView.findViewById(R.id.tv_item_teacher_name)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_teacher)
    }
}
