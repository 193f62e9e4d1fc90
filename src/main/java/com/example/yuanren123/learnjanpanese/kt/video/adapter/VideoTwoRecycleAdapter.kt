/*
 * Shows each RvBean of a lesson's detail data as one row holding a single image. Rows are inflated
 * from item_video_two, and Glide loads the bean's image into the row's ImageView each time a
 * position is bound.
 */
package com.example.yuanren123.learnjanpanese.kt.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.VideoDetailBean

class VideoTwoRecycleAdapter(
        private val context: Context,
        private val data: List<VideoDetailBean.RvBean>):
        RecyclerView.Adapter<VideoTwoRecycleAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide is tied to the context passed in, so loads follow that context's lifecycle, and a
        // recycled holder gets its new image here.
        Glide.with(context).load(data[position].image).into(holder.iv)
    }
    override fun getItemCount(): Int {
        return data.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_two,parent,false)
        return ViewHolder(view)
    }
    class ViewHolder(item: View):RecyclerView.ViewHolder(item){
        var iv: ImageView = item.findViewById(R.id.iv_item_video_two)
    }
}
