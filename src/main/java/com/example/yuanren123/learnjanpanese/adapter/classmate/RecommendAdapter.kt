/*
 * Binds featured courses to RecyclerView cards showing an image, title, current price and
 * struck-through original price, with prices turned from hundredths into yuan text. Both the card
 * and its buy button save the course's lid, original and current prices and title through
 * SharedPreferencesUtils and then open CourseActivity with only the title as an extra.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.model.CourseListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import java.math.BigDecimal
import java.util.Objects

/**
 * 精品课程
 */
class RecommendAdapter(private val data: List<CourseListBean.RvBean.DataBean>, private val context: Context) : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_new, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imgurl = data[position].image
        // The image string is parsed into a Uri and handed straight to ImageView.setImageURI
        // rather than to an image loader; the raw string is also logged.
        val uri = Uri.parse(imgurl)
        Log.i("ddhuefye", imgurl)
        holder.iv.setImageURI(uri)
        holder.title.text = data[position].title
        // Prices are integers in hundredths, so 4990 shows as 49.9元.
        val dprice = BigDecimal.valueOf(data[position].dprice.toLong(), 2).stripTrailingZeros().toPlainString()
        holder.price.text = "现价：" + dprice + "元"
        // Trailing zeros are stripped before printing: 10000 becomes 100.00, then 1E+2, and
        // toPlainString turns that back into 100.
        val oprice = BigDecimal.valueOf(data[position].oprice.toLong(), 2).stripTrailingZeros().toPlainString()
        holder.oprice.text = "原价：" + oprice + "元"
        // Assigning the flags field makes strike-through the paint's only flag, which draws the
        // original price crossed out.
        holder.oprice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Lid and prices are saved as they are, with no string parsing, before the activity
        // starts; data[position] is read at tap time with the position captured at bind.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull(context), data[position].lid)
            SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice)
            SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice)
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)
            context.startActivity(intent)
        }
        // The buy button repeats the card's click steps exactly.
        holder.button.setOnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            SharedPreferencesUtils.saveLid(Objects.requireNonNull(context), data[position].lid)
            SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice)
            SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice)
            SharedPreferencesUtils.saveCourseName(context, data[position].title)
            intent.putExtra("title", data[position].title)

            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Child views are found once per holder and reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView
        var title: TextView
        var oprice: TextView
        var price: TextView
        var button: Button

        init {
            iv = itemView.findViewById(R.id.course_image)
            title = itemView.findViewById(R.id.tv_course_title_new)
            oprice = itemView.findViewById(R.id.tv_course_oprice)
            price = itemView.findViewById(R.id.tv_course_price)
            button = itemView.findViewById(R.id.btn_buycourse)
        }
    }
}
