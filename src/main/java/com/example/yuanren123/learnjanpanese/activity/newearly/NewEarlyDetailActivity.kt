/*
 * Shows one class's detail screen and lets the student join its live room. The class id from the
 * intent is sent with the stored uid as a JSON string under "param". The response fills the name,
 * introduction, QQ group, the lesson and teacher lists and the teacher avatar. It also wires the
 * live button and registers a room status listener. That listener records when class starts and
 * logs the seconds spent until class ends or the room is quit. classId is set in initView and read
 * by initData, so initView must run first.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonActivity
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyLessonAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewClassDetail
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonObject
import okhttp3.Request
import java.util.ArrayList
import java.util.HashMap

/**
 * 文件描述：NewEarlyDetailActivity
 * 课程详情
 */
class NewEarlyDetailActivity : BaseKtActivity() {
    /**
     * The default is always overwritten in initView, which reads the "class_id" extra.
     */
    private var classId:String = "41"
    var name = "学员"
    override fun setLayout(): Int {
        return R.layout.activity_new_early_detail
    }

    override fun initView() {
        // The !! throws if the activity was started without a "class_id" extra.
        classId = intent.getStringExtra("class_id")!!
        findViewById<ImageView>(R.id.iv_new_early_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.cv_new_detail).setOnClickListener {
            var intent = Intent(this,MyLessonActivity::class.java)
            intent.putExtra("class_id",classId)
            startActivity(intent)
        }
    }

    override fun initData() {
        // The body is a single form field "param" holding JSON, e.g. {"uid":…,"class_id":"41"}.
        var js =JsonObject().apply {
            addProperty("uid",SharedPreferencesUtils.getUid(this@NewEarlyDetailActivity))
            addProperty("class_id",classId)
        }
        val p = HashMap<String,String>().apply {
            put("param",js.toString())
        }
        OkHttpManagerKt.postAsync(this,Constant.newGetClassDetailById,p,object : ResultCallback<NewClassDetail>() {
            // Failures are ignored, so the screen keeps its empty layout and the live button stays
            // unwired.
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: NewClassDetail) {
                findViewById<TextView>(R.id.rv_new_early_lesson_name).text = response.rv.class_data.class_name
                findViewById<TextView>(R.id.rv_new_early_lesson_introduction).text = response.rv.class_data.introduction
                findViewById<TextView>(R.id.rv_new_early_lesson_qq).text = "QQ:"+response.rv.class_data.group_number+" 时刻关注我们的QQ群"
                var teacherList = ArrayList<String>()
                // Teachers with a null teacher_uid are skipped, so teacherList can be shorter than
                // teacher_data.
                for (i in 0 until response.rv.teacher_data.size) {
                    response.rv.teacher_data[i].teacher_uid?.let { teacherList.add(it)}
                }
                findViewById<RecyclerView>(R.id.rv_new_early_lesson).adapter = NewEarlyLessonAdapter(this@NewEarlyDetailActivity,response.rv.course_data,response.rv.class_data.class_guid,classId,teacherList)
                findViewById<RecyclerView>(R.id.rv_new_early_teacher).adapter = NewEarlyReadingAdapter(this@NewEarlyDetailActivity,response.rv.teacher_data)
                Log.d("dsjkxjczxc",response.rv.class_data.teacher_avatar)
                if (response.rv.class_data.teacher_avatar.contains("http")){
                    Glide.with(this@NewEarlyDetailActivity)
                        .load(response.rv.class_data.teacher_avatar)
                        .into(findViewById<ImageView>(R.id.iv_early_detail_teacher))
                }else{
                    Glide.with(this@NewEarlyDetailActivity)
                        .load("http://"+response.rv.class_data.teacher_avatar)
                        .into(findViewById<ImageView>(R.id.iv_early_detail_teacher))
                }

                // Zero means no class start has been recorded. The listener callbacks below
                // capture and update this value.
                var intoLiveTime = 0L

                findViewById<Button>(R.id.btn_into_live).setOnClickListener {
                    Log.d("cxzclkxkzcz",response.rv.class_data.student_code)
                    // The join code comes from the response, while the display name and avatar
                    // come from the intent. The !! throws on click if either extra is missing.
                    val joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(response.rv.class_data.student_code, this@NewEarlyDetailActivity.intent.getStringExtra("name")!!,
                        this@NewEarlyDetailActivity.intent.getStringExtra("avatar")!!, LPConstants.LPUserType.Student)
                    LiveSDKWithUI.enterRoom(this@NewEarlyDetailActivity, joinCodeEnterRoomModel)

                }
                var exitLiveTime:Long = 0
                // The listener is registered on LiveSDK itself rather than on this view. Each
                // successful detail response registers it again.
                LiveSDK.setLPRoomStatusListener(object : LPRoomStatusListener {
                    override fun onLaunchSteps(p0: Int, p1: Int) {

                    }

                    override fun onLaunchError(p0: LPError?) {

                    }

                    override fun onLaunchSuccess(p0: LiveRoom?) {
                        // If the room has already started on entry, the entry time is recorded
                        // now. Otherwise it waits for the class start event.
                        if (p0!!.isClassStarted){
                            //上课状态
                            intoLiveTime = System.currentTimeMillis()
                            Log.i("livetime",intoLiveTime.toString())
                        }else{
                            Log.i("livetime2",intoLiveTime.toString())
                        }
                        // Each class start event restarts the timer.
                        p0.observableOfClassStart.subscribe {
                            Log.i("livetime3",it.toString())
                            intoLiveTime = System.currentTimeMillis()
                        }
                        p0.observableOfClassEnd.subscribe {
                            Log.i("livetime4",it.toString())
                            exitLiveTime = System.currentTimeMillis()
                            // Integer division drops partial seconds, e.g. a gap of 90500 ms gives
                            // 90.
                            val staytime = (exitLiveTime - intoLiveTime) / 1000
                            Log.i("livetime5",staytime.toString())
                            // This reset stops onQuitRoom from logging the same session a second
                            // time.
                            intoLiveTime = 0L
                        }


                    }


                    override fun onQuitRoom() {
                        // A stay is logged only if a start was recorded and not already closed by
                        // a class end event.
                        if (intoLiveTime > 0L){
                            exitLiveTime = System.currentTimeMillis()
                            val staytime = (exitLiveTime - intoLiveTime) / 1000
                            Log.i("livetime6",staytime.toString())
                            intoLiveTime = 0L
                        }


                    }
                })
            }
        },"加载中")
    }
}
