/*
 * Fills a ListView with saved articles: each row shows the title, a cover image and the time, and
 * tapping the row opens BannerWebActivity with the article's url, title and pic as extras. Rows
 * are reused through a ViewHolder stored as the view's tag, so getView only inflates and looks up
 * views when no recycled view is passed in.
 */
package com.example.yuanren123.learnjanpanese.adapter.collect

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.BannerWebActivity
import com.example.yuanren123.learnjanpanese.model.CollectArticleBean
import com.squareup.picasso.Picasso

/**
 * description :文章列表
 */
class CollectArticleAdapter : BaseAdapter {
    private val data: List<CollectArticleBean>
    private val context: Context

    constructor(context: Context, data: List<CollectArticleBean>) : super() {
        this.context = context
        this.data = data
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        // The item id is just the position, so an id follows the index, not the article, when the
        // list changes.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view: View? = view
        val viewHolder: ViewHolder?
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.list_item, null)
            viewHolder.tv = view!!.findViewById(R.id.tv_item_two) as TextView
            viewHolder.iv = view.findViewById(R.id.iv_item_two) as ImageView
            viewHolder.ll = view.findViewById(R.id.ll_item_two) as FrameLayout
            viewHolder.tvTime = view.findViewById(R.id.tv_item_date) as TextView
            view.setTag(viewHolder)
        } else {
            // A recycled view carries the ViewHolder that was set on it when it was first
            // inflated.
            viewHolder = view.getTag() as ViewHolder
        }
        viewHolder.tv!!.setText(data[i].title)
        // The listener is replaced on every bind, so a reused row opens the article at its current
        // index i.
        viewHolder.ll!!.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, BannerWebActivity::class.java)
            intent.putExtra("url", data[i].url)
            intent.putExtra("title", data[i].title)
            intent.putExtra("pic", data[i].pic)
            context.startActivity(intent)
        })
        var img = data[i].pic

        // strip the image style suffix after "!"
        val end = img.indexOf("!")
        // Example: "a.jpg!thumb" becomes "a.jpg"; a url without "!" is loaded unchanged.
        if (end >= 0) {
            img = img.substring(0, end)
        }
        Picasso.with(context).load(img).into(viewHolder.iv)
        viewHolder.tvTime!!.setText(data[i].time)
        return view
    }

    inner class ViewHolder {
        var tv: TextView? = null
        var tvTime: TextView? = null
        var iv: ImageView? = null
        var ll: FrameLayout? = null
    }
}
