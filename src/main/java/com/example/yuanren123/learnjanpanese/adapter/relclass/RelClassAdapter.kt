/*
 * Binds each entry of data.data to a row holding one image loaded by Picasso. A tap on that image
 * becomes an empty Handler message whose what-code is the row's position. The Handler's owner has
 * to map that number back to data.data, since the adapter sends nothing else.
 */
package com.example.yuanren123.learnjanpanese.adapter.relclass

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CourseListBean
import com.squareup.picasso.Picasso

class RelClassAdapter(private val data: CourseListBean.RvBean, private val context: Context, private val handler: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_rel_class, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Picasso.with(context).load(data.data[position].image).into((holder as ViewHolder).iv)
        // Captures the position given at bind time, not the holder's current adapter position.
        holder.iv.setOnClickListener { handler.sendEmptyMessage(position) }
    }

    override fun getItemCount(): Int {
        return data.data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv = itemView.findViewById<ImageView>(R.id.iv_rel_class)

    }

}
