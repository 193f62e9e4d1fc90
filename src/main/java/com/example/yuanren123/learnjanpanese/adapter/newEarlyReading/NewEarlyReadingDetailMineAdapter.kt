/*
 * Shows a list of entries that are either recordings or text, each drawn in one of two layouts:
 * the "myself" views when the entry's uid equals the uid stored in SharedPreferences, the other
 * views otherwise. position1 marks the row whose sound is playing; playVoice sets it and
 * refreshData resets it to -1, and the playing row shows an animated image instead of a static
 * one. Taps on either sound area report source_url and position to PlayVoiceCallBack. Taps on a
 * row layout reach MoreActivityCallBack only for the current user's own entries.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewEarlyMyDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyReadingDetailMineAdapter(private val context: Context, private var data: List<NewEarlyMyDataBean>, private val callback: PlayVoiceCallBack, private val callMoreActivity: MoreActivityCallBack) : RecyclerView.Adapter<NewEarlyReadingDetailMineAdapter.ViewHolder>() {
    /**
     * -1 matches no position, so every row shows its static sound icon until playVoice is called.
     */
    private var position1 = -1
    /**
     * Read once when the adapter is built; a later change to the stored uid has no effect on this
     * adapter.
     */
    private val uid: String? = SharedPreferencesUtils.getUid(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading_detail_right, null)
        return ViewHolder(view)
    }

    /**
     * Clearing position1 keeps the playing animation from landing on whatever entry now sits at
     * the old index.
     */
    fun refreshData(data1: List<NewEarlyMyDataBean>) {
        data = data1
        position1 = -1
        notifyDataSetChanged()
    }

    /**
     * Redraws every row, so the row that was playing before goes back to its static icon; passing
     * -1 clears the animation.
     */
    fun playVoice(position2: Int) {
        this.position1 = position2
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.llGone.visibility = View.GONE
        // Example: with position1 = 2 and row 2 from another user, btn_blue_gif goes into
        // btnVoice; for the user's own row btn_yellow_gif goes into btnVoice1. Rows that are not
        // playing get the static image of the same color.
        if (position1 == position) {
            if ((uid == data[position].uid)) {
                Glide.with(context).load(R.drawable.btn_yellow_gif).into(holder.btnVoice1)

            } else {
                Glide.with(context).load(R.drawable.btn_blue_gif).into(holder.btnVoice)
            }

        } else {
            if (uid == data[position].uid) {
                Glide.with(context).load(R.mipmap.sound_yellow_image).into(holder.btnVoice1)
            } else {
                Glide.with(context).load(R.mipmap.sound_blue_image).into(holder.btnVoice)
            }

        }
        // A tap does not change position1 by itself; the animation appears only after playVoice is
        // called with this position.
        holder.rl.setOnClickListener { v ->
            val source_url = data[position].source_url
            callback.callBack(source_url, position)
        }
        holder.rl1.setOnClickListener { v ->
            val source_url = data[position].source_url
            callback.callBack(source_url, position)
        }
        if (uid == data[position].uid) {
            holder.rlMyself.visibility = View.VISIBLE
            holder.rlNotMyself.visibility = View.GONE
            if (data[position].user_avatar != null) {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ1)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ1)
                }
            } else {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ1)
            }
            holder.tvName1.text = data[position].user_nickname
            // Only source_type exactly "SOUND" shows the sound area, with the duration followed by
            // a closing quote mark (duration "12" shows 12”); any other type shows content as
            // text.
            if ((data[position].source_type == "SOUND")) {
                holder.rl1.visibility = View.VISIBLE
                holder.tvTime1.text = data[position].duration + "”"
                holder.tvContent1.visibility = View.GONE
            } else {
                holder.rl1.visibility = View.GONE
                holder.rl.visibility = View.VISIBLE
                holder.tvContent1.visibility = View.VISIBLE
                holder.tvContent1.text = data[position].content
            }
            holder.tvCreateTime1.text = data[position].createtime
        } else {
            holder.rlMyself.visibility = View.GONE
            holder.rlNotMyself.visibility = View.VISIBLE
            if (data[position].user_avatar != null) {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ)
                }
            } else {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
            }
            holder.tvName.text = data[position].user_nickname
            if ((data[position].source_type == "SOUND")) {
                holder.rl.visibility = View.VISIBLE
                holder.tvTime.text = data[position].duration + "”"
                holder.tvContent.visibility = View.GONE
            } else {
                holder.rl.visibility = View.GONE
                holder.rl1.visibility = View.VISIBLE
                holder.tvContent.visibility = View.VISIBLE
                holder.tvContent.text = data[position].content
            }
            holder.tvCreateTime.text = data[position].createtime
        }
        // Both listeners compare uids again when tapped, so a tap on another user's entry does
        // nothing. The inner uid shadows the field but has the same value at that point.
        holder.rlNotMyself.setOnClickListener { v ->
            if (uid == data[position].uid) {
                val uid = data[position].uid
                val comment_id = data[position].comment_id
                callMoreActivity.callMoreActivity(uid, comment_id)
            }
        }
        holder.rlMyself.setOnClickListener { v ->
            if (uid == data[position].uid) {
                val uid = data[position].uid
                val comment_id = data[position].comment_id
                callMoreActivity.callMoreActivity(uid, comment_id)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds both layouts at once; fields ending in "1" are the own-entry versions of the
     * unsuffixed ones.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView= itemView.findViewById(R.id.civ_item_right)
        val tvName: TextView= itemView.findViewById(R.id.tv_item_right_name)
        val rl: RelativeLayout= itemView.findViewById(R.id.rl_item_right_sound)
        val tvTime: TextView= itemView.findViewById(R.id.rl_item_right_time)
        val tvCreateTime: TextView= itemView.findViewById(R.id.tv_item_right_create_time)
        val tvContent: TextView= itemView.findViewById(R.id.tv_early_content_item)
        val btnVoice: ImageView= itemView.findViewById(R.id.iv_early_reading_blue)
        val rlNotMyself: RelativeLayout= itemView.findViewById(R.id.rl_not_myself)
        val rlMyself: RelativeLayout= itemView.findViewById(R.id.rl_myself)
        val civ1: CircleImageView= itemView.findViewById(R.id.civ_item_right_myself)
        val tvName1: TextView= itemView.findViewById(R.id.tv_item_right_name_myself)
        val rl1: RelativeLayout= itemView.findViewById(R.id.rl_item_right_sound_myself)
        val tvTime1: TextView= itemView.findViewById(R.id.rl_item_right_time_myself)
        val tvCreateTime1: TextView= itemView.findViewById(R.id.tv_item_right_create_time_myself)
        val tvContent1: TextView= itemView.findViewById(R.id.tv_early_content_item_myself)
        val btnVoice1: ImageView= itemView.findViewById(R.id.iv_early_reading_yellow)
        val llGone: LinearLayout= itemView.findViewById(R.id.ll_mine_item_early)

    }

    /**
     * Receives the source_url and the position of the tapped sound area.
     */
    abstract class PlayVoiceCallBack {
        abstract fun callBack(url: String, position: Int)
    }

    abstract class MoreActivityCallBack {
        /**
         * The first parameter receives the entry's uid, not a URL.
         */
        abstract fun callMoreActivity(url: String, comment_id: String)
    }
}
