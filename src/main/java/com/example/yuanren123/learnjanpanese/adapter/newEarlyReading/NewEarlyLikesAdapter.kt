/*
 * Lists like notifications. Each row names the user who gave the like and shows the liked comment,
 * either as text or as a sound clip the user can tap. The row also shows the comment owner's name
 * and the class name and image. When the clip is tapped, its source_url is passed to the
 * PlayVoiceCallBack supplied at construction, which handles playback. Glide loads the avatar and
 * class images, and the answer button is hidden on every row.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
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
import com.example.yuanren123.learnjanpanese.model.NewLikesBean

import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyLikesAdapter(private val context: Context,
                           private val data : List<NewLikesBean.RvBean>,
                           private val callback: CallBackAnswer,
                           private val playVoice: PlayVoiceCallBack): RecyclerView.Adapter<NewEarlyLikesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_new_early_likes,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].other_user_data.nickname
        holder.tvText.text = data[position].other_user_data.nickname + "对你点了赞"
        // A source_type of SOUND switches the row to sound mode and shows the duration with an s
        // suffix, so 12 displays as 12s. Any other type shows content as text instead. Both
        // branches set the visibility of both views, so a reused row does not keep the mode of the
        // previous row.
        if (data[position].comment_data.source_type == "SOUND"){
            holder.tvTimeBlue.text = data[position].comment_data.duration + "s"
            holder.tvTextOther.visibility = View.GONE
            holder.ivSoundOther.visibility = View.VISIBLE
            //点击播放录音
            holder.ivSoundOther.setOnClickListener {
                playVoice.play(data[position].comment_data.source_url)
            }
        }else{
            holder.tvTextOther.visibility = View.VISIBLE
            holder.tvTextOther.text = data[position].comment_data.content
            holder.ivSoundOther.visibility = View.GONE
        }
        //加载头像
        Glide.with(context).load(data[position].other_user_data.avatar).into(holder.civ)
        //使用者的信息
        holder.tvNameOther.text = data[position].user_data.nickname
        //课程名
        holder.tvLessonName.text = data[position].class_course_data.class_name
        //课程的配图
        Glide.with(context).load(data[position].class_course_data.class_image).into(holder.ivLesson)
        // This runs on every bind, so no row in this list offers a reply button.
        holder.btnAnswer.visibility = View.GONE
    }

    /**
     * The callbacks are abstract classes rather than interfaces, so callers must supply object
     * expressions that extend them; a Kotlin lambda cannot be used.
     */
    abstract class CallBackAnswer{
        abstract fun callBack(parentId : String,readId : String, belongId: String)
    }

    abstract class PlayVoiceCallBack{
        abstract fun play(url : String)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val tvName : TextView
        val tvText : TextView
        val tvTimeBlue : TextView
        val civ : CircleImageView
        val tvLessonName : TextView
        val ivLesson : ImageView
        val tvTextOther : TextView
        val ivSoundOther : RelativeLayout
        val tvNameOther : TextView
        val btnAnswer : Button
        /**
         * ivSoundOther is a RelativeLayout that serves as the tap target for playback. It is also
         * the view that is toggled against the text view.
         */
        init {
            tvName = itemView.findViewById(R.id.tv_comment_name)
            tvText = itemView.findViewById(R.id.iv_comment_item_text)
            tvTimeBlue = itemView.findViewById(R.id.tv_comment_item_time1)
            civ = itemView.findViewById(R.id.civ_comment)
            tvLessonName = itemView.findViewById(R.id.tv_comment_item_lesson_name)
            ivLesson = itemView.findViewById(R.id.iv_comment_item_lesson)
            tvTextOther = itemView.findViewById(R.id.tv_comment_other_text)
            ivSoundOther = itemView.findViewById(R.id.tv_comment_other_sound)
            tvNameOther = itemView.findViewById(R.id.tv_comment_other_name)
            btnAnswer = itemView.findViewById(R.id.btn_new_early_answer)
        }
    }
}
