/*
 * Shows a list of reading comments in a RecyclerView, where each row holds two layouts: one for
 * the signed-in user's own comments and one for everyone else's. A row counts as the user's own
 * when its bean uid equals the uid read at construction, and binding shows one layout and hides
 * the other. A single playingPosition field marks the row whose sound icon is animated; playVoice
 * sets it and refreshData clears it, and both redraw every row. Tapping a sound block reports the
 * row's source_url and position to PlayVoiceCallBack and opens a popup below it. Tapping an
 * unliked heart posts a LIKE request and, on success, updates the icon, the count and the bean in
 * place.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewEarlyMyDataBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyReadingForTeacherPopWindow
import com.google.gson.JsonObject

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

import java.util.HashMap

/**
 * readId is not used for display; it is sent as read_id in every like request made from this list.
 */
class NewEarlyReadingDetailRightTeacherAdapter(val context: Context, var data: List<NewEarlyMyDataBean>, private val callback: PlayVoiceCallBack, private val callMoreActivity: MoreActivityCallBack, private val readId: String) : RecyclerView.Adapter<NewEarlyReadingDetailRightTeacherAdapter.ViewHolder>() {
    /**
     * -1 matches no adapter position, because positions start at 0, so every row shows the static
     * sound image until playVoice is called.
     */
    private var playingPosition = -1
    private val uid: String

    init {
        // Read once, so rows are sorted into own and others' by the uid stored when the adapter
        // was built, even if the stored uid changes later.
        uid = SharedPreferencesUtils.getUid(context)
    }//暴露接口

    /**
     * Called from a row's container click, only for the user's own rows, with the bean's uid as
     * the first argument and its comment_id as the second.
     */
    abstract class MoreActivityCallBack {
        abstract fun callMoreActivity(url: String, comment_id: String)
    }

    //更新数据方法
    fun refreshData(data1: List<NewEarlyMyDataBean>) {
        data = data1
        // Reset so that the playing animation does not move to whatever item now sits at the old
        // index in the new list.
        playingPosition = -1
        notifyDataSetChanged()
    }

    //设置播放状态
    fun playVoice(position2: Int) {
        // This redraws every row instead of only the old and new rows, because onBindViewHolder is
        // what turns the previous row back to its static image.
        playingPosition = position2
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each holder's views are looked up once in the ViewHolder init, so binding only sets
        // values.
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_new_early_reading_detail_right, null)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //设置播放动画
        if (playingPosition == position) {
            //当前点击的item，
            if (uid == data[position].uid) {
                Glide.with(context).load(R.drawable.btn_yellow_gif).into(holder.btnVoice1)
            } else {
                Glide.with(context).load(R.drawable.btn_blue_gif).into(holder.btnVoice)
            }
        } else {
            //不是当前点击的item，设置为静态图片
            if (uid == data[position].uid) {
                Glide.with(context).load(R.mipmap.sound_yellow_image).into(holder.btnVoice1)
            } else {
                Glide.with(context).load(R.mipmap.sound_blue_image).into(holder.btnVoice)
            }
        }
        // The listener reads data at the position captured during this bind. It also casts context
        // to Activity, so the adapter must be built with an Activity or the tap throws
        // ClassCastException.
        holder.rl.setOnClickListener { v: View? ->
            callback.callBack(data[position].source_url, position)
            //弹出框
            val pop = EarlyReadingForTeacherPopWindow(
                (context as Activity),
                data[position].source_url
            )
            // The x offset is the negated ToastUtil.dip2px value for 150 minus half the anchor's
            // width. For example, a result of 300 and an anchor 200 wide give -(300 - 100) = -200,
            // moving the popup 200 pixels to the left of the anchor's left edge.
            pop.showAsDropDown(
                v,
                -(ToastUtil.dip2px(context, 150f) - holder.rl.width / 2), 0, Gravity.BOTTOM
            )
        }
        // This is the same as the handler above, but anchored on the sound block of the user's own
        // layout.
        holder.rl1.setOnClickListener { v: View? ->
            callback.callBack(data[position].source_url, position)
            //弹出框
            val pop = EarlyReadingForTeacherPopWindow(
                (context as Activity),
                data[position].source_url
            )
            pop.showAsDropDown(
                v,
                -(ToastUtil.dip2px(context, 150f) - holder.rl1.width / 2), 0, Gravity.BOTTOM
            )
        }

        //判断该item是不是我的
        if (uid == data[position].uid) {//是我的
            // Holders are recycled, so both containers get an explicit visibility on every bind;
            // otherwise a row could keep the layout of the item it showed before.
            holder.rlMyself.visibility = View.VISIBLE
            holder.rlNotMyself.visibility = View.GONE
            //用户头像
            if (data[position].user_avatar == null) {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ1)
            } else {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ1)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(
                        holder.civ1
                    )
                }
            }
            //用户昵称
            holder.tvName1.text = data[position].user_nickname
            //显示内容
            if (data[position].source_type == "SOUND") {//如果是语音
                // A SOUND row shows its duration followed by a closing quotation mark, for example
                // "12" becomes 12”, and it hides the text view.
                holder.rl1.visibility = View.VISIBLE
                holder.tvTime1.text = data[position].duration + "”"
                holder.tvContent1.visibility = View.GONE
            } else {//文本
                holder.rl1.visibility = View.GONE
                holder.rl.visibility = View.VISIBLE
                holder.tvContent1.visibility = View.VISIBLE
                holder.tvContent1.text = data[position].content
            }
            //显示点赞数和时间
            if (data[position].is_like == "Y") {
                Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike1)
                holder.tvCount1.setTextColor(Color.parseColor("#FF5353"))
            } else {
                Glide.with(context).load(R.mipmap.new_lesson_like).into(holder.ivLike1)
                holder.tvCount1.setTextColor(Color.parseColor("#666666"))
            }
            holder.tvCreateTime1.text = data[position].createtime
            //点赞数
            holder.tvCount1.text = data[position].like_count
        } else {//不是我的
            // This mirrors the user's own branch above, but uses the unsuffixed views of the
            // others' layout.
            holder.rlMyself.visibility = View.GONE
            holder.rlNotMyself.visibility = View.VISIBLE
            //用户头像
            if (data[position].user_avatar == null) {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
            } else {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(
                        holder.civ
                    )
                }
            }
            //用户昵称
            holder.tvName.text = data[position].user_nickname
            //显示内容
            if (data[position].source_type == "SOUND") {//如果是语音
                holder.rl.visibility = View.VISIBLE
                holder.tvTime.text = data[position].duration + "”"
                holder.tvContent.visibility = View.GONE
            } else {//文本
                holder.rl.visibility = View.GONE
                holder.rl1.visibility = View.VISIBLE
                holder.tvContent.visibility = View.VISIBLE
                holder.tvContent.text = data[position].content
            }
            //显示点赞数和时间
            if (data[position].is_like == "Y") {
                Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike)
                holder.tvCount.setTextColor(Color.parseColor("#FF5353"))
            } else {
                Glide.with(context).load(R.mipmap.new_lesson_like).into(holder.ivLike)
                holder.tvCount.setTextColor(Color.parseColor("#666666"))
            }
            holder.tvCreateTime.text = data[position].createtime
            //点赞数
            holder.tvCount.text = data[position].like_count
        }
        //只有自己的评论才回调更多操作
        holder.rlNotMyself.setOnClickListener { v: View? ->
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(
                    data[position].uid,
                    data[position].comment_id
                )
            }
        }
        holder.rlMyself.setOnClickListener { v: View? ->
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(
                    data[position].uid,
                    data[position].comment_id
                )
            }
        }

//点赞
        holder.ivLike.setOnClickListener { v: View? ->
            if (data[position].is_like != "Y") {
                //参数
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("belong_uid", data[position].uid)
                js.addProperty("read_id", readId)
                js.addProperty("source_id", data[position].comment_id)
                js.addProperty("operation", "LIKE")
                js.addProperty("like_category", "COMMENT")
                //网络请求
                val params: MutableMap<String, String> = HashMap()
                // The whole JSON object is sent as a single form field named param, not as
                // separate fields.
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync( context, Constant.userEarlyReadLikeOperation, params, object : ResultCallback<PayBean>() {
                            // The error handler is empty, so a failed request leaves the icon,
                            // count and bean as they were, and the heart can be tapped again.
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: PayBean) {
                                Glide.with(context).load(R.mipmap.new_lesson_liked)
                                    .into(holder.ivLike)
                                // When is_like is "N", the count string is parsed and increased,
                                // so "12" becomes "13" in both the view and the bean. A
                                // non-numeric like_count makes Integer.valueOf throw
                                // NumberFormatException. Any other value only shows the stored
                                // count again.
                                if (data[position].is_like == "N") {
                                    holder.tvCount.text = (Integer.valueOf(data[position].like_count) + 1).toString() + ""
                                    data[position].like_count = (Integer.valueOf(data[position].like_count) + 1).toString() + ""
                                    holder.tvCount.setTextColor(Color.parseColor("#FF5353"))
                                } else {
                                    holder.tvCount.text = data[position].like_count
                                }
                                // The bean is changed in place, so later binds draw the row as
                                // liked and later taps skip the request.
                                data[position].is_like = "Y"
                            }
                        }, "加载中")
            }
        }
        // This is the same like flow as ivLike, but it writes to the user's own views, ivLike1 and
        // tvCount1.
        holder.ivLike1.setOnClickListener { v: View? ->
            if (data[position].is_like != "Y") {
                //参数
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("belong_uid", data[position].uid)
                js.addProperty("read_id", readId)
                js.addProperty("source_id", data[position].comment_id)
                js.addProperty("operation", "LIKE")
                js.addProperty("like_category", "COMMENT")
                //网络请求
                val params: MutableMap<String, String> = HashMap()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(context, Constant.userEarlyReadLikeOperation, params, object :
                    ResultCallback<PayBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: PayBean) {
                            Glide.with(context).load(R.mipmap.new_lesson_liked)
                                .into(holder.ivLike1)
                            if (data[position].is_like == "N") {
                                holder.tvCount1.text = (Integer.valueOf(data[position].like_count) + 1).toString() + ""
                                data[position].like_count = (Integer.valueOf(data[position].like_count) + 1).toString() + ""
                                holder.tvCount1.setTextColor(Color.parseColor("#FF5353"))
                            } else {
                                holder.tvCount1.text = data[position].like_count
                            }
                            data[position].is_like = "Y"
                        }
                    }, "加载中")
            }
        }
    }

    /**
     * The sound-block listeners call this with the row's source_url and adapter position, before
     * they show the popup.
     */
    abstract class PlayVoiceCallBack {
        abstract fun callBack(url: String, position: Int)
    }

    /**
     * One holder carries both layouts of a row. The unsuffixed fields belong to the others' layout
     * and the fields ending in 1 belong to the user's own layout, so onBindViewHolder writes to
     * the set whose container it makes visible.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //别人
        val civ: CircleImageView
        val tvName: TextView
        val rl: RelativeLayout
        val tvTime: TextView
        val tvCreateTime: TextView
        val tvContent: TextView
        val btnVoice: ImageView
        val ivLike: ImageView
        val tvCount: TextView
        val rlNotMyself: RelativeLayout

        //自己
        val rlMyself: RelativeLayout
        val civ1: CircleImageView
        val tvName1: TextView
        val rl1: RelativeLayout
        val tvTime1: TextView
        val tvCreateTime1: TextView
        val tvContent1: TextView
        val btnVoice1: ImageView
        val ivLike1: ImageView
        val tvCount1: TextView

        init {
            //别人
            civ = itemView.findViewById(R.id.civ_item_right)
            tvName = itemView.findViewById(R.id.tv_item_right_name)
            rl = itemView.findViewById(R.id.rl_item_right_sound)
            tvTime = itemView.findViewById(R.id.rl_item_right_time)
            tvCreateTime = itemView.findViewById(R.id.tv_item_right_create_time)
            tvContent = itemView.findViewById(R.id.tv_early_content_item)
            btnVoice = itemView.findViewById(R.id.iv_early_reading_blue)
            ivLike = itemView.findViewById(R.id.iv_item_click_like)
            tvCount = itemView.findViewById(R.id.tv_like_count)
            rlNotMyself = itemView.findViewById(R.id.rl_not_myself)

            //自己
            rlMyself = itemView.findViewById(R.id.rl_myself)
            civ1 = itemView.findViewById(R.id.civ_item_right_myself)
            tvName1 = itemView.findViewById(R.id.tv_item_right_name_myself)
            rl1 = itemView.findViewById(R.id.rl_item_right_sound_myself)
            tvTime1 = itemView.findViewById(R.id.rl_item_right_time_myself)
            tvCreateTime1 = itemView.findViewById(R.id.tv_item_right_create_time_myself)
            tvContent1 = itemView.findViewById(R.id.tv_early_content_item_myself)
            btnVoice1 = itemView.findViewById(R.id.iv_early_reading_yellow)
            ivLike1 = itemView.findViewById(R.id.iv_item_click_like1)
            tvCount1 = itemView.findViewById(R.id.tv_like_count_myself)
        }
    }
}
