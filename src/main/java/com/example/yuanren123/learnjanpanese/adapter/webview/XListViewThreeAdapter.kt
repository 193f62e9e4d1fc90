/*
 * Fills a ListView from a mutable list of entries, which add() can extend. getView reuses a
 * recycled row through the ViewHolder kept in its tag. It then shows the vid as text, loads the
 * icon with Glide as a rounded bitmap and prints the timer as a yyyy-MM-dd date. Tapping the row's
 * frame opens WebViewTwoActivity with the entry's summary as url, its title as head and its full
 * icon address as pic.
 */
package com.example.yuanren123.learnjanpanese.adapter.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import java.text.SimpleDateFormat
import java.util.Date

class XListViewThreeAdapter(private val context: Context, private val data: MutableList<ReciteWordsBean.RvBean>) : BaseAdapter() {
    /**
     * Appends to the same list the adapter reads from; a null argument throws at !! before
     * anything is added.
     */
    fun add(data: List<ReciteWordsBean.RvBean>?) {
        this.data.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * The id is just the row position, not a value taken from the entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    inner class ViewHolder{
        var tv: TextView? = null
        var iv: ImageView? = null
        var ll: FrameLayout? = null
        var tvTime: TextView? = null
    }
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view1: View
        val viewHolder:ViewHolder
        // A new row is inflated and its four views are found once; the holder is stored in the
        // view's tag so that a recycled convertView skips the lookups.
        if (convertView == null){
            viewHolder = ViewHolder()
            view1 = LayoutInflater.from(context).inflate(R.layout.list_item, null)
            viewHolder.tv = view1.findViewById(R.id.tv_item_two)
            viewHolder.iv = view1.findViewById(R.id.iv_item_two)
            viewHolder.ll = view1.findViewById(R.id.ll_item_two)
            viewHolder.tvTime = view1.findViewById(R.id.tv_item_date)
            view1.tag = viewHolder
        }else{
            view1 = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.tv!!.text = data[position].vid
        var url = data[position].icon

        // Keeps the icon URL up to its first "!", e.g. "a.jpg!s" becomes "a.jpg"; an icon without
        // "!" is used whole.
        val cut = url.indexOf("!")
        if (cut >= 0) url = url.substring(0, cut)
        //正常加载图片
        Glide.with(context)//开启glide
        .asBitmap()//指定想要加载的资源為圖片格式
            .load(url)
            .placeholder(R.mipmap.seat_pic)//显示加载的图片
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : BitmapImageViewTarget(viewHolder.iv) {
                // Lets the target set the plain bitmap first, then replaces it with a copy of the
                // same bitmap with 30-pixel rounded corners.
                override fun setResource(resource: Bitmap?) {
                    super.setResource(resource)
                    // 创建圆角的drawable
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.getContext().resources, resource)
                    circularBitmapDrawable.cornerRadius = 30f
                    viewHolder.iv!!.setImageDrawable(circularBitmapDrawable)
                }
            })

        // A new listener is set on every bind, so it always uses this call's position, even when
        // the row view is recycled.
        viewHolder.ll!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                //跳转webView
                val intent = Intent(context, WebViewTwoActivity::class.java)
                // 传递参数
                intent.putExtra("url", data[position].summary)
                intent.putExtra("title", "每日语法")
                intent.putExtra("head", data[position].title)
                // pic gets the icon address without the "!" cut made above, so any suffix is kept.
                intent.putExtra("pic", data[position].icon)
                context.startActivity(intent)
            }
        })
        // timer is read as milliseconds since the epoch and formatted in the device's default time
        // zone, so 0 shows as 1970-01-01 under UTC.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val lt = data[position].timer
        val date = Date(lt)
        val res = simpleDateFormat.format(date)
        viewHolder.tvTime!!.text = res
        return view1
    }
}
