/*
 * Binds each reply record to a row built from three parts of it: the replying user from
 * other_user_data (name and avatar), user_data's nickname in tvNameOther, and the lesson from
 * class_course_data. No tap acts here. Taps are passed to the host's CallBackAnswer and
 * PlayVoiceCallBack subclasses.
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
import com.example.yuanren123.learnjanpanese.model.NewCommentBean

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Each row shows a reply from another user (other_user_data) to the user's comment; the answer
 * button hands the reply's id, read and writer to callback, playVoice receives the recording URL
 * of sound replies.
 */
class NewEarlyCommentAdapter(private val context: Context,
                             private val data : List<NewCommentBean.RvBean>,
                             private val callback: CallBackAnswer,
                             private val playVoice: PlayVoiceCallBack): RecyclerView.Adapter<NewEarlyCommentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_new_early_likes,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].other_user_data.nickname
        // Only the exact string "SOUND" selects the voice layout; any other or null source_type
        // falls to the text branch.
        if (data[position].comment_data.source_type == "SOUND"){
            // duration is joined to the suffix as text, so a duration of "12" shows as "12s".
            holder.tvText.text = data[position].comment_data.duration + "s"
            holder.ivSound.visibility = View.VISIBLE
            holder.ivSound.setOnClickListener {
                playVoice.play(data[position].comment_data.source_url)
            }
        }else{
            holder.tvText.text = data[position].comment_data.content
            // Text rows hide the sound view, so a listener left from an earlier sound row in this
            // recycled holder cannot be tapped.
            holder.ivSound.visibility = View.GONE
        }
        Glide.with(context).load(data[position].other_user_data.avatar).into(holder.civ)
        holder.tvNameOther.text = data[position].user_data.nickname
        holder.tvLessonName.text = data[position].class_course_data.class_name
        Glide.with(context).load(data[position].class_course_data.class_image).into(holder.ivLesson)
        holder.btnAnswer.setOnClickListener {
            // The three arguments are this record's comment_id, read_id and uid, in that order,
            // passed as parentId, readId and belongId.
            callback.callBack(data[position].comment_id, data[position].read_id, data[position].uid)
        }
    }

    /**
     * The callbacks are abstract classes rather than interfaces, so the host implements them with
     * object expressions that call the superclass constructor.
     */
    abstract class CallBackAnswer{
        abstract fun callBack(parentId : String,readId : String, belongId: String)
    }

    abstract class PlayVoiceCallBack{
        abstract fun play(url : String)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val tvName : TextView = itemView.findViewById(R.id.tv_comment_name)
        val tvText : TextView = itemView.findViewById(R.id.iv_comment_item_text)
        val civ : CircleImageView = itemView.findViewById(R.id.civ_comment)
        val tvLessonName : TextView = itemView.findViewById(R.id.tv_comment_item_lesson_name)
        val ivLesson : ImageView = itemView.findViewById(R.id.iv_comment_item_lesson)
        /**
         * ivSound is a RelativeLayout wrapping the sound control, shown or hidden as a whole.
         */
        val ivSound : RelativeLayout = itemView.findViewById(R.id.tv_comment_other_sound)
        val tvNameOther : TextView = itemView.findViewById(R.id.tv_comment_other_name)
        val btnAnswer : Button = itemView.findViewById(R.id.btn_new_early_answer)
    }
}
