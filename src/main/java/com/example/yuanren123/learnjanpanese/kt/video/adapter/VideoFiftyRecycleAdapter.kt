/*
 * Shows a fixed list of eight lesson covers for the fifty-sound chart. Each bind loads the cover
 * at that position with Glide and sets a numbered label. A tap on the image sends the zero-based
 * position to the supplied Handler as an empty message.
 */
package com.example.yuanren123.learnjanpanese.kt.video.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R

class VideoFiftyRecycleAdapter(private val context: Context, private val handle : Handler) :
    RecyclerView.Adapter<VideoFiftyRecycleAdapter.ViewHolder>() {
    /**
     * The eight entries must match the count returned by getItemCount, since onBindViewHolder
     * indexes this array by position.
     */
    private val pic = arrayOf(R.mipmap.video_p1,
                              R.mipmap.video_p2,
                              R.mipmap.video_p3,
                              R.mipmap.video_p4,
                              R.mipmap.video_p5,
                              R.mipmap.video_p6,
                              R.mipmap.video_p7,
                              R.mipmap.video_p8)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_video_fifty, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(pic[position])
            .into(holder.iv)
        var number = position + 1
        // A literal "0" is put before the one-based number, so positions 0 to 7 give labels 01 to
        // 08.
        holder.tv.text = "五十音图第0${number}讲"
        holder.iv.setOnClickListener {
            // The message's what equals the zero-based position, for example 0 for the first
            // cover, and the handler has to map it back to a lesson.
            handle.sendEmptyMessage(position)
        }
    }

    override fun getItemCount(): Int {
        // The count is fixed at 8, equal to pic.size.
        return 8
    }

    class ViewHolder(item: View): RecyclerView.ViewHolder(item){
        var iv: ImageView = item.findViewById(R.id.iv_item_fifty)
        var tv: TextView = item.findViewById(R.id.tv_item_fifty)
    }
}
