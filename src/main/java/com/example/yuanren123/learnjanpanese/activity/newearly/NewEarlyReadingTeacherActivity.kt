/*
 * Shows one class reading assignment to a teacher: the text, image and reference audio, the class
 * members on the left, their submitted readings on the right, the teacher's own readings and the
 * class submission counts. initData starts the detail, own-readings and statistics requests
 * together, and starts the member/comment request only from inside the detail reply, so the
 * comment adapters exist only after those replies arrive. Picking a member, the popup callback and
 * the recording panel's complete callback all lead back into refreshData, which re-queries the
 * same endpoints into the existing adapters. Reference audio is driven by the player's listener
 * callbacks plus a polling thread that posts positions to WeakHandler, and the flags keepTrue,
 * keepThreadTrue and onCompletion coordinate them. The first comment of the latest comment list
 * supplies parentId, sourceId and belongUid, which the like button and the recording panel use.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailMineTeacherAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingDetailRightTeacherAdapter
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyReadingOneAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.model.ClassMemberAndCommentDataBean
import com.example.yuanren123.learnjanpanese.model.NewEarlyReadingBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.ReadCommentDataBean
import com.example.yuanren123.learnjanpanese.model.TeacherReadingBean
import com.example.yuanren123.learnjanpanese.util.DataHandleTools
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyNewPopWindow
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_new_early_reading_teacher.*
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Acts as the VideoListener of jik_early_player_voice, so the player's prepare, completion, seek
 * and error events arrive in the overrides below; listeners are set in initView and network
 * loading happens in initData.
 */
class NewEarlyReadingTeacherActivity: BaseKtActivity(), VideoListener {
    //进度更新线程是否继续
    @Volatile private var keepTrue: Boolean = false
    //是否已播放完毕
    private var onCompletion = false
    /**
     * Gates the start of updateSeekBar in onPrepared: while true, one start is allowed and the
     * flag is cleared at once; onCompletion sets it back to true.
     */
    private var keepThreadTrue = true
    lateinit var contentView1:View
    /**
     * Receives the position messages posted by the updateSeekBar thread and applies them to the
     * seek bar and time label on the main thread.
     */
    private lateinit var handler:WeakHandler
    /**
     * Right-hand list of the members' readings; lateinit and assigned only in the member/comment
     * reply inside initData, which is why the play button and refreshData check isInitialized
     * first.
     */
    lateinit var adapter: NewEarlyReadingDetailRightTeacherAdapter
    /**
     * Shared by both readings lists: before each show it gets the comment_id of the tapped item,
     * and its callback runs refreshData.
     */
    lateinit var deletePop: EarlyNewPopWindow
    /**
     * The teacher's own readings list; nullable because it is created in a separate reply, so
     * refreshData updates it through a safe call and skips it while still null.
     */
    private var adapter1: NewEarlyReadingDetailMineTeacherAdapter?=null
    /**
     * Left-hand member list; a member click reloads the right list for that uid only.
     */
    lateinit var adapterLeft: NewEarlyReadingDetailAdapter
    /**
     * Number of entries in the teacher's own readings from the latest comment-data reply.
     */
    private var isShowMyVoice = 0
    /**
     * True after the 我的跟读 tab is tapped, false after the class tab is tapped.
     */
    private var isClickMyEarly = false

    /**
     * Starts empty, as at first load, and is replaced by the uid of the member picked in the left
     * list. refreshData sends it as look_uid.
     */
    var choiceUid = ""
    /**
     * comment_id of the first comment in the latest member/comment reply; handed to
     * rl_send_bottom.postData, and set to "0" when a picked member has no comments.
     */
    var parentId = ""
    /**
     * Taken from the same first comment as parentId and sent by the like button as source_id.
     */
    var sourceId = ""
    /**
     * uid of the author of that first comment, sent by the like button as belong_uid.
     */
    var belongUid = ""
    /**
     * Makes no network calls; registering this activity as the player's listener here is what lets
     * the load call in initData report back through onPrepared and onCompletion.
     */
    override fun initView() {
        // The window's decor view, used only as the anchor passed to the
        // delete popup.
        contentView1 = window.decorView
        handler = WeakHandler(this)
        jik_early_player_voice.setVideoListener(this)
        rl_send_bottom.initView()
        iv_new_early_back_reading.setOnClickListener {
            finish()
        }
        // The popup reports back through callBack, which reloads every list, so a change made from
        // either readings list shows up in both.
        deletePop = EarlyNewPopWindow(this,object:EarlyNewPopWindow.RefreshDataCallBack(){
            override fun callBack() {
                refreshData()

            }

        })
        //点赞
        iv_new_like.setOnClickListener {
            // Likes the comment named by sourceId and belongUid, i.e. the first comment of the
            // most recently loaded list, not an item tapped in the list; both are empty strings if
            // no comments have loaded yet. Success and failure are both ignored.
            val js = JsonObject()
            js.addProperty("uid",SharedPreferencesUtils.getUid(this))
            js.addProperty("belong_uid",belongUid)//被点赞评论的用户ID
            js.addProperty("read_id",intent.getStringExtra("read_id"))//课文ID
            js.addProperty("source_id",sourceId)
            js.addProperty("operation","LIKE")//点赞
            js.addProperty("like_category","COMMENT")//点赞评论
            val params = HashMap<String,String>()
            params.put("param",js.toString())
            OkHttpManagerKt.postAsync(this,Constant.userEarlyReadLikeOperation,params,object :
                ResultCallback<PayBean>(){
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: PayBean) {
                }

            },"加载中")
        }
        tv_show_bottom_main.setOnClickListener {
            // Without RECORD_AUDIO this tap only raises the permission request with request code 1
            // and the panel stays hidden; once permission is granted, a tap shows rl_send_bottom.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.RECORD_AUDIO), 1)
            } else {
                //语音

                rl_send_bottom.visibility = View.VISIBLE

            }

        }
        // Same permission check and outcome as the text label above, for the icon beside it.
        iv_show_bottom_main.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.RECORD_AUDIO), 1)
            } else {
                //语音

                rl_send_bottom.visibility = View.VISIBLE

            }


        }
        // Switches to the teacher's own readings: the class lists and their bottom bar are hidden
        // and rl_early_mc_bottom is shown instead.
        tv_my_early.setOnClickListener {
            //我的跟读
            tv_my_early.setTextColor(Color.parseColor("#0551F3"))
            tv_my_early.setTextSize(20f)
            tv_my_class_early.setTextColor(Color.parseColor("#666666"))
            tv_my_class_early.setTextSize(16f)
            rl_early_bottom.visibility = View.GONE
            ll_early_rv_show.visibility = View.GONE
            isClickMyEarly = true
            rl_early_mc_bottom.visibility = View.VISIBLE

        }
        tv_my_class_early.setOnClickListener {
            //班级跟读
            isClickMyEarly = false
            // Gives rl_send_bottom the teacher's own uid with the current parentId, whereas a
            // member click hands over that member's uid.
            rl_send_bottom.postData(SharedPreferencesUtils.getUid(this),parentId)
            tv_my_class_early.setTextColor(Color.parseColor("#0551F3"))
            tv_my_class_early.setTextSize(20f)
            tv_my_early.setTextColor(Color.parseColor("#666666"))
            tv_my_early.setTextSize(16f)
            rl_early_bottom.visibility = View.VISIBLE
            ll_early_rv_show.visibility = View.VISIBLE

            rl_early_mc_bottom.visibility = View.GONE

        }
        iv_play_blue.setOnClickListener {
            if(jik_early_player_voice!=null){
                //当前是否在播放，如果在播放，则暂停，同时更换图标
                if(jik_early_player_voice.isPlaying) {
                    jik_early_player_voice.pause()
                    iv_play_blue.setImageResource(R.mipmap.iv_suspend_blue)
                }else{
                    //不在播放则开启，同时换一个图片
                    jik_early_player_voice.resume()
                    keepTrue = true
                    onCompletion = false
                    // Passes -1 to the right adapter's playVoice; the guard is needed because
                    // adapter is not assigned until the member/comment reply arrives.
                    if (::adapter.isInitialized) adapter.playVoice(-1)
                    iv_play_blue.setImageResource(R.mipmap.new_play_blue)
                }
            }
        }
        // Seeks to 2000 ms before the current position reported by currentDuration.
        iv_fast_forward.setOnClickListener {
            //快退
            jik_early_player_voice.seekTo(jik_early_player_voice.currentDuration-2000)
        }
        // Seeks to 2000 ms after the current position reported by currentDuration.
        iv_go_back.setOnClickListener {
            //快进
            jik_early_player_voice.seekTo(jik_early_player_voice.currentDuration+2000)
        }
        // Sends a reminder with remind_type ALL for this reading and class through postAsync1 with
        // a String result; only a response shows the 催交成功 toast, errors stay silent.
        btn_one_key_speak.setOnClickListener {
            val js4 = JsonObject()
            js4.addProperty("uid",SharedPreferencesUtils.getUid(this))
            js4.addProperty("read_id",intent.getStringExtra("read_id"))
            js4.addProperty("class_id",intent.getStringExtra("class_id"))
            js4.addProperty("class_guid",intent.getStringExtra("class_guid"))
            js4.addProperty("remind_type","ALL")
            val params4 = HashMap<String,String>()
            params4.put("param",js4.toString())
            Log.d("cxzxjzcxczc",js4.toString())
            OkHttpManagerKt.postAsync1(this,Constant.njc_earlyReadRemind,params4,object :
                ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response2: String) {
                    //催交成功
                    ToastUtil.showShortToast("催交成功")
                }

            },"加载中")

        }

    }

    override fun setLayout(): Int {

        return R.layout.activity_new_early_reading_teacher
    }

    /**
     * Starts three independent requests, for the detail, the teacher's own readings and the
     * statistics; the member/comment request is nested in the detail reply and starts only after
     * it. Every request here posts one form field named param holding a JSON string.
     */
    override fun initData() {

        val js = JsonObject()
        js.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js.addProperty("read_id",intent.getStringExtra("read_id"))
        js.addProperty("class_guid",intent.getStringExtra("class_guid"))
        val params = HashMap<String,String>()
        params.put("param",js.toString())
        OkHttpManagerKt.postAsync(this,Constant.getClassEarlyReadDetail,params,object :
            ResultCallback<NewEarlyReadingBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: NewEarlyReadingBean) {
                tv_lesson_new_name.text = response.rv.read_data.title
                // createtime is shown as received, with 发布 appended.
                tv_lesson_new_time.text = response.rv.read_data.createtime+"发布"
                rv_new_early_teacher.adapter = NewEarlyReadingOneAdapter(this@NewEarlyReadingTeacherActivity,response.rv.teacher_data)
                iv_word_content.text = response.rv.read_data.content
                var img_source = ""
                if(response.rv.read_data.img_source.length>0){
                    if(response.rv.read_data.img_source.contains("http")){
                        img_source = response.rv.read_data.img_source
                        Glide.with(this@NewEarlyReadingTeacherActivity).load(response.rv.read_data.img_source).into(iv_early_content)
                    }else{
                        img_source = "http://"+response.rv.read_data.img_source
                        Glide.with(this@NewEarlyReadingTeacherActivity).load("http://"+response.rv.read_data.img_source).into(iv_early_content)
                    }

                }

                // Hands the recording panel this reading's id, the user's uid, the image URL and
                // the text; the !! make a missing read_id extra or uid throw here. Closing hides
                // the panel and the keyboard; completing hides it and calls refreshData so the new
                // reading appears.
                rl_send_bottom.initData(intent.getStringExtra("read_id")!!,SharedPreferencesUtils.getUid(this@NewEarlyReadingTeacherActivity)!!,img_source,response.rv.read_data.content,object:EarlyRecordVoiceView.CallBackClose(){
                    override fun callBack() {
                        rl_send_bottom.visibility = View.GONE
                        hintKeyBoard()
                    }

                },object:EarlyRecordVoiceView.CallBackComplete(){
                    override fun callBackComplete(){
                        rl_send_bottom.visibility = View.GONE
                        refreshData()

                    }

                })
                jik_early_player_voice.setPath(response.rv.read_data.sound_source)
                // An IOException from load is caught with a toast, so the rest of this reply,
                // including the member/comment request, still runs; the seek bar is set up later
                // in onPrepared.
                try {
                    jik_early_player_voice.load()
                } catch (e: IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }

                val js1 = JsonObject()
                js1.addProperty("uid",SharedPreferencesUtils.getUid(this@NewEarlyReadingTeacherActivity))
                js1.addProperty("read_id",intent.getStringExtra("read_id"))
                js1.addProperty("class_id",intent.getStringExtra("class_id"))
                js1.addProperty("class_guid",intent.getStringExtra("class_guid"))
                // An empty look_uid equals choiceUid's starting value, so this first load and a
                // refreshData before any member is picked send the same request.
                js1.addProperty("look_uid","")
                // limit 999 with page 1 asks for everything in one page; nothing here requests
                // further pages.
                js1.addProperty("limit",999)
                //数据量
                js1.addProperty("page",1)
                //查看页码
                val params1 = HashMap<String,String>()
                params1.put("param",js1.toString())
                OkHttpManagerKt.postAsync(this@NewEarlyReadingTeacherActivity,Constant.getClassMemberAndCommentData,params1,object :
                    ResultCallback<ClassMemberAndCommentDataBean>(){
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response1: ClassMemberAndCommentDataBean) {
                        // Both callbacks act on shared activity state: playing a reading pauses
                        // the reference audio and resets its icon, and the more action opens
                        // deletePop for that comment_id anchored at the bottom of contentView1.
                        adapter = NewEarlyReadingDetailRightTeacherAdapter(this@NewEarlyReadingTeacherActivity, DataHandleTools.getEarlyData(response1.rv.comment_data), object :
                            NewEarlyReadingDetailRightTeacherAdapter.PlayVoiceCallBack() {
                            override fun callBack(url: String, position:Int) {
                                if(jik_early_player_voice!=null){
                                    //当前是否在播放，如果在播放，则暂停，同时更换图标
                                    if(jik_early_player_voice.isPlaying) {
                                        jik_early_player_voice.pause()
                                        iv_play_blue.setImageResource(R.mipmap.iv_suspend_blue)
                                    }
                                }

                            }

                        }, object : NewEarlyReadingDetailRightTeacherAdapter.MoreActivityCallBack(){
                            override fun callMoreActivity(
                                url: String,
                                comment_id: String
                            ) {
                                deletePop.initData(SharedPreferencesUtils.getUid(this@NewEarlyReadingTeacherActivity),intent.getStringExtra("read_id")!!,comment_id,this@NewEarlyReadingTeacherActivity)
                                deletePop.showAtLocation(contentView1, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
                            }

                        },intent.getStringExtra("read_id")!!)
                        rv_new_early_right.adapter = adapter
                        // With an empty comment_data the index throws, the catch swallows it and
                        // parentId, sourceId and belongUid keep their earlier values, which are ""
                        // on first load.
                        try{
                            parentId = response1.rv.comment_data[0].comment_id
                            sourceId = response1.rv.comment_data[0].comment_id
                            belongUid = response1.rv.comment_data[0].uid

                        }catch (e:Exception){

                        }

                        // A member click stores the uid in choiceUid, so a later refreshData keeps
                        // showing that member, and reloads the right list into the existing
                        // adapter.
                        adapterLeft = NewEarlyReadingDetailAdapter(this@NewEarlyReadingTeacherActivity,response1.rv.member_data,object :NewEarlyReadingDetailAdapter.ClickCallBack(){
                            override fun callBack(uid: String) {
                                choiceUid = uid
                                Log.d("xczkjckxjzcz",choiceUid)
                                val js2 = JsonObject()
                                js2.addProperty("uid",SharedPreferencesUtils.getUid(this@NewEarlyReadingTeacherActivity))
                                js2.addProperty("read_id",intent.getStringExtra("read_id"))
                                js2.addProperty("class_id",intent.getStringExtra("class_id"))
                                js2.addProperty("class_guid",intent.getStringExtra("class_guid"))
                                js2.addProperty("look_uid",uid)
                                js2.addProperty("limit",999)
                                //数据量
                                js2.addProperty("page",1)
                                //查看页码
                                val params2 = HashMap<String,String>()
                                params2.put("param",js2.toString())
                                OkHttpManagerKt.postAsync(this@NewEarlyReadingTeacherActivity,Constant.getClassMemberAndCommentData,params2,object :
                                    ResultCallback<ClassMemberAndCommentDataBean>(){
                                    override fun onError(request: Request, exception: Exception) {
                                    }

                                    override fun onResponse(response2: ClassMemberAndCommentDataBean) {
                                        // Unlike initData, an empty list here sets parentId to "0"
                                        // while sourceId and belongUid keep the previous list's
                                        // values; e.g. picking a member with no readings ends in
                                        // postData(uid, "0").
                                        try{
                                            parentId = response2.rv.comment_data[0].comment_id
                                            sourceId = response2.rv.comment_data[0].comment_id
                                            belongUid = response2.rv.comment_data[0].uid
                                        }catch (e:Exception){
                                            parentId = "0"
                                        }
                                        rl_send_bottom.postData(uid,parentId)
                                        // Only the right list is refreshed; the left member list
                                        // keeps its current data.
                                        adapter.refreshData(DataHandleTools.getEarlyData(response2.rv.comment_data))
                                    }

                                },"加载中")
                            }
                        })
                        rv_new_early_left.adapter = adapterLeft

                    }

                },"加载中")


            }

        },"加载中")
        // Loads the teacher's own readings by sending the own uid as look_uid to a different
        // endpoint from the class comments.
        val js2 = JsonObject()
        js2.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js2.addProperty("read_id",intent.getStringExtra("read_id"))
        js2.addProperty("class_id",intent.getStringExtra("class_id"))
        js2.addProperty("class_guid",intent.getStringExtra("class_guid"))
        js2.addProperty("look_uid",SharedPreferencesUtils.getUid(this))
        js2.addProperty("limit",999)
        //数据量
        js2.addProperty("page",1)
        //查看页码
        val params3 = HashMap<String,String>()
        params3.put("param",js2.toString())
        Log.d("cxzcxzcz",js2.toString())
        OkHttpManagerKt.postAsync(this@NewEarlyReadingTeacherActivity,Constant.getClassEarlyReadCommentData,params3,object :
            ResultCallback<ReadCommentDataBean>(){
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: ReadCommentDataBean) {
                isShowMyVoice = response.rv.size
                // The play and more callbacks behave as in the right list: pause the reference
                // audio, or open deletePop for the tapped comment_id.
                adapter1 = NewEarlyReadingDetailMineTeacherAdapter(this@NewEarlyReadingTeacherActivity, DataHandleTools.getEarlyData1(response.rv), object :
                    NewEarlyReadingDetailMineTeacherAdapter.PlayVoiceCallBack() {
                    override fun callBack(url: String, position:Int) {
                        if(jik_early_player_voice!=null){
                            //当前是否在播放，如果在播放，则暂停，同时更换图标
                            if(jik_early_player_voice.isPlaying) {
                                jik_early_player_voice.pause()
                                iv_play_blue.setImageResource(R.mipmap.iv_suspend_blue)
                            }
                        }

                    }

                }, object : NewEarlyReadingDetailMineTeacherAdapter.MoreActivityCallBack(){
                    override fun callMoreActivity(
                        url: String,
                        comment_id: String
                    ) {
                        deletePop.initData(SharedPreferencesUtils.getUid(this@NewEarlyReadingTeacherActivity),intent.getStringExtra("read_id")!!,comment_id,this@NewEarlyReadingTeacherActivity)
                        deletePop.showAtLocation(contentView1, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
                    }

                })
                rv_new_early_my.adapter = adapter1


            }

        },"加载中")

        val js4 = JsonObject()
        js4.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js4.addProperty("read_id",intent.getStringExtra("read_id"))
        js4.addProperty("class_id",intent.getStringExtra("class_id"))
        js4.addProperty("class_guid",intent.getStringExtra("class_guid"))
        val params4 = HashMap<String,String>()
        params4.put("param",js4.toString())
        // Fills the five count labels once; refreshData repeats the same request so the counts
        // follow later changes.
        OkHttpManagerKt.postAsync(this,Constant.njc_earlyReadStatistics,params4,object :
            ResultCallback<TeacherReadingBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: TeacherReadingBean) {
                tv_number1.text = "班级人数："+response.rv.class_member_count+"人"
                tv_number2.text = "已提交"+response.rv.pushed_member_count+"人"
                tv_number3.text = "已检查"+response.rv.checked_member_count+"人"
                tv_number4.text = "未检查"+response.rv.no_checked_member_count+"人"
                tv_number5.text = "未提交"+response.rv.no_pushed_member_count+"人"

            }

        },"加载中")


    }



    /**
     * keepTrue is cleared first so the polling thread leaves its loop at its next check, at most
     * about one 300 ms sleep later; the null check on the view reference guards stop and release.
     */
    override fun onDestroy() {
        keepTrue = false
        super.onDestroy()
        if(jik_early_player_voice!=null){
            jik_early_player_voice.stop()
            jik_early_player_voice.release()
        }

    }

    override fun onSeekComplete(mp: IMediaPlayer?) {

    }

    override fun onInfo(mp: IMediaPlayer?, arg1: Int, arg2: Int): Boolean {

        return false
    }

    override fun onVideoSizeChanged(
        mp: IMediaPlayer?,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {

    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
    }

    /**
     * Starting and then pausing at once leaves the player prepared but paused, so audio plays only
     * after iv_play_blue calls resume.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        jik_early_player_voice.start()
        jik_early_player_voice.pause()
        //设置进度条最大值
        sb_early_head.max = jik_early_player_voice.duration.toInt()
        // duration is in milliseconds, as the division by 1000 shows; e.g. 95000 passes 95 to
        // getHms.
        tv_total_time.text = TimeUtils.getHms(jik_early_player_voice.duration / 1000,false)
        keepTrue = true
        // keepTrue is set first so the loop in updateSeekBar runs as soon as the thread starts.
        if(keepThreadTrue){
            keepThreadTrue = false
            updateSeekBar()
        }

    }

    /**
     * Resets the visible progress to 0 and shows the paused icon; keepTrue is left set, so
     * position messages may keep arriving and the handler shows 0 for them while onCompletion
     * stays true. keepThreadTrue is re-armed for onPrepared.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        onCompletion = true
        keepThreadTrue = true
        sb_early_head.progress = 0
        tv_early_left_time.text = "00:00"
        iv_play_blue.setImageResource(R.mipmap.iv_suspend_blue)
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {

        return false
    }
    /**
     * Holds the activity only weakly so queued messages do not keep it alive; the no-argument
     * Handler constructor binds to the Looper of the creating thread, the main thread here since
     * initView creates it.
     */
    class WeakHandler(activity: NewEarlyReadingTeacherActivity) : Handler() {
        private var weakReference: WeakReference<NewEarlyReadingTeacherActivity> = WeakReference(activity)

        override fun handleMessage(msg: android.os.Message) {
            val activity = weakReference.get()
            // Only what 100 from updateSeekBar is handled, and only while keepTrue is set; the
            // bundled duration is not read, the max is taken from the player again on every
            // message.
            if (msg.what == 100) {
                if(activity!!.keepTrue) {
                    val currentPosition = msg.data.getInt("currentPosition")
                    //设置进度条最大值
                    activity!!.sb_early_head.max = activity!!.jik_early_player_voice.duration.toInt()
                    val max = activity!!.jik_early_player_voice.duration.toInt()
                    // After completion the bar stays at 0 and the label at 00:00; otherwise the
                    // position is shown, e.g. 65400 sets progress 65400 and passes 65 to getHms.
                    if(activity!!.onCompletion){
                        activity!!.sb_early_head.progress = 0
                        activity!!.tv_early_left_time.text = "00:00"

                    }else{
                        activity!!.sb_early_head.progress = currentPosition
                        activity!!.tv_early_left_time.text = TimeUtils.getHms((currentPosition / 1000).toLong(),false)

                    }

                }
            }

        }
    }
    /**
     * Samples currentDuration on a background thread every 300 ms while keepTrue holds and posts
     * it as message 100; views are only touched in WeakHandler on the main thread. maxDuration is
     * read once, when the thread is started.
     */
    private fun updateSeekBar() {
        val maxDuration = jik_early_player_voice.duration.toInt()

        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    try {
                        Thread.sleep(300)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // Rechecked after the sleep so no message is posted when keepTrue was cleared
                    // during it, for example by onDestroy.
                    if (!keepTrue) break

                    val currentPosition = jik_early_player_voice.currentDuration.toInt()
                    val message = android.os.Message.obtain()
                    val bundle = Bundle()
                    bundle.putInt("duration", maxDuration)
                    bundle.putInt("currentPosition", currentPosition)
                    message.data = bundle
                    message.what = 100
                    handler.sendMessage(message)

                }
            }
        }.start()
    }

    /**
     * Reloads comments for choiceUid (empty until a member is picked), the teacher's own readings
     * and the statistics.
     * parentId, sourceId and belongUid are not updated here.
     */
    fun refreshData(){
        val js3 = JsonObject()
        js3.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js3.addProperty("read_id",intent.getStringExtra("read_id"))
        js3.addProperty("class_id",intent.getStringExtra("class_id"))
        js3.addProperty("class_guid",intent.getStringExtra("class_guid"))
        // The teacher's own list is always requested with the own uid, whatever choiceUid holds.
        js3.addProperty("look_uid",SharedPreferencesUtils.getUid(this))
        js3.addProperty("limit",999)
        js3.addProperty("page",1)
        val params3 = HashMap<String,String>()
        params3.put("param",js3.toString())
        OkHttpManagerKt.postAsync(this,Constant.getClassEarlyReadCommentData,params3,object :
            ResultCallback<ReadCommentDataBean>(){
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: ReadCommentDataBean) {
                // adapter1 is null until its first reply in initData; until then the refreshed
                // data is dropped.
                isShowMyVoice = response.rv.size
                adapter1?.refreshData(DataHandleTools.getEarlyData1(response.rv))
            }

        },"加载中")
        val js1 = JsonObject()
        js1.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js1.addProperty("read_id",intent.getStringExtra("read_id"))
        js1.addProperty("class_id",intent.getStringExtra("class_id"))
        js1.addProperty("class_guid",intent.getStringExtra("class_guid"))
        // Keeps the right list on the member picked last, or on the whole-class request while
        // nothing is picked.
        js1.addProperty("look_uid",choiceUid)
        js1.addProperty("limit",999)
        //数据量
        js1.addProperty("page",1)
        //查看页码
        val params1 = HashMap<String,String>()
        params1.put("param",js1.toString())
        Log.d("xczkckxzc", js1.toString())
        OkHttpManagerKt.postAsync(this,Constant.getClassMemberAndCommentData,params1,object :
            ResultCallback<ClassMemberAndCommentDataBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response1: ClassMemberAndCommentDataBean) {
                // adapter and adapterLeft are assigned in the same initData callback, so this one
                // check covers both; a refresh that returns before that callback drops its result.
                if (!::adapter.isInitialized) return
                adapter.refreshData(DataHandleTools.getEarlyData(response1.rv.comment_data))
                // The left member list is replaced with the fresh member_data, passing 0 as the
                // second argument.
                adapterLeft.refreshData(response1.rv.member_data,0)


            }

        },"加载中")
        val js4 = JsonObject()
        js4.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js4.addProperty("read_id",intent.getStringExtra("read_id"))
        js4.addProperty("class_id",intent.getStringExtra("class_id"))
        js4.addProperty("class_guid",intent.getStringExtra("class_guid"))
        val params4 = HashMap<String,String>()
        params4.put("param",js4.toString())
        Log.d("cxzxjzcxczc",js4.toString())
        // Same statistics request as in initData, so the counts follow additions and removals.
        OkHttpManagerKt.postAsync(this,Constant.njc_earlyReadStatistics,params4,object :
            ResultCallback<TeacherReadingBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: TeacherReadingBean) {
                // Each count is joined into a fixed label, e.g. a class_member_count of 30 renders
                // 班级人数：30人.
                tv_number1.text = "班级人数："+response.rv.class_member_count+"人"
                tv_number2.text = "已提交"+response.rv.pushed_member_count+"人"
                tv_number3.text = "已检查"+response.rv.checked_member_count+"人"
                tv_number4.text = "未检查"+response.rv.no_checked_member_count+"人"
                tv_number5.text = "未提交"+response.rv.no_pushed_member_count+"人"

            }

        },"加载中")

    }

    /**
     * 隐藏输入法
     */
    fun hintKeyBoard() {
        //拿到InputMethodManager
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //如果window上view获取焦点 && view不为空
        if (imm.isActive && currentFocus != null) {
            //拿到view的token 不为空
            if (currentFocus!!.getWindowToken() != null) {
                //隐藏软键盘
                imm.hideSoftInputFromWindow(currentFocus!!.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
