/*
 * Binds a list of comment entries into rows that each hold two alternative layouts: one for
 * entries whose uid matches the uid stored in SharedPreferences (the current user), and one for
 * everyone else. position1 marks the row whose recording is playing. playVoice sets it and
 * refreshData clears it, and both rebind every row so that only the marked row shows an animated
 * gif instead of the static sound icon. Tapping a sound bubble sends the entry's source_url and
 * position to PlayVoiceCallBack, then opens EarlyReadingForTeacherPopWindow below the bubble.
 * Tapping a row whose uid matches forwards its uid and comment_id to MoreActivityCallBack. The
 * context must be an Activity, because the click handlers cast it to one.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewEarlyMyDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyReadingForTeacherPopWindow
import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyReadingDetailMineTeacherAdapter(
    private val context: Context,
    private var data: List<NewEarlyMyDataBean>,
    private val callback: PlayVoiceCallBack,
    private val callMoreActivity: MoreActivityCallBack
    ) :
    RecyclerView.Adapter<NewEarlyReadingDetailMineTeacherAdapter.ViewHolder>() {

    /**
     * Index of the row whose recording is playing, where -1 means none, since no adapter position
     * is negative.
     */
    private var position1: Int = -1
    /**
     * Read once when the adapter is built, so a uid stored later is not seen by this adapter.
     */
    private val uid: String? = SharedPreferencesUtils.getUid(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With no parent passed, the layout_ attributes on the item XML's root view are not
        // applied as layout params.
        val v = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading_detail_right, null)
        return ViewHolder(v)
    }

    /**
     * Replaces the whole list and clears the playing marker, so no row of the new list starts
     * animated.
     */
    fun refreshData(data1: List<NewEarlyMyDataBean>) {
        data = data1
        position1 = -1
        notifyDataSetChanged()
    }

    /**
     * Calling playVoice(1) and then playVoice(3) rebinds all rows, so row 1 returns to its static
     * icon and row 3 gets the gif.
     */
    fun playVoice(position2: Int) {
        position1 = position2
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The current user's rows use the yellow image in btnVoice1, and other rows use the blue
        // one in btnVoice. The gif form is chosen only for the row at position1.
        if (position1 == position) {
            if (uid == data[position].uid) {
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
        // The handler reads the entry at the position captured in this bind. source_url!! throws
        // if that entry has no url.
        holder.rl.setOnClickListener {
            callback.callBack(data[position].source_url!!, position)
            Log.d("cjxzkjcxzcxz", "321")
            val pop = EarlyReadingForTeacherPopWindow(context as Activity, data[position].source_url!!)
            // With dip2px returning 300 and a bubble 200 px wide, xOff is -(300 - 200/2) = -200,
            // so the popup opens 200 px to the left of the bubble's left edge.
            val xOff = -(ToastUtil.dip2px(context, 150f) - holder.rl.width/2)
            pop.showAsDropDown(it, xOff, 0, Gravity.BOTTOM)
        }
        // This is the same flow as rl, but for the bubble inside the current user's layout, with
        // the offset taken from rl1's width.
        holder.rl1.setOnClickListener {
            Log.d("cjxzkjcxzcxz", "123")
            callback.callBack(data[position].source_url!!, position)
            val pop = EarlyReadingForTeacherPopWindow(context as Activity, data[position].source_url!!)
            val xOff = -(ToastUtil.dip2px(context, 150f) - holder.rl1.width/2)
            pop.showAsDropDown(it, xOff, 0, Gravity.BOTTOM)
        }

        // Both layouts get their visibility set on every bind, because a recycled holder keeps
        // whatever state it showed for its previous row.
        if (uid == data[position].uid) {
            holder.rlMyself.visibility = View.VISIBLE
            holder.rlNotMyself.visibility = View.GONE
            if (data[position].user_avatar != null) {
                if (data[position].user_avatar!!.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ1)
                } else {
                    Glide.with(context).load("http://"+data[position].user_avatar).into(holder.civ1)
                }
            } else {
                // A null avatar loads a transparent drawable, so a recycled row does not keep the
                // previous row's picture.
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ1)
            }
            holder.tvName1.text = data[position].user_nickname
            // Only a source_type exactly equal to "SOUND" shows the bubble. Any other value,
            // including null, shows the text content instead. A duration of "12" displays as 12”.
            if (data[position].source_type == "SOUND") {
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
                if (data[position].user_avatar!!.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ)
                } else {
                    Glide.with(context).load("http://"+data[position].user_avatar).into(holder.civ)
                }
            } else {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
            }
            holder.tvName.text = data[position].user_nickname
            if (data[position].source_type == "SOUND") {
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

        // Both handlers forward only when the entry's uid equals the stored uid. The !! operators
        // throw if the entry's uid or comment_id is null.
        holder.rlNotMyself.setOnClickListener {
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(data[position].uid!!, data[position].comment_id!!)
            }
        }
        holder.rlMyself.setOnClickListener {
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(data[position].uid!!, data[position].comment_id!!)
            }
        }
    }

    /**
     * This is an abstract class, not an interface, so a caller must subclass it. callBack receives
     * the entry's source_url and its row position.
     */
    abstract class PlayVoiceCallBack {
        abstract fun callBack(url: String, position: Int)
    }

    /**
     * onBindViewHolder passes the entry's uid as the first argument and comment_id as the second.
     */
    abstract class MoreActivityCallBack {
        abstract fun callMoreActivity(url: String, comment_id: String)
    }

    /**
     * The holder keeps two parallel view sets, looked up once per holder. Unsuffixed views live in
     * rlNotMyself and views ending in 1 live in rlMyself, and each bind fills only the set for
     * that row's owner.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_right)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_right_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_item_right_sound)
        val tvTime: TextView = itemView.findViewById(R.id.rl_item_right_time)
        val tvCreateTime: TextView = itemView.findViewById(R.id.tv_item_right_create_time)
        val tvContent: TextView = itemView.findViewById(R.id.tv_early_content_item)
        val btnVoice: ImageView = itemView.findViewById(R.id.iv_early_reading_blue)
        val rlNotMyself: RelativeLayout = itemView.findViewById(R.id.rl_not_myself)

        val rlMyself: RelativeLayout = itemView.findViewById(R.id.rl_myself)
        val civ1: CircleImageView = itemView.findViewById(R.id.civ_item_right_myself)
        val tvName1: TextView = itemView.findViewById(R.id.tv_item_right_name_myself)
        val rl1: RelativeLayout = itemView.findViewById(R.id.rl_item_right_sound_myself)
        val tvTime1: TextView = itemView.findViewById(R.id.rl_item_right_time_myself)
        val tvCreateTime1: TextView = itemView.findViewById(R.id.tv_item_right_create_time_myself)
        val tvContent1: TextView = itemView.findViewById(R.id.tv_early_content_item_myself)
        val btnVoice1: ImageView = itemView.findViewById(R.id.iv_early_reading_yellow)
    }
}
