/*
 * Shows a team's results screen for one activity, identified by the "acId" extra, and leads on to
 * the activity ranking. initData sends three form posts, each with a single "param" field holding
 * JSON. The my-team post runs first; only after it returns does the member-grade post run, because
 * that post needs the returned team_id. The activity-data post runs on its own and sets endTime.
 * The rank button reads endTime to choose between opening GameRankActivity and showing a countdown
 * popup, and getItemTime formats every millisecond duration shown on screen.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AcDataByIdBean
import com.example.yuanren123.learnjanpanese.model.AcTeamMemberGradeBean
import com.example.yuanren123.learnjanpanese.model.MyTeamBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.GameRankPopWindow
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class GameFinishActivity:BaseKtActivity() {

    /**
     * Read from the "acId" extra in initData, sent in the my-team and activity-data requests, and
     * passed on to GameRankActivity.
     */
    private lateinit var acId:String
    /**
     * Activity end time in epoch milliseconds. It stays 0 until the activity-data response
     * arrives, so a rank click before then always takes the rank-list branch.
     */
    private var endTime:Long=0
    /**
     * Filled by the my-team response; its rv.team_id is the key for the member-grade request.
     */
    private lateinit var myTeamBean: MyTeamBean
    /**
     * Filled by the member-grade response and read at once to fill the team totals and the member
     * rows.
     */
    lateinit var acTeamMemberGradeBean: AcTeamMemberGradeBean
    /**
     * Wires the back, rules and rank buttons; the "img" extra is forwarded unchanged to the rules
     * screen.
     */
    override fun initView() {
        val img = intent.getStringExtra("img")
        findViewById<ImageView>(R.id.iv_organize_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.tv_organize_rule).setOnClickListener {
            startActivity(Intent(this,OrganizeRulesActivity::class.java)
                    .putExtra("img",img))
        }
        findViewById<ImageView>(R.id.iv_game_finish_rank).setOnClickListener {
            var nowTime=System.currentTimeMillis()
            if (nowTime>endTime){
                //当前时间大于结束时间，显示榜单
                startActivity(Intent(this,GameRankActivity::class.java)
                        .putExtra("acId",acId))
            }else{
                //展示倒计时
                var popWindow: GameRankPopWindow = GameRankPopWindow(this,endTime)
                // The popup gets endTime so it can count down, and it is centred in the window via
                // the clicked view's token.
                popWindow.showAtLocation(it, Gravity.CENTER, 0, 0)
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_game_finish
    }

    override fun initData() {
        // The !! makes the activity throw at once if it was started without an "acId" extra.
        acId=intent.getStringExtra("acId")!!
            var params:MutableMap<String,String> = mutableMapOf<String,String>()
            var json: JSONObject = JSONObject()
            try {
                json.put("ac_id",acId)
                json.put("uid",SharedPreferencesUtils.getUid(this))
            }catch(e: JSONException){
                e.printStackTrace()
            }
            params.put("param",json.toString())
        // With ResultCallback<String> the body arrives as raw text and is parsed below by Gson
        // instead of by the HTTP helper.
        OkHttpManagerKt.postAsync1(this, Constant.posMyTeam, params, object : ResultCallback<String>(){
                    // Failures are ignored, so the team fields keep their layout defaults.
                    override fun onError(request: Request, e: Exception) {

                    }

                    override fun onResponse(response: String) {
                        var g = Gson()
                        try {
                            myTeamBean=g.fromJson(response,MyTeamBean::class.java)
                            findViewById<TextView>(R.id.tv_finish_team_id).setText("ID："+myTeamBean.rv.team_id)
                            // A school name that is null or empty hides the school row instead of
                            // showing an empty label.
                            if (myTeamBean.rv.school_name!=null&&myTeamBean.rv.school_name.length>0){
                                findViewById<TextView>(R.id.tv_finish_team_school).setText("学校: "+myTeamBean.rv.school_name)
                            }else{
                                findViewById<TextView>(R.id.tv_finish_team_school).visibility=View.GONE
                            }
                            findViewById<TextView>(R.id.tv_finish_team_name).setText(myTeamBean.rv.team_name)
                            findViewById<TextView>(R.id.tv_finish_team_popularity).setText("人气值："+myTeamBean.rv.like_count)
                            Glide.with(this@GameFinishActivity).load("http://"+myTeamBean.rv.team_avatar)
                                    .into(findViewById<CircleImageView>(R.id.civ_finish_head))
                            var params:MutableMap<String,String> = mutableMapOf<String,String>()
                            var json: JSONObject = JSONObject()
                            try {
                                json.put("team_id",myTeamBean.rv.team_id)
                            }catch(e: JSONException){
                                e.printStackTrace()
                            }
                            params.put("param",json.toString())
                            // Fetches each member's grade and time for the team just loaded,
                            // together with the team totals.
                            OkHttpManagerKt.postAsync1(this@GameFinishActivity, Constant.postTeamMemberGrade, params, object : ResultCallback<String>(){
                                override fun onError(request: Request, e: Exception) {
                                }

                                override fun onResponse(response: String) {
                                    var g = Gson()
                                    acTeamMemberGradeBean=g.fromJson(response,AcTeamMemberGradeBean::class.java)
                                    findViewById<TextView>(R.id.tv_team_grade).setText("${acTeamMemberGradeBean.rv.team_total_data.total_grade}")
                                    findViewById<TextView>(R.id.tv_team_all_time).setText( getItemTime(acTeamMemberGradeBean.rv.team_total_data.total_time_cost))
                                    var myData:MutableList<AcTeamMemberGradeBean.RvBean.TeamMemberDataBean>  = acTeamMemberGradeBean.rv.team_member_data
                                    // The layout holds three member rows; the list size picks how
                                    // many are filled and how many are hidden. A size of 1 hides
                                    // rows 2 and 3, and a size of 2 hides row 3. A size of 0, or
                                    // more than 3, matches no branch, so every row keeps its
                                    // layout defaults.
                                    when(acTeamMemberGradeBean.rv.team_member_data.size){
                                        1->{
                                            findViewById<LinearLayout>(R.id.ll_game_finish_tag2).visibility=View.GONE
                                            findViewById<LinearLayout>(R.id.ll_game_finish_tag3).visibility=View.GONE
                                            findViewById<TextView>(R.id.tv_member_name1).setText(myData[0].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade1).setText(myData[0].grade)
                                            findViewById<TextView>(R.id.tv_member_time1).setText(getItemTime(myData[0].time_cost.toInt()))
                                        }
                                        2->{
                                            findViewById<TextView>(R.id.tv_member_name1).setText(myData[0].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade1).setText(myData[0].grade)
                                            findViewById<TextView>(R.id.tv_member_name2).setText(myData[1].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade2).setText(myData[1].grade)
                                            findViewById<TextView>(R.id.tv_member_time1).setText(getItemTime(myData[0].time_cost.toInt()))
                                            findViewById<TextView>(R.id.tv_member_time2).setText(getItemTime(myData[1].time_cost.toInt()))
                                            findViewById<LinearLayout>(R.id.ll_game_finish_tag3).visibility=View.GONE
                                        }
                                        3->{
                                            findViewById<TextView>(R.id.tv_member_name1).setText(myData[0].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade1).setText(myData[0].grade)
                                            findViewById<TextView>(R.id.tv_member_name2).setText(myData[1].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade2).setText(myData[1].grade)
                                            findViewById<TextView>(R.id.tv_member_name3).setText(myData[2].nickname)
                                            findViewById<TextView>(R.id.tv_member_grade3).setText(myData[2].grade)
                                            findViewById<TextView>(R.id.tv_member_time1).setText(getItemTime(myData[0].time_cost.toInt()))
                                            findViewById<TextView>(R.id.tv_member_time2).setText(getItemTime(myData[1].time_cost.toInt()))
                                            findViewById<TextView>(R.id.tv_member_time3).setText(getItemTime(myData[2].time_cost.toInt()))
                                        }
                                    }

                                }
                            },"加载中")
                        }catch (e: Exception){
                            // If the team data cannot be shown, the user goes straight to the
                            // ranking and this screen closes, so back does not return to a
                            // half-filled page.
                            startActivity(Intent(this@GameFinishActivity,GameRankActivity::class.java)
                                    .putExtra("acId",acId))
                            finish()
                        }
                    }
                },"加载中")



        var params1:MutableMap<String,String> = mutableMapOf<String,String>()
        var json1: JSONObject = JSONObject()
        try {
            json1.put("ac_id",acId)
        }catch(e: JSONException){
            e.printStackTrace()
        }
        params1.put("param",json1.toString())
            // Unlike postAsync1, this call's callback receives an already parsed AcDataByIdBean.
            OkHttpManagerKt.postAsync(this, Constant.postGetAcDataById, params1, object : ResultCallback<AcDataByIdBean>(){
            override fun onError(request: Request, e: Exception) {
            }

            override fun onResponse(response: AcDataByIdBean) {
                // game_end_time is scaled by 1000 to milliseconds so it can be compared with
                // System.currentTimeMillis; for example, 100 becomes 100000.
                endTime=response.rv.game_end_time.toLong()*1000
            }
        },"加载中")

    }
    /**
     * Formats a millisecond duration as seconds"millis, or minutes'seconds"millis when it is at
     * least one minute. For example, 4500 gives min 0 and sec 4, so the result is 4"500. For
     * 75300, min is 1 and sec is (75300-60000)/1000 = 15, so the result is 1'15"300. The
     * millisecond part is not zero-padded, so 61005 gives 1'1"5.
     */
    fun getItemTime(time:Int):String{
        val min = time/60000
        return if (min<=0){
            val sec = time/1000
            "${sec}\"${time-sec*1000}"
        }else{
            val sec = (time-min*60000)/1000
            "${min}'${sec}\"${time-sec*1000-60000*min}"
        }
    }
}
