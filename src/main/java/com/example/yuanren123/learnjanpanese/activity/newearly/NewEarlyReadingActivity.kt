/*
 * Shows one early-reading item: the teacher's text, image and audio track, a left list of class
 * members, a right list of class comments, and the current user's own comments, and lets the user
 * record and post voice comments. initData starts two request paths. One loads the read detail;
 * its response fills the header, starts ExoPlayer, sets up EarlyRecordVoiceView, and only then
 * fetches members and comments, which builds the right and left adapters. The other path loads the
 * user's own comments. refreshData pushes new data into those adapters, so it must not run before
 * they exist. Comment clips play through one MediaPlayer guarded by the play flag, and onVoiceStop
 * tears it down.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailMineAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailRightAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingOneAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ClassMemberAndCommentDataBean
import com.example.yuanren123.learnjanpanese.model.NewEarlyReadingBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.ReadCommentDataBean
import com.example.yuanren123.learnjanpanese.util.DataHandleTools
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyNewPopWindow
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.JsonObject
import com.ilike.voicerecorder.widget.VoiceRecorderView
import com.squareup.picasso.Picasso

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Request

/**
 * initView and initData are the BaseKtActivity overrides that hold all setup; the three lateinit
 * adapters below are assigned only inside network responses.
 */
class NewEarlyReadingActivity : BaseKtActivity() {
    //左侧的学生信息适配器
    lateinit var adapterLeft: NewEarlyReadingDetailAdapter
    //右侧的听力评语适配器
    lateinit var adapter: NewEarlyReadingDetailRightAdapter
    //右侧的我的听力评语适配器
    private lateinit var adapter1: NewEarlyReadingDetailMineAdapter
    /**
     * A separately inflated copy of the activity layout, not the view on screen; it is used only
     * as the parent view passed to deletePop.showAtLocation.
     */
    lateinit var contentView1: View
    /**
     * One popup shared by the class-comment and my-comment lists; after it acts, its callback runs
     * refreshData so both lists reload.
     */
    lateinit var deletePop: EarlyNewPopWindow
    /**
     * True while the "my" tab is selected; refreshData reads it to decide whether the my-comment
     * list or its empty-state layout should be visible.
     */
    private var isClickMyEarly = false
    /**
     * Size of the user's own comment list from the latest response: 0 shows rl_early_mc_bottom
     * (empty state), anything larger shows rv_new_early_my.
     */
    private var isShowMyVoice = 0
    override fun initView() {
        findViewById<VoiceRecorderView>(R.id.voice_recorder).setShowMoveUpToCancelHint("手指上滑，取消发送")
        findViewById<VoiceRecorderView>(R.id.voice_recorder).setShowReleaseToCancelHint("取消发送")
        // Without RECORD_AUDIO the touch is consumed (returns true) after asking for the
        // permission with request code 1, so no recording starts. With it, the touch goes to
        // VoiceRecorderView, which calls the lambda with the file path and duration once a
        // recording is released.
        findViewById<RelativeLayout>(R.id.ner_recorder).setOnTouchListener { view, event ->
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                return@setOnTouchListener true
            } else {
                return@setOnTouchListener findViewById<VoiceRecorderView>(R.id.voice_recorder).onPressToSpeakBtnTouch(view, event) { voiceFilePath, voiceTimeLength ->
                    //上传录好的语音，成功后提交评论
                    val fileVoice = File(voiceFilePath)
                    // Upload first, then post: the comment's source_url is built from the upload
                    // response, so the comment request is only sent from the upload's success
                    // callback.
                    UpYunUntil.parallelUpload(fileVoice, object : UpYunUntil.ResultCallbackUp() {
                        override fun onError(request: String) {
                            ToastUtil.showShortToast(request)
                        }

                        override fun onResponse(response: String) {
                            Log.d("cxkcxkzcx", response)
                            try {

                                val jsUp = JsonObject()
                                // A recorded comment is sent as type SOUND with empty content, and
                                // parent_id and belong_uid are fixed to "0" here. The selected
                                // parentId goes to EarlyRecordVoiceView only through postData.
                                jsUp.addProperty("parent_id", "0")
                                jsUp.addProperty("uid", SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity))
                                jsUp.addProperty("read_id", intent.getStringExtra("read_id"))
                                jsUp.addProperty("belong_uid", "0")
                                jsUp.addProperty("is_top", "N")
                                jsUp.addProperty("source_type", "SOUND")
                                // The upload response string is appended directly after a fixed
                                // host prefix, so the response has to be the path part of the
                                // stored file.
                                jsUp.addProperty("source_url", "http://media.example$response")
                                jsUp.addProperty("duration", voiceTimeLength)
                                jsUp.addProperty("content", "")
                                jsUp.addProperty("at_type", "-1")
                                val params: MutableMap<String, String> = HashMap()
                                params["param"] = jsUp.toString()
                                // On success, refreshData reloads the user's own list and the
                                // class comment list, so the new voice comment shows up in both.
                                OkHttpManagerKt.postAsync1(this@NewEarlyReadingActivity, Constant.addEarlyReadComment,
                                        params, object : ResultCallback<String>() {
                                    override fun onError(request: Request?, exception: Exception?) {}
                                    override fun onResponse(response: String) {
                                        Log.d("cxkcxkzcx", response)
                                        refreshData()
                                    }
                                }, "加载中")
                            } catch (ignored: Exception) {

                            }
                        }
                    })

                    Log.e("voiceFilePath=", "$voiceFilePath  time = $voiceTimeLength")
                }
            }
        }
        val view = LayoutInflater.from(this).inflate(R.layout.activity_new_early_reading,null)
        contentView1 = view
        // Starts as the current user's id; the left member list's click callback overwrites it
        // with the chosen member's uid.
        choiceUid = SharedPreferencesUtils.getUid(this)
        // The bottom recorder panel is set up here, but it only gets its read id and callbacks
        // later, in the detail response inside initData.
        findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).initView()
        findViewById<ImageView>(R.id.iv_new_early_back_reading).setOnClickListener {
            finish()
        }
        // The empty click listeners make these views clickable, so taps on them are consumed and
        // not passed to views underneath.
        findViewById<RelativeLayout>(R.id.rl_not_use_play).setOnClickListener { }
        findViewById<TextView>(R.id.exo_position).setOnClickListener {  }
        findViewById<TextView>(R.id.exo_duration).setOnClickListener {  }
        // Any change made through the popup reloads both comment lists through refreshData.
        deletePop = EarlyNewPopWindow(this as Activity,object : EarlyNewPopWindow.RefreshDataCallBack() {
            override fun callBack() {
                refreshData()
            }

        })
        // The like targets sourceId and belongUid, which hold the first comment of the most
        // recently loaded class or member list. Before any list has loaded, both are empty
        // strings.
        findViewById<ImageView>(R.id.iv_new_like).setOnClickListener {
            val js = JsonObject()
            js.addProperty("uid",SharedPreferencesUtils.getUid(this))
            js.addProperty("belong_uid",belongUid)
            js.addProperty("read_id",intent.getStringExtra("read_id"))
            js.addProperty("source_id",sourceId)
            js.addProperty("operation","LIKE")
            js.addProperty("like_category","COMMENT")
            val params: MutableMap<String, String> = HashMap()
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync(this, Constant.userEarlyReadLikeOperation, params,
                    object : ResultCallback<PayBean>() {
                        override fun onError(request: Request?, exception: Exception?) {
                        }

                        override fun onResponse(response: PayBean) {

                        }
                    }, "加载中")
        }
        // This icon and the two below share the same logic: request RECORD_AUDIO if missing,
        // otherwise open the bottom recorder panel and stop any comment clip so recording and
        // playback do not overlap.
        findViewById<ImageView>(R.id.iv_show_bottom_main1).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }else{
                findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).visibility = View.VISIBLE
                //打开底部的录音框时停止播放
                onVoiceStop()
            }
        }
        findViewById<ImageView>(R.id.iv_show_bottom_main).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }else{
                findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).visibility = View.VISIBLE
                //打开底部的录音框时停止播放
                onVoiceStop()
            }
        }
        findViewById<TextView>(R.id.tv_show_bottom_main).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }else{
                findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).visibility = View.VISIBLE
                //打开底部的录音框时停止播放
                onVoiceStop()
            }
        }
        // Switches to the "my" tab. The recorder target is reset to ("0","0") and the class lists
        // are hidden. isShowMyVoice, set by the last own-comment response, picks the list or the
        // empty-state layout. For example, 0 own comments shows rl_early_mc_bottom.
        findViewById<TextView>(R.id.tv_my_early).setOnClickListener {
            //控制我的
            findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).postData("0","0")
            findViewById<TextView>(R.id.tv_my_early).setTextColor(Color.parseColor("#0551F3"))
            findViewById<TextView>(R.id.tv_my_early).textSize = 20F
            findViewById<TextView>(R.id.tv_my_class_early).setTextColor(Color.parseColor("#666666"))
            findViewById<TextView>(R.id.tv_my_class_early).textSize = 16F
            findViewById<RelativeLayout>(R.id.rl_early_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_early_rv_show).visibility = View.GONE
            isClickMyEarly = true
            if (isShowMyVoice == 0){
                findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_early_mc_bottom).visibility = View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.rl_early_mc_bottom).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.VISIBLE
            }
        }
        // Switches back to the class tab: the recorder is pointed at the current user and the
        // current parentId, the class lists come back, and both "my" views are hidden.
        findViewById<TextView>(R.id.tv_my_class_early).setOnClickListener {
            isClickMyEarly = false
            findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).postData(SharedPreferencesUtils.getUid(this),parentId)
            findViewById<TextView>(R.id.tv_my_class_early).setTextColor(Color.parseColor("#0551F3"))
            findViewById<TextView>(R.id.tv_my_class_early).textSize = 20F
            findViewById<TextView>(R.id.tv_my_early).setTextColor(Color.parseColor("#666666"))
            findViewById<TextView>(R.id.tv_my_early).textSize = 16F
            findViewById<RelativeLayout>(R.id.rl_early_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_early_rv_show).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_early_mc_bottom).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.GONE
        }
    }

    /**
     * parentId and sourceId both get the comment_id of the first comment in the latest class or
     * member list, and belongUid gets that comment's uid. If the list is empty, they keep their
     * previous values.
     */
    var choiceUid = ""
    var parentId = ""
    var sourceId = ""
    var belongUid = ""
    /**
     * The read detail request and the own-comment request below are sent one after the other
     * without waiting, so their responses can arrive in either order. The member and comment
     * request is nested inside the detail response.
     */
    override fun initData() {
        //大体逻辑是先获取老师听力的描述然后获取点评然后获取班级成员和同学的点评
        //先获取老师的
        val js = JsonObject()
        js.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js.addProperty("read_id", intent.getStringExtra("read_id"))
        // read_id and class_guid come from the launching Intent; this activity sends them to the
        // server unchanged.
        js.addProperty("class_guid",intent.getStringExtra("class_guid"))
        val params: MutableMap<String, String> = HashMap()
        params["param"] = js.toString()
        Log.d("xczkckxzc",js.toString())
        OkHttpManagerKt.postAsync(this, Constant.getClassEarlyReadDetail, params,
                object : ResultCallback<NewEarlyReadingBean>() {
                    override fun onError(request: Request?, exception: Exception?) {
                    }

                    override fun onResponse(response: NewEarlyReadingBean) {
                        // Header fields are filled straight from read_data; the publish time is
                        // shown with a "发布" suffix.
                        findViewById<TextView>(R.id.tv_lesson_new_name).text = response.rv.read_data.title
                        findViewById<TextView>(R.id.tv_lesson_new_time).text = response.rv.read_data.createtime+"发布"
                        findViewById<RecyclerView>(R.id.rv_new_early_teacher).adapter = NewEarlyReadingOneAdapter(this@NewEarlyReadingActivity,response.rv.teacher_data)
                        findViewById<TextView>(R.id.iv_word_content).text = response.rv.read_data.content
                        var imgUrl = ""
                        if (response.rv.read_data.img_source.isNotEmpty()){
                            if (response.rv.read_data.img_source.contains("http")){
                                imgUrl = response.rv.read_data.img_source
                                Picasso.with(this@NewEarlyReadingActivity).load(imgUrl).into(findViewById<ImageView>(R.id.iv_early_content))
                            }else{
                                imgUrl = "http://"+response.rv.read_data.img_source
                                Picasso.with(this@NewEarlyReadingActivity).load(imgUrl).into(findViewById<ImageView>(R.id.iv_early_content))
                            }

                        }

                        Log.d("cxzjkjxzcxz",response.rv.read_data.sound_source)
                        //播放听力
                        initializePlayer(response.rv.read_data.sound_source)
                        // read_id is force-unwrapped, so a launch Intent without it throws here.
                        // The close callback hides the panel and the keyboard. The complete
                        // callback hides the panel and the my-list, then reloads everything
                        // through refreshData.
                        findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).initData(intent.getStringExtra("read_id")!!,SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity),imgUrl,response.rv.read_data.content,
                                object : EarlyRecordVoiceView.CallBackClose() {
                                    override fun callBack() {
                                        findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).visibility = View.GONE
                                        hintKeyBoard()
                                    }
                                },object :EarlyRecordVoiceView.CallBackComplete(){
                            override fun callBackComplete() {
                                findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.GONE
                                //跟新整个界面的数据
                                refreshData()
                            }

                        })
                        //获取班级老师和同学的
                        val js1 = JsonObject()
                        // Runs only after the detail request succeeds. limit 999 with page 1
                        // fetches everything as a single page. An empty look_uid is sent for the
                        // class-wide view, and the member click below sends a specific uid
                        // instead.
                        js1.addProperty("uid", SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity))
                        js1.addProperty("read_id", intent.getStringExtra("read_id"))
                        js1.addProperty("class_id", intent.getStringExtra("class_id"))
                        js1.addProperty("class_guid", intent.getStringExtra("class_guid"))
                        js1.addProperty("look_uid", "")
                        js1.addProperty("limit", 999)
                        js1.addProperty("page",1)
                        val params1: MutableMap<String, String> = HashMap()
                        params1["param"] = js1.toString()
                        OkHttpManagerKt.postAsync(this@NewEarlyReadingActivity, Constant.getClassMemberAndCommentData, params1,
                                object : ResultCallback<ClassMemberAndCommentDataBean>() {
                                    override fun onError(request: Request?, exception: Exception?) {
                                    }

                                    override fun onResponse(response: ClassMemberAndCommentDataBean) {
                                        // The right adapter is created only here. refreshData, the
                                        // member click handler and play() use it directly, so they
                                        // depend on this response having arrived; onVoiceStop
                                        // checks isInitialized instead.
                                        adapter = NewEarlyReadingDetailRightAdapter(this@NewEarlyReadingActivity,DataHandleTools.getEarlyData(response.rv.comment_data),
                                                object :NewEarlyReadingDetailRightAdapter.PlayVoiceCallBack(){
                                                    // play() sets the flag to false, and this line sets
                                                    // it back to true right away. So the next tap in the
                                                    // list is always accepted, and play() then replaces
                                                    // the current player with one for the new URL.
                                                    override fun callBack(url: String, position: Int) {
                                                        play(url,position)
                                                        play = true
                                                    }

                                                },object :NewEarlyReadingDetailRightAdapter.MoreActivityCallBack(){
                                            // The popup is set up for the tapped comment's
                                            // comment_id before it is shown at the bottom center
                                            // of the window.
                                            override fun callMoreActivity(url: String,comment_id:String) {
                                                //弹出操作窗口
                                                deletePop.initData(SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity),intent.getStringExtra("read_id")!!,comment_id,this@NewEarlyReadingActivity)
                                                deletePop.showAtLocation(
                                                        contentView1,
                                                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                                            }
                                        },intent.getStringExtra("read_id")!!)
                                        findViewById<RecyclerView>(R.id.rv_new_early_right).adapter = adapter
                                        //每次加载完成第一个都是可以点赞的
                                        try {
                                            // With an empty comment_data, index 0 throws, the
                                            // exception is swallowed, and parentId, sourceId and
                                            // belongUid keep whatever they held before.
                                            parentId =  response.rv.comment_data[0].comment_id
                                            sourceId = response.rv.comment_data[0].comment_id
                                            belongUid = response.rv.comment_data[0].uid
                                        }catch (e :Exception){

                                        }


                                        // Tapping a member re-queries the same endpoint with
                                        // look_uid set to that member, then updates the existing
                                        // right adapter in place rather than creating a new one.
                                        adapterLeft = NewEarlyReadingDetailAdapter(this@NewEarlyReadingActivity,response.rv.member_data,object : NewEarlyReadingDetailAdapter.ClickCallBack(){
                                            override fun callBack(uid: String) {
                                                choiceUid = uid
                                                //查看对应学生的评语信息
                                                val js2 = JsonObject()
                                                js2.addProperty("uid", SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity))
                                                js2.addProperty("read_id", intent.getStringExtra("read_id"))
                                                js2.addProperty("class_id", intent.getStringExtra("class_id"))
                                                js2.addProperty("class_guid", intent.getStringExtra("class_guid"))
                                                js2.addProperty("look_uid", uid)
                                                js2.addProperty("limit", 999)
                                                js2.addProperty("page",1)
                                                val params2: MutableMap<String, String> = HashMap()
                                                params2["param"] = js2.toString()
                                                OkHttpManagerKt.postAsync(this@NewEarlyReadingActivity, Constant.getClassMemberAndCommentData, params2,
                                                        object : ResultCallback<ClassMemberAndCommentDataBean>() {
                                                            override fun onError(request: Request?, exception: Exception?) {
                                                            }

                                                            override fun onResponse(response: ClassMemberAndCommentDataBean) {
                                                                //每次加载完成第一个都是可以点赞的
                                                                try {
                                                                    parentId =  response.rv.comment_data[0].comment_id
                                                                    sourceId = response.rv.comment_data[0].comment_id
                                                                    belongUid = response.rv.comment_data[0].uid
                                                                }catch (e :Exception){

                                                                }
                                                                //加载特点的评论信息
                                                                findViewById<EarlyRecordVoiceView>(R.id.rl_send_bottom).postData(uid,parentId)
                                                                // Playback is stopped before the list is replaced,
                                                                // because the highlighted position would otherwise
                                                                // point into the old data. The list is then scrolled
                                                                // back to the top.
                                                                onVoiceStop()
                                                                findViewById<RecyclerView>(R.id.rv_new_early_right).scrollTo(0,0)
                                                                adapter.refreshData(DataHandleTools.getEarlyData(response.rv.comment_data))
                                                            }
                                                        },"加载中")
                                            }

                                        })
                                        findViewById<RecyclerView>(R.id.rv_new_early_left).adapter = adapterLeft
                                    }
                                },"加载中")
                    }
                }, "加载中")

        //获取学生自己的听力评语信息
        val js2 = JsonObject()
        // Same parameters as the class request, but look_uid is the current user and the endpoint
        // is getClassEarlyReadCommentData, so only the user's own comments come back.
        js2.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js2.addProperty("read_id", intent.getStringExtra("read_id"))
        js2.addProperty("class_id", intent.getStringExtra("class_id"))
        js2.addProperty("class_guid", intent.getStringExtra("class_guid"))
        js2.addProperty("look_uid", SharedPreferencesUtils.getUid(this))
        js2.addProperty("limit", 999)
        js2.addProperty("page",1)
        val params3: MutableMap<String, String> = HashMap()
        params3["param"] = js2.toString()
        Log.d("cxzcxzcz",js2.toString())
        OkHttpManagerKt.postAsync(this, Constant.getClassEarlyReadCommentData, params3,
                object : ResultCallback<ReadCommentDataBean>() {
                    override fun onError(request: Request?, exception: Exception?) {
                    }

                    override fun onResponse(response: ReadCommentDataBean) {
                        // Only the count is recorded here. Visibility of the my-list is applied
                        // later, when the "my" tab is clicked or refreshData runs while that tab
                        // is shown.
                        isShowMyVoice = response.rv.size
                        // The my-comment adapter is created only here, and refreshData calls
                        // adapter1.refreshData. Its play callback goes through the same play() and
                        // play flag as the class list.
                        adapter1 = NewEarlyReadingDetailMineAdapter(this@NewEarlyReadingActivity,DataHandleTools.getEarlyData1(response.rv),object : NewEarlyReadingDetailMineAdapter.PlayVoiceCallBack(){
                            override fun callBack(url: String, position: Int) {
                                Log.d("Xczlckxzlckxz",url)
                                play(url,position)
                                play = true
                            }

                        },object : NewEarlyReadingDetailMineAdapter.MoreActivityCallBack(){
                            override fun callMoreActivity(url: String, comment_id: String) {
                                //弹出操作窗口
                                deletePop.initData(SharedPreferencesUtils.getUid(this@NewEarlyReadingActivity),intent.getStringExtra("read_id")!!,comment_id,this@NewEarlyReadingActivity)
                                deletePop.showAtLocation(
                                        contentView1,
                                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                            }

                        })
                        findViewById<RecyclerView>(R.id.rv_new_early_my).adapter = adapter1

                    }
                },"加载中")


    }

    /**
     * onVoiceStop releases the comment MediaPlayer, then the ExoPlayer is released and set to null
     * so no later call reaches a released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        onVoiceStop()
        if (simpleExoPlayer!=null){
            simpleExoPlayer!!.release()
            simpleExoPlayer = null
        }
    }

    /**
     * Sends two independent requests, one for the user's own comments and one for the class list.
     * It assumes initData's responses have already created adapter1, adapter and adapterLeft,
     * because each response writes into them directly. Unlike the initial load, it does not update
     * parentId, sourceId or belongUid.
     */
    fun refreshData(){
        //获取学生自己的听力评语信息
        val js2 = JsonObject()
        js2.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js2.addProperty("read_id", intent.getStringExtra("read_id"))
        js2.addProperty("class_id", intent.getStringExtra("class_id"))
        js2.addProperty("class_guid", intent.getStringExtra("class_guid"))
        js2.addProperty("look_uid", SharedPreferencesUtils.getUid(this))
        js2.addProperty("limit", 999)
        js2.addProperty("page",1)
        val params3: MutableMap<String, String> = HashMap()
        params3["param"] = js2.toString()
        OkHttpManagerKt.postAsync(this, Constant.getClassEarlyReadCommentData, params3,
                object : ResultCallback<ReadCommentDataBean>() {
                    override fun onError(request: Request?, exception: Exception?) {
                    }

                    override fun onResponse(response: ReadCommentDataBean) {
                        isShowMyVoice = response.rv.size
                        // The visibility of the my views is touched only while the "my" tab is
                        // showing; on the class tab, both stay hidden. The data is updated either
                        // way.
                        if (isClickMyEarly){
                            //当前显示的是我的
                            if (isShowMyVoice == 0){
                                findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_early_mc_bottom).visibility = View.VISIBLE
                            }else{
                                findViewById<RelativeLayout>(R.id.rl_early_mc_bottom).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.rv_new_early_my).visibility = View.VISIBLE
                            }
                        }
                        adapter1.refreshData(DataHandleTools.getEarlyData1(response.rv))

                    }
                },"加载中")
        //刷新老师
        //获取班级老师和同学的
        val js1 = JsonObject()
        js1.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js1.addProperty("read_id", intent.getStringExtra("read_id"))
        js1.addProperty("class_id", intent.getStringExtra("class_id"))
        js1.addProperty("class_guid", intent.getStringExtra("class_guid"))
        js1.addProperty("look_uid", "")
        js1.addProperty("limit", 999)
        js1.addProperty("page",1)
        val params1: MutableMap<String, String> = HashMap()
        params1["param"] = js1.toString()
        Log.d("xczkckxzc",js1.toString())
        OkHttpManagerKt.postAsync(this, Constant.getClassMemberAndCommentData, params1,
                object : ResultCallback<ClassMemberAndCommentDataBean>() {
                    override fun onError(request: Request?, exception: Exception?) {
                    }

                    override fun onResponse(response: ClassMemberAndCommentDataBean) {
                        adapter.refreshData(DataHandleTools.getEarlyData(response.rv.comment_data))
                        // Both class lists are refreshed from the same response: the comments go
                        // to the right adapter and the members to the left one.
                        adapterLeft.refreshData(response.rv.member_data,0)
                    }
                },"加载中")
    }

    /**
     * Supplies the layout that BaseKtActivity inflates for this screen; the same id is inflated
     * again in initView for contentView1.
     */
    override fun setLayout(): Int {
        return R.layout.activity_new_early_reading
    }

    /**
     * 隐藏键盘
     */
    fun hintKeyBoard() {
        // The keyboard is hidden only if the input method is active and a focused view with a
        // window token exists; otherwise nothing happens. HIDE_NOT_ALWAYS leaves a keyboard open
        // if the user showed it explicitly.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
    /**
     * Resets the play flag and clears the list highlight with -1. It then stops, resets and
     * releases any MediaPlayer and sets mediaPlayer to null. The ExoPlayer track is left alone.
     */
    fun onVoiceStop(){
        play = true
        //数据未加载完成时列表适配器还不存在
        if (::adapter.isInitialized) {
            adapter.playVoice(-1)
        }
        var isPlay = false
        if (mediaPlayer!=null){
            try {
                // MediaPlayer.isPlaying throws IllegalStateException when the player is in an
                // invalid state. In that case the reference is dropped, and the steps below skip
                // it.
                isPlay = mediaPlayer!!.isPlaying
            }catch (e : IllegalStateException){
                mediaPlayer = null
            }
        }
        if (mediaPlayer!=null&& isPlay) {
            mediaPlayer!!.stop()
        }

        if (mediaPlayer!=null)
        {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }
    /**
     * At most one comment player exists at a time; it is null when idle, after completion, or
     * after onVoiceStop.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Guard for play(): false between the start of play() and completion or onVoiceStop. Both list
     * callbacks set it back to true straight after calling play().
     */
    private  var play = true
    //position代表播放的是那个
    fun play(url:String, position:Int){
        if (play){
            var urls = url
            if (urls.contains("audio.example")){
                urls = urls.replace("audio.example","audio.example")
            }
            play = false
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlay = false
            try {
                isPlay = mediaPlayer!!.isPlaying
            }catch (e : IllegalStateException){
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer!=null && isPlay) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                //释放掉这个播放器
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer!= null)
            {
                mediaPlayer!!.reset()
                //释放掉这个播放器
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            // A blank URL leaves the new player idle with nothing prepared, and no highlight is
            // set.
            if (urls.trim().isNotEmpty()) {
                try {
                    // Preparation is asynchronous; highlighting, pausing the teacher track and
                    // start() all wait for the prepared listener.
                    mediaPlayer!!.setDataSource(urls)
                    mediaPlayer!!.prepareAsync()
                    mediaPlayer!!.setOnPreparedListener {
                        // The prepared clip's position is highlighted in the class adapter. The
                        // teacher's ExoPlayer is paused by clearing playWhenReady before the clip
                        // starts.
                        adapter.playVoice(position)
                        if (simpleExoPlayer!=null){
                            simpleExoPlayer!!.playWhenReady = false
                            val playbackState = simpleExoPlayer!!.playbackState
                        }
                        mediaPlayer!!.start()

                    }
                    //播放完成的监听
                    mediaPlayer!!.setOnCompletionListener {
                        //如果播放完了就释放掉
                        play = true
                        adapter.playVoice(-1)
                        if (mediaPlayer != null ) {
                            mediaPlayer!!.release()
                            mediaPlayer = null
                        }
                    }
                    // On an error, the player is reset and the highlight cleared. Returning false
                    // makes MediaPlayer also call the completion listener, which then releases the
                    // player.
                    mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                        //如果出现播放错误的情况
                        mp.reset()
                        adapter.playVoice(-1)
                        false
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }

    }
    /**
     * Holds the player for the teacher's audio track. It is created in initializePlayer and
     * released and set to null in onDestroy.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Builds a progressive media source from the given URL and attaches the player to video_view.
     * prepare() loads the media without starting it, because playWhenReady is left at ExoPlayer's
     * default of false until the user presses play.
     */
    private fun initializePlayer(urls:String) {
        //处理视频播放
        var mp4VideoUri: Uri? = null
        mp4VideoUri = Uri.parse(urls)
        val mediaDataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"))
        // Constant-bitrate seeking lets the player seek in streams that carry no seek index, by
        // estimating byte offsets from the bitrate.
        val extractorsFactory = DefaultExtractorsFactory()
                .setConstantBitrateSeekingEnabled(true)
        val mp4VideoSource: MediaSource
        mp4VideoSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory)
                .createMediaSource(mp4VideoUri)
        val mediaSourceFactory = DefaultMediaSourceFactory(mediaDataSourceFactory)
        simpleExoPlayer = SimpleExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build()

        findViewById<PlayerView>(R.id.video_view).player = simpleExoPlayer
        // The source is added directly, so it does not pass through mediaSourceFactory. prepare()
        // must follow addMediaSource for the player to begin loading it.
        simpleExoPlayer!!.addMediaSource(mp4VideoSource)
        simpleExoPlayer!!.prepare()

    }
}
