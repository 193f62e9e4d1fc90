/*
 * Shows one early-reading post: a header with author, text, image, likes, comment count and a
 * narrated track, above a paged comment list where users post text or recorded-voice comments,
 * reply, and play comment clips. Every postAsync call sends one "param" field holding a JSON
 * string. The header track plays on a MediaPlayer whose countdown and seek bar are driven by a
 * thread posting ticks to TimeHandler, while comment clips play on a separate CusIjkPlayer through
 * PlayUrlHandler. VoiceHandler and ReplyHandler switch the input bar between text, voice and reply
 * states, and the recorded clip's path and length live in "sp_name_audio" preferences.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.earlyreading.EarlyReadingRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt.postAsync
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.model.CommentBackBean
import com.example.yuanren123.learnjanpanese.model.EarlyReadingCommentBean
import com.example.yuanren123.learnjanpanese.model.EarlyReadingDetailBean
import com.example.yuanren123.learnjanpanese.util.KeyBoardShowListener
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow1
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jcodecraeer.xrecyclerview.XRecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_early_reading.*
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * The activity implements VideoListener with no-op callbacks; the comment player's working
 * callbacks come from the anonymous listener set in initView.
 */
class EarlyReadingActivity : BaseKtActivity(), VideoListener {
    private lateinit var tvHeadName: TextView
    private lateinit var tvCommentNumber: TextView
    private lateinit var tvTime: TextView
    lateinit var tvLike: TextView
    private lateinit var civHead: CircleImageView
    private lateinit var ivHeadBg: ImageView
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var tvHeadContent: TextView
    private lateinit var rlEarlyHeadPlay: RelativeLayout
    private lateinit var seekBar: SeekBar
    private lateinit var tvHeadTitle: TextView
    /**
     * Receives 100 ms ticks (what 100) from updateDescTv's thread and position updates (what
     * 9999), and redraws the header countdown and seek bar; it is also handed to the list adapter.
     */
    private lateinit var timeHandler: TimeHandler
    private lateinit var voiceHandler: VoiceHandler
    /**
     * Exposes voiceHandler to other classes in the module as a plain Handler; reading it before
     * initData assigns voiceHandler throws UninitializedPropertyAccessException.
     */
    internal val handler2: Handler get() = voiceHandler
    private lateinit var replyHandler: ReplyHandler
    private lateinit var playUrlHandler: PlayUrlHandler
    /**
     * Player for the header track; it is recreated in the detail response and released in
     * onDestroy, so it is null until the detail loads.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Remaining header playback in milliseconds, set to the full duration when the audio is
     * prepared or restarted, then lowered by 100 on each tick in TimeHandler.
     */
    private var time: Int = 0
    /**
     * Full duration captured together with time; it stays fixed during playback and serves as the
     * seek bar maximum and the base for progress.
     */
    private var seekBarTime: Int = 0
    lateinit var mainAdapter: EarlyReadingRecycleAdapter
    /**
     * Set when the header track is paused; updateDescTv checks it once, before its tick loop
     * starts.
     */
    private var mediaPlayerPause: Boolean = false
    /**
     * True while the header track plays; the play button toggles on it and swaps the play/pause
     * background to match.
     */
    private var isPlay = false
    /**
     * True while the input bar is in text mode, false after a recording is shown; submit uses it
     * to choose between posting the text field and uploading the recorded file.
     */
    var isInputText = true
    private var readId = ""
    /**
     * Id of the comment being replied to; "0" means a new top-level comment, and upLoadComment's
     * response uses it to choose between adding a row and inserting a child.
     */
    private var parentId = "0"
    /**
     * Next page to request on load-more; it starts at 2 because initData requests page 1 itself.
     */
    var pageInt = 2
    /**
     * List position of the comment being replied to, set by ReplyHandler; -1 means no target, and
     * a reply response inserts its child only when the position is not -1.
     */
    private var adapterPosition = -1
    /**
     * Mention data for a reply, copied from ReplyHandler; "-1" makes upLoadComment send at_type
     * "-1" with an empty string, and any other value is sent as a one-element array with at_type
     * "1".
     */
    private var commentAtData1 = "-1"
    /**
     * Cleared when the detail reports is_like "Y"; while it is false, tapping like shows a toast
     * and posts nothing.
     */
    var isCanLike = true
    /**
     * Blocks a second submit while one is in progress; it is set back to true when the input is
     * empty and when the comment request fails or succeeds.
     */
    var isCanClicked = true
    /**
     * Inflates the list header and wires the toolbar, the collapsed comment bar, the text/voice
     * toggle, submit, like and the comment player's callbacks; the header views found here are
     * filled later by the detail response.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The header is inflated without a parent and handed to the XRecyclerView, so its views
        // are looked up on clHeadView rather than on the activity.
        val clHeadView = LayoutInflater.from(this).inflate(R.layout.head_early_reading, null)
        rlEarlyHeadPlay = clHeadView.findViewById(R.id.rl_early_head_play)
        seekBar = clHeadView.findViewById(R.id.sb_early_head)
        tvTime = clHeadView.findViewById(R.id.tv_early_head_time)
        civHead = clHeadView.findViewById(R.id.cv_early_head_avatar)
        tvHeadName = clHeadView.findViewById(R.id.tv_early_head_nickname)
        tvHeadContent = clHeadView.findViewById(R.id.tv_head_early_content)
        ivHeadBg = clHeadView.findViewById(R.id.iv_head_early_bg)
        tvHeadTitle = clHeadView.findViewById(R.id.tv_head_early_title)
        tvCommentNumber = clHeadView.findViewById(R.id.tv_early_number_comment)
        tvLike = clHeadView.findViewById(R.id.tv_early_like_number)
        xr_early_reading.addHeaderView(clHeadView)

        // Pull-to-refresh is off and only load-more is on; further pages come through onLoadMore
        // in initData.
        xr_early_reading.setPullRefreshEnabled(false)
        xr_early_reading.setLoadingMoreEnabled(true)
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        //只是使用Home图标，不显示标题默认
        supportActionBar!!.setHomeButtonEnabled(true)
        //添加默认的返回图标
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) //设置返回键可用
        val tvTitle = this.findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("早读")

        toolbar.setNavigationOnClickListener { finish() }
        // Tapping the collapsed bar swaps it for the full input row, and the keyboard listener
        // below swaps them back whenever the keyboard hides.
        rl_early_comment.setOnClickListener {
            rl_early_comment.setVisibility(View.GONE)
            ll_early_detail_comment1.setVisibility(View.VISIBLE)
        }
        KeyBoardShowListener(this).setKeyboardListener({ isShowing ->
            if (!isShowing) {
                rl_early_comment.setVisibility(View.VISIBLE)
                ll_early_detail_comment1.setVisibility(View.GONE)
            }
        }, this)

        iv_early_again.setOnClickListener {
            AgainCallback(this)
        }
        // Toggles the input between text and voice: from voice mode it restores the text field and
        // greys out submit if the field is blank; from text mode it hides the keyboard and opens
        // the recording popup, asking for RECORD_AUDIO first if it is not granted.
        iv_early_mc.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                iv_early_again.setVisibility(View.GONE)
                if (!isInputText) {
                    iv_early_mc.setImageResource(R.mipmap.tape02)
                    rl_detail_early_voice.setVisibility(View.GONE)
                    et_early_comment.setVisibility(View.VISIBLE)
                    isInputText = true
                    var content = et_early_comment.text.toString()
                    if (content.trim().isEmpty()) {
                        btn_early_comment_sub.setClickable(false)
                        btn_early_comment_sub.setTextColor(Color.parseColor("#e4e4e4"))
                    }
                } else {
                    hintKeyBoard()
                    // When the permission is missing, the request (code 1) is made and no popup
                    // opens on this tap.
                    if (ContextCompat.checkSelfPermission(this@EarlyReadingActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@EarlyReadingActivity, arrayOf(Manifest.permission.RECORD_AUDIO),
                                1)

                    } else {
                        //显示语音输入框PopWindow
                        //定义PopWindow的布局以及弹出的位置
                        val popWindow = PostingPopWindow1(this@EarlyReadingActivity, voiceHandler)
                        // The popup receives voiceHandler, whose handler switches the bar to voice
                        // mode and reads the clip length from "sp_name_audio".
                        popWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0,0)
                    }
                }
            }
        })

        // textWatcher only colours and enables submit; the trimmed emptiness check is repeated on
        // submit, so whitespace-only text still gets the empty-input toast.
        et_early_comment.addTextChangedListener(textWatcher)
        btn_early_comment_sub.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Cleared here and restored on each early exit, so a second tap while a post or
                // upload is running is ignored.
                if (isCanClicked) {
                    isCanClicked = false
                    if (isInputText) {//为输入状态
                        var content = et_early_comment.text.toString()
                        if (content.trim().isEmpty()) {
                            ToastUtil.showShortToast("输入内容为空不能上传")
                            isCanClicked = true
                        } else {
                            upLoadComment(isInputText, "")
                        }
                    } else {
                        // The path comes from "sp_name_audio", which a successful post and
                        // onDestroy reset to "", so a blank value means no clip is waiting to be
                        // sent.
                        val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                        var audioPath = sharePreferences.getString("audio_path", "")!!

                        if (audioPath.trim().isEmpty()) {
                            ToastUtil.showShortToast("输入内容为空不能上传")
                            isCanClicked = true
                        } else {
                            val voice = File(audioPath)
                            // Voice mode sends the file through UpYunUntil.parallelUpload, with
                            // UploadResultCallback given this activity; no comment request is made
                            // here, and upLoadComment takes the uploaded url as its second
                            // argument.
                            UpYunUntil.parallelUpload(voice, UploadResultCallback(this@EarlyReadingActivity))
                        }
                    }
                }
            }
        })
        // Likes target the post itself, so read_id and source_id are both readId; LikeCallback
        // receives the activity, whose tvLike and isCanLike are public.
        rl_early_like.setOnClickListener {
            if (isCanLike) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("read_id", readId)
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
                jsonObject.addProperty("source_id", readId)
                jsonObject.addProperty("operation", "LIKE")
                jsonObject.addProperty("like_category", "READ")
                val params = HashMap<String, String>()
                params.put("param", jsonObject.toString())
                postAsync(this, Constant.postUserEarlyReadLikeOperation, params, LikeCallback(this), "加载中")
            } else {
                ToastUtil.showShortToast("已经点过赞了")
            }
        }
        // Callbacks for the comment player; setting playUrl to "-1" on the adapter marks that no
        // comment clip is playing.
        jik_early_player_comment.setVideoListener(object : VideoListener {
            override fun onSeekComplete(p0: IMediaPlayer?) {

            }

            override fun onInfo(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return false
            }

            override fun onVideoSizeChanged(p0: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {

            }

            override fun onBufferingUpdate(p0: IMediaPlayer?, p1: Int) {

            }

            // Once a comment clip is prepared it starts, the list redraws, and a playing header
            // track is paused so the two do not sound at once when the clip starts.
            override fun onPrepared(p0: IMediaPlayer?) {
                jik_early_player_comment.start()
                mainAdapter.notifyDataSetChanged()
                ToastUtil.showShortToast("播放")
                val mediaPlayer1 = mediaPlayer
                if (mediaPlayer1 != null) {
                    //如果在播放状态中
                    if (mediaPlayer1.isPlaying) {
                        mediaPlayer1.pause() //则暂停
                        mediaPlayerPause = true//并修改pause变量
                        isPlay = false
                        rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
                    }
                }
            }

            // Clearing playUrl on completion and on error lets the adapter redraw the row as not
            // playing.
            override fun onCompletion(p0: IMediaPlayer?) {
                mainAdapter.playUrl = "-1"
                mainAdapter.notifyDataSetChanged()
            }

            override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                ToastUtil.showShortToast("音频错误")
                mainAdapter.playUrl = "-1"
                mainAdapter.notifyDataSetChanged()
                return false
            }
        })

    }

    /**
     * Creates the four handlers, reads the "read_id" extra (a missing extra throws on !!), then
     * fires the comment-list and detail requests independently, so either response may arrive
     * first.
     */
    override fun initData() {

        timeHandler = TimeHandler(this)
        voiceHandler = VoiceHandler(this)
        replyHandler = ReplyHandler(this)
        playUrlHandler = PlayUrlHandler(this)
        mLinearLayoutManager = LinearLayoutManager(this)
        xr_early_reading.setLayoutManager(mLinearLayoutManager)
        readId = intent.getStringExtra("read_id")!!
        xr_early_reading.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            // Requests the next page of 10 comments using pageInt; the page counter is not
            // advanced here.
            override fun onLoadMore() {//加载更多

                val jsonObject = JsonObject()
                jsonObject.addProperty("page", pageInt)
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@EarlyReadingActivity))
                jsonObject.addProperty("read_id", readId)
                jsonObject.addProperty("limit", 10)
                jsonObject.addProperty("timer", 111111)
                val params = HashMap<String, String>()
                params.put("param", jsonObject.toString())
                postAsync(this@EarlyReadingActivity, Constant.postGetClassEarlyReadCommentData, params, LoadMoreCallback(this@EarlyReadingActivity), "加载中")
            }
        })

        // Page 1 of the comments; mainAdapter exists only after this response, which is why later
        // code checks ::mainAdapter.isInitialized.
        val jsonObject1 = JsonObject()
        jsonObject1.addProperty("page", 1)
        jsonObject1.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject1.addProperty("read_id", readId)
        jsonObject1.addProperty("limit", 10)
        jsonObject1.addProperty("timer", 111111)
        val params1 = HashMap<String, String>()
        params1.put("param", jsonObject1.toString())

        //早读评论列表
        postAsync(this, Constant.postGetClassEarlyReadCommentData, params1, object : ResultCallback<EarlyReadingCommentBean>() {
            override fun onError(request: Request, e: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            // The adapter is built from the first page and the three handlers and assigned to the
            // lateinit mainAdapter; on error no adapter is set and the list stays empty.
            override fun onResponse(response: EarlyReadingCommentBean) {
                mainAdapter = EarlyReadingRecycleAdapter(this@EarlyReadingActivity, readId, response.rv, timeHandler, replyHandler, playUrlHandler)
                xr_early_reading.setAdapter(mainAdapter)
            }


        }, "加载中")

        //获取早读首页详情
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject.addProperty("read_id", readId)
        val params = HashMap<String, String>()
        params.put("param", jsonObject.toString())
        postAsync(this, Constant.postGetClassEarlyReadDetail, params, object : ResultCallback<EarlyReadingDetailBean>() {
            override fun onError(request: Request, e: java.lang.Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            // Fills the header from rv; missing content or image is hidden with INVISIBLE, which
            // keeps its space in the layout.
            override fun onResponse(response: EarlyReadingDetailBean) {
                Log.d("xczjcxkzjcxzc", response.rv.sound_source)
                Glide.with(this@EarlyReadingActivity).load(response.rv.creater_avatar).into(civHead)
                tvHeadName.setText(response.rv.creater_name)
                if (response.rv.content != null) {
                    tvHeadContent.setVisibility(View.VISIBLE)
                    tvHeadContent.setText(response.rv.content)
                } else {
                    tvHeadContent.setVisibility(View.INVISIBLE)
                }
                if (response.rv.img_source != null) {
                    ivHeadBg.setVisibility(View.VISIBLE)
                    Glide.with(this@EarlyReadingActivity).load(response.rv.img_source).into(ivHeadBg)
                } else {
                    ivHeadBg.setVisibility(View.INVISIBLE)
                }
                tvHeadTitle.setText(response.rv.title)
                // The count is written as "共N回复"; the reply and delete paths later read N back
                // from this text with the regex \d+, so the number must remain the first run of
                // digits.
                tvCommentNumber.setText("共" + response.rv.comment_count + "回复")
                tvLike.setText(response.rv.like_count)
                jik_early_player_comment.setEnableMediaCodec(true)
                // A post already liked shows the clicked icon and blocks further likes.
                if (response.rv.is_like == "Y") {
                    isCanLike = false
                    Glide.with(this@EarlyReadingActivity).load(R.mipmap.like_circle_clicked).into(iv_like)
                }
                ///////////////////////////////------------------------播放音频
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // isPlaying throws IllegalStateException when the player cannot report its state;
                // in that case a new player is created instead.
                var isPlaying = false
                try {
                    isPlaying = mediaPlayer!!.isPlaying
                } catch (e: IllegalStateException) {
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }

                // A playing player is stopped first, and the next block resets and releases
                // whatever player exists, so the source is always set on a freshly created
                // MediaPlayer.
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()//重置音频
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()//重置音频
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                // Without a network no data source is set and no listeners are attached.
                if (NetUtil.isNetworkAvailable(this@EarlyReadingActivity)) {
                    try {//准备音频资源
                        mediaPlayer!!.setDataSource(response.rv.sound_source)
                        mediaPlayer!!.prepareAsync()//异步准备音频资源
                        // On prepare the duration fills time and seekBarTime and the countdown
                        // shows minutes.seconds: 125000 ms gives 125 s, min 2, second 5, "-2.05",
                        // and 45000 ms gives "-0.45".
                        mediaPlayer!!.setOnPreparedListener {//设置准备事件的监听器
                            time = mediaPlayer!!.duration//获取音频时长
                            seekBarTime = time
                            var times = (time / 1000).toInt()
                            if (times < 60) {
                                tvTime.setText("-0."+times.toString())
                            } else {
                                var min = times / 60
                                var second = times % 60
                                if(second <10) {
                                    tvTime.setText( "-"+ min.toString() + ".0" + second.toString())
                                }
                                else {
                                    tvTime.setText( "-"+ min.toString() + "." + second.toString())
                                }

                            }
                        }
                        // On completion the button, seek bar and text return to the start, and
                        // isComplete makes the next tap restart from the full duration.
                        mediaPlayer!!.setOnCompletionListener {//设置播放完毕事件的监听器
                            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
                            seekBar.setProgress(0)
                            tvTime.setText("-0.0")
                            isPlay = false
                            isComplete = true
                        }
                        // Returning false from the error listener makes MediaPlayer go on to call
                        // the completion listener.
                        mediaPlayer!!.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                            ToastUtil.showShortToast("音频错误")
                            false
                        })
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }

                ///////----------点击头部音频
                rlEarlyHeadPlay.setOnClickListener {
                    // Tapping the header track clears any comment highlight in the list first.
                    if (::mainAdapter.isInitialized) {
                        mainAdapter.playUrl = "-1"
                        mainAdapter.notifyDataSetChanged()
                    }
                    // isComplete starts true, so the first tap and every tap after the track ends
                    // take this branch and reload time from the duration before counting down.
                    if (isComplete) {
                        isComplete = false
                        mediaPlayer!!.start()
                        time = mediaPlayer!!.duration//获取音频总时长
                        seekBarTime = time
                        var times = (time / 1000).toInt()
                        if (times < 60) {
                            tvTime.setText("-0."+times.toString())
                        } else {
                            var min = times / 60
                            var second = times % 60
                            if(second <10) {
                                tvTime.setText( "-"+ min.toString() + ".0" + second.toString())
                            }
                            else {
                                tvTime.setText( "-"+ min.toString() + "." + second.toString())
                            }

                        }
                        rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_pause)
                        updateDescTv()
                        isPlay = true
                        mediaPlayerPause = false
                    } else {
                        // Otherwise the tap toggles pause and resume; time is not reset, so the
                        // countdown carries on from where it stopped.
                        if (!isPlay) {
                            mediaPlayer!!.start()//开始播放
                            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_pause)
                            updateDescTv()
                            isPlay = true
                            mediaPlayerPause = false
                        } else {
                            mediaPlayer!!.pause()
                            mediaPlayerPause = true
                            isPlay = false
                            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
                        }
                    }
                }

            }

        }, "加载中")

    }

    /**
     * Starts a thread that sends what 100 to timeHandler every 100 ms while the header player
     * plays; the thread ends once the player stops or pauses, and a new one starts on each resume.
     */
    private fun updateDescTv() {
        object : Thread() {
            override fun run() {
                // The pause flag is checked only at the start; during the loop, isPlaying alone
                // decides when to stop.
                if (!mediaPlayerPause) {
                    try {
                        while (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                            timeHandler.sendEmptyMessage(100)
                            Thread.sleep(100)//使线程休眠0.1秒,即0.1秒更新一次UI
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }.start()
    }

    /**
     * Starts true so the first play takes the full-restart branch; the completion listener sets it
     * again.
     */
    private var isComplete = true
    /**
     * Holds the activity through a WeakReference so pending messages do not keep it strongly
     * reachable.
     */
    private class TimeHandler : Handler {

        private var activityWeakReference: WeakReference<EarlyReadingActivity>

        internal constructor(activity: EarlyReadingActivity) {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val activity = activityWeakReference.get()
            // what 9999 carries duration and currentPosition in its data bundle; the remaining
            // whole seconds go to TimeUtils.getHms, and a negative remainder shows zero.
            if (msg.what == 9999) {
                val b = msg.getData()
                val duration = b.getInt("duration")
                val currentPosition = b.getInt("currentPosition")


                activity!!.seekBar.setMax(duration)
                activity!!.seekBar.setProgress(currentPosition)
                if (duration - currentPosition >= 0) {
                    activity.tvTime.setText(TimeUtils.getHms(((duration - currentPosition) / 1000).toLong(), false))
                } else {
                    activity.tvTime.setText(TimeUtils.getHms((0 / 1000).toLong(), false))
                }
            } else if (msg.what == 100) {
                // Each tick takes 100 ms off time and redraws the countdown in the same
                // minutes.seconds format as the prepare listener.
                val time1 = activity!!.time - 100
                activity!!.time = time1
                // Progress is measured one tick ahead: with seekBarTime 125000, the first tick
                // makes time 124900 and sTime 124800, so progress is 200 of 125000.
                var sTime = activity!!.time - 100
                var times = (time1 / 1000).toInt()
                if (times < 60) {
                    activity.tvTime.setText("-0."+times.toString())
                } else {
                    var min = times / 60
                    var second = times % 60
                    if(second <10) {
                        activity.tvTime.setText( "-"+ min.toString() + ".0" + second.toString())
                    }
                    else {
                        activity.tvTime.setText( "-"+ min.toString() + "." + second.toString())
                    }

                }
                activity.seekBar.setEnabled(true)
                activity.seekBar.setMax(Math.abs(activity!!.seekBarTime))
                activity.seekBar.setProgress(activity!!.seekBarTime - sTime)
            }


        }
    }

    /**
     * Any message, whatever its what, switches the input bar to voice mode: the clip row appears,
     * the text field is hidden, submit is enabled and coloured, the toggle shows the keyboard
     * icon, and isInputText becomes false.
     */
    internal class VoiceHandler : Handler {

        private var activityWeakReference: WeakReference<EarlyReadingActivity>

        internal constructor(activity: EarlyReadingActivity) {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.findViewById<TextView>(R.id.iv_early_again).setVisibility(View.GONE)
                activity.findViewById<RelativeLayout>(R.id.rl_detail_early_voice).setVisibility(View.VISIBLE)
                activity.findViewById<EditText>(R.id.et_early_comment).setVisibility(View.INVISIBLE)
                activity.findViewById<RelativeLayout>(R.id.rl_early_comment).setVisibility(View.GONE)
                activity.findViewById<LinearLayout>(R.id.ll_early_detail_comment1).setVisibility(View.VISIBLE)
                activity.findViewById<Button>(R.id.btn_early_comment_sub).setTextColor(Color.parseColor("#00acc2"))
                activity.findViewById<Button>(R.id.btn_early_comment_sub).setClickable(true)
                // The clip length is read as milliseconds under "elpased" and shown in whole
                // seconds, so 5400 gives "5s".
                val sharePreferences: SharedPreferences by lazy { activity.getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                var lTime = sharePreferences.getLong("elpased", 0)
                var times = (lTime / 1000).toInt()
                activity.findViewById<TextView>(R.id.tv_early_voice).setText("" + times + "s")
                activity.findViewById<RelativeLayout>(R.id.rl_detail_early_voice).setOnClickListener(PlayVoiceClickListener())
                activity.findViewById<ImageView>(R.id.iv_early_mc).setImageResource(R.mipmap.icon_keyboard)
                activity.isInputText = false
            }

        }
    }

    /**
     * Branches on what: 0 opens a reply and any other value records a deletion; the bundle keys
     * id, name, position and comment_at_data are read in both cases but used only for replies.
     */
    private class ReplyHandler : Handler {

        private var activityWeakReference: WeakReference<EarlyReadingActivity>

        internal constructor(activity: EarlyReadingActivity) {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val activity = activityWeakReference.get()
            if (activity != null) {
                val b = msg.getData()
                val id1 = b.getString("id")
                var name = b.getString("name")
                var adapterPosition = b.getInt("position")
                var commentAtData2 = b.getString("comment_at_data")
                // Reply mode forces text input, clears the field, puts the target's name in the
                // hint and focuses the field.
                if (msg.what == 0) {
                    activity.findViewById<RelativeLayout>(R.id.rl_detail_early_voice).setVisibility(View.GONE)
                    activity.findViewById<EditText>(R.id.et_early_comment).setVisibility(View.VISIBLE)
                    activity.findViewById<RelativeLayout>(R.id.rl_early_comment).setVisibility(View.GONE)
                    activity.findViewById<LinearLayout>(R.id.ll_early_detail_comment1).setVisibility(View.VISIBLE)
                    activity.findViewById<Button>(R.id.btn_early_comment_sub).setTextColor(Color.parseColor("#e4e4e4"))
                    activity.findViewById<Button>(R.id.btn_early_comment_sub).setClickable(true)
                    activity.findViewById<ImageView>(R.id.iv_early_mc).setImageResource(R.mipmap.tape02)
                    activity.isInputText = true
                    activity.findViewById<EditText>(R.id.et_early_comment).setHint("回复：" + name)
                    activity.findViewById<EditText>(R.id.et_early_comment).setText("")
                    activity.findViewById<EditText>(R.id.et_early_comment).setFocusable(true)
                    activity.findViewById<EditText>(R.id.et_early_comment).setFocusableInTouchMode(true)
                    activity.findViewById<EditText>(R.id.et_early_comment).requestFocus()
                    // The keyboard is forced visible so the reply can be typed at once; the focus
                    // calls above let the field receive it.
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    // These three values are what upLoadComment sends and what its response uses
                    // to place the reply; id and comment_at_data must be present or !! throws.
                    activity.parentId = id1!!
                    activity.commentAtData1 = commentAtData2!!
                    activity.adapterPosition = adapterPosition
                } else {
                    // The first run of digits in "共N回复" is taken as the count and lowered by one,
                    // so "共12回复" becomes "共11回复"; m.find() must run before m.group().
                    ToastUtil.showShortToast("删除成功")
                    val reg = "\\d+"         //正则表达式
                    val str = activity.tvCommentNumber.text.toString()
                    val p = Pattern.compile(reg)      //Pattern类:正则表达式的编译表示形式,指定为字符串的正则表达式必须首先被编译为此类的实例.
                    val m = p.matcher(str)           //Matcher类:通过解析Pattern对character sequence(可以说成是字符序列或字符串,但应该归在一个父类,字符串只是它的子类,这里翻译成"字符串"是为了更容易理解)执行匹配操作的引擎，Pattern必须通过Matcher类才能执行匹配操作
                    m.find()
                    var number = Integer.parseInt(m.group()) - 1
                    activity.tvCommentNumber.setText("共" + number + "回复")
                }

            }

        }
    }

    /**
     * Reads "url" from the message, marks it on the adapter as the playing clip, stops and
     * releases the comment player, then points it at the new path and loads it; onPrepared in
     * initView starts playback.
     */
    private class PlayUrlHandler : Handler {

        private var activityWeakReference: WeakReference<EarlyReadingActivity>

        internal constructor(activity: EarlyReadingActivity) {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val activity = activityWeakReference.get()
            if (activity != null) {
                val b = msg.getData()
                val sound = b.getString("url")
                activity.mainAdapter.playUrl = sound!!
                // The player is looked up by id on each use; stop and release run before setPath
                // so the previous clip stops before the new one loads.
                if (activity.findViewById<CusIjkPlayer>(R.id.jik_early_player_comment) != null) {
                    activity.findViewById<CusIjkPlayer>(R.id.jik_early_player_comment).stop()
                    activity.findViewById<CusIjkPlayer>(R.id.jik_early_player_comment).release()
                }
                activity.findViewById<CusIjkPlayer>(R.id.jik_early_player_comment).setPath(sound)
                try {
                    activity.findViewById<CusIjkPlayer>(R.id.jik_early_player_comment).load()
                    activity.mainAdapter.notifyDataSetChanged()
                } catch (e: IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }


            }

        }
    }

    /**
     * Enables submit and gives it the active colour when the field holds any character, and greys
     * and disables it when the field is empty; only onTextChanged does anything.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                btn_early_comment_sub.setTextColor(Color.parseColor("#00acc2"))
                findViewById<Button>(R.id.btn_early_comment_sub).setClickable(true)
            } else {
                btn_early_comment_sub.setTextColor(Color.parseColor("#e4e4e4"))
                findViewById<Button>(R.id.btn_early_comment_sub).setClickable(false)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {

        }

    }

    /**
     * Builds the comment JSON and posts it; isInputText picks text content or a SOUND entry with
     * the uploaded url, and the response adds the comment to the list locally instead of reloading
     * it.
     */
    fun upLoadComment(isInputText: Boolean, url: String) {
        val jsonObject = JsonObject()
        // commentAtData1 picks the mention fields: "-1" sends at_type "-1" and an empty
        // comment_at_data string, otherwise at_type "1" and a one-element array; the two branches
        // are otherwise the same.
        if (commentAtData1 == "-1") {
            jsonObject.addProperty("parent_id", parentId)
            jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
            jsonObject.addProperty("read_id", readId)
            jsonObject.addProperty("is_top", "N")
            jsonObject.addProperty("at_type", "-1")
            jsonObject.addProperty("comment_at_data", "")
            if (isInputText) {
                jsonObject.addProperty("content", et_early_comment.text.toString())
                jsonObject.addProperty("source_url", "")
                jsonObject.addProperty("source_type", "TEXT")
                jsonObject.addProperty("duration", 0)
            } else {
                // Duration is sent in whole seconds from the stored milliseconds, so 5400 ms
                // becomes 5.
                val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                var lTime = sharePreferences.getLong("elpased", 0)
                val time = (lTime / 1000).toInt()
                jsonObject.addProperty("content", "")
                jsonObject.addProperty("source_url", url)
                jsonObject.addProperty("source_type", "SOUND")
                jsonObject.addProperty("duration", time)
            }
        } else {
            jsonObject.addProperty("parent_id", parentId)
            jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
            jsonObject.addProperty("read_id", readId)
            jsonObject.addProperty("is_top", "N")
            jsonObject.addProperty("at_type", "1")
            //实例化JsonArray对象
            val data = JsonArray()
            //添加第一个元素
            data.add(commentAtData1)
            jsonObject.add("comment_at_data", data)
            if (isInputText) {
                jsonObject.addProperty("content", et_early_comment.text.toString())
                jsonObject.addProperty("source_url", "")
                jsonObject.addProperty("source_type", "TEXT")
                jsonObject.addProperty("duration", 0)
            } else {
                val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                var lTime = sharePreferences.getLong("elpased", 0)
                val time = (lTime / 1000).toInt()
                jsonObject.addProperty("content", "")
                jsonObject.addProperty("source_url", url)
                jsonObject.addProperty("source_type", "SOUND")
                jsonObject.addProperty("duration", time)
            }
        }
        // The parameter isInputText shadows the field of the same name, so the response below uses
        // the value passed in.
        val params = HashMap<String, String>()
        params.put("param", jsonObject.toString())
        //评论提交
        postAsync(this, Constant.postAddEarlyReadComment, params, object : ResultCallback<CommentBackBean>() {
            override fun onError(request: Request, e: java.lang.Exception) {
                isCanClicked = true
                ToastUtil.showShortToast("服务器错误")
            }

            // On success a top-level comment (parentId "0") becomes a new RvBean added to the
            // adapter and the header count rises by one; a reply becomes a ChildCommetDataBean
            // inserted at adapterPosition.
            override fun onResponse(response: CommentBackBean) {
                if (parentId == "0") {
                    val rvBean = EarlyReadingCommentBean.RvBean()
                    rvBean.comment_id = response.rv.comment_id.toString()
                    rvBean.user_nickname = response.rv.user_nickname
                    rvBean.user_avatar = response.rv.user_avatar
                    val date = Date(System.currentTimeMillis())
                    rvBean.setCreatetime(TimeUtil.getChangeDateToMilliscond(date))
                    rvBean.uid = SharedPreferencesUtils.getUid(this@EarlyReadingActivity)
                    rvBean.comment_count = "0"
                    rvBean.is_top = "N"
                    rvBean.like_count = "0"
                    rvBean.at_type = "-1"
                    rvBean.is_look = "Y"

                    val dataBeanList = mutableListOf<EarlyReadingCommentBean.RvBean.ChildCommetDataBean>()
                    rvBean.setChild_commet_data(dataBeanList)
                    //设置声音或文字评论
                    if (isInputText) {
                        // The text is read from the field again here, which works because the
                        // field is cleared only further down in this response.
                        rvBean.content = et_early_comment.text.toString()
                        rvBean.source_type = "TEXT"
                    } else {
                        val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                        var lTime = sharePreferences.getLong("elpased", 0)
                        val time = (lTime / 1000).toInt()
                        rvBean.content = ""
                        rvBean.source_type = "SOUND"
                        rvBean.source_url = url
                        rvBean.duration = time.toString()
                    }
                    // Same parsing as the delete path but adding one, so "共12回复" becomes "共13回复".
                    val reg = "\\d+"         //正则表达式
                    val str = tvCommentNumber.text.toString()
                    val p = Pattern.compile(reg)      //Pattern类:正则表达式的编译表示形式,指定为字符串的正则表达式必须首先被编译为此类的实例.
                    val m = p.matcher(str)           //Matcher类:通过解析Pattern对character sequence(可以说成是字符序列或字符串,但应该归在一个父类,字符串只是它的子类,这里翻译成"字符串"是为了更容易理解)执行匹配操作的引擎，Pattern必须通过Matcher类才能执行匹配操作
                    m.find()
                    val number = Integer.parseInt(m.group()) + 1
                    tvCommentNumber.setText("共" + number + "回复")

                    // If the comment list never loaded, the count still updates but no row is
                    // added.
                    if (::mainAdapter.isInitialized) mainAdapter.addOneData(rvBean)
                } else {
                    // A reply with no stored position is posted but not shown locally; after
                    // insertion the position returns to -1.
                    if (adapterPosition != -1) {
                        val rvBean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        rvBean.comment_id = response.rv.comment_id.toString()
                        rvBean.user_nickname = response.rv.user_nickname
                        rvBean.user_avatar = response.rv.user_avatar
                        val date = Date(System.currentTimeMillis())
                        rvBean.setCreatetime(TimeUtil.getChangeDateToMilliscond(date))
                        rvBean.uid = SharedPreferencesUtils.getUid(this@EarlyReadingActivity)
                        rvBean.comment_count = "0"
                        rvBean.is_top = "N"
                        rvBean.like_count = "0"
                        rvBean.at_type = "-1"
                        //设置声音或文字评论
                        if (isInputText) {
                            rvBean.content = et_early_comment.text.toString()
                            rvBean.source_type = "TEXT"
                        } else {
                            val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                            var lTime = sharePreferences.getLong("elpased", 0)
                            val time = (lTime / 1000).toInt()
                            rvBean.content = ""
                            rvBean.source_type = "SOUND"
                            rvBean.source_url = url
                            rvBean.duration = time.toString()
                        }
                        mainAdapter.addOneItemData(rvBean, adapterPosition)
                        adapterPosition = -1
                    }
                }
                // Resets everything the reply and voice flows set: text, hint, parentId "0",
                // commentAtData1 "-1", text mode, and the stored clip path and length, so the next
                // post starts from a blank state.
                findViewById<EditText>(R.id.et_early_comment).setText("")
                parentId = "0"
                commentAtData1 = "-1"
                findViewById<EditText>(R.id.et_early_comment).setHint("输入你的评论")
                findViewById<ImageView>(R.id.iv_early_mc).setImageResource(R.mipmap.tape02)
                findViewById<RelativeLayout>(R.id.rl_detail_early_voice).setVisibility(View.GONE)
                findViewById<EditText>(R.id.et_early_comment).setVisibility(View.VISIBLE)
                // this@ is needed because isInputText here names the parameter, not the field.
                this@EarlyReadingActivity.isInputText = true
                val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
                sharePreferences.edit().putString("audio_path", "").putLong("elpased", 0).apply()
                // Submit is re-enabled last, after all state is reset.
                isCanClicked = true
            }

        }, "加载中")
    }

    /**
     * No-op VideoListener methods required by the interface; the comment player uses its own
     * anonymous listener.
     */
    override fun onSeekComplete(p0: IMediaPlayer?) {
    }

    override fun onInfo(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }

    override fun onVideoSizeChanged(p0: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {
    }

    override fun onBufferingUpdate(p0: IMediaPlayer?, p1: Int) {
    }

    override fun onPrepared(p0: IMediaPlayer?) {
    }

    override fun onCompletion(p0: IMediaPlayer?) {
    }

    override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }

    /**
     * Hides the soft keyboard for the focused view's window; nothing happens when no view has
     * focus.
     */
    fun hintKeyBoard() {
        //隐藏软键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * Layout resource handed to BaseKtActivity.
     */
    override fun setLayout(): Int {
        return R.layout.activity_early_reading
    }

    /**
     * Removes pending ticks so TimeHandler does not update views after destroy, stops and releases
     * both players, and clears the stored recording so no clip is left waiting for a later screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeHandler.removeCallbacksAndMessages(null)
        // This local isPlay shadows the field and only records whether the header player was
        // playing.
        var isPlay = false
        if (jik_early_player_comment != null) {
            jik_early_player_comment.stop()
            jik_early_player_comment.release()
        }
        if (mediaPlayer != null) {
            try {
                // If isPlaying throws IllegalStateException, the reference is set to null and the
                // stop and release steps below are skipped.
                isPlay = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
            }
        }
        if (mediaPlayer != null && isPlay) {
            mediaPlayer!!.stop()
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()//重置音频
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        val sharePreferences: SharedPreferences by lazy { getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE) }
        sharePreferences.edit().putString("audio_path", "").putLong("elpased", 0).apply()
    }
}
