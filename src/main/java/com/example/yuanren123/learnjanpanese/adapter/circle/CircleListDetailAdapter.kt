/*
 * Binds a list of comments to rows that show the author, the text or a voice clip, a like toggle,
 * a reply count and a relative post time. getView inflates or reuses a row, fills it from data[i],
 * and attaches click listeners that capture the row index. One MediaPlayer shared by every row
 * plays voice clips. When a clip starts, the row index is sent to handler, and the host marks the
 * playing row through play(). Likes go out through like(), reports open a ReportPopWindow that
 * receives handler1, and a row tap opens the reply screen. The companion turns the gap between the
 * post time and now into a short Chinese label.
 */
package com.example.yuanren123.learnjanpanese.adapter.circle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.circle.TwoLevelRecoveryActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CommentBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.ReportPopWindow
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.Request

/**
 * data is the sole backing list; uid is sent with every like request, and article_id is passed on
 * to the reply screen.
 */
class CircleListDetailAdapter(private val context: Context,
                              var data:List<CommentBean.RvBean>,  val uid:String,private val handler: Handler,private val handler1: Handler,private val article_id:String) : BaseAdapter() {
    /**
     * There is one player per adapter, not per row, so starting a clip in any row replaces
     * whatever was loaded before.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Scratch flag filled by probing mediaPlayer.isPlaying before deciding whether to stop the
     * player.
     */
    private var isPlaying = false
    /**
     * Replaces the whole list reference rather than appending, then rebinds every visible row.
     */
    fun addData(data:List<CommentBean.RvBean>){
        this.data = data
        notifyDataSetChanged()
    }
    private var mPopWindow: ReportPopWindow? = null
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }
    /**
     * Row index whose play marker is shown; -1 matches no row because positions start at 0.
     */
    private var playNumber = -1
    /**
     * Called with the index that the start callback sent to handler, so the animated marker moves
     * to that row on the next bind.
     */
    fun play(playNumber:Int){
        this.playNumber = playNumber
        notifyDataSetChanged()
    }
    /**
     * Every field is set on each call because a recycled row keeps whatever the previous item left
     * in it.
     */
    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup) :View {
        val viewHolder:ViewHolder
        val view:View
        if (convertView  == null){
            viewHolder = ViewHolder()
            view=LayoutInflater.from(context)
                    .inflate(R.layout.circle_list_detail_item,null)
            viewHolder.circleImageView = view.findViewById(R.id.cv_circle_comment_item)
            viewHolder.tvName = view.findViewById(R.id.tv_circle_name)
            viewHolder.tvContent = view.findViewById(R.id.tv_circle_content)
            viewHolder.tvFloor = view.findViewById(R.id.tv_circle_floor)
            viewHolder.tvLikeCount = view.findViewById(R.id.tv_circle_item_like)
            viewHolder.ivLike = view.findViewById(R.id.iv_circle_item_like)
            viewHolder.ivNotLike = view.findViewById(R.id.iv_circle_item_not_like)
            viewHolder.ivMore = view.findViewById(R.id.iv_list_detail_more)
            viewHolder.rlVoice = view.findViewById(R.id.rl_circle_voice_item)
            viewHolder.tvTime= view.findViewById(R.id.tv_circle_item_time)
            viewHolder.ivNotDynamic = view.findViewById(R.id.iv_item_circle)
            viewHolder.ivDynamic = view.findViewById(R.id.iv_item_circle_play)
            viewHolder.ivVip = view.findViewById(R.id.iv_circle_vip)
            viewHolder.llMore= view.findViewById(R.id.ll_circle_more)
            viewHolder.tvMore= view.findViewById(R.id.tv_circle_more)
            viewHolder.rlMain = view.findViewById(R.id.rl_circle_item_main)
            viewHolder.ivBadge = view.findViewById(R.id.iv_circle_badge)
            view.tag = viewHolder
        }else{
            view=convertView
            // The holder was stored in the tag at inflation, so the lookups by id run once per row
            // view, not once per bind.
            viewHolder = view.tag as ViewHolder
        }
        Picasso.with(context).load("http://${data[i].avatar}").into(viewHolder.circleImageView)
        viewHolder.tvName!!.text = data[i].nickname.trim()
        viewHolder.tvContent!!.text = data[i].content
        viewHolder.tvLikeCount!!.text=data[i].like_count
        if (data[i].is_like == "Y"){
            viewHolder.ivLike!!.visibility = View.VISIBLE
            viewHolder.ivNotLike!!.visibility = View.GONE
        }else{
            viewHolder.ivLike!!.visibility = View.GONE
            viewHolder.ivNotLike!!.visibility = View.VISIBLE
        }
        // If createtime fails to parse, time2 stays 0, and the gap to now then lands in the
        // year-or-more branch of getDistanceTime.
        val time1 = System.currentTimeMillis()
        var time2 = 0L
        try {
            time2 = TimeUtil.dateToStamp(data[i].createtime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The post stamp goes first and now second; getDistanceTime uses its first argument to
        // format dates.
        val time = getDistanceTime(time2, time1)
        // This view shows the clip duration in seconds, while the relative post time is shown in
        // the floor label below.
        viewHolder.tvTime!!.text=data[i].duration+"s"
        //是否VIP
        if (data[i].is_vip == "Y"){
            viewHolder.ivVip!!.visibility = View.VISIBLE
        }else{
            viewHolder.ivVip!!.visibility = View.GONE
        }
        //回复数量
        val comment_count = data[i].comment_count
        //转int
        val commentCount = comment_count.toInt()
        // With zero replies the "more" bar is hidden; otherwise it shows the total, e.g. "共3条回复》".
        if (commentCount == 0){
            viewHolder.llMore!!.visibility = View.GONE
        }else{
            viewHolder.llMore!!.visibility = View.VISIBLE
            viewHolder.tvMore!!.text = "共${commentCount}条回复》"
        }
        //修饰按钮
        if (data[i].decoration_image != null){
            viewHolder.ivBadge!!.visibility = View.VISIBLE
            Glide.with(context).load("http://${data[i].decoration_image}").into(viewHolder.ivBadge!!)
        }else{
            viewHolder.ivBadge!!.visibility = View.GONE
        }
        // A null or blank source_url means a text comment. INVISIBLE keeps the voice area's space
        // in the layout, while the other of the two views is shown.
        if (data[i].source_url != null){
            if (data[i].source_url!!.trim() == ""){
                viewHolder.rlVoice!!.visibility = View.INVISIBLE
                viewHolder.tvContent!!.visibility = View.VISIBLE
            }else{
                viewHolder.rlVoice!!.visibility = View.VISIBLE
                viewHolder.tvContent!!.visibility = View.INVISIBLE
                // The listener captures i and viewHolder from this bind, so a tap plays the clip
                // of the item this row showed when it was last bound.
                viewHolder.rlVoice!!.setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View) {
                        //播放

                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                        }
                        isPlaying = false
                        try {
                            isPlaying = mediaPlayer!!.isPlaying
                        } catch (e: IllegalStateException) {
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                        }

                        if (mediaPlayer != null && isPlaying) {
                            mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()

                        }
                        // Whatever the steps above left, the player is reset, released and
                        // replaced, so every tap sets its data source on a fresh, idle player.
                        if (mediaPlayer != null) {
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                        }
                        // If the network is unavailable, the fresh player is kept but nothing is
                        // loaded and no message is sent.
                        if (NetUtil.isNetworkAvailable(context as Activity)) {
                            try {
                                mediaPlayer!!.setDataSource("http://" + data[i].source_url)
                                // prepareAsync returns at once. The listeners set next are
                                // registered before preparation ends, so onPrepared still fires.
                                mediaPlayer!!.prepareAsync()
                                mediaPlayer!!.setOnPreparedListener {
                                    mediaPlayer!!.start()
                                    // The row index becomes the message's what value; the receiver
                                    // is expected to call play(i) so the marker follows the clip.
                                    handler.sendEmptyMessage(i)
                                }
                                // On completion the player is released and set to null; the next
                                // tap then builds a new one.
                                mediaPlayer!!.setOnCompletionListener {
                                    if (mediaPlayer != null) {
                                        mediaPlayer!!.release()
                                        mediaPlayer = null
                                    }
                                    viewHolder.ivDynamic!!.visibility = View.GONE
                                    viewHolder.ivNotDynamic!!.visibility = View.VISIBLE
                                }
                                // Returning false from the error listener means MediaPlayer then
                                // calls the completion listener, which releases the player and
                                // resets the icons.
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
                // Only the row whose index equals playNumber shows the animated marker; every
                // other voice row shows the static icon.
                if (playNumber == i){
                    Glide.with(context).load(R.drawable.play_circle).into(viewHolder.ivDynamic!!)
                    viewHolder.ivDynamic!!.visibility=View.VISIBLE
                    viewHolder.ivNotDynamic!!.visibility=View.GONE
                }else{
                    viewHolder.ivDynamic!!.visibility=View.GONE
                    viewHolder.ivNotDynamic!!.visibility=View.VISIBLE
                }
            }
        }else{
            viewHolder.rlVoice!!.visibility = View.INVISIBLE
            viewHolder.tvContent!!.visibility = View.VISIBLE
        }

        // The like toggle updates the screen optimistically. The new count comes from the
        // displayed text, not from data[i], and the request's response is ignored.
        viewHolder.ivLike!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // Example: a displayed "5" becomes "4" when unliking. Non-numeric text would make
                // toInt throw.
                val sComment = viewHolder.tvLikeCount!!.text.toString()
                val commentNumber = sComment.toInt() - 1
                viewHolder.tvLikeCount!!.text =commentNumber.toString()
                viewHolder.ivLike!!.visibility = View.GONE
                viewHolder.ivNotLike!!.visibility = View.VISIBLE
                // The constant is followed directly by uid, so it must end where the uid value
                // belongs in the query string.
                like(Constant.delLike+uid+"&source_id=${data[i].id}&like_category=COMMENT")
            }

        })
        // Mirror of the unlike path: the count is raised by one, the filled icon is shown, and an
        // addLike request is sent.
        viewHolder.ivNotLike!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val sComment = viewHolder.tvLikeCount!!.text.toString()
                val commentNumber = sComment.toInt() + 1
                viewHolder.tvLikeCount!!.text =commentNumber.toString()
                viewHolder.ivLike!!.visibility = View.VISIBLE
                viewHolder.ivNotLike!!.visibility = View.GONE
                like(Constant.addLike+uid+"&source_id=${data[i].id}&like_category=COMMENT")
            }
        })
        //举报
        viewHolder.ivMore!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // A new popup is built on each tap with the comment id, the author's uid and
                // handler1, which the popup can use to report back.
                mPopWindow = ReportPopWindow(context as Activity, data[i].id,data[i].uid,handler1)
                mPopWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

        })
        //楼层数
        viewHolder.tvFloor!!.text = ("${i+1}楼,$time")
        // Before opening replies, 9999 is sent on the same handler that receives row indices from
        // playback, so the receiver tells them apart by value.
        viewHolder.rlMain!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                handler.sendEmptyMessage(9999)
                val intent = Intent(context, TwoLevelRecoveryActivity::class.java)
                intent.putExtra("comment_id", data[i].id)
                intent.putExtra("article_id", article_id)
                intent.putExtra("comment_num", data[i].comment_count)
                context.startActivity(intent)
            }
        })
        return view
    }

    /**
     * Holds the row's child views, looked up once at inflation and reused while the row view is
     * recycled.
     */
    inner class ViewHolder {
        var circleImageView: CircleImageView? = null
        var tvName: TextView? = null
        var tvContent: TextView? = null
        var tvFloor: TextView? =null
        var tvLikeCount: TextView? = null
        var ivLike: ImageView? = null
        var ivNotLike: ImageView? = null
        var ivMore:ImageView? = null
        var rlVoice:RelativeLayout? = null
        var tvTime:TextView? = null
        var ivNotDynamic: ImageView? = null
        var ivDynamic:ImageView? = null
        var ivVip:ImageView? = null
        var llMore:LinearLayout? = null
        var tvMore:TextView? = null
        var rlMain:RelativeLayout? = null
        var ivBadge:ImageView? = null

    }
    /**
     * These helpers use no adapter state, only their arguments, the clock and TimeUtil.
     */
    companion object {
        //获取时间差
        private fun getDistanceTime(time1: Long, time2: Long): String {

            // Worked example: a diff of 90,061,000 ms gives day = 1, hour = 25 - 24 = 1 and min =
            // 1501 - 1440 - 60 = 1, so each field is the remainder left after the larger units.
            var day: Long
            var hour: Long
            var min: Long
            var diff = 0L
            if (time1 < time2) {
                diff = time2 - time1
            } else {
                diff = time1 - time2
            }
            day = diff / (24 * 60 * 60 * 1000)
            hour = diff / (60 * 60 * 1000) - day * 24
            min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
            // Converts the millisecond stamp to seconds, e.g. 1700000000000 becomes
            // "1700000000".
            val time = (time1 / 1000).toString()
            var s = ""
            var m = ""
            // Branches run from widest to narrowest: a year or more gives the full date, 7 to 364
            // days gives month and day, 2 to 6 days gives a weekday only within the current week,
            // and 1 day gives month and day.
            if (day >= 365) {
                return TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
            } else if (day >= 7) {
                m = TimeUtil.getStrTime_type(time, "MM")
                s = TimeUtil.getStrTime_type(time, "dd")
                return "${m}月${s}日"
            } else if (day >= 2) {
                var date = ""
                // For example, a post four days old with the same week-of-year as today shows
                // "星期一", while one from the previous week shows "月日".
                if (isThisWeek(time1)){
                    date = TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
                    return dateToWeek(date)
                }else{
                    m = TimeUtil.getStrTime_type(time, "MM")
                    s = TimeUtil.getStrTime_type(time, "dd")
                    return "${m}月${s}日"
                }
            } else if (day >= 1) {
                m = TimeUtil.getStrTime_type(time, "MM")
                s = TimeUtil.getStrTime_type(time, "dd")
                return "${m}月${s}日"
            } else {
                // Under a day: less than a minute gives "刚刚", less than an hour gives minutes ago,
                // and anything else gives "N小时前" with N from hour.
                if (day < 1) {
                    if (hour < 1) {
                        if (min < 1) {
                            return "刚刚"
                        } else {
                            val m = TimeUtil.getStrTime_type(((diff / 1000).toString()), "mm")
                            return "${m.toInt()}分钟前"
                        }
                    } else {
                        return "${hour}小时前"
                    }
                } else {
                    return TimeUtil.getStrTime_type(time, "yyyy-MM-dd")
                }
            }
        }
        /**
         * The current week is read before the calendar is moved to the stamp, so the two readings
         * compare today's week-of-year with the stamp's.
         */
        private fun isThisWeek(time: Long): Boolean {
            val calendar = Calendar.getInstance()
            val currentWeek = calendar[Calendar.WEEK_OF_YEAR]
            calendar.time = Date(time)
            val paramWeek = calendar[Calendar.WEEK_OF_YEAR]
            return paramWeek == currentWeek
        }
        /**
         * 根据日期 算出星期
         */

        private fun dateToWeek(datetime: String): String {
            // The pattern matches the "yyyy-MM-dd" string that getDistanceTime builds before
            // calling this.
            val f = SimpleDateFormat("yyyy-MM-dd")
            val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
            val cal = Calendar.getInstance()
            try {
                val datet: Date = f.parse(datetime)
                cal.time = datet
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday gives 4 - 1 = 3,
            // which is "星期三". If parsing fails, the calendar keeps the current time and today's
            // weekday is returned.
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1
            if (w < 0) w = 0
            return weekDays[w]
        }
    }
    /**
     * Releases the shared player if there is one; playNumber is left as it is, so the marker stays
     * until play() is called again.
     */
    fun stop(){
        if (mediaPlayer != null) {
            try {
                // If the probe throws, the reference is dropped without release, and the steps
                // below then skip because mediaPlayer is null.
                isPlaying = mediaPlayer!!.isPlaying
                Log.d("mediaPlayer", "run: 2")
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                Log.d("mediaPlayer", "run: 3")
            }
        }
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer!!.stop()
        }
        // After release the reference is set to null, so the next tap in getView builds a new
        // player.
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }
    //点赞
    fun like(url:String){
        // The request is sent only when a network is available; otherwise a toast is shown, while
        // the count and icon already changed by the click handler stay as they are.
        if (NetWorkUtils.isNetworkAvailable(context as Activity)) {
            OkHttpManagerKt.getAsync1(context,url, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: String) {

                }
            },"加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }
}
