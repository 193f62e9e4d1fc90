/*
 * Feeds a ListView-style widget with one image row per course entry. getView inflates item_course
 * only when no recycled view is passed in, keeps its ImageView in a ViewHolder stored as the
 * view's tag, and has Picasso load the entry's image URL into it.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CourseDetailBean
import com.squareup.picasso.Picasso

class CourseAdapter(private val context: Context, data: List<CourseDetailBean.RvBean>) : BaseAdapter() {
    private val data: List<CourseDetailBean.RvBean>

    init {
        this.data = data
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    /**
     * Item ids are simply the positions.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view: View? = view
        val viewHolder: ViewHolder

        // A null view means there is nothing to recycle; otherwise the holder saved in the tag
        // spares another findViewById.
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_course, null)
            viewHolder.iv = view!!.findViewById(R.id.item_iv_course)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder

        }
        Picasso.with(context).load(data[i].image).into(viewHolder.iv)
        return view
    }

    inner class ViewHolder {
        var iv: ImageView? = null
    }


}
