/*
 * Renders a list of open-class live sessions and routes taps on a row to the live room or to the
 * course screen. Binding fills each row from a RvBean and wires four views to clickedBtn, which
 * reads the row's live_type. For a live row it re-queries the public room list, posts a join
 * record and enters the room through the live SDK, while a room-status listener records when class
 * starts, ends or is quit. Other rows ask the server about the reservation and then open
 * OpenClassActivity with the start time and room id.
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
import com.example.yuanren123.learnjanpanese.model.LiveBean
import com.example.yuanren123.learnjanpanese.model.OpenClassListBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

class OpenClassLiveAdapter(private val context: Context, private val data: List<OpenClassListBean.RvBean> , private val nickname:String ,
                           private val uid:String) : RecyclerView.Adapter<OpenClassLiveAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_live, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // start_time is in seconds and is multiplied by 1000 for millisecond formatting, so
        // 1700000000 becomes 1700000000000 before being shown in the "MM-dd HH:mm" pattern.
        val timeStamp = data[position].start_time * 1000.toLong()
        val date = "MM-dd HH:mm"
        holder.tvHomeLiveTime.text = "开课：" + Until.getDateToString(timeStamp, date)
        holder.btnHomeLive.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // holder.adapterPosition is read when the click happens, not the bound position,
                // so a recycled or shifted holder acts on the row it currently shows.
                clickedBtn(holder.adapterPosition)
            }
        })
        holder.tvHomeLiveTime.setOnClickListener { clickedBtn(holder.adapterPosition) }
        holder.tvHomeLiveTitle.setOnClickListener { clickedBtn(holder.adapterPosition) }
        holder.civTeacher.setOnClickListener { clickedBtn(holder.adapterPosition) }
        // A live row always shows the enter label, even when is_reserve is "Y"; the reserved label
        // appears only for rows that are not live.
        if (data[position].live_type == "LIVEING"){
            holder.btnHomeLive.text="进入"
        }else if (data[position].is_reserve=="Y"){
            holder.btnHomeLive.text="已预约"
        }else{
            holder.btnHomeLive.text="预约"
        }
        holder.tvHomeLiveTitle.text = data[position].title
        holder.tvLiveViewer.text = data[position].user_count.toString()
        holder.tvLiveConcern.text = data[position].reserve_count.toString()
        holder.tvTeacherName.text = data[position].teacher_name
        Glide.with(context).load("http://" + data[position].teacher_avatar).into(holder.civTeacher)
    }

    /**
     * Entry time in milliseconds, shared by the room-status callbacks below; a value of 0 means no
     * stay is being timed.
     */
    var intoLiveTime: Long = 0
    var exitLiveTime: Long = 0
    /**
     * Branches on live_type: "LIVEING" goes through a network check into the live room, and every
     * other value opens the course screen after a reservation query.
     */
    fun clickedBtn(position: Int) {
        if (data[position].live_type == "LIVEING") {
            val url_live = Constant.url2 + "live/public_lesson_room_list?keyword=yuanren609"
            val url = Constant.url2 + "live/user_join_room"
            // The live room list is fetched again so the room's current state from the server, not
            // the cached row, decides which branch runs.
            OkHttpManagerKt.getAsync(context, url_live, object : ResultCallback<LiveBean>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(response: LiveBean) {
                    MyApplication.setTagRecord("", "进入直播间听课", "ZY-${Build.BRAND}-JCRY-TGKK")
                    // The row is matched by room_id in the fresh list; if no room matches, the
                    // safe call yields null, the comparison fails and the else branch runs. When
                    // the room is "NOSTART", a toast is shown and the room is still entered.
                    if (response.rv.firstOrNull { it.room_id == data[position].room_id }?.live_type == "NOSTART") {
                        ToastUtil.showShortToast("当前未到开播时间")
                        val params = HashMap<String, String>()
                        params["uid"] = uid
                        params["room_id"] = data[position].room_id
                        params["room_title"] = data[position].title
                //记录用户行为
                params["a_category"] = "Android"
                // These two extra fields are sent only in the not-started branch; the else branch
                // posts uid, room_id and room_title alone.
                params["a_content"] = "进入直播间"
                        // The join record is posted without waiting for its answer, and both of
                        // its callbacks are empty, so entering the room does not depend on it.
                        OkHttpManagerKt.postAsync1NoDialog(context, url, params, object : ResultCallback<String>() {
                            override fun onError(request: Request, e: Exception) {

                            }

                            override fun onResponse(response: String) {
                            }

                        })
                        // The room is entered with the row's student_code as the join code and the
                        // nickname passed to the adapter.
                        val joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(data[position].student_code, nickname)
                        LiveSDKWithUI.enterRoom(context, joinCodeEnterRoomModel)
                    } else {
                        val params = HashMap<String, String>()
                        params["uid"] = uid
                        params["room_id"] = data[position].room_id
                        params["room_title"] = data[position].title
                        OkHttpManagerKt.postAsync1NoDialog(context, url, params, object : ResultCallback<String>() {
                            override fun onError(request: Request, e: Exception) {

                            }

                            override fun onResponse(response: String) {
                            }

                        })
                        val joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(data[position].student_code, nickname)
                        LiveSDKWithUI.enterRoom(context, joinCodeEnterRoomModel)
                    }
                }
            }, "加载中")
            // The listener is set on each click of a live row, right after the list request is
            // sent and before enterRoom can run in its response, so it is in place when the room
            // launches.
            LiveSDK.setLPRoomStatusListener(object : LPRoomStatusListener {
                override fun onLaunchSteps(p0: Int, p1: Int) {
                }

                override fun onLaunchError(p0: LPError?) {
                }

                override fun onLaunchSuccess(liveRoom: LiveRoom?) {
                    // A class that is already running when the room opens starts timing at once;
                    // otherwise timing waits for the class-start event below.
                    if (liveRoom!!.isClassStarted) {
                        intoLiveTime = System.currentTimeMillis()
                        Log.i("livetime", "" + intoLiveTime)
                    } else {
                        Log.i("livetime2", "" + intoLiveTime)
                    }
                    liveRoom.observableOfClassStart.subscribe { integer ->
                        Log.i("livetime3", "" + integer)
                        intoLiveTime = System.currentTimeMillis()
                    }
                    liveRoom.observableOfClassEnd.subscribe { integer ->
                        Log.i("livetime4", "" + integer)
                        exitLiveTime = System.currentTimeMillis()
                        // Stay time is whole seconds; entry at 5000 ms and end at 125000 ms gives
                        // (125000 − 5000) / 1000 = 120.
                        val staytime = (exitLiveTime - intoLiveTime) / 1000
                        Log.i("livetime5", "" + staytime)
                        // Resetting to 0 stops onQuitRoom from timing the same stay again after
                        // the class has ended.
                        intoLiveTime = 0
                    }
                }

                override fun onQuitRoom() {
                    // The quit path logs a stay only when timing is active, so leaving before the
                    // class starts, or after its end event, logs nothing.
                    if (intoLiveTime > 0) {
                        exitLiveTime = System.currentTimeMillis()
                        val staytime = (exitLiveTime - intoLiveTime) / 1000
                        Log.i("livetime6", "" + staytime)
                        intoLiveTime = 0
                    }

                }

            })
        } else {
            //跳转到公开递进课时页面
            //查询本场直播课是正在直播或者预约


            val params = HashMap<String, String>()
            params["uid"]= uid
            params["room_id"]=data[position].room_id
            val url = Constant.url2 + "live/chekeUserIsReserveLiveLesson"
            // Whatever the reservation answer is, and also when the request fails, the same
            // activity opens with the same startTime and room_id extras.
            OkHttpManagerKt.postAsync(context, url, params, object : ResultCallback<PayBean>(){
                override fun onError(request: Request, e: Exception) {
                    val intent = Intent(context, OpenClassActivity::class.java)
                    intent.putExtra("startTime", data[position].start_time)
                    intent.putExtra("room_id", data[position].room_id)
                    context.startActivity(intent)
                }

                override fun onResponse(response: PayBean) {
                    if (response.rv == "IS_RESERVE"){
                        val intent = Intent(context, OpenClassActivity::class.java)
                        intent.putExtra("startTime", data[position].start_time)
                        intent.putExtra("room_id", data[position].room_id)
                        context.startActivity(intent)
                    }else {
                        val intent = Intent(context, OpenClassActivity::class.java)
                        intent.putExtra("startTime", data[position].start_time)
                        intent.putExtra("room_id", data[position].room_id)
                        context.startActivity(intent)
                    }
                }
            },"加载中")
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up each row view once when the holder is created, so onBindViewHolder only sets text,
     * images and listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHomeLiveTitle: TextView
        val tvHomeLiveTime: TextView
        val tvLiveViewer: TextView
        val tvLiveConcern: TextView
        val btnHomeLive: Button
        val tvTeacherName: TextView
        val civTeacher: CircleImageView

        init {
            tvHomeLiveTitle = itemView.findViewById(R.id.tv_home_live_title)
            tvHomeLiveTime = itemView.findViewById(R.id.tv_home_live_time)
            tvLiveViewer = itemView.findViewById(R.id.tv_live_viewer)
            tvLiveConcern = itemView.findViewById(R.id.tv_live_concern)
            btnHomeLive = itemView.findViewById(R.id.btn_home_live)
            tvTeacherName = itemView.findViewById(R.id.tv_live_teacher_name)
            civTeacher = itemView.findViewById(R.id.civ_teacher)
        }
    }
}
