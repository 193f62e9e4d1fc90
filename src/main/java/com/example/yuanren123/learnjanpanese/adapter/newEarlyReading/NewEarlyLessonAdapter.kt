/*
 * Binds the course entries of one class into rows showing the course name, a time range and a
 * colored status label, with three buttons per row. Each button checks one id field of its row. If
 * the id is set, it starts a screen and passes that id together with the class ids given at
 * construction. If the id is empty, it shows a short toast. The early-reading button also looks up
 * the current uid through SharedPreferencesUtils and checks whether teacherUid contains it, to
 * choose between the teacher screen and the regular reading screen. The adapter keeps no mutable
 * state of its own.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyReadingActivity
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyReadingTeacherActivity
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyVideoSourceActivity
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyWareSourceActivity
import com.example.yuanren123.learnjanpanese.model.NewClassDetail
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

/**
 * class_id is passed on to all three target screens, but class_guid goes only to the two reading
 * screens. teacherUid is the list of uids that get the teacher reading screen.
 */
class NewEarlyLessonAdapter(private val context : Context,
                            private val data : List<NewClassDetail.RvBean.CourseDataBean>,
                            private val class_guid : String,
                            private val class_id : String,
                            private val teacherUid : List<String>) : RecyclerView.Adapter<NewEarlyLessonAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_new_early_lesson,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every bind sets all text fields again, because RecyclerView reuses holders and would
     * otherwise show values from an earlier row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].course_name
        var type = ""
        // The server type selects both the label and the background image. Any value other than
        // LIVING, NOSTART or END leaves the label as an empty string and sets no background, so
        // the view keeps whatever background it already had.
        when(data[position].type){
            "LIVING" ->{
                type = "进行中"
                holder.tvState.setBackgroundResource(R.mipmap.early_state_green)
            }
            "NOSTART" -> {
                type = "未开始"
                holder.tvState.setBackgroundResource(R.mipmap.early_state_red)
            }
            "END" -> {
                type = "已结束"
                holder.tvState.setBackgroundResource(R.mipmap.early_state_gray)
            }
        }
        holder.tvState.text = type
        // The start and end values are joined with a tilde, so a start of 07:00 and an end of
        // 07:30 display as 07:00~07:30.
        holder.tvTime.text = data[position].start_time + "~" + data[position].end_time
        //进入早读
        holder.btnEarly.setOnClickListener {
            // With an empty early_read_id nothing is launched and only the toast appears.
            if (data[position].early_read_id.isNotEmpty()){
                // The teacher check needs the stored uid to be present in teacherUid. Both
                // branches put the same three extras and differ only in the activity they start.
                if (teacherUid.contains(SharedPreferencesUtils.getUid(context))){
                    val intent = Intent(context,NewEarlyReadingTeacherActivity::class.java)
                    intent.putExtra("read_id",data[position].early_read_id)
                    intent.putExtra("class_guid", class_guid)
                    intent.putExtra("class_id", class_id)
                    context.startActivity(intent)
                }else{
                    val intent = Intent(context,NewEarlyReadingActivity::class.java)
                    intent.putExtra("read_id",data[position].early_read_id)
                    intent.putExtra("class_guid", class_guid)
                    intent.putExtra("class_id", class_id)
                    context.startActivity(intent)
                }
            }else{
                ToastUtil.showShortToast("暂无内容")
            }
        }
        //进入视频回听
        holder.btnReplay.setOnClickListener {
            // The replay button and the courseware button both depend on course_guid and send
            // course_guid and class_id. They differ only in the target activity.
            if (data[position].course_guid.isNotEmpty()) {
                val intent = Intent(context,NewEarlyVideoSourceActivity::class.java)
                intent.putExtra("course_guid",data[position].course_guid)
                intent.putExtra("class_id", class_id)
                context.startActivity(intent)
            }else{
                ToastUtil.showShortToast("暂无内容")
            }
        }
        //课件资源
        holder.btnSoft.setOnClickListener {
            if (data[position].course_guid.isNotEmpty()) {
                val intent = Intent(context,NewEarlyWareSourceActivity::class.java)
                intent.putExtra("course_guid",data[position].course_guid)
                intent.putExtra("class_id", class_id)
                context.startActivity(intent)
            }else{
                ToastUtil.showShortToast("暂无内容")
            }
        }
    }

    /**
     * 自定义ViewHolder
     */
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val tvTime : TextView
        val tvName : TextView
        val btnEarly : Button
        val btnReplay : Button
        val btnSoft : Button
        val tvState : TextView
        /**
         * Each view is looked up once when the holder is created and then reused on every bind.
         */
        init {
            tvTime = itemView.findViewById(R.id.rv_new_early_time)
            tvName = itemView.findViewById(R.id.rv_new_early_name)
            btnEarly = itemView.findViewById(R.id.btn_early_into_item)
            btnReplay = itemView.findViewById(R.id.btn_replay_item)
            btnSoft = itemView.findViewById(R.id.btn_soft_item)
            tvState = itemView.findViewById(R.id.tv_early_state_item)
        }
    }
}
