/*
 * Binds second-level reply comments into RecyclerView rows, showing avatar, name, text or a voice
 * clip, like state, VIP badge, floor number and a relative time label. One MediaPlayer is shared
 * by the whole adapter: tapping a voice row replaces it with a fresh player, streams the clip,
 * starts it once prepared and sends the row's adapter position to the supplied handler. play()
 * records which row shows the animated play icon and rebinds all rows. Like taps change the count
 * and icons on screen first, then send a GET through like1. The companion's getDistanceTime turns
 * the creation time into the label.
 */
package com.example.yuanren123.learnjanpanese.adapter.circle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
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
import com.example.yuanren123.learnjanpanese.model.CommentBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.Request

/**
 *  二级回复加载的适配器
 *
 */
class TwoLevelRecoveryAdapter(
    private val context: Context,
    internal val data: List<CommentBean.RvBean>,
    internal val uid: String,
    private val handler: Handler
) : RecyclerView.Adapter<TwoLevelRecoveryAdapter.ViewHolder>() {

    /**
     * Shared by every row; null until the first voice tap and again after a clip completes.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isPlaying = false

    /**
     * Adapter position whose voice row shows the animated icon; -1 matches no position, so no row
     * animates at first.
     */
    private var playNumber = -1

    /**
     * Rebinds every row, so the previously animated row returns to the static icon. For example,
     * play(2) then play(5) moves the animation from row 2 to row 5.
     */
    fun play(playNumber: Int) {
        this.playNumber = playNumber
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_two_level, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.circleImageView.apply {
            Picasso.with(this@TwoLevelRecoveryAdapter.context).load("http://" + data[position].avatar).into(this)
        }

        holder.tvName.text = data[position].nickname
        holder.tvContent.text = data[position].content

        holder.tvLikeCount.text = data[position].like_count
        // Only the exact value "Y" counts as liked. Both icons are set on every bind because
        // recycled holders keep their previous visibility.
        if (data[position].is_like == "Y") {
            holder.ivLike.visibility = View.VISIBLE
            holder.ivNotLike.visibility = View.GONE
        } else {
            holder.ivLike.visibility = View.GONE
            holder.ivNotLike.visibility = View.VISIBLE
        }

        // If createtime fails to parse, time2 stays 0, so the label is formatted from timestamp 0
        // through the yyyy-MM-dd branch.
        val time1 = System.currentTimeMillis()
        var time2: Long = 0
        try {
            time2 = TimeUtil.dateToStamp(data[position].createtime)!!
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The creation stamp goes first because getDistanceTime formats its first argument. The
        // thresholds use the absolute difference, so order does not affect them.
        val time = getDistanceTime(time2!!, time1)
        holder.tvTime.text = data[position].duration + "s"
        if (data[position].is_vip == "Y") {
            holder.ivVip.visibility = View.VISIBLE
        } else {
            holder.ivVip.visibility = View.GONE
        }

        // A null or blank source_url shows the text and hides the voice area. INVISIBLE keeps that
        // area's space in the layout.
        val sourceUrl = data[position].source_url
        if (sourceUrl != null) {
            // The predicate trims every character up to and including space, so a URL made only of
            // spaces or control characters counts as blank.
            if (sourceUrl.trim({ it <= ' ' }) == "") {
                holder.rlVoice.visibility = View.INVISIBLE
                holder.tvContent.visibility = View.VISIBLE
            } else {
                holder.rlVoice.visibility = View.VISIBLE
                holder.tvContent.visibility = View.INVISIBLE

                holder.rlVoice.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {

                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                        }

                        // Reading isPlaying throws IllegalStateException when the player is in an
                        // error or released state. In that case it is simply replaced.
                        isPlaying = false
                        if (mediaPlayer != null) {
                            try {
                                isPlaying = mediaPlayer!!.isPlaying
                            } catch (e1: IllegalStateException) {
                                mediaPlayer = null
                                mediaPlayer = MediaPlayer()
                                Log.d("mediaPlayer", "run: " + 3)
                            }

                        }
                        if (mediaPlayer != null && isPlaying) {
//                        循环点击reset，等待加载完成再播放
                            mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                            Log.d("mediaPlayer", "run: " + 4)

                        }

                        // Whatever happened above, any existing player is released and replaced
                        // here. Each tap therefore calls setDataSource on a new idle MediaPlayer.
                        if (mediaPlayer != null) {
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                            Log.d("mediaPlayer", "run: " + 5)
                        }
                        // 等待加载完成再播放
                        if (NetUtil.isNetworkAvailable(context as Activity)) {

                            try {
                                // adapterPosition is read at tap time rather than the bound
                                // position, so the item is still correct if rows have shifted
                                // since binding. prepareAsync returns at once, and playback starts
                                // in the prepared listener.
                                mediaPlayer!!.setDataSource("http://" + this@TwoLevelRecoveryAdapter.data[holder.adapterPosition].source_url)
                                mediaPlayer!!.prepareAsync()
                                mediaPlayer!!.setOnPreparedListener { mp ->
                                    mediaPlayer!!.start()
                                    // The row position travels as the message's what value.
                                    handler.sendEmptyMessage(holder.adapterPosition)
                                }

                                // Completion releases and nulls the player so the next tap builds
                                // a new one. It also resets this row's icon directly, without
                                // changing playNumber.
                                mediaPlayer!!.setOnCompletionListener { mp ->
                                    if (mediaPlayer != null) {
                                        mediaPlayer!!.release()
                                        mediaPlayer = null
                                    }
                                    holder.ivDynamic.visibility = View.GONE
                                    holder.ivNotDynamic.visibility = View.VISIBLE
                                }

                                //设置播放语音错误的监听
                                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                                    mp.reset()
                                    false
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()

                            } catch (e: IllegalStateException) {
                                e.printStackTrace()

                            }

                        }

                    }

                })

                // Only the row matching playNumber shows the Glide-loaded play_circle drawable.
                // Every other voice row shows the static icon.
                if (playNumber == position) {
                    Glide.with(context).load(R.drawable.play_circle).into(holder.ivDynamic)
                    holder.ivDynamic.visibility = View.VISIBLE
                    holder.ivNotDynamic.visibility = View.GONE
                } else {
                    holder.ivDynamic.visibility = View.GONE
                    holder.ivNotDynamic.visibility = View.VISIBLE
                }
            }
        } else {
            holder.rlVoice.visibility = View.INVISIBLE
            holder.tvContent.visibility = View.VISIBLE

        }
        // The new count is parsed from the displayed text, not from data, so text that is not an
        // integer makes parseInt throw NumberFormatException. The list's like_count and is_like
        // stay unchanged, so a later rebind shows the stored values again.
        holder.ivLike.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val sComment = holder.tvLikeCount.text.toString()
                var commentNumber = Integer.parseInt(sComment)
                commentNumber--
                holder.tvLikeCount.text = commentNumber.toString()
                holder.ivLike.visibility = View.GONE
                holder.ivNotLike.visibility = View.VISIBLE

                // The query is built by appending the uid, then source_id and like_category, to
                // Constant.delLike.
                like1(Constant.delLike + uid + "&source_id=" + data[holder.adapterPosition].id + "&like_category=COMMENT")
            }

        })
        // Mirror of the unlike path: increments the displayed count, swaps the icons and calls
        // Constant.addLike.
        holder.ivNotLike.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val sComment = holder.tvLikeCount.text.toString()
                var commentNumber = Integer.parseInt(sComment)
                commentNumber++
                holder.tvLikeCount.text = commentNumber.toString()
                holder.ivLike.visibility = View.VISIBLE
                holder.ivNotLike.visibility = View.GONE

                like1(Constant.addLike + uid + "&source_id=" + data[holder.adapterPosition].id + "&like_category=COMMENT")
            }

        })

        // The floor is 1-based, so position 0 shows "1楼" followed by the relative time label.
        holder.tvFloor.text = (position + 1).toString() + "楼" + "," + time


    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once per holder, and the holder is reused across bindings.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val circleImageView: CircleImageView = itemView.findViewById(R.id.cv_circle_comment_item) as CircleImageView
        val tvName: TextView = itemView.findViewById(R.id.tv_circle_name) as TextView
        val tvContent: TextView = itemView.findViewById(R.id.tv_circle_content) as TextView
        val tvFloor: TextView = itemView.findViewById(R.id.tv_circle_floor) as TextView
        val tvLikeCount: TextView = itemView.findViewById(R.id.tv_circle_item_like) as TextView
        val tvTime: TextView = itemView.findViewById(R.id.tv_circle_item_time) as TextView
        val ivLike: ImageView = itemView.findViewById(R.id.iv_circle_item_like) as ImageView
        val ivNotLike: ImageView = itemView.findViewById(R.id.iv_circle_item_not_like) as ImageView
        val ivNotDynamic: ImageView = itemView.findViewById(R.id.iv_item_circle) as ImageView
        val ivDynamic: ImageView = itemView.findViewById(R.id.iv_item_circle_play) as ImageView
        val ivVip: ImageView = itemView.findViewById(R.id.iv_circle_vip) as ImageView
        val rlVoice: RelativeLayout = itemView.findViewById(R.id.rl_circle_voice_item) as RelativeLayout

    }


    /**
     * Sends an async GET with a loading message; onError and onResponse are empty, so the
     * on-screen change made before the call stays either way. With no network, only a toast
     * appears, but the icons and count were already changed.
     */
    internal fun like1(url: String) {
        if (NetWorkUtils.isNetworkAvailable(context as Activity)) {
            OkHttpManagerKt.getAsync1(context, url, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {

                }
            }, "加载中")

        } else {

            ToastUtil.showShortToast("当前网络不可用")
        }

    }

    companion object {

        /**
         * The absolute difference is split into whole days, remaining hours and remaining minutes.
         * For example, diff 90,061,000 ms gives day 1, hour 1, min 1, which takes the one-day
         * branch and returns time1's "MM月dd日".
         */
        fun getDistanceTime(time1: Long, time2: Long): String {
            val diff: Long
            if (time1 < time2) {
                diff = time2 - time1
            } else {
                diff = time1 - time2
            }
            val day = diff / (24 * 60 * 60 * 1000)
            val hour = diff / (60 * 60 * 1000) - day * 24
            val min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
            // Converts the millisecond timestamp to seconds. For
            // example, 1500000000123 becomes "1500000000".
            val time = (time1 / 1000).toString()
            // Branches are checked by day count: 365 or more gives the full date, and 7 to 364
            // gives month and day. 2 to 6 gives the weekday if the week matches, otherwise month
            // and day. Exactly 1 gives month and day.
            if (day >= 365L) {
                return TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
            }
            if (7L <= day && day < 365L) {
                val month = TimeUtil.getStrTime_type(time, "MM")
                val day1 = TimeUtil.getStrTime_type(time, "dd")
                return month + "月" + day1 + "日"
            }
            if (2L <= day && day < 7L) {
                if (isThisWeek(time1)) {
                    val date = TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
                    return dateToWeek(date)
                } else {
                    val month = TimeUtil.getStrTime_type(time, "MM")
                    val day1 = TimeUtil.getStrTime_type(time, "dd")
                    return month + "月" + day1 + "日"
                }
            }
            if (1L <= day && day < 2L) {
                val month = TimeUtil.getStrTime_type(time, "MM")
                val day1 = TimeUtil.getStrTime_type(time, "dd")
                return month + "月" + day1 + "日"
            }
            // Under one day, the minute and hour fields decide. For example, 30 s gives "刚刚", and
            // 3 h gives "3小时前".
            if (day < 1L) {
                if (hour < 1L) {
                    if (min < 1L) {
                        return "刚刚"
                    } else {
                        val min1 = TimeUtil.getStrTime_type((diff / 1000).toString(), "mm").toInt()
                        return min1.toString() + "分钟前"
                    }
                } else {
                    val month = TimeUtil.getStrTime_type(time, "MM")
                    val day1 = TimeUtil.getStrTime_type(time, "dd")
                    return hour.toString() + "小时前"
                }
            }
            return TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
        }

        /**
         * Compares only the WEEK_OF_YEAR field of now and of the given time, using the default
         * Calendar.
         */
        private fun isThisWeek(time: Long): Boolean {
            val calendar = Calendar.getInstance()
            val currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)
            calendar.time = Date(time)
            val paramWeek = calendar.get(Calendar.WEEK_OF_YEAR)
            return paramWeek == currentWeek
        }

        /**
         * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays,
         * which starts at Sunday. If parsing fails, cal keeps the current time, so today's weekday
         * is returned.
         */
        private fun dateToWeek(datetime: String): String {
            val f = SimpleDateFormat("yyyy-MM-dd")
            val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
            val cal = Calendar.getInstance() // 获得一个日历
            var date: Date? = null
            try {
                date = f.parse(datetime)
                cal.time = date
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            var w = cal.get(Calendar.DAY_OF_WEEK) - 1 // 指示一个星期中的某天。
            if (w < 0)
                w = 0
            return weekDays[w]
        }
    }

}
