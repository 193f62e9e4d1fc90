/*
 * Binds a list of lessons to RecyclerView cards that show the tag, title, price and service text,
 * plus a nested RecyclerView of the lesson's tag entries. Tapping a card or its tag list stores
 * the lesson's lid, original and current prices and title through SharedPreferencesUtils, then
 * opens CourseActivity with the title and protocol_url as extras. Touches on the nested list are
 * turned into card clicks, so both paths end in the same steps.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.model.NewLessonListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import java.util.Locale
import java.util.Objects

/**
 * 增加课程adapter
 */

class OtherCourseAdapter(private val data: List<NewLessonListBean.RvBean.LessonDataBean>, private val context: Context) : RecyclerView.Adapter<OtherCourseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_other_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag_data = data[position].tag_data
        // A fresh TagAdapter is built on every bind, so a recycled card always shows the tags of
        // its current lesson.
        val adapter = TagAdapter(tag_data, context)
        holder.type.text = data[position].tag
        holder.tvTitle.text = data[position].title
        // Prices arrive as strings in hundredths; "1999" shows as ￥19.99 and "2000" as ￥20.
        // A non-numeric or empty string throws here.
        val cents = Integer.parseInt(data[position].dprice)
        // Zero cents are padded by %02d, so "1905" shows as 19.05, and Locale.US keeps the dot as
        // the decimal separator.
        val price = if (cents % 100 == 0) "${cents / 100}" else String.format(Locale.US, "%d.%02d", cents / 100, cents % 100)
        holder.tvPrice.text = "￥$price"
        holder.tvTeacher.text = data[position].service
        // The listener reads data[position] at tap time with the position captured at bind; lid,
        // oprice and dprice are parsed as integers here, so a non-numeric value throws when
        // tapped.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull(context), Integer.parseInt(data[position].lid))
            SharedPreferencesUtils.saveCourseOPrice(context, Integer.parseInt(data[position].oprice))
            SharedPreferencesUtils.saveCourseDPrice(context, Integer.parseInt(data[position].dprice))
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            intent.putExtra("protocol_url", data[position].protocol_url)
            context.startActivity(intent)
        }

        // Same steps as the card listener, attached to the nested list itself.
        holder.rv.setOnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull(context), Integer.parseInt(data[position].lid))
            SharedPreferencesUtils.saveCourseOPrice(context, Integer.parseInt(data[position].oprice))
            SharedPreferencesUtils.saveCourseDPrice(context, Integer.parseInt(data[position].dprice))
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            intent.putExtra("protocol_url", data[position].protocol_url)
            context.startActivity(intent)
        }
        holder.rv.adapter = adapter

        // taps on the tag list are forwarded to the whole item
        holder.rv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && holder.rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // An ACTION_UP while the list is not scrolling counts as a tap; a drag that ends
                // in a scroll does not. Returning false leaves the event to the nested list, so it
                // still scrolls.
                holder.itemView.performClick()
            }
            false
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the card's child views once, when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var type: TextView
        var tvTitle: TextView
        var tvPrice: TextView
        var tvTeacher: TextView
        var rv:RecyclerView
        var rl: RelativeLayout

        init {
            type = itemView.findViewById(R.id.tv_other_course_type)
            tvTitle = itemView.findViewById(R.id.tv_other_course_title)
            tvPrice = itemView.findViewById(R.id.tv_other_course_price)
            tvTeacher = itemView.findViewById(R.id.tv_othercourse_teacher)
            rv=itemView.findViewById(R.id.rv_tag)
            rl=itemView.findViewById(R.id.rl_other_course)
        }
    }
}
