/*
 * Lists video courses by name and, for a tapped row, starts MyLessonPlayActivity with that row's
 * source address as the "url" extra.
 */
package com.example.yuanren123.learnjanpanese.adapter.video

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.MyVideoBean

/** The user's video courses, one name a row; a tap plays the row's video. */
class MyVideoAdapter(private val context: Context, private val data: List<MyVideoBean.RvBean>) :
    RecyclerView.Adapter<MyVideoAdapter.Holder>() {
    /**
     * A nested rather than inner class: it holds only its view and needs no reference to the
     * adapter.
     */
    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tv_item_my_video)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_my_video, parent, false))
    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = data[position].getNAME()
        holder.itemView.setOnClickListener {
            // The tap uses the position captured when the row was bound and reads the URL from
            // data when the tap happens.
            context.startActivity(Intent(context, MyLessonPlayActivity::class.java).putExtra("url", data[position].getSource_url()))
        }
    }
}
