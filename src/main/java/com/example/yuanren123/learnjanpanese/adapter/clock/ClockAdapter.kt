/*
 * Shows word-study check-in records in a RecyclerView, each row with a trimmed title, a date made
 * from the record's timestamp and an icon loaded by Picasso. Tapping a row opens
 * WebViewTwoActivity and passes it the record's summary, title and icon, so the row and the page
 * it opens use the same record. addData swaps the whole list and redraws every row.
 */
package com.example.yuanren123.learnjanpanese.adapter.clock

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean.RvBean
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date

class ClockAdapter(context: Context, list: List<RvBean>) : RecyclerView.Adapter<ClockAdapter.HoldView>() {
    private var list: List<RvBean>
    private val context: Context
    /**
     * Replaces the list reference instead of merging into it, and notifyDataSetChanged makes every
     * visible row bind again from the new list.
     */
    fun addData(list: List<RvBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldView {
        val view = LayoutInflater.from(context).inflate(R.layout.xrecyc_item_clock, parent, false)
        return HoldView(view)
    }

    override fun onBindViewHolder(holder: HoldView, @SuppressLint("RecyclerView") position: Int) {
        var name = list[position].title
        // Keeps only the text after the first 词, so "打卡记单词Day 5" becomes "Day 5"; if 词 is absent,
        // indexOf gives -1, the start becomes 0 and the full title is kept.
        name = name.substring(name.indexOf("词") + 1, name.length)
        holder.tv.text = "每天打卡记单词 | " + name
        //创建一个格式化对象
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        //获取时间戳
        val lt = list[position].timer
        // Date(long) reads timer as milliseconds since the epoch, and the pattern above turns it
        // into a yyyy-MM-dd string in the default time zone.
        val date = Date(lt)
        //格式化时间戳，获取改格式的时间
        val res = simpleDateFormat.format(date)
        //赋值
        holder.tv1.setText(res)
        Picasso.with(context).load(list[position].icon).into(holder.iv)

        //给条目设置点击事件
        holder!!.ll.setOnClickListener {
            //携带数据跳转
            val intent: Intent = Intent(context, WebViewTwoActivity::class.java)

            // The summary field is sent under the "url" key, next to a fixed title, the record's
            // full untrimmed title as "head" and its icon as "pic".
            intent.putExtra("url", list[position].summary)

            //写死的数据
            intent.putExtra("title", "记单词")
            //标题数据，背景图片地址
            intent.putExtra("head", list[position].title)
            intent.putExtra("pic", list[position].icon)
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Finds the four row views once when a row is inflated, so each bind only sets their contents.
     */
    inner class HoldView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView
        val tv1: TextView
        val iv: ImageView
        val ll: LinearLayout


        init {
            tv = itemView.findViewById(R.id.tv_item_name_clock)
            tv1 = itemView.findViewById(R.id.tv_item_time_clock)
            iv = itemView.findViewById(R.id.iv_item_clock)
            ll = itemView.findViewById(R.id.ll_item_clock)
        }
    }

    init {
        this.list = list
        this.context = context
    }
}
