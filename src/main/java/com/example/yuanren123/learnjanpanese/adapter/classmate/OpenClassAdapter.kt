/*
 * Shows each detail-image entry of an open class as one image row in a list. It reuses the course
 * row layout item_course and its item_iv_course ImageView, caches that view in a ViewHolder kept
 * in the row's tag, and has Picasso load detail_image into it on every getView.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.OpenClassDetailBean
import com.squareup.picasso.Picasso

class OpenClassAdapter(private val context: Context, data: List<OpenClassDetailBean.RvBean.DetailImageDataBean>) : BaseAdapter() {
    private val data: List<OpenClassDetailBean.RvBean.DetailImageDataBean>

    init {
        this.data = data
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view: View? = view
        val viewHolder: ViewHolder

        // Inflation happens only when the list hands over no recycled row; a recycled row brings
        // its holder along in the tag.
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_course, null)
            viewHolder.iv = view!!.findViewById(R.id.item_iv_course)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder

        }

        Picasso.with(context).load(data[i].detail_image).into(viewHolder.iv)
        return view
    }

    inner class ViewHolder {
        var iv: ImageView? = null
    }
}
