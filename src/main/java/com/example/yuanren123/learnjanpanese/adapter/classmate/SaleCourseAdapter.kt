/*
 * Turns a list of active lesson entries into RecyclerView rows. Each row shows a buyer count, a
 * wide image, a title, a price and a nested RecyclerView of tags driven by SaleTagAdapter. Tapping
 * the row layout, the buy button or the tag list does the same thing each time: it saves the
 * lesson's lid, prices and title through SharedPreferencesUtils, then starts CourseActivity with
 * the title and protocol_url as extras. Touches on the nested tag list are also passed on as a
 * click of the row's item view.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.model.NewLessonListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import java.util.Objects

class SaleCourseAdapter(private val data: List<NewLessonListBean.RvBean.ActiveLessonDataBean>, private val context: Context) : RecyclerView.Adapter<SaleCourseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sale_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag_data = data[position].tag_data
        // A new tag adapter is built on every bind, so a recycled row always shows the tags of its
        // current position; it is attached only after the listeners are set.
        val adapter = SaleTagAdapter(tag_data, context)

        // Builds the buyer-count label from buy_count wrapped in fixed prefix and suffix text.
        holder.tvCount.text = "已购买人数：" + data[position].buy_count + "人"
        val imgurl = data[position].wide_image
        // The wide_image string is parsed as a Uri and handed straight to setImageURI.
        val uri = Uri.parse(imgurl)
        holder.iv.setImageURI(uri)
        holder.tvTitle.text = data[position].title
        // dprice is treated as hundredths of the shown amount; whole amounts print with no
        // decimals, e.g. 1900 gives ￥19.
        if (data[position].dprice.toInt() % 100 == 0) {
            val dprice = data[position].dprice.toInt() / 100
            holder.tvPrice.text = "￥$dprice"
        } else {
            // Float division keeps the fraction, e.g. 1950 gives ￥19.5.
            val dprice = data[position].dprice.toFloat() / 100
            holder.tvPrice.text = "￥$dprice"
        }

        // The lambda captures this bind's position and reads data[position] only when the tap
        // happens.
        holder.ll.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            // All four values are written before startActivity, so they are already stored when
            // CourseActivity is launched; both prices are saved as raw integers, not divided by
            // 100.
            SharedPreferencesUtils.saveLid(Objects.requireNonNull<Context>(context), data[position].lid.toInt())
            SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice.toInt())
            SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice.toInt())
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            intent.putExtra("protocol_url", data[position].protocol_url)
            context.startActivity(intent)
        })

        // The buy button repeats the same save-and-launch steps as the row layout.
        holder.btn.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull<Context>(context), data[position].lid.toInt())
            SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice.toInt())
            SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice.toInt())
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            intent.putExtra("protocol_url", data[position].protocol_url)
            context.startActivity(intent)
        })
        // The tag list repeats the same save-and-launch steps, so a tap on the tags also opens the
        // course.
        holder.rv.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull<Context>(context), data[position].lid.toInt())
            SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice.toInt())
            SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice.toInt())
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            intent.putExtra("protocol_url", data[position].protocol_url)
            context.startActivity(intent)
        })

        holder.rv.adapter = adapter

//        解决Recyclerview的点击冲突
        holder.rv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // On finger release, a click is fired on the row's item view.
                holder.itemView.performClick();
            }
            // Returning false leaves the event unconsumed, so the nested list still gets its
            // normal touch handling.
            false
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the row's views once, when the holder is created, so later binds reuse them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCount: TextView
        var iv: ImageView
        var tvTitle: TextView
        var tvPrice: TextView
        var ll: LinearLayout
        val btn: Button
        var rv: RecyclerView

        init {
            tvCount = itemView.findViewById(R.id.tv_buy_count)
            iv = itemView.findViewById(R.id.iv_sale_course)
            tvTitle = itemView.findViewById(R.id.tv_sale_course_title)
            tvPrice = itemView.findViewById(R.id.tv_sale_price)
            ll = itemView.findViewById(R.id.ll_sale_course)
            btn = itemView.findViewById(R.id.btn_sale)
            rv = itemView.findViewById(R.id.rv_sale_tag)
        }
    }
}
