/*
 * Fills a home-screen RecyclerView with live-class cards and sends taps on a card either into the
 * live room or to a reservation screen. Each bound card connects four views to clickButton using
 * the holder's current adapter position, and clickButton reads the same data list that binding
 * used. For a card whose live_type is LIVEING, it fetches the public room list, posts a join
 * record and enters the room through the live SDK. A status listener on the SDK records class
 * start and room quit into intoLiveTime and exitLiveTime. Other cards ask the server for the
 * user's reservation state and then open OpenClassActivity.
 */
package com.example.yuanren123.learnjanpanese.adapter.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.glide.Glide
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.HomeBean
import com.example.yuanren123.learnjanpanese.model.LiveBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

class HomeLiveAdapter(var context: Context) :
    RecyclerView.Adapter<HomeLiveAdapter.ViewHolder>() {

    /**
     * Cards to show. Null makes the adapter draw one placeholder card (see getItemCount). Code
     * past the null branch in onBindViewHolder reads it with !!, so a tap relies on it being
     * non-null.
     */
    var data: List<HomeBean.RvBeanXXXXX.LiveDataBean.RvBeanXXXX>? = null
    /**
     * Display name passed to the live-room join model. It keeps this default when the one-argument
     * constructor is used.
     */
    var nickname = "今川学员"
    /**
     * Sent as the uid form field on the join-record and reservation-check requests. It stays empty
     * unless the secondary constructor sets it.
     */
    var uid = ""
    /**
     * Epoch milliseconds at which class time started being counted. 0 means no span is being
     * timed, which onQuitRoom checks before it computes a stay.
     */
    var intoLiveTime: Long = 0
    /**
     * Epoch milliseconds of the latest class end or room quit. It is read only to compute the
     * logged stay in seconds.
     */
    var exitLiveTime: Long = 0

    /**
     * Supplies the list and the user identity in one step. The primary constructor leaves data
     * null, which gives the placeholder card.
     */
    constructor(context: Context, data: List<HomeBean.RvBeanXXXXX.LiveDataBean.RvBeanXXXX>, nickname: String, uid: String) : this(context) {
        this.data = data
        this.nickname = nickname
        this.uid = uid
    }


    /**
     * Inflates item_home_live without attaching it to parent, because the RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_home_live, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Placeholder branch: it shows fixed sample text and the app icon and attaches no click
        // listeners.
        if (data == null) {
            holder.tvHomeLiveTime.setText("开课：2月10日 20：00")
            holder.tvHomeLiveTitle.setText("直播间标题")
            holder.tvLiveViewer.setText("99")
            holder.tvLiveConcern.setText("99")
            holder.tvTeacherName.setText("老师姓名")
            Glide.with(context).load(R.mipmap.soft_icon).into(holder.civTeacher)
        } else {
            // start_time is multiplied by 1000, so it is treated as seconds. For example, 90
            // becomes 90000 ms before it is formatted as month-day hour:minute.
            val startTime = data!![position].start_time * 1000L
            holder.tvHomeLiveTime.setText("开课：" + Until.getDateToString(startTime, "MM-dd HH:mm"))
            //防暴力点击监听
            holder.btnHomeLive.setOnClickListener(object :NoDoubleClickListener(){
                override fun onNoDoubleClick(v: View) {
                    // adapterPosition is read at tap time rather than capturing position, so the
                    // handler follows the item if rows shift after binding.
                    clickButton(holder.adapterPosition)
                }
            })
            // The time, title and avatar views call the same handler through plain listeners, so
            // only the button goes through NoDoubleClickListener.
            holder.tvHomeLiveTime.setOnClickListener{
                clickButton(holder.adapterPosition)
            }
            holder.tvHomeLiveTitle.setOnClickListener {
                clickButton(holder.adapterPosition)
            }
            holder.civTeacher.setOnClickListener {
                clickButton(holder.adapterPosition)
            }
            // LIVEING shows the enter label. Any other live_type shows the reserved or reserve
            // label, depending on whether is_reserve is exactly "Y".
            if (data!![position].live_type == "LIVEING") {
                holder.btnHomeLive.setText("进入")
            } else {
                if (data!![position].is_reserve == "Y") {
                    holder.btnHomeLive.setText("已预约")
                } else {
                    holder.btnHomeLive.setText("预约")
                }
            }

            holder.tvHomeLiveTitle.setText(data!![position].title)
            holder.tvLiveViewer.setText(data!![position].user_count.toString())
            holder.tvLiveConcern.setText(data!![position].reserve_count.toString())
            holder.tvTeacherName.setText(data!![position].teacher_name)
            Glide.with(context).load("http://" + data!![position].teacher_avatar)
                .into(holder.civTeacher)
        }

    }

    /**
     * Live cards go into the room. Any other live_type goes through the reservation check. Every
     * branch indexes data with the given position.
     */
    fun clickButton(position: Int) {
        if (data!![position].live_type == "LIVEING") {
            // The room-list request uses a fixed keyword. Its response is then searched for this
            // card's room_id.
            val urlLive = Constant.url2 + "live/public_lesson_room_list?keyword=yuanren609"
            val url1 = Constant.url2 + "live/user_join_room"
            //立即进入
            OkHttpManagerKt.getAsync(context, urlLive, object : ResultCallback<LiveBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: LiveBean) {
                    //统计：直播首页
                    MyApplication.setTagRecord("", "进入直播间听课", "ZY-" + Build.BRAND + "-JCRY-TGKK")
                    // Finds this card's room in the fetched list. A NOSTART status shows a toast
                    // saying broadcasting has not begun. Any other status, including no matching
                    // room, skips the toast. Both branches then post the same join record and
                    // enter the room with the card's student_code and nickname.
                    if (response.rv.firstOrNull { it.room_id == data!![position].room_id }?.live_type == "NOSTART") {
                        ToastUtil.showShortToast("当前未到开播时间")
                        val params = HashMap<String, String>()
                        params.put("uid", uid)
                        params.put("room_id", data!![position].room_id)
                        params.put("room_title", data!![position].title)
                        params.put("a_category", "Android")
                        params.put("a_content", "进入直播间")
                        //记录 用户id  ，直播间id
                        OkHttpManagerKt.postAsync1NoDialog(context, url1, params, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: String) {

                            }

                        })
                        val lpJoinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(data!![position].student_code, nickname)
                        LiveSDKWithUI.enterRoom(
                            context,
                            lpJoinCodeEnterRoomModel
                        )
                    } else {
                        val params = HashMap<String, String>()
                        params.put("uid", uid)
                        params.put("room_id", data!![position].room_id)
                        params.put("room_title", data!![position].title)
                        params.put("a_category", "Android")
                        params.put("a_content", "进入直播间")
                        //记录 用户id  ，直播间id
                        OkHttpManagerKt.postAsync1NoDialog(context, url1, params, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: String) {

                            }

                        })
                        val lpJoinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(data!![position].student_code, nickname)
                        LiveSDKWithUI.enterRoom(
                            context,
                            lpJoinCodeEnterRoomModel
                        )
                    }

                }
            }, "加载中"
            )
            // Registers the SDK-wide room status listener on each live tap. It times how long
            // class runs while the user is in the room.
            LiveSDK.setLPRoomStatusListener(object : LPRoomStatusListener {
                override fun onQuitRoom() {
                    // Skips the log when timing never started or the class-end handler already
                    // reset it. Example: intoLiveTime 10000 and a quit at 75500 log 65, because
                    // integer division drops the remainder.
                    if (intoLiveTime > 0) {
                        exitLiveTime = System.currentTimeMillis()
                        val staytime = (exitLiveTime - intoLiveTime) / 1000
                        Log.i("livetime6", staytime.toString())
                        intoLiveTime = 0
                    }
                }

                override fun onLaunchError(error: LPError?) {

                }

                override fun onLaunchSteps(step: Int, totalSteps: Int) {

                }

                override fun onLaunchSuccess(room: LiveRoom?) {
                    // If class is already running at launch, timing starts now. Otherwise it waits
                    // for observableOfClassStart. room is assumed non-null here.
                    if (room!!.isClassStarted) {
                        intoLiveTime = System.currentTimeMillis()
                        Log.i("livetime", intoLiveTime.toString())
                    } else {
                        Log.i("livetime2", intoLiveTime.toString())
                    }
                    room.observableOfClassStart.subscribe { t ->
                        Log.i("livetime3", t.toString())
                        intoLiveTime = System.currentTimeMillis()
                    }
                    // Class end closes the timed span and resets intoLiveTime to 0, so a later
                    // quit does not log the same span again.
                    room.observableOfClassEnd.subscribe { t ->
                        Log.i("livetime4", t.toString())
                        exitLiveTime = System.currentTimeMillis()
                        val staytime = (exitLiveTime - intoLiveTime) / 1000
                        Log.i("livetime5", staytime.toString())
                        intoLiveTime = 0
                    }
                }

            })
        } else {
            // Non-live path: asks the server whether this uid has reserved the room.
            val params = HashMap<String, String>()
            params.put("uid", uid)
            params.put("room_id", data!![position].room_id)
            val urls = Constant.url2 + "live/chekeUserIsReserveLiveLesson"
            OkHttpManagerKt.postAsync(context, urls, params, object : ResultCallback<PayBean>() {
                override fun onResponse(response: PayBean) {
                    // Whether or not rv equals IS_RESERVE, OpenClassActivity opens with the raw
                    // start_time in seconds and the room_id as extras. The extras are identical in
                    // both branches.
                    if (response.rv.equals("IS_RESERVE")) {
                        // 已经获取预约信息   去设番详情页面
                        val intent = Intent(context, OpenClassActivity::class.java)
                        intent.putExtra("startTime", data!![position].start_time)
                        intent.putExtra("room_id", data!![position].room_id)
                        context.startActivity(intent)
                    } else {
                        //   无预约信息  去预约详情
                        val intent = Intent(context, OpenClassActivity::class.java)
                        intent.putExtra("startTime", data!![position].start_time)
                        intent.putExtra("room_id", data!![position].room_id)
                        context.startActivity(intent)
                    }
                }

                // A failed check still opens the same screen with the same extras.
                override fun onError(request: Request, exception: Exception) {
                    // 直接去 预约详情页面
                    val intent = Intent(context, OpenClassActivity::class.java)
                    intent.putExtra("startTime", data!![position].start_time)
                    intent.putExtra("room_id", data!![position].room_id)
                    context.startActivity(intent)
                }
            }, "加载中"
            )
        }
    }

    /**
     * Null data reports one row so the placeholder card is drawn. An empty list reports 0 rows.
     */
    override fun getItemCount(): Int {
        return if (data == null) 1 else data!!.size
    }

    /**
     * Looks up the card's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHomeLiveTitle: TextView = itemView.findViewById(R.id.tv_home_live_title)
        val tvHomeLiveTime: TextView = itemView.findViewById(R.id.tv_home_live_time)
        val tvLiveViewer: TextView = itemView.findViewById(R.id.tv_live_viewer)
        val tvLiveConcern: TextView = itemView.findViewById(R.id.tv_live_concern)
        val btnHomeLive: Button = itemView.findViewById(R.id.btn_home_live)
        val tvTeacherName: TextView = itemView.findViewById(R.id.tv_live_teacher_name)
        val civTeacher: CircleImageView = itemView.findViewById(R.id.civ_teacher)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_item_live_list)
    }
}
