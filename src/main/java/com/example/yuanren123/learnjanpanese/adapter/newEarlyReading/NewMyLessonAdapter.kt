/*
 * Binds a list of lesson records into RecyclerView rows, each showing a title, a start day, a
 * status badge and optional nested lists of teachers and tags. On every bind the nested lists get
 * fresh adapters: MyLessonTeacherAdapter for teachers and NewMyLessonTagAdapter for tags. A nested
 * list is hidden when the record's list is null. Clicking the row, the enter button or the teacher
 * list goes to the same place. Records whose category is "VIDEO" save their lid and open
 * MyLessonPlayActivity; all others open NewEarlyDetailActivity with the record's class_id.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyDetailActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.NewMyLessonBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import java.util.Objects

/**
 * name and avatar are never shown in a row; they are only passed as extras to
 * NewEarlyDetailActivity for lessons that are not videos.
 */
class NewMyLessonAdapter(private val context: Context, private val data: List<NewMyLessonBean.RvBean>, private val name: String, private val avatar: String) : RecyclerView.Adapter<NewMyLessonAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_my_lesson, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].lesson_title
        holder.tvTime.text = data[position].start_day

        // Visibility is set in both branches because row views are recycled. A row that showed
        // teachers for one record must be hidden again when it is rebound to a record without
        // them.
        if (data[position].teacher_data != null) {
            holder.rvTeacher.visibility = View.VISIBLE
            val teacherData = data[position].teacher_data
            holder.rvTeacher.adapter = MyLessonTeacherAdapter(context, teacherData!!)
        } else {
            holder.rvTeacher.visibility = View.GONE
        }

        // Same show-or-hide rule as the teacher list, applied to tags.
        if (data[position].tag_data != null) {
            holder.rvTag.visibility = View.VISIBLE
            val tagData = data[position].tag_data
            holder.rvTag.adapter = NewMyLessonTagAdapter(context, tagData)
        } else {
            holder.rvTag.visibility = View.GONE
        }

        holder.rl.setOnClickListener {
            // The destination depends on category, not on status. For video lessons the lid goes
            // through SharedPreferencesUtils rather than the Intent, which carries only the title.
            if (data[position].category == "VIDEO") {
                SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(context), data[position].lid)
                val intent = Intent(context, MyLessonPlayActivity::class.java)
                intent.putExtra("title", data[position].lesson_title)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, NewEarlyDetailActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("avatar", avatar)
                intent.putExtra("class_id", data[position].class_id)
                context.startActivity(intent)
            }
        }

        // Repeats the row-click branching, so the button opens the same screen as tapping anywhere
        // else on the row.
        holder.btnInto.setOnClickListener {
            if (data[position].category == "VIDEO") {
                SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(context), data[position].lid)
                val intent = Intent(context, MyLessonPlayActivity::class.java)
                intent.putExtra("title", data[position].lesson_title)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, NewEarlyDetailActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("avatar", avatar)
                intent.putExtra("class_id", data[position].class_id)
                context.startActivity(intent)
            }
        }

        // A click listener on the nested teacher list follows the same branching, so the area over
        // the teacher list also leads to that destination.
        holder.rvTeacher.setOnClickListener {
            if (data[position].category == "VIDEO") {
                SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(context), data[position].lid)
                val intent = Intent(context, MyLessonPlayActivity::class.java)
                intent.putExtra("title", data[position].lesson_title)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, NewEarlyDetailActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("avatar", avatar)
                intent.putExtra("class_id", data[position].class_id)
                context.startActivity(intent)
            }
        }

        // Each of the four known statuses sets both the label text and its background. For any
        // other status the label stays empty and the background is not reset, so it keeps whatever
        // the recycled view last had.
        var type = ""
        when (data[position].status) {
            "LESSONING" -> {
                type = "进行中"
                holder.tvType.setBackgroundResource(R.mipmap.my_lesson_type)
            }
            "END" -> {
                type = "已结束"
                holder.tvType.setBackgroundResource(R.mipmap.my_lesson_type_gray)
            }
            "VIDEO" -> {
                type = "录播课"
                holder.tvType.setBackgroundResource(R.mipmap.my_lesson_type_gray)
            }
            "UNSTART" -> {
                type = "未开始"
                holder.tvType.setBackgroundResource(R.mipmap.my_lesson_type_red)
            }
        }
        holder.tvType.text = type
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The child views are looked up once when the holder is created and then reused on every
     * rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvTeacher: RecyclerView = itemView.findViewById(R.id.rv_my_lesson_teacher)
        val rvTag: RecyclerView = itemView.findViewById(R.id.rv_my_lesson_tag)
        val tvName: TextView = itemView.findViewById(R.id.tv_my_lesson_list_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_my_lesson_list_time)
        val btnInto: Button = itemView.findViewById(R.id.btn_into_detail)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_my_lesson_new)
        val tvType: TextView = itemView.findViewById(R.id.tv_video_type_item)

    }
}
