/*
 * Shows a contest screen for a user who already belongs to a team: their own team card and
 * members, a paged list of other teams with search and like toggles, a live countdown and the
 * button that opens the contest test. Each onResume posts the team request and the contest status
 * check; once the team arrives, the unread count and the first list page follow. The responses
 * fill the views and the lateinit fields myTeamBean, needData and adapter, plus teamId1, which
 * later clicks and handlers read. A CountDownTimer posts one message per second to TimeHandler,
 * which redraws the countdown, arms the start button once the contest runs, and after the end
 * sends one final request before opening the finish screen. The nested Handler classes hold the
 * activity weakly and carry popup, share and like events from the adapter and popups back into it;
 * itemsOnClick1 sends invite links through WeChat or QQ.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameMemberAdapter
import com.example.yuanren123.learnjanpanese.adapter.game.Organize1Adapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameCheckAcListBean
import com.example.yuanren123.learnjanpanese.model.MessageCloseGameHaveTeamBean
import com.example.yuanren123.learnjanpanese.model.MyTeamBean
import com.example.yuanren123.learnjanpanese.model.TeamListDataBean
import com.example.yuanren123.learnjanpanese.model.unlookApplyCountBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.GameMatchTeamPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class GameMatchHaveTeamActivity : BaseKtActivity(), View.OnClickListener {
    lateinit var adapter: Organize1Adapter
    private lateinit var handler: TimeHandler//比赛倒计时
    private lateinit var handler1: Handler1 //分享
    /**
     * Receives like and unlike messages from Organize1Adapter; it is created in initData and
     * passed to every adapter built here.
     */
    lateinit var handler2: Handler2
    private lateinit var popWindow: GameMatchTeamPopWindow
    lateinit var myTeamBean: MyTeamBean//自己的队伍信息
    private lateinit var needData: GameCheckAcListBean//需要判断的信息
    /**
     * Both bounds come from intent extras in seconds and are multiplied by 1000 in initData so
     * they compare directly with System.currentTimeMillis().
     */
    private var timeStart: Long = 0//比赛开始时间
    private var timeEnd: Long = 0 // 比赛结束时间毫秒级别的
    private var nowTime: Long = 0 // 现在的时间
    /**
     * Counts timer ticks since nowTime was read; the countdown subtracts record * 1000 ms from
     * nowTime instead of reading the clock again, so it assumes exactly one tick per second.
     */
    private var record = 0
    private var examProcessTime = ""//测试时间
    /**
     * Lets the list adapter ask for the team popup; created in initData.
     */
    lateinit var popHandler1: PopHandler
    /**
     * Page count from the last list or search response; onLoadMore stops once page is larger than
     * this.
     */
    var pageSize = 0
    private val appId = "QQ_APP_ID"
    private val appId1 = "WECHAT_APP_ID"
    private lateinit var api: IWXAPI
    private var mTencent: Tencent? = null
    private lateinit var shareListener: IUiListener
    /**
     * Empty until the posMyTeam response sets it; it goes into the share links and the search
     * adapter.
     */
    private var teamId1: String = ""
    var acId: String = ""//传过来的比赛ID
    /**
     * Next page for onLoadMore; page 1 comes with the onResume load, which resets this to 2.
     */
    var page = 2
    /**
     * One-shot flag so TimeHandler sets up the start button only on the first tick inside the
     * contest window.
     */
    private var isStart = true
    private var mPopWindow1: SharePopWindow? = null
    private var timer: CountDownTimer? = null
    var img = ""
    /**
     * One-shot flag so the end-of-contest request is sent only once, although the ended branch
     * runs on every later tick.
     */
    private var isFinish = true
    /**
     * Team ids marked liked and unliked in this session; Handler2 moves ids between the two and
     * hands both to the adapter.
     */
    private val dataLike: MutableList<String> = ArrayList()
    private val dataUnLike: MutableList<String> = ArrayList()
    /**
     * The share actions call this right before every send, so api is created and registered again
     * on each share.
     */
    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, appId1, true)
        api.registerApp(appId1)
    }

    override fun initView() {
        // The !! makes a missing "img" extra throw here; img is forwarded to the rules, start and
        // finish screens.
        img = intent.getStringExtra("img")!!
        // Both lists start with a "-1" entry before any like or unlike message arrives.
        dataLike.add("-1")
        dataUnLike.add("-1")
        //添加点击事件  用于查看队伍信息
        findViewById<CircleImageView>(R.id.civ_my_team).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_team_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_team_id).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_team_school).setOnClickListener(this)
        //返回
        findViewById<ImageView>(R.id.iv_organize_back).setOnClickListener { finish() }
        //组队规则
        findViewById<ImageView>(R.id.tv_organize_rule).setOnClickListener {
            val intent = Intent(this, OrganizeRulesActivity::class.java)
            intent.putExtra("img", img)
            startActivity(intent)
        }
        //搜索比赛中的队伍
        findViewById<ImageView>(R.id.iv_organize_search).setOnClickListener {
            // Search always asks for page 1 with a limit of 100 and shows the result in a separate
            // RecyclerView, hiding the paged XRecyclerView; it leaves page unchanged.
            val searchStr = findViewById<EditText>(R.id.et_organize_search).text.toString()
            val jsonM = JSONObject()
            try {
                jsonM.put("search_str", searchStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val json1 = JSONObject()
            try {
                json1.put("page", 1)
                json1.put("limit", 100)
                json1.put("uid", SharedPreferencesUtils.getUid(this))
                json1.put("where", jsonM)
                json1.put("ac_id", acId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val params1: MutableMap<String, String> = HashMap()
            params1["param"] = json1.toString()
            OkHttpManagerKt.postAsync(this, Constant.postGetTeamListData, params1, object : ResultCallback<TeamListDataBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: TeamListDataBean) {
                    // teamId1 is first set by the posMyTeam response in onResume. A search
                    // answered before that response passes an empty team ID.
                    adapter = Organize1Adapter(this@GameMatchHaveTeamActivity, response.rv.data, teamId1, popHandler1, handler2)
                    // An empty result still installs the new adapter and pageSize, but shows the
                    // no-match text instead of either list. The new adapter replaces the adapter
                    // field, so later Handler2 like updates and onLoadMore's addData go to it.
                    if (response.rv.data.size!=0) {
                        findViewById<RecyclerView>(R.id.rv_organize1_search).adapter = adapter
                        pageSize = response.rv.page_count
                        findViewById<RecyclerView>(R.id.rv_organize1_search).visibility = View.VISIBLE
                        findViewById<XRecyclerView>(R.id.rv_organize1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_game_match_no).visibility = View.GONE
                    }else {
                        findViewById<RecyclerView>(R.id.rv_organize1_search).adapter = adapter
                        pageSize = response.rv.page_count
                        findViewById<RecyclerView>(R.id.rv_organize1_search).visibility = View.GONE
                        findViewById<XRecyclerView>(R.id.rv_organize1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_game_match_no).visibility = View.VISIBLE
                    }
                }

            }, "加载中")
        }
        //微信 qq
        if (mTencent == null) {
            // Created at most once per activity instance; shareListener below turns the QQ share
            // outcome into a toast.
            mTencent = Tencent.createInstance(appId, this)
        }
        shareListener = object : IUiListener {
            override fun onComplete(o: Any) {
                ToastUtil.showShortToast("分享成功")
            }

            override fun onError(uiError: UiError) {
                ToastUtil.showShortToast("分享失败")
            }

            override fun onCancel() {
                ToastUtil.showShortToast("取消分享")
            }
        }
    }

    /**
     * Delivered on the main thread only between the register in initData and the unregister in
     * onDestroy; any posted MessageCloseGameHaveTeamBean closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeActivity(message: MessageCloseGameHaveTeamBean) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the once-per-second ticks that drive TimeHandler.
        timer?.cancel()
        handler.removeCallbacksAndMessages(handler)
        handler1.removeCallbacksAndMessages(handler1)

    }

    override fun onResume() {
        // Everything is fetched again on every resume, so coming back from the test, message or
        // share screens refreshes the team card, unread count, list and button state.
        super.onResume()
        //获取我的队伍

        val params: MutableMap<String, String> = HashMap()
        val json = JSONObject()
        try {
            json.put("ac_id", acId)
            json.put("uid", SharedPreferencesUtils.getUid(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        params["param"] = json.toString()



        // postAsync1 hands back the raw body, parsed here with Gson into myTeamBean; the
        // unread-count and team-list requests are sent only from inside this callback because both
        // need the team id.
        OkHttpManagerKt.postAsync1(this, Constant.posMyTeam, params, object : ResultCallback<String>() {
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: String) {
                Log.d("dsaklcxzcxz", response)
                val g = Gson()
                myTeamBean = g.fromJson(response, MyTeamBean::class.java)
                findViewById<TextView>(R.id.tv_my_team_id).text = "ID：" + myTeamBean.rv.team_id
                teamId1 = myTeamBean.rv.team_id
                // A null or empty school name hides the school line instead of showing an empty
                // label.
                if (myTeamBean.rv.school_name != null) {
                    if (myTeamBean.rv.school_name.length > 0) {
                        findViewById<TextView>(R.id.tv_my_team_school).text = "学校: " + myTeamBean.rv.school_name
                    } else {
                        findViewById<TextView>(R.id.tv_my_team_school).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tv_my_team_school).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_my_team_name).text = myTeamBean.rv.team_name
                findViewById<TextView>(R.id.tv_my_team_value).text = "人气值：" + myTeamBean.rv.like_count
                Glide.with(this@GameMatchHaveTeamActivity).load("http://" + myTeamBean.rv.team_avatar).into(findViewById<CircleImageView>(R.id.civ_my_team))
                // Member items get itemsOnClick1, the same listener the share popup uses.
                findViewById<RecyclerView>(R.id.rv_game_match).adapter = GameMemberAdapter(this@GameMatchHaveTeamActivity, myTeamBean.rv.member_data, itemsOnClick1)
                //队长可查看队伍消息
                findViewById<LinearLayout>(R.id.ll_team_message).setOnClickListener {
                    // The listener is set on every response, but only a LEADER role opens the
                    // message screen; taps from other members do nothing.
                    if (myTeamBean.rv.role == "LEADER") {
                        startActivity(Intent(this@GameMatchHaveTeamActivity, GameMessageActivity::class.java).putExtra("team_id", myTeamBean.rv.team_id))

                    }
                }
                //获取未读消息的条数
                val json6 = JSONObject()
                try {
                    json6.put("uid", SharedPreferencesUtils.getUid(this@GameMatchHaveTeamActivity))
                    json6.put("team_id", teamId1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params6: MutableMap<String, String> = HashMap()
                params6["param"] = json6.toString()
                Log.d("dsajkjlkxzcxzc", json6.toString())
                OkHttpManagerKt.postAsync(this@GameMatchHaveTeamActivity, Constant.getUnLookApplyCount, params6, object : ResultCallback<unlookApplyCountBean>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: unlookApplyCountBean) {
                        Log.d("dsajkjlkxzcxzc", response.rv.unlook_count.toString())
                        // Zero or a negative count hides the unread badge.
                        if (response.rv.unlook_count > 0) {
                            findViewById<TextView>(R.id.tv_team_message).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_team_message).text = response.rv.unlook_count.toString() + "条消息未读"

                        } else {
                            findViewById<TextView>(R.id.tv_team_message).visibility = View.GONE
                        }
                    }

                }, "加载中")


                //获取队伍列表
                val jsonM = JSONObject()
                try {
                    jsonM.put("search_str", "")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val json1 = JSONObject()
                try {
                    json1.put("page", 1)
                    // The first page holds 5 teams; onLoadMore asks with the same limit so the
                    // pages line up.
                    json1.put("limit", 5)
                    json1.put("uid", SharedPreferencesUtils.getUid(this@GameMatchHaveTeamActivity))
                    json1.put("where", jsonM)
                    json1.put("ac_id", acId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params1: MutableMap<String, String> = HashMap()
                params1["param"] = json1.toString()
                OkHttpManagerKt.postAsync(this@GameMatchHaveTeamActivity, Constant.postGetTeamListData, params1, object : ResultCallback<TeamListDataBean>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: TeamListDataBean) {
                        // A fresh adapter replaces any earlier one, including one built by a
                        // search, and page goes back to 2 so the next load-more asks for the
                        // second page.
                        adapter = Organize1Adapter(this@GameMatchHaveTeamActivity, response.rv.data, myTeamBean.rv.team_id, popHandler1, handler2)
                        findViewById<XRecyclerView>(R.id.rv_organize1).adapter = adapter
                        page = 2
                        pageSize = response.rv.page_count
                        Log.d("dsajkcxzcx", pageSize.toString())
                    }
                }, "加载中")
            }

        }, "加载中")
        //获取需要判断的信息
        val json2 = JSONObject()
        try {
            json2.put("ac_id", acId)
            json2.put("uid", SharedPreferencesUtils.getUid(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params2: MutableMap<String, String> = HashMap()
        params2["param"] = json.toString()
        // Runs in parallel with the team request; the response is kept in needData, which the
        // start button armed by TimeHandler reads.
        OkHttpManagerKt.postAsync(this, Constant.postCheckAcList, params2, object : ResultCallback<GameCheckAcListBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: GameCheckAcListBean) {
                needData = response
                val gameType = response.rv.game_type

                // GAME_UNSTART only shows the not-started image and sets no click handler;
                // GAME_PROCESSING picks the start or continue image by user_type; any other
                // game_type keeps the button's current look and only sets the click handler.
                if (gameType == "GAME_UNSTART") {
                    //比赛未开始
                    findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_nostart_activity)
                    findViewById<Button>(R.id.btn_start_match).visibility = View.VISIBLE
                } else if (gameType == "GAME_PROCESSING") {
                    val userType = response.rv.user_type
                    if (userType == "USER_UNTEST") {
                        findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_start_activity)
                        findViewById<Button>(R.id.btn_start_match).visibility = View.VISIBLE
                    } else if (userType == "USER_TESTING") {
                        findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_goon_activity)
                        findViewById<Button>(R.id.btn_start_match).visibility = View.VISIBLE
                    }
                    // A tap switches the image to continue, then opens the test screen with the
                    // contest id, the user's start time, examProcessTime and img.
                    findViewById<Button>(R.id.btn_start_match).setOnClickListener {
                        findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_goon_activity)
                        Log.d("Dsadjkjads", response.rv.user_start_test_time.toString())

                        val intent = Intent(this@GameMatchHaveTeamActivity, GameMatchStartActivity::class.java)
                        intent.putExtra("acId", acId)
                        intent.putExtra("start_test_time", response.rv.user_start_test_time.toString())
                        intent.putExtra("exam_process_time", examProcessTime)
                        intent.putExtra("img", img)
                        startActivity(intent)

                    }
                } else {
                    findViewById<Button>(R.id.btn_start_match).setOnClickListener {
                        findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_goon_activity)
                        Log.d("Dsadjkjads", response.rv.user_start_test_time.toString())
                        val intent = Intent(this@GameMatchHaveTeamActivity, GameMatchStartActivity::class.java)
                        intent.putExtra("acId", acId)
                        intent.putExtra("img", img)
                        intent.putExtra("start_test_time", response.rv.user_start_test_time.toString())
                        intent.putExtra("exam_process_time", examProcessTime)
                        startActivity(intent)
                    }
                }

            }
        }, "加载中")

    }

    override fun initData() {
        EventBus.getDefault().register(this)
        acId = intent.getStringExtra("ac_id")!!
        // The extras are seconds, so "60" becomes 60000 ms; a missing or non-numeric extra throws
        // here.
        timeStart = intent.getStringExtra("game_start_time")!!.toLong() * 1000
        timeEnd = intent.getStringExtra("game_end_time")!!.toLong() * 1000
        examProcessTime = intent.getStringExtra("exam_process_time")!!
        nowTime = System.currentTimeMillis()
        handler = TimeHandler(this)
        handler1 = Handler1(this)
        popHandler1 = PopHandler(this)
        handler2 = Handler2(this)
        // This reading is the base the countdown subtracts ticks from.
        nowTime = System.currentTimeMillis()
        // 100000000 ms at a 1000 ms interval gives about 27.8 hours of ticks; onFinish does
        // nothing, so the countdown text stops changing after that. Each tick only posts message 0
        // and TimeHandler does the rest.
        timer = object : CountDownTimer(100000000, 1000) {
            override fun onTick(l: Long) {
                handler.sendEmptyMessage(0)
            }

            override fun onFinish() {}
        }.start()
        // Pull-to-refresh is off; more pages load when the list is scrolled to its end.
        findViewById<XRecyclerView>(R.id.rv_organize1).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.rv_organize1).setLoadingMoreEnabled(true)

        findViewById<XRecyclerView>(R.id.rv_organize1).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                // With page_count 3, pages 2 and 3 load and page becomes 4; the next call finds 3
                // < 4 and only shows the no-more toast.
                if (pageSize < page) {
                    ToastUtil.showShortToast("没有更多了")
                    findViewById<XRecyclerView>(R.id.rv_organize1).refreshComplete()
                } else {
                    val jsonM1 = JSONObject()
                    try {
                        jsonM1.put("search_str", "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val json8 = JSONObject()
                    try {
                        json8.put("page", page)
                        json8.put("limit", 5)
                        json8.put("uid", SharedPreferencesUtils.getUid(this@GameMatchHaveTeamActivity))
                        json8.put("where", jsonM1)
                        json8.put("ac_id", acId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params8: MutableMap<String, String> = HashMap()
                    params8["param"] = json8.toString()
                    OkHttpManagerKt.postAsync(this@GameMatchHaveTeamActivity, Constant.postGetTeamListData, params8, object : ResultCallback<TeamListDataBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: TeamListDataBean) {
                            // Appends to whichever adapter the field holds now; page advances only
                            // on a response, so after onError the next load-more asks for the same
                            // page again.
                            adapter.addData(response.rv.data)
                            page++
                            findViewById<XRecyclerView>(R.id.rv_organize1).refreshComplete()
                        }

                    }, "加载中")
                }
            }

        })

    }

    override fun setLayout(): Int {
        return R.layout.activity_game_match
    }

    override fun onClick(v: View) {
        //弹出我的队伍信息
        if (v.id == findViewById<CircleImageView>(R.id.civ_my_team).id || v.id == findViewById<TextView>(R.id.tv_my_team_name).id || v.id == findViewById<TextView>(R.id.tv_my_team_id).id || v.id == findViewById<TextView>(R.id.tv_my_team_school).id) {
            // The team popup needs myTeamBean, so taps before the posMyTeam response arrives are
            // ignored.
            if (!::myTeamBean.isInitialized) return
            // handler1 is how the popup asks this screen to open the share sheet.
            popWindow = GameMatchTeamPopWindow(this, myTeamBean, handler1)
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Each message stands for one second: before the start it shows the time left to the start,
     * inside the window the time left to the end, and after the end the ended text.
     */
    class TimeHandler(activity: GameMatchHaveTeamActivity) : Handler() {
        private val activityWeakReference: WeakReference<GameMatchHaveTeamActivity>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val now_time = System.currentTimeMillis()
                if (now_time < activity.timeStart) {
                    //比赛未开始
                    activity.record++
                    val a = activity.timeStart - activity.nowTime - activity.record * 1000

                    // a is the remaining time estimated from ticks, timeStart - nowTime - record *
                    // 1000. For a = 90061000 ms: day = 1, hour = 25 - 24 = 1, min = 1501 - 1440 -
                    // 60 = 1, s = 90061 - 86400 - 3600 - 60 = 1, shown as 1 day 1 hour 1 minute 1
                    // second.
                    val day: Long = a / (24 * 60 * 60 * 1000)
                    val hour: Long = a / (60 * 60 * 1000) - day * 24
                    val min = a / (60 * 1000) - day * 24 * 60 - hour * 60

                    val s = a / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
                    activity.findViewById<TextView>(R.id.tv_game_match_end).text = "距离比赛开始还有：" + day + "天" + hour + "小时" + min + "分" + s + "秒"
                } else {
                    // record keeps counting from the pre-start phase, so the end countdown
                    // measures from the same nowTime base without a jump.
                    if (now_time < activity.timeEnd && activity.timeStart+1<=now_time) {
                        // Later ticks skip this block and only redraw the text, so the click
                        // listener is set once.
                        if (activity.isStart) {
                            activity.isStart = false
                            activity.findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_start_activity)
                            activity.findViewById<Button>(R.id.btn_start_match).visibility = View.VISIBLE
                            activity.findViewById<Button>(R.id.btn_start_match).setOnClickListener {
                                if (!activity::needData.isInitialized) return@setOnClickListener
                                activity.findViewById<Button>(R.id.btn_start_match).setBackgroundResource(R.mipmap.btn_goon_activity)
                                val intent = Intent(activity, GameMatchStartActivity::class.java)
                                intent.putExtra("acId", activity.acId)
                                // needData is lateinit and is set by the postCheckAcList response.
                                // A tap before that response arrives does nothing.
                                intent.putExtra("start_test_time", activity.needData.rv.user_start_test_time.toString())
                                intent.putExtra("exam_process_time", activity.examProcessTime)
                                intent.putExtra("img", activity.img)
                                activity.startActivity(intent)
                            }
                        }
                        activity.record++
                        val a = activity.timeEnd - activity.nowTime - activity.record * 1000

                        // Same day, hour, minute and second split as the pre-start branch, applied
                        // to the time left until timeEnd.
                        val day: Long = a / (24 * 60 * 60 * 1000)
                        val hour: Long = a / (60 * 60 * 1000) - day * 24
                        val min = a / (60 * 1000) - day * 24 * 60 - hour * 60

                        val s = a / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
                        activity.findViewById<TextView>(R.id.tv_game_match_end).text = "距离比赛结束还有：" + day + "天" + hour + "小时" + min + "分" + s + "秒"
                    } else {
                        activity.findViewById<TextView>(R.id.tv_game_match_end).text = "比赛已结束"
                        // Clearing the flag first means the request goes out once, even though
                        // later ticks keep landing in this branch.
                        if (activity.isFinish) {
                            activity.isFinish = false
                            //比赛结束后跳转到结束页
                            val json3 = JSONObject()
                            try {
                                json3.put("ac_id", activity.acId)
                                json3.put("uid", SharedPreferencesUtils.getUid(activity))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val params3: MutableMap<String, String> = HashMap()
                            params3["param"] = json3.toString()
                            try {
                                // Only a response opens GameFinishActivity and closes this screen;
                                // after onError the screen stays on the ended text, and isFinish
                                // is already false so later ticks send nothing more.
                                OkHttpManagerKt.postAsync1(activity, Constant.postMatchTest, params3, object : ResultCallback<String>() {
                                    override fun onError(request: Request, exception: Exception) {

                                    }

                                    override fun onResponse(response: String) {
                                        val intent = Intent(activity, GameFinishActivity::class.java)
                                        intent.putExtra("img", activity.img)
                                        intent.putExtra("acId", activity.acId)
                                        activity.startActivity(intent)
                                        activity.finish()
                                    }
                                }, "加载")
                            } catch (e: Exception) {
                                // An exception thrown while sending the request closes the screen
                                // without opening the finish page.
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }

        init {
            activityWeakReference = WeakReference(activity)
        }
    }

    /**
     * Lets Organize1Adapter open the team popup by message; the weak reference means a pending
     * message does not keep a destroyed activity reachable.
     */
    class PopHandler(organize1Activity: GameMatchHaveTeamActivity) : Handler() {
        private val activityWeakReference: WeakReference<GameMatchHaveTeamActivity>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activityGame = activityWeakReference.get()
            if (activityGame != null) {
                // 显示窗口
                // This is the same team popup that onClick opens, here requested by the adapter
                // through a message. It gets handler1, so its share action comes back to Handler1.
                activityGame.popWindow = GameMatchTeamPopWindow(activityGame, activityGame.myTeamBean, activityGame.handler1)
                activityGame.popWindow.showAtLocation(activityGame.window.decorView, Gravity.CENTER, 0, 0)
            }
        }

        init {
            activityWeakReference = WeakReference(organize1Activity)
        }
    }

    /**
     * Receives the share request from GameMatchTeamPopWindow: it closes that popup and opens the
     * share sheet at the bottom of the window.
     */
    class Handler1(organize1Activity: GameMatchHaveTeamActivity) : Handler() {
        private val activityWeakReference: WeakReference<GameMatchHaveTeamActivity>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activityGame = activityWeakReference.get()
            if (activityGame != null) {
                // popWindow is lateinit; the catch covers a message that arrives before any team
                // popup was created, when reading the field throws.
                try {
                    activityGame.popWindow.dismiss()
                } catch (E: Exception) {

                }
                activityGame.mPopWindow1 = SharePopWindow(activityGame, activityGame.itemsOnClick1, 2)
                activityGame.mPopWindow1!!.showAtLocation(activityGame.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }

        init {
            activityWeakReference = WeakReference(organize1Activity)
        }
    }

    /**
     * msg.what, turned into a string, is added to one list and its first match removed from the
     * other, then both lists go to adapter.clickLike; the "isLike" entry in the message data picks
     * the direction.
     */
    class Handler2(gameMatchHaveTeamActivity: GameMatchHaveTeamActivity) : Handler() {
        private val activityWeakReference: WeakReference<GameMatchHaveTeamActivity>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activityGame = activityWeakReference.get()
            if (activityGame != null) {
                val isLike = msg.data.getString("isLike")
                if (isLike == "like") {
                    // add appends even when the id is already present, and remove drops only one
                    // match, so repeated likes leave extra copies in dataLike.
                    activityGame.dataLike.add(msg.what.toString())
                    activityGame.dataUnLike.remove(msg.what.toString())
                    activityGame.adapter.clickLike(activityGame.dataLike, activityGame.dataUnLike)
                    Log.d("dsaklksadsad", "like")
                    for (t in activityGame.dataLike.indices) {
                        Log.d("dsaklksadsad", activityGame.dataLike[t])
                    }
                } else {
                    // Any isLike value other than "like", including a missing one, counts as
                    // unlike.
                    activityGame.dataUnLike.add(msg.what.toString())
                    activityGame.dataLike.remove(msg.what.toString())
                    activityGame.adapter.clickLike(activityGame.dataLike, activityGame.dataUnLike)
                    Log.d("dsaklksadsad", "unlike")
                    for (t in activityGame.dataUnLike.indices) {
                        Log.d("dsaklksadsad", activityGame.dataUnLike[t])
                    }
                }
            }
        }

        init {
            activityWeakReference = WeakReference(gameMatchHaveTeamActivity)
        }
    }

    //分享到微信好友、朋友圈、QQ
    private val itemsOnClick1 = View.OnClickListener { v ->
        when (v.id) {
            R.id.pengyouquan -> {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = Constant.url2 + "active/activeTeamInviteshare?team_id=" + teamId1
                val msg = WXMediaMessage(webPage)
                // Decoding the thumbnail and sending run on a new thread; this branch sends to
                // WXSceneTimeline.
                object : Thread() {
                    override fun run() {
                        msg.title = "快来一起比赛"
                        msg.description = "晨光日语"
                        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                        msg.setThumbImage(thumb)
                        val req = SendMessageToWX.Req()
                        req.transaction = "wxWebpageObject"
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        registerWeChat(this@GameMatchHaveTeamActivity)
                        api.sendReq(req)
                    }
                }.start()
            }
            // QQ sharing runs on the calling thread with shareListener receiving the outcome;
            // mTencent was created in initView, so !! holds once that has run.
            R.id.qqhaoyou -> {
                val params = Bundle()
                params.putInt("req_type", 1)
                params.putString("title", "晨光日语App")
                params.putString("summary", "晨光日语")
                params.putString("targetUrl", Constant.url2 + "active/activeTeamInviteshare?team_id=" + teamId1)
                params.putString("imageUrl", "http://images.example/share/logo.png")
                params.putString("appName", "晨光日语App")
                mTencent!!.shareToQQ(this, params, shareListener)

            }
            R.id.weixinghaoyou -> {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = Constant.url2 + "active/activeTeamInviteshare?team_id=" + teamId1
                val msg = WXMediaMessage(webPage)
                object : Thread() {
                    override fun run() {
                        msg.title = "快来一起比赛"
                        msg.description = "晨光日语"
                        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                        msg.setThumbImage(thumb)
                        val req = SendMessageToWX.Req()
                        req.transaction = "wxWebpageObject"
                        req.message = msg
                        // WXSceneSession is the only difference from the pengyouquan branch, which
                        // uses WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        registerWeChat(this@GameMatchHaveTeamActivity)
                        api.sendReq(req)
                    }
                }.start()
            }
        }
    }

}
