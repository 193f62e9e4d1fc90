/*
 * Binds recommended lesson records to a RecyclerView list, filling each row with a title, a
 * Glide-loaded cover image, a price and a button. Price strings are read as whole numbers of cents
 * and shown as yuan. The bought flag is worked out once per bind, and both click listeners use it
 * to choose the next screen. Purchased question-bank items open the answer bank, and other
 * purchased items open lesson playback. Unpurchased items store lid, prices and title through
 * SharedPreferencesUtils before opening the purchase or course-detail screen.
 */
package com.example.yuanren123.learnjanpanese.adapter.goodlesson

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.Log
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
import com.example.yuanren123.learnjanpanese.model.RecommendLessonBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

/**
 * The list is read only by position and by its size, so any change to it needs a matching notify
 * call.
 */
class GoodLessonAdapter(
    val context: Context,
    val data: List<RecommendLessonBean.RvBean>
) :RecyclerView.Adapter<GoodLessonAdapter.ViewHolder>(){
    /**
     * Looks up each row view once when the holder is created, so onBindViewHolder can reuse the
     * references for recycled rows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle= itemView.findViewById<TextView>(R.id.tv_home_good_title)
        val iv = itemView.findViewById<ImageView>(R.id.iv_good_lesson)
        val rl = itemView.findViewById<RelativeLayout>(R.id.rl_good_lesson)
        val btn = itemView.findViewById<Button>(R.id.btn_my_course_into)
        val tvPriceBefore = itemView.findViewById<TextView>(R.id.tv_good_price_before)
        val tvGoodLessonPrice = itemView.findViewById<TextView>(R.id.tv_good_lesson_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the row's layout params and leaves
        // attaching the view to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_good_lesson, parent, false)
        return ViewHolder(view)
    }

    /**
     * Recycled holders are fully rewritten here, because every branch sets both visibility and
     * text, which stops values from an earlier row from staying on screen.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = data[position].title
        holder.tvTitle.setText(title)
        val image = data[position].image
        Glide.with(context).load(image).into(holder.iv)
        // Only the exact string "Y" counts as bought; any other value is treated as not bought.
        val isBuy = data[position].is_buy=="Y"
        val oprice = data[position].oprice
        // This starts as the original price and is replaced by the discounted price when that one
        // is lower, so it always ends up as the amount to be paid.
        var tPrice = oprice.toInt()
        val dprice = data[position].dprice
        val dPrice = dprice.toInt()
        //设置中划线
        holder.tvPriceBefore.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        holder.tvPriceBefore.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        // Prices are in cents; show the original price only when discounted
        if(dPrice<tPrice){
            holder.tvPriceBefore.visibility = View.VISIBLE
            // The struck-through original price uses integer division, so 19950 cents shows as "￥
            // 199".
            holder.tvPriceBefore.text = "￥ "+tPrice/100
            tPrice = dPrice
        }else{
            holder.tvPriceBefore.visibility = View.GONE
        }
        // Whole yuan are shown without decimals. For example, 19900 shows as "199", while 9950
        // goes to the else branch and shows as "99.5".
        if(tPrice%100==0){
            holder.tvGoodLessonPrice.text = (tPrice/100).toString()
        }else{
            val price = tPrice.toDouble()/100
            holder.tvGoodLessonPrice.text = "$price"
        }

        // Both states use the same background; only the button label changes between them.
        if(isBuy){
            holder.btn.text = "马上学习"
            holder.btn.setBackgroundResource(R.drawable.shape_my_into)
        }else{
            holder.btn.text = "立即购买"
            holder.btn.setBackgroundResource(R.drawable.shape_my_into)
        }

        holder.btn.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                Log.d("cxkzcxkzc",data[position].lid)
                // The isBuy value was captured when the row was bound, so the route follows the
                // bound data until the row is bound again.
                if(isBuy){
                    if(data[position].category=="QUESTION"){
                        val intent =
                            Intent(context, MyAnswerBankActivity::class.java)
                        context.startActivity(intent)
                    }else{
                        Log.d("cxkzcxkzc",data[position].lid)
                        // The lesson id is stored as given, and only the title goes in the intent.
                        SharedPreferencesUtils.saveMyLessonId(
                            context,
                            data[position].lid
                        )
                        val intent =
                            Intent(context, MyLessonPlayActivity::class.java)
                        intent.putExtra("title", data[position].title)
                        context.startActivity(intent)
                    }
                }else{

                    // The lid and both prices are stored as Ints, after conversion, before
                    // BuyCourseActivity starts. This screen gets the extras "titleName" and "JPK".
                    val intent = Intent(context, BuyCourseActivity::class.java)
                    SharedPreferencesUtils.saveLid(
                        context,
                        data[position].lid.toInt()
                    )
                    SharedPreferencesUtils.saveCourseOPrice(
                        context,
                        data[position].oprice.toInt()
                    )
                    SharedPreferencesUtils.saveCourseDPrice(
                        context,
                        data[position].dprice.toInt()
                    )
                    SharedPreferencesUtils.saveCourseName(
                        context,
                        data[position].title
                    )
                    intent.putExtra("titleName", data[position].title)
                    intent.putExtra("JPK", 1)
                    intent.putExtra("protocol_url", "http://www.jpcourse.example/service/lbqyxy")
                    context.startActivity(intent)
                }
            }
        })
        // A tap on the row behaves like the button for bought items. For unbought items it opens
        // CourseActivity instead, with the extra keys "title" and "isJPK" in place of "titleName"
        // and "JPK".
        holder.rl.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                if(isBuy){
                    if(data[position].category=="QUESTION"){
                        val intent =
                            Intent(context, MyAnswerBankActivity::class.java)
                        context.startActivity(intent)
                    }else{
                        SharedPreferencesUtils.saveMyLessonId(
                            context,
                            data[position].lid
                        )
                        val intent =
                            Intent(context, MyLessonPlayActivity::class.java)
                        intent.putExtra("title", data[position].title)
                        context.startActivity(intent)
                    }
                }else{
                    val intent = Intent(context, CourseActivity::class.java)
                    SharedPreferencesUtils.saveLid(context, data[position].lid.toInt())
                    SharedPreferencesUtils.saveCourseOPrice(context, data[position].oprice.toInt())
                    SharedPreferencesUtils.saveCourseDPrice(context, data[position].dprice.toInt())
                    SharedPreferencesUtils.saveCourseName(context, data[position].title)
                    intent.putExtra("title", data[position].title)
                    intent.putExtra("isJPK", 1)
                    intent.putExtra("protocol_url", "http://www.jpcourse.example/service/lbqyxy")
                    context.startActivity(intent)
                }
            }
        })
    }

    /**
     * There is one row per record, and an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }


}
