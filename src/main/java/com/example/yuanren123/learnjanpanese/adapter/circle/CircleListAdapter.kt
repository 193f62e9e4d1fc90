/*
 * Binds a list of circle posts to rows of an AdapterView and turns each post's creation time into
 * a short relative label. getView inflates circle_detail_item only when no row is being recycled,
 * keeps the child views in a ViewHolder stored as the view tag, and then refills every field from
 * data[i]. Tapping a row packs the post's fields into an Intent for CircleDetailActivity. The
 * companion helpers getDistanceTime, isThisWeek and dateToWeek are called only from getView and
 * share no state. addData swaps in a whole new list and asks the list to redraw.
 */
package com.example.yuanren123.learnjanpanese.adapter.circle

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.circle.CircleDetailActivity
import com.example.yuanren123.learnjanpanese.model.circleDetailListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * context is used for inflation, Glide loads and starting the detail screen; data is only ever
 * replaced as a whole by addData, never appended to.
 */
class CircleListAdapter(private val context: Context, private var data: List<circleDetailListBean.RvBean>) : BaseAdapter() {

    /**
     * Caches a row's child views so a recycled row skips findViewById; the fields stay null until
     * getView fills them on first inflation, which is why each use carries !!.
     */
    inner class ViewHolder {

        var tvTitle: TextView? = null
        var tvContent: TextView? = null
        var tvLike: TextView? = null
        var tvComment: TextView? = null
        var tvNickname: TextView? = null
        var rl: RelativeLayout? = null
        var tvTime: TextView? = null
        var iv: ImageView? = null
        var cv: CircleImageView? = null// 头像控件

        var ivVip: ImageView? = null
        var ivBadge: ImageView? = null
    }
    /**
     * Replaces the current list instead of appending to it; notifyDataSetChanged makes the list
     * query getCount and getView again.
     */
    fun addData(data: List<circleDetailListBean.RvBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int {

        return data.size
    }

    override fun getItem(i: Int): Any {

        return data[i]
    }

    override fun getItemId(i: Int): Long {

        // The position doubles as the id, so ids do not follow a post when addData changes the
        // list.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {

        var view = view
        val viewHolder: ViewHolder

        // A null view means there is no row to recycle, so the children are looked up once and
        // kept in the tag; otherwise the holder comes back from the tag, which relies on every row
        // from this adapter carrying a ViewHolder.
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.circle_detail_item, null)
            viewHolder.tvTitle = view.findViewById(R.id.tv_circle_detail_title_item)
            viewHolder.tvContent = view.findViewById(R.id.tv_circle_detail_content_item)
            viewHolder.tvLike = view.findViewById(R.id.tv_circle_item_like)
            viewHolder.tvComment = view.findViewById(R.id.tv_circle_item_comment)
            viewHolder.tvNickname = view.findViewById(R.id.tv_circle_item_nickname)
            viewHolder.rl = view.findViewById(R.id.rl_item_circle_list)
            viewHolder.tvTime = view.findViewById(R.id.tv_circle_item_time)
            viewHolder.iv = view.findViewById(R.id.iv_detail_bj)
            viewHolder.cv = view.findViewById(R.id.cv_item_detail)

            viewHolder.ivVip = view.findViewById(R.id.iv_circle_vip)
            viewHolder.ivBadge = view.findViewById(R.id.iv_circle_badge)


            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.tvTitle!!.text = data[i].title
        viewHolder.tvContent!!.text = data[i].content
        viewHolder.tvLike!!.text = "${data[i].like_count} 赞"
        viewHolder.tvComment!!.text = "${data[i].comment_count} 评论"

        // Both branches set visibility because a recycled row may still show the previous post's
        // VIP or badge icon; the same holds for the cover image below.
        if (data[i].is_vip == "Y") {
            viewHolder.ivVip!!.visibility = View.VISIBLE
        }
        else{
            viewHolder.ivVip!!.visibility = View.GONE
        }

        if(data[i].decoration_image!=null){
            Glide.with(context).load("http://" + data[i].decoration_image).into(viewHolder.ivBadge!!)
            viewHolder.ivBadge!!.visibility = View.VISIBLE
        }
        else{
            viewHolder.ivBadge!!.visibility = View.GONE
        }

        // A fresh listener replaces the previous post's one on every bind; it reads data[i] at
        // click time, so it sees whatever list addData has set by then.
        viewHolder.rl!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(context, CircleDetailActivity::class.java)

                intent.putExtra("title",data[i].title)
                intent.putExtra("content",data[i].content)

                // A missing image, sound or H5 link is sent as an empty string, so the detail
                // screen always finds these extras; the like count goes as a string, while the
                // comment count keeps its own type.
                if (data[i].img_source!=null){
                    intent.putExtra("img",data[i].img_source)
                }
                else{
                    intent.putExtra("img","")
                }
                if (data[i].sound_source!=null){
                    intent.putExtra("sound",data[i].sound_source)
                }
                else{
                    intent.putExtra("sound","")
                }
                if (data[i].h5_url!=null){
                    intent.putExtra("h5_url",data[i].h5_url)
                }
                else{
                    intent.putExtra("h5_url","")
                }

                intent.putExtra("category",data[i].category)

                intent.putExtra("avatar",data[i].avatar)
                intent.putExtra("nickname",data[i].nickname)
                intent.putExtra("like","${data[i].like_count}")
                intent.putExtra("comment",data[i].comment_count)
                intent.putExtra("isLike",data[i].is_like)

                intent.putExtra("article_id",data[i].id)

                // Unlike the extras above, the decoration extra is left out entirely when the post
                // has no badge.
                if(data[i].decoration_image!=null) {
                    intent.putExtra("getDecoration_image", data[i].decoration_image)
                }
                context.startActivity(intent)
            }
        })
        viewHolder.tvNickname!!.text = data[i].nickname
        if (data[i].img_source != null) {
            // a recycled row may have hidden the image before
            viewHolder.iv!!.visibility = View.VISIBLE
            // The memory cache is skipped, while every disk-cache variant is kept, so scrolling
            // back reloads from disk rather than memory.
            Glide.with(context).load("http://" + data[i].img_source).priority(Priority.NORMAL).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv!!)
       } else {
            viewHolder.iv!!.visibility = View.GONE
        }
        Glide.with(context).load("http://" + data[i].avatar).priority(Priority.NORMAL).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.cv!!)

        val time1 = System.currentTimeMillis()
        // time2 stays 0 if TimeUtil.dateToStamp throws ParseException for createtime, and the
        // check below then shows an empty label instead of a time derived from 0.
        var time2: Long = 0
        try {
            time2 = TimeUtil.dateToStamp(data[i].createtime)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The post time goes in as getDistanceTime's time1 and the current time as time2.
        val time = if (time2 > 0) getDistanceTime(time2, time1) else ""
        viewHolder.tvTime!!.text = time

        return view!!
    }

    companion object {

        /***
         * 获得Time1和Time2的时间间隔
         */
        private fun getDistanceTime(time1: Long, time2: Long): String {
            // Splits the absolute gap between two millisecond stamps into whole days, leftover
            // hours and leftover minutes. For a gap of 90,061,000 ms this gives day = 1, hour = 25
            // − 24 = 1 and min = 1501 − 1440 − 60 = 1, which reaches the day >= 1 branch and
            // returns a month-day label.
            var day: Long = 0
            var hour: Long = 0
            var min: Long = 0
            val diff: Long
            if (time1 < time2) {
                diff = time2 - time1
                day = diff / (24 * 60 * 60 * 1000)
                hour = diff / (60 * 60 * 1000) - day * 24
                min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
            } else {
                diff = time1 - time2
                day = diff / (24 * 60 * 60 * 1000)
                hour = diff / (60 * 60 * 1000) - day * 24
                min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
            }
            // The first ten digits of time1, which for a 13-digit millisecond stamp are its whole
            // seconds, are what TimeUtil.getStrTime_type formats into date parts.
            var a = "" + time1
            a = a.substring(0, 10)
            // Day buckets: 365 or more gives a full date, while 7 to 364 and exactly 1 give month
            // and day. From 2 to 6 days the result is a weekday name if time1 falls in the current
            // week, and month and day otherwise.
            if (day >= 365) {
                return TimeUtil.getStrTime_type(a, "yyyy-MM-dd")
            } else if (day in 7..364) {
                val month = TimeUtil.getStrTime_type(a, "MM")
                val da = TimeUtil.getStrTime_type(a, "dd")
                return "" + month + "月" + da + "日"
            } else if (day >= 2) {
                return if (isThisWeek(time1)) {
                    val str = TimeUtil.getStrTime_type(a, "yyyy-MM-dd")
                    dateToWeek(str)
                } else {
                    val month = TimeUtil.getStrTime_type(a, "MM")
                    val da = TimeUtil.getStrTime_type(a, "dd")
                    val di = "" + month + "月" + da + "日"
                    di
                }
            } else if (day >= 1) {
                val month = TimeUtil.getStrTime_type(a, "MM")
                val da = TimeUtil.getStrTime_type(a, "dd")
                return "" + month + "月" + da + "日"
            } else if (day < 1) {
                // For less than a day, under a minute shows 刚刚, under an hour shows minutes ago,
                // and an hour or more shows month and day.
                if (hour < 1) {
                    if (min < 1) {
                        return "刚刚"
                    } else {
                        // The elapsed seconds, not time1, are handed to TimeUtil with the mm
                        // pattern, and the result is parsed as an Int to give the minute count.
                        val s = diff / 1000
                        var ra = ""
                        ra = s.toString()
                        val c = TimeUtil.getStrTime_type(ra, "mm")
                        return (c.toInt()).toString() + "分钟前"
                    }
                } else {
                    val month = TimeUtil.getStrTime_type(a, "MM")
                    val da = TimeUtil.getStrTime_type(a, "dd")
                    return "" + month + "月" + da + "日"
                }
            }

            return TimeUtil.getStrTime_type(a, "yyyy-MM-dd")
        }
        /**
         * 判断选择的日期是否是本周
         */
        private fun isThisWeek(time: Long): Boolean {
            // Reads WEEK_OF_YEAR for now, then moves the same Calendar to time and reads it again;
            // equal week numbers mean true.
            val calendar = Calendar.getInstance()
            val currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)
            calendar.time = Date(time)
            val paramWeek = calendar.get(Calendar.WEEK_OF_YEAR)
            return paramWeek == currentWeek
        }

        private fun dateToWeek(datetime: String): String {
            // Maps a yyyy-MM-dd string to a Chinese weekday name; if parsing fails, cal keeps the
            // current time, so today's weekday is returned.
            val f = SimpleDateFormat("yyyy-MM-dd")
            val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
            val cal = Calendar.getInstance() // 获得一个日历
            try {
                val datet: Date = f.parse(datetime)
                cal.time = datet
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes
            // weekDays: Sunday gives 0 and 星期日, Saturday gives 6 and 星期六.
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1 // 指示一个星期中的某天。
            if (w < 0)
                w = 0

            return weekDays[w];
        }
    }

}
