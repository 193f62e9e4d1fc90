/*
 * Builds the "my" home tab for the user whose uid is kept in SharedPreferences, showing profile,
 * coins and energy, weekly tasks, the latest lesson, an advertisement, the level icon, the badge
 * and an unread-message count. Refresh runs on every resume and on pull-to-refresh. It starts
 * independent HTTP requests, and each callback stores its bean in a field and posts a numbered
 * message to handler, which updates the views. The fields are therefore state shared between
 * callbacks and handler, so a message code may only be sent once the beans it dereferences are
 * assigned. initView runs once from onViewCreated and wires the refresh gesture and every
 * navigation click; Refresh expects the view to exist already.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.livecore.LiveSDK
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.TaskRulesActivity
import com.example.yuanren123.learnjanpanese.activity.TestLevelActivity
import com.example.yuanren123.learnjanpanese.activity.about.AboutActivity
import com.example.yuanren123.learnjanpanese.activity.badge.BadgeActivity
import com.example.yuanren123.learnjanpanese.activity.coin.CoinActivity
import com.example.yuanren123.learnjanpanese.activity.collect.ChooseCollectActivity
import com.example.yuanren123.learnjanpanese.activity.competition.MyMockExamActivity
import com.example.yuanren123.learnjanpanese.activity.coupon.CouponActivity
import com.example.yuanren123.learnjanpanese.activity.invitation.InvitationActivity
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.activity.logout.LogoutActivity
import com.example.yuanren123.learnjanpanese.activity.message.MessageActivity
import com.example.yuanren123.learnjanpanese.activity.order.OrderActivity
import com.example.yuanren123.learnjanpanese.activity.patchcard.PatchCardActivity
import com.example.yuanren123.learnjanpanese.activity.person.NewPersonalCenterActivity
import com.example.yuanren123.learnjanpanese.activity.plan.PlanActivity
import com.example.yuanren123.learnjanpanese.activity.privacy.PrivacyActivity
import com.example.yuanren123.learnjanpanese.activity.privilege.PrivilegeActivity
import com.example.yuanren123.learnjanpanese.activity.questionBank.MyAnswerBankActivity
import com.example.yuanren123.learnjanpanese.activity.rank.RankActivity
import com.example.yuanren123.learnjanpanese.activity.shop.ShopActivity
import com.example.yuanren123.learnjanpanese.activity.video.MyVideoActivity
import com.example.yuanren123.learnjanpanese.adapter.task.TaskAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CoinBean
import com.example.yuanren123.learnjanpanese.model.GetAdListBean
import com.example.yuanren123.learnjanpanese.model.GetFirstBean
import com.example.yuanren123.learnjanpanese.model.MyLessonBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.TaskBean
import com.example.yuanren123.learnjanpanese.model.UserInfoBean
import com.example.yuanren123.learnjanpanese.model.WinningBean
import com.example.yuanren123.learnjanpanese.model.commentMessageDatabase
import com.example.yuanren123.learnjanpanese.model.signListBean
import com.example.yuanren123.learnjanpanese.model.systemMessageDatabase
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.CYTextView.MyTextView
import com.example.yuanren123.learnjanpanese.view.VerticalSwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

import org.litepal.LitePal

class FragmentMy : BaseKtFragment() {

    /**
     * Avatar path from the last user-info response, set only when message 99 is handled; it stays
     * null until then and is passed as the "pic" extra to PrivilegeActivity.
     */
    var pic: String? = null
    /**
     * Re-read from SharedPreferences at the start of every Refresh, then appended to each GET URL,
     * put into the POST bodies and used by the extra-award button.
     */
    private var uid: String? = null
    /**
     * Written by the user-info callback and read with !! by message 99, so that message must
     * follow a successful response.
     */
    var userBean : UserInfoBean?=null
    /**
     * Read with !! together with coinBean when message 9 is handled, so whoever sends 9 must have
     * set both.
     */
    var winningBean : WinningBean?=null
    private var coinBean : CoinBean?=null
    /**
     * Handed to TaskAdapter on message 2233; the sign-list and task requests finish in no fixed
     * order, so the adapter gets whatever value is stored at that moment, possibly null.
     */
    private var signListBean :signListBean?=null
    private var taskBean : TaskBean?=null

    var myLessonBean : MyLessonBean?=null

    /**
     * Both are copied from the weekly task on each task response and only appear in the success
     * toast of message 9191.
     */
    private var ext_gold:String?=null  //金币
    private var ext_energy:String?=null //能量
    var payBean: PayBean?=null
    /**
     * Written on the background thread started in Refresh and read by message 2 on the handler's
     * thread.
     */
    private var messageSize=0

    var intoLiveTime = 0L
    var exitLiveTime=0L
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so each
     * branch runs there and can touch views. msg.what picks the branch: 99 profile, 9 coins and
     * energy, 101 network toast, 2 unread badge, 2233 tasks, 9191 award result, 999911 full
     * refresh, 202 lesson card; any other value matches no branch and is ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // view is null once the fragment's view is destroyed; dropping late messages here
            // keeps the requireView calls below from throwing IllegalStateException.
            if (view == null) return
            if (msg.what == 99) {
                pic = userBean!!.rv.avatar
                if (pic == null) {
                    Glide.with(requireActivity()).load(R.mipmap.profilepic).into(requireView().findViewById<CircleImageView>(R.id.civ_home_my))// 默认头像
                } else {
                    Glide.with(requireActivity()).load("http://$pic").into(requireView().findViewById<CircleImageView>(R.id.civ_home_my))

                }
                val nickName = userBean!!.rv.nickname
                // The default student name is shown for a null nickname, one that is empty after
                // trimming (the predicate drops every char up to ' ', control characters
                // included), or the literal text "null"; for example "  " falls back.
                if (nickName != null) {
                    if (nickName.trim { it <= ' ' } != "" && nickName != "null") {
                        requireView().findViewById<TextView>(R.id.tv_home_my_username).text =nickName
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_home_my_username).text ="今川日语学员"
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.tv_home_my_username).text ="今川日语学员"
                }
            }else if(msg.what==9){
                val coin = coinBean!!.rv.now_count
                requireView().findViewById<TextView>(R.id.tv_my_show_message).text ="今币：$coin"
                val energy = winningBean!!.rv.user_data.energy
                requireView().findViewById<TextView>(R.id.tv_my_show_days).text ="能量：$energy"
            }else if (msg.what==101){
                ToastUtil.showShortToast("网络不稳定")
            }else if(msg.what==2){
                // Unread badge: 100 or more shows "99+", 1 to 99 shows the count itself, e.g. 5
                // shows "5", and 0 hides the badge.
                if (messageSize>=100){
                    requireView().findViewById<TextView>(R.id.tv_my_message_number).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_my_message_number).text ="99+"
                }else if(messageSize>0){
                    requireView().findViewById<TextView>(R.id.tv_my_message_number).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_my_message_number).text =""+messageSize
                }else{
                    requireView().findViewById<TextView>(R.id.tv_my_message_number).visibility= View.GONE
                }
            }else if(msg.what==2233){
                // "Y" means the weekly extra award was already received, so the button is made
                // unclickable; any other value, null included, re-enables it.
                if (taskBean!!.rv.week_task.is_receive=="Y"){
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).isClickable=false
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).text ="已完成"
                }else{
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).isClickable=true
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).text ="领取额外奖励"
                }
                // this inside the object expression is the Handler itself, not the fragment, so
                // the adapter receives this message router. A fresh adapter replaces the old one
                // on every 2233.
                val taskAdapter = TaskAdapter(activity,taskBean!!.rv,signListBean,this)
                requireView().findViewById<RecyclerView>(R.id.rv_my_mission).adapter=taskAdapter
            }else if(msg.what==9191){
                // rc 200 marks the award as received; any other code only shows the failure toast
                // and leaves the button as it was.
                if (payBean!!.rc==200) {
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).isClickable = false
                    requireView().findViewById<Button>(R.id.btn_my_task_complete).text = "已完成"
                    ToastUtil.showShortToast("领取成功获得" + ext_energy + "点能量" + ext_gold + "个金币")
                }else{
                    ToastUtil.showShortToast("领取失败，请完成所有任务后再来领取")
                }
            }else if (msg.what==999911){
                // Reruns the whole Refresh, so every request and every local step is repeated.
                Refresh()
            }else if(msg.what == 202) { //我的课程
                // Only the first lesson, rv[0], is shown; an empty list hides the course card
                // completely.
                if (myLessonBean!!.rv.size==0){  //没有开通课程
                    requireView().findViewById<RelativeLayout>(R.id.rl_my_course).visibility=View.GONE
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.rl_my_course).visibility=View.VISIBLE
                    requireView().findViewById<MyTextView>(R.id.tv_text_class_name).text =myLessonBean!!.rv[0].lesson_title
                    requireView().findViewById<TextView>(R.id.tv_frag_lesson_title).text =myLessonBean!!.rv[0].introduction
                    Glide.with(requireActivity()).load("http://" + myLessonBean!!.rv[0].teacher_avatar).into(requireView().findViewById<CircleImageView>(R.id.civ_home_teacher))
                    // "VIDEO" lessons always get the study button. Other lessons are split by
                    // status, and any status other than UNSTART or LESSONING, null included,
                    // counts as ended.
                    if (myLessonBean!!.rv[0].category=="VIDEO"){
                        //录播课
                        requireView().findViewById<TextView>(R.id.tv_frag_my_title).text ="录播课"
                        requireView().findViewById<Button>(R.id.btn_my_course_into).visibility=View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_frag_my_title).setTextColor(Color.parseColor("#005aa5"))
                        requireView().findViewById<TextView>(R.id.tv_frag_my_title).setBackgroundResource(R.drawable.shape_my_class)
                        requireView().findViewById<Button>(R.id.btn_my_course_into).text ="开始学习"
                        requireView().findViewById<Button>(R.id.btn_my_course_into).textSize=10F
                        // this@FragmentMy is spelled out because a bare this here would be the
                        // Handler.
                        requireView().findViewById<Button>(R.id.btn_my_course_into).setOnClickListener(CourseIntoClickListener(this@FragmentMy))
                        requireView().findViewById<RelativeLayout>(R.id.rl_my_course).setOnClickListener (CourseLayoutClickListener(this@FragmentMy))
                    }else {
                        when (myLessonBean!!.rv[0].status) {
                            "UNSTART" -> {
                                //未开始
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).text = "即将开课"
                                requireView().findViewById<Button>(R.id.btn_my_course_into).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setTextColor(Color.parseColor("#FFFFFF"))
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setBackgroundResource(R.drawable.shape_my_class)
                            }
                            "LESSONING" -> {
                                //进行中
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).text = "课程有效中"
                                requireView().findViewById<Button>(R.id.btn_my_course_into).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setTextColor(Color.parseColor("#FFFFFF"))
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setBackgroundResource(R.drawable.shape_my_class)
                            }
                            else -> {
                                //结束
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).text = "课程已结束"
                                requireView().findViewById<Button>(R.id.btn_my_course_into).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setTextColor(Color.parseColor("#FFFFFF"))
                                requireView().findViewById<TextView>(R.id.tv_frag_my_title).setBackgroundResource(R.drawable.shape_my_class)
                            }
                        }
                        // The listener gets the raw status string and is attached even when the
                        // button was just hidden for a not-started or ended lesson.
                        requireView().findViewById<Button>(R.id.btn_my_course_into).setOnClickListener(LessonStatusClickListener(myLessonBean!!.rv[0].status,this@FragmentMy))
                        // Registers a room-status listener with the live SDK each time a non-video
                        // lesson is shown.
                        LiveSDK.setLPRoomStatusListener(LiveRoomStatusListener(this@FragmentMy))
                        requireView().findViewById<RelativeLayout>(R.id.rl_my_course).setOnClickListener (LessonLayoutClickListener(this@FragmentMy))
                    }
                }
            }
        }

    }
    /**
     * initView runs here rather than earlier because every lookup in it goes through requireView,
     * which only succeeds once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity == null) {
            return
        }
        initView()
        Log.i("mobile",SharedPreferencesUtils.getMobile(requireActivity()))
    }

    /**
     * Calling Refresh on every resume reloads the data after returning from any activity opened
     * from this tab.
     */
    override fun onResume() {
        super.onResume()
        if (activity == null) {
            return
        }
        Refresh()
    }
    /**
     * Starts seven requests at once: user info, coins, sign list, task detail, first-visit level,
     * lesson list and advertisement. The coin response chains an eighth request for the rank list.
     * The level icon, badge, unread count and award button are handled afterwards without waiting
     * for any response, and they also run when the network is down.
     */
    private fun Refresh(){
        // uid is re-read even when the network check fails, so the award button below always uses
        // the current value.
        uid = SharedPreferencesUtils.getUid(requireActivity())
        if (NetUtil.isNetworkAvailable(requireActivity())) {
            //网络可用
            OkHttpManagerKt.getAsyncNoDialog(requireActivity(), Constant.userInfo + uid, object : ResultCallback<UserInfoBean>() {
                override fun onError(request: Request, e: Exception) {
                    handler.sendEmptyMessage(909)
                }

                override fun onResponse(response: UserInfoBean?) {
                    userBean = response
                    // If the view is already gone, the bean is still stored but no message is
                    // posted and no listener is attached.
                    val root = view ?: return
                    handler.sendEmptyMessage(99)
                    // The "all my classes" entry only becomes clickable after the first successful
                    // user-info response.
                    root.findViewById<TextView>(R.id.tv_all_my_class).setOnClickListener(MyClassClickListener(this@FragmentMy))
                }
            })
            OkHttpManagerKt.getAsyncNoDialog(requireActivity(), Constant.Coin + uid, object : ResultCallback<CoinBean>() {
                override fun onError(request: Request, e: Exception) {
                    handler.sendEmptyMessage(909)
                }

                override fun onResponse(response: CoinBean?) {
                    coinBean = response
                    // Coins are not shown from here. The rank request is made with
                    // CourseRankCallback, and message 9 also needs winningBean before coins and
                    // energy can be displayed.
                    if (activity == null) return
                    OkHttpManagerKt.getAsyncNoDialog(requireActivity(), Constant.rankList + uid, CourseRankCallback(this@FragmentMy))
                }
            })
            OkHttpManagerKt.getAsyncNoDialog(requireActivity(), Constant.signList + uid, object : ResultCallback<signListBean>() {
                override fun onError(request: Request, e: Exception) {
                    handler.sendEmptyMessage(909)
                }

                override fun onResponse(response: signListBean?) {
                    // Only stored; it reaches the screen when the next 2233 builds a TaskAdapter
                    // with it.
                    signListBean = response
                }
            })
            OkHttpManagerKt.getAsyncNoDialog(requireActivity(), Constant.userTaskDetail+ uid, object : ResultCallback<TaskBean>() {
                override fun onError(request: Request, e: Exception) {
                    handler.sendEmptyMessage(909)
                }

                override fun onResponse(response: TaskBean?) {
                    taskBean = response
                    // The safe calls mean a null response leaves both extras null instead of
                    // throwing here.
                    ext_gold = response?.rv?.week_task?.ext_gold
                    ext_energy = response?.rv?.week_task?.ext_energy
                    handler.sendEmptyMessage(2233)
                }
            })
            OkHttpManagerKt.getAsyncNoDialog(requireActivity(),Constant.getIsFirst+ uid,object :ResultCallback<GetFirstBean>(){
                override fun onError(request: Request, e: Exception) {
                }

                override fun onResponse(response: GetFirstBean?) {
                    if (response!=null){
                        try {
                            // A non-numeric level throws NumberFormatException, which is
                            // swallowed, and the stored level stays unchanged. The icon below is
                            // chosen in this same call, so a level saved here shows up on a later
                            // Refresh.
                            SharedPreferencesUtils.setUserLevel(requireActivity(), Integer.parseInt(response.rv.level))
                        }catch (e:Exception){

                        }
                    }
                }

            })


            // The lesson list is posted as one form field "param" holding JSON, e.g. uid "123"
            // gives param={"uid":"123"}.
            val jsonObject =  JsonObject()
            jsonObject.addProperty("uid", uid)
            val param = jsonObject.toString()
            val params: MutableMap<String, String> = HashMap()
            params["param"] = param

            OkHttpManagerKt.postAsyncNoDialog(requireActivity(), Constant.myLessonList, params, object : ResultCallback<MyLessonBean>() {
                override fun onError(request: Request, e: Exception) {
                }

                override fun onResponse(response: MyLessonBean?) {
                    myLessonBean = response
                    handler.sendEmptyMessage(202)
                }
            })

            // The advertisement body is built the same way, e.g.
            // param={"uid":"123","type":4,"platform":3,"timer":111111}.
            val json = JsonObject()
            json.addProperty("uid", uid)
            json.addProperty("type", 4)
            json.addProperty("platform", 3)
            json.addProperty("timer",111111)
            val strParam = json.toString()
            val paramsPic: MutableMap<String, String> = HashMap()
            paramsPic["param"] = strParam
            Log.d("dsajkxjzcxz",json.toString())
            // This variant hands back the raw body as a String. It is parsed here with Gson inside
            // the try, so malformed JSON or a missing rv field hides the ad image.
            OkHttpManagerKt.postAsync1NoDialog(requireActivity(), Constant.postGetAdList, paramsPic, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                }

                override fun onResponse(response: String?) {
                    val g = Gson()
                    try {
                        val bean = g.fromJson(response, GetAdListBean::class.java)
                        val pic = bean.rv.img_url
                        // The day field sets how often the ad is shown: "-1" shows it every time
                        // and saves nothing, "-2" shows it only while no rule is stored for ad_id,
                        // and a number N shows it once at least N days have passed since it was
                        // last shown.
                        if (bean.rv.day == "-1"){     //直接显示，不记录
                            requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.VISIBLE
                        }else if (bean.rv.day == "-2"){
                            // After the first showing the stored rule becomes "-2", so later
                            // lookups no longer read "9999" and the ad stays hidden.
                            val oldId = SharedPreferencesUtils.getAdvShowRules(activity,bean.rv.ad_id)
                            if (oldId=="9999") {
                                requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.VISIBLE
                                SharedPreferencesUtils.saveAdvShowRule(activity,bean.rv.ad_id,bean.rv.day)
                            }else{
                                requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.GONE
                            }
                        }else{
                            val oldId = SharedPreferencesUtils.getAdvShowRules(activity,bean.rv.ad_id)  //获取是否是第一次登陆界面广告
                            if (oldId=="9999") {
                                requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.VISIBLE
                                SharedPreferencesUtils.saveAdvShowRule(activity,bean.rv.ad_id,bean.rv.day)
                                // The timestamp is saved on the first showing and again on every
                                // later showing, so the interval counts from the last time the ad
                                // was actually displayed.
                                val nowDate = System.currentTimeMillis()
                                SharedPreferencesUtils.saveAdvShowRuleDate(activity,bean.rv.ad_id,nowDate)
                            }else{
                                //获取上一次显示的时间-当前时间
                                val lastShowDate = SharedPreferencesUtils.getAdvShowRulesDate(activity,bean.rv.ad_id)
                                // Example with day "3": last shown two days ago gives 2 < 3 and
                                // the ad stays hidden; three days gives 3 >= 3, the ad shows and
                                // the date is reset. A non-numeric day makes parseInt throw and
                                // the catch hides the ad.
                                val dayRules = TimeUtil.differentDaysByMillisecond(lastShowDate,System.currentTimeMillis())
                                //天数>=设定的天数则显示否则就不显示
                                if (dayRules>=Integer.parseInt(bean.rv.day)){
                                    requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.VISIBLE
                                    SharedPreferencesUtils.saveAdvShowRuleDate(activity,bean.rv.ad_id,System.currentTimeMillis())
                                }else{
                                    requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility = View.GONE
                                }
                            }
                        }
                        // The image is loaded even when the rule above hid the view.
                        Glide.with(requireActivity()).load(pic).into(requireView().findViewById<ImageView>(R.id.iv_my_go_adv))
                        // link_type decides the click action and can override the visibility
                        // chosen above. "3" needs category GKK and action YY, "1" opens a link
                        // listener built from the parsed bean, and every other type hides the
                        // image.
                        if (bean.rv.link_type=="3"){
                            if (bean.rv.category=="GKK"&&bean.rv.action=="YY"){
                                // The listener gets the Gson instance and the raw response string
                                // instead of the parsed bean.
                                requireView().findViewById<ImageView>(R.id.iv_my_go_adv).setOnClickListener(AdClickListener(this@FragmentMy,g,response))
                            }else{
                                requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility=View.GONE
                            }
                        }else if(bean.rv.link_type=="1"){
                            requireView().findViewById<ImageView>(R.id.iv_my_go_adv).setOnClickListener(AdLinkClickListener(this@FragmentMy,bean))
                        }else{
                            requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility=View.GONE
                        }
                    }catch (e:Exception){
                        // Any exception from parsing, the day arithmetic or the view lookups ends
                        // up hiding the ad.
                        requireView().findViewById<ImageView>(R.id.iv_my_go_adv).visibility=View.GONE
                    }
                }
            })
        } else {
            // Only the network part is skipped; the level icon, badge, unread count and award
            // button below still run.
            ToastUtil.showShortToast("当前网络不可用")
        }
        // Levels 0 to 6 each have an icon; any other stored value leaves the ImageView showing
        // whatever it had before.
        when (SharedPreferencesUtils.getUserLevel(requireActivity())) {
            0 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv0_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            1 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv1_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            2 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv2_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            3 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv3_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            4 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv4_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            5 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv5_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
            6 -> Glide.with(requireActivity()).load(R.mipmap.icon_lv6_person).into(requireView().findViewById<ImageView>(R.id.iv_my_level))
        }

        // 佩戴勋章
        val badgePath = SharedPreferencesUtils.getUserBadge(activity)
        if (badgePath!="") {
            Glide.with(requireActivity()).load("http://"+badgePath).into(requireView().findViewById<ImageView>(R.id.iv_my_badge))
        }else{
            Glide.with(requireActivity()).load(R.mipmap.btn_badge).into(requireView().findViewById<ImageView>(R.id.iv_my_badge))
        }
        // The LitePal queries run off the main thread. They count rows whose isRead is "0" in both
        // the comment and system message tables and pass the sum to message 2.
        Thread(Runnable {
            val commentMessageDatabase = LitePal.where("isRead = ?","0").find(commentMessageDatabase::class.java)
            val systemMessageDatabase = LitePal.where("isRead = ?","0").find(systemMessageDatabase::class.java)
            messageSize=commentMessageDatabase.size + systemMessageDatabase.size
            handler.sendEmptyMessage(2)
        }).start()

        // The listener is set again on every Refresh and reads uid when tapped. This request uses
        // getAsync rather than the NoDialog variant, and its result goes through ExtAwardCallback
        // with the fragment.
        requireView().findViewById<Button>(R.id.btn_my_task_complete).setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                OkHttpManagerKt.getAsync(requireActivity(), Constant.userReceiveExtAward+uid, ExtAwardCallback(this@FragmentMy))
            }

        })
    }

    /**
     * Runs once per created view. It only wires listeners; all data loading is left to Refresh.
     */
    override fun initView() {
        requireView().findViewById< VerticalSwipeRefreshLayout>(R.id.sl_my).setScrollUpChild(requireView().findViewById<NestedScrollView>(R.id.nsv_my))
        requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.sl_my).setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light)
        // The spinner stays visible for a fixed 2000 ms and is then cleared just after Refresh
        // starts its requests, not when they finish.
        requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.sl_my).setOnRefreshListener {
            Handler().postDelayed({
                Refresh()
                requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.sl_my).isRefreshing = false
            }, 2000)
        }
        requireView().findViewById<ImageView>(R.id.iv_my_level).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, PrivilegeActivity::class.java)
                // pic is still null if this is tapped before the first profile response has been
                // handled.
                intent.putExtra("pic", pic)
                startActivity(intent)
            }
        })
        requireView().findViewById<Button>(R.id.btn_home_my_message).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, MessageActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_my_badge).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, BadgeActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_invitation).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, InvitationActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_test).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, PlanActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_video).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, MyVideoActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_shop).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, ShopActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_order).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, OrderActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_discount).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, CouponActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_exit).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle("提示")
                builder.setMessage("确定要退出登录吗")
                builder.setNegativeButton("取消") { dialog, which -> dialog.cancel() }
                // Logging out writes "0" as uid, nickname and mobile, then opens the login screen
                // and finishes the hosting activity. Cancel only closes the dialog.
                builder.setPositiveButton("确定") { dialog, which ->
                    SharedPreferencesUtils.setUid(activity, "0") // UID修改为0
                    SharedPreferencesUtils.setNickName(activity, "0")
                    SharedPreferencesUtils.SaveMobile(activity, "0")
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                    activity!!.finish()
                }
                val dialog = builder.create()
                dialog.show()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_mock_exam).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, MyMockExamActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<CircleImageView>(R.id.civ_home_my).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, NewPersonalCenterActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<Button>(R.id.btn_my_test).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The tag includes the device brand, e.g. brand "Pixel" records
                // "ZY-Pixel-JCRY-CKSPCS".
                MyApplication.setTagRecord("","打开水平测试","ZY-"+Build.BRAND+"-JCRY-CKSPCS")
                val intent = Intent(activity, TestLevelActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_coin).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, CoinActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_collect).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, ChooseCollectActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_about).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, AboutActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<Button>(R.id.btn_home_my_sign).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, PatchCardActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_my_problem).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // taskBean is null until the task response arrives, and a tap before then does
                // nothing.
                val bean = taskBean ?: return
                val intent = Intent(activity, TaskRulesActivity::class.java)
                intent.putExtra("rule",bean.rv.tips)
                intent.putExtra("title","学习任务常见问题")
                startActivity(intent)
            }
        })
        // The energy line opens the rank screen.
        requireView().findViewById<TextView>(R.id.tv_my_show_days).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, RankActivity::class.java)
                startActivity(intent)
            }
        })
        // The coin line opens the same CoinActivity as the tv_my_coin entry.
        requireView().findViewById<TextView>(R.id.tv_my_show_message).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, CoinActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_question_bank).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, MyAnswerBankActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_logout).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, LogoutActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_my_privacy).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, PrivacyActivity::class.java)
                startActivity(intent)
            }
        })

    }

    /**
     * Left empty; all data is loaded by Refresh from onResume.
     */
    override fun initData() {

    }

    /**
     * The layout id returned to the base fragment is fragment_home_my_two.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_home_my_two;
    }
}
