/*
 * Binds the user's course list to RecyclerView rows, showing a trimmed title, an introduction, a
 * teacher avatar and a coloured status label. Rows whose category is "VIDEO" get a button that
 * saves the lesson id to shared preferences and opens MyLessonPlayActivity. Every other row takes
 * its label and button visibility from its status. Its row click opens MyLessonActivity, and its
 * button shows a toast or enters a live room through LiveSDKWithUI using the student code and the
 * display name passed to the constructor.
 */
package com.example.yuanren123.learnjanpanese.adapter.mycourse

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.MyLessonBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.CYTextView.MyTextView

import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Objects

/**
 * The adapter reads the supplied list and never changes it; name is used as the nickname for both
 * the lesson screen and the live room.
 */
class MyCourseAdapter(private val context: Context, private val data: List<MyLessonBean.RvBean>, private val name: String, private val uid: String) : RecyclerView.Adapter<MyCourseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The trim predicate drops leading and trailing characters up to and including the space
        // character, so control characters go as well as spaces.
        holder.tvName.text = data[position].lesson_title.trim { it <= ' ' }
        holder.tvTime.text = data[position].introduction
        Glide.with(context).load("http://" + data[position].teacher_avatar).into(holder.civ)
        if (data[position].category == "VIDEO") {
            holder.tvTip.text = "录播课"
            // Holders are recycled, so a holder last bound to a live row would still open
            // MyLessonActivity unless its row listener is cleared here.
            holder.rl.setOnClickListener(null)
            // Live rows may have set the button to GONE, so a recycled holder must make it visible
            // again.
            holder.btn.visibility = View.VISIBLE
            holder.tvTip.setTextColor(Color.parseColor("#005aa5"))
            holder.tvTip.setBackgroundResource(R.drawable.shape_my_class)
            holder.btn.text = "开始学习"
            holder.btn.textSize = 10f
            holder.btn.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // The position is read at click time through adapterPosition, so the saved id
                    // and title follow the row's current place in the list.
                    SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(context), data[holder.adapterPosition].lid)
                    val intent5 = Intent(context, MyLessonPlayActivity::class.java)
                    intent5.putExtra("title", data[holder.adapterPosition].lesson_title)
                    context.startActivity(intent5)
                }
            })
        } else {
            // The status is captured here and read again inside the button listener below.
            val type = data[position].status
            // Only "UNSTART" and "LESSONING" are matched; any other value, including an unexpected
            // one, falls through to the ended label.
            if (type == "UNSTART") {
                holder.tvTip.text = "即将开课"
                holder.tvTip.setTextColor(Color.parseColor("#0060a7"))
                holder.tvTip.setBackgroundResource(R.drawable.shape_my_class)
                holder.btn.visibility = View.GONE
            } else if (type == "LESSONING") {
                holder.tvTip.text = "课程有效中"
                holder.tvTip.setTextColor(Color.parseColor("#00c187"))
                holder.tvTip.setBackgroundResource(R.drawable.shape_my_class)
                holder.btn.visibility = View.VISIBLE
            } else {
                holder.tvTip.text = "课程已结束"
                holder.tvTip.setTextColor(Color.parseColor("#888888"))
                holder.tvTip.setBackgroundResource(R.drawable.shape_my_class)
                holder.btn.visibility = View.GONE
            }
            // Every non-video row opens the lesson screen, whatever its status.
            holder.rl.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    val intent = Intent(context, MyLessonActivity::class.java)
                    val nickname = name
                    intent.putExtra("class_id", data[holder.adapterPosition].class_id)
                    intent.putExtra("room_id", data[holder.adapterPosition].room_id)
                    intent.putExtra("student_code", data[holder.adapterPosition].student_code)
                    intent.putExtra("name", nickname)
                    context.startActivity(intent)
                }
            })
            // The branches above hide this button for the not-started and ended states, so in
            // normal use only the live state can be clicked.
            holder.btn.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (type == "UNSTART") {
                        ToastUtil.showShortToast("课程未到开播时间")
                    } else if (type == "LESSONING") {
                        val nickname = name
                        // The student code serves as the join code, paired with the constructor's
                        // name.
                        val joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(data[position].student_code, nickname)
                        LiveSDKWithUI.enterRoom(context, joinCodeEnterRoomModel)
                    } else {
                        ToastUtil.showShortToast("课程已结束")
                    }
                }
            })
        }
    }

    /**
     * There is one row per list element, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once, when the row is inflated, so binding a recycled holder does not
     * search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTip: TextView = itemView.findViewById<TextView>(R.id.tv_course_tip)
        val tvTime: TextView = itemView.findViewById<TextView>(R.id.tv_course_time)
        val civ: CircleImageView = itemView.findViewById<CircleImageView>(R.id.civ_my_course_teacher)
        val rl: FrameLayout = itemView.findViewById<FrameLayout>(R.id.rl_item_course)
        val btn: Button = itemView.findViewById<Button>(R.id.btn_item_course_into)
        val tvName: MyTextView = itemView.findViewById<MyTextView>(R.id.tv_course_name)

    }
}
