/*
 * Binds home-screen lesson entries into rows that show a title, a cover image, prices and an
 * action button, and routes taps by whether the lesson is bought. Prices arrive as strings in
 * hundredths and are parsed on every bind. When the current price is lower, the original price is
 * shown struck through and the current price fills the main price text. The button and the whole
 * row both navigate: a bought lesson opens the question bank or the player, and an unbought one
 * first writes its id, prices and name to SharedPreferences, then starts a purchase or course
 * screen.
 */
package com.example.yuanren123.learnjanpanese.adapter.home

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.BuyCourseActivity
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.activity.questionBank.MyAnswerBankActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.HomeBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

/**
 * The adapter shows exactly data.size rows and reads the list by position on every bind and click,
 * so any change to the list's size needs an adapter notification.
 */
class HomeLessonAdapter(val context: Context, val data: List<HomeBean.RvBeanXXXXX.LessonDataBean.RvBeanXXX>) :
    RecyclerView.Adapter<HomeLessonAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeLessonAdapter.ViewHolder {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_good_lesson_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = data[position].title
        Glide.with(context).load(data[position].image).into(holder.iv)

        // Only the exact string "Y" counts as bought; any other value, null included, takes the
        // not-bought branch.
        val isBuy = data[position].is_buy == "Y"
        // A non-numeric or missing price makes parseInt throw and fails the bind. This is a var
        // because it is overwritten with the price to display.
        var oprice = Integer.parseInt(data[position].oprice)      //原价
        val dprice = Integer.parseInt(data[position].dprice)      //现价
        holder.tvPriceBefore.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        holder.tvPriceBefore.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        if (dprice < oprice) {      //现价小于原价
            holder.tvPriceBefore.visibility = View.VISIBLE
            // A whole amount drops the decimals, so an original price of 2000 shows "￥ 20" and 1999
            // shows "￥ 19.99".
            holder.tvPriceBefore.text = "￥ ${if (oprice % 100 == 0) oprice / 100 else oprice.toDouble() / 100}"
            // From here on oprice holds the price to display. With an original price of 2000 and a
            // current price of 1500, the struck text reads "￥ 20" and the main price reads "15".
            oprice = dprice
        } else {                   //现价>=原价
            holder.tvPriceBefore.visibility = View.GONE
        }
        // If the current price is not lower, the original price is shown. An original price of
        // 1000 with a current price of 1200 displays "10".
        if (oprice % 100 == 0) {
            holder.tvGoodLessonPrice.text = "${oprice / 100}"
        } else {
            val price = oprice.toDouble() / 100
            holder.tvGoodLessonPrice.text = "$price"
        }
        // The bought state picks both the button label and its background drawable.
        if (isBuy) {
            holder.btn.text = "马上学习"
            holder.btn.setBackgroundResource(R.drawable.shape_my_green)
        } else {
            holder.btn.text = "立即购买"
            holder.btn.setBackgroundResource(R.drawable.shape_my_into)
        }

        // A new listener is made on each bind and captures this bind's position and isBuy, so a
        // recycled row gets fresh values.
        holder.btn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isBuy) {
                    // Question-bank lessons open the answer bank without saving a lesson id.
                    if (data[position].category == "QUESTION") {
                        val intent5 = Intent(context, MyAnswerBankActivity::class.java)
                        context.startActivity(intent5)
                    } else {
                        // The lid is saved unchanged here, while the purchase path converts it
                        // with toInt(), which throws unless the lid is numeric.
                        SharedPreferencesUtils.saveMyLessonId(context, data[position].lid)  //保存课程ID
                        val intent5 = Intent(context, MyLessonPlayActivity::class.java)
                        intent5.putExtra("title",data[position].title)
                        context.startActivity(intent5)
                    }
                } else {
                    val intent = Intent(context, BuyCourseActivity::class.java)
                    SharedPreferencesUtils.saveLid(context,data[position].lid.toInt())
                    // Prices are stored in raw hundredths, not as the formatted text shown in the
                    // row.
                    SharedPreferencesUtils.saveCourseOPrice(context,data[position].oprice.toInt())
                    SharedPreferencesUtils.saveCourseDPrice(context,data[position].dprice.toInt())
                    SharedPreferencesUtils.saveCourseName(context,data[position].title) //课程名称
                    intent.putExtra("titleName", data[position].title)
                    intent.putExtra("JPK",1)
                    intent.putExtra("protocol_url","http://www.lesson-site.example/service/lbqyxy")
                    context.startActivity(intent)
                }
            }
        })

        // A row tap does the same as the button when the lesson is bought. When it is not, it
        // opens CourseActivity with extras "title" and "isJPK" instead of "titleName" and "JPK".
        holder.rl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isBuy) {
                    if (data[position].category == "QUESTION") {
                        val intent5 = Intent(context, MyAnswerBankActivity::class.java)
                        context.startActivity(intent5)
                    } else {
                        SharedPreferencesUtils.saveMyLessonId(context, data[position].lid)
                        val intent5 = Intent(context, MyLessonPlayActivity::class.java)
                        intent5.putExtra("title",data[position].title)
                        context.startActivity(intent5)
                    }
                } else {
                    val intent = Intent(context, CourseActivity::class.java)
                    SharedPreferencesUtils.saveLid(context,data[position].lid.toInt())
                    SharedPreferencesUtils.saveCourseOPrice(context,data[position].oprice.toInt())
                    SharedPreferencesUtils.saveCourseDPrice(context,data[position].dprice.toInt())
                    SharedPreferencesUtils.saveCourseName(context,data[position].title) //课程名称
                    intent.putExtra("title", data[position].title)
                    intent.putExtra("isJPK", 1)
                    intent.putExtra("protocol_url","http://www.lesson-site.example/service/lbqyxy")
                    context.startActivity(intent)
                }
            }
        })
    }

    /**
     * Looks up each child view once per inflated row, so binding reuses the stored references.
     */
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val tvGoodLessonPrice: TextView = itemView.findViewById(R.id.tv_good_lesson_price)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_home_good_title)
        val tvPriceBefore: TextView = itemView.findViewById(R.id.tv_good_price_before) //原价
        val btn: Button = itemView.findViewById(R.id.btn_my_course_into)
        val iv: ImageView = itemView.findViewById(R.id.iv_good_lesson)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_good_lesson)
    }
}
