/*
 * Implements a panel for posting a comment either as typed text or as a recorded voice clip, with
 * controls to record, stop, play back, confirm and send. Call initView first so the lateinit views
 * exist; postData and upData may then set the ids, and initData wires every listener. Recording
 * runs in RecordingService, which is started and stopped through one shared intent, while a
 * broadcast receiver drives the progress ring. The recorded file path and its length are read from
 * the sp_name_audio preferences, which this class only clears. isInputText picks the send branch:
 * a text post through OkHttpManagerKt or a voice upload through UpYunUntil.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.service.RecordingService
import com.example.yuanren123.learnjanpanese.util.KeyboardStateObserver
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil
import com.example.yuanren123.learnjanpanese.view.CompletedView.CompletedView
import com.google.gson.JsonObject

import java.io.File
import java.io.IOException
import java.util.HashMap

@SuppressLint("SetTextI18n")
class EarlyRecordVoiceView : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * One player shared by every handler. Most handlers replace it with a fresh idle instance; the
     * confirm handler releases it and leaves it null until the next playback tap creates one.
     */
    internal var mediaPlayer: MediaPlayer? = null
    internal lateinit var tvPostingComplete: TextView
    private lateinit var ivPlay: ImageView
    private lateinit var tvAgain: TextView
    internal lateinit var cmTime: Chronometer
    internal lateinit var tvTime: TextView
    /**
     * Set to false once playback is prepared and back to true when playback completes.
     */
    private var playComplete = true
    /**
     * Chooses the send branch: true sends the EditText content, false uploads the recorded file.
     * Only the confirm handler sets it to false; the close, back and voice-close handlers set it
     * back to true.
     */
    internal var isInputText = true
    private var mTimer: CountDownTimer? = null
    private var isPrepared: Boolean = false
    /**
     * Seconds shown in tvTime; mHandler lowers it once per countdown tick during playback and
     * stops it at 0.
     */
    private var timer: Int = 0
    /**
     * Recording length in seconds, read from the chronometer text; onPlay uses it to size the
     * playback countdown.
     */
    private var lockTimer = 0
    internal lateinit var completedView: CompletedView
    internal var belongUid: String = ""
    internal var parentId: String = "0"
    internal var readId: String = "0"
    private var receiver: MyReceiver? = null
    /**
     * Tracks registration so unregisterReceiver is only called for a registered receiver, since
     * Android throws IllegalArgumentException for one that is not registered.
     */
    private var receiverRegistered = false
    internal lateinit var rlPopPlay: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var ivBack: ImageView

    private lateinit var tvSend: TextView
    internal lateinit var tvPopRecording: TextView

    internal lateinit var rlPopRecording: RelativeLayout
    internal lateinit var rlPopRecording1: ImageView
    private lateinit var rlPopRecording4: FrameLayout
    private lateinit var flBottomMc: FrameLayout
    private lateinit var tvContent: TextView

    /**
     * Inflates the layout into this view (attachToRoot is true) and binds every lateinit view; any
     * other method used before this would throw UninitializedPropertyAccessException.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_early_record_voice, this, true)
        ivClose = findViewById(R.id.iv_send_to_small)
        rlPopRecording = findViewById(R.id.rl_pop_recording)
        rlPopRecording1 = findViewById(R.id.rl_pop_recording1)
        rlPopRecording4 = findViewById(R.id.rl_pop_recording4)
        tvPopRecording = findViewById(R.id.tv_pop_recording)
        tvSend = findViewById(R.id.tv_new_early_send)
        cmTime = findViewById(R.id.cm_pop_timer)
        rlPopPlay = findViewById(R.id.rl_pop_recording2)
        tvPostingComplete = findViewById(R.id.tv_posting_complete)
        ivPlay = findViewById(R.id.iv_posting_play)
        tvAgain = findViewById(R.id.tv_records_again)
        tvTime = findViewById(R.id.tv_pop_timer)
        completedView = findViewById(R.id.cv_item_posting)
        flBottomMc = findViewById(R.id.rl_early_mc)
        tvContent = findViewById(R.id.tv_erv_content)
        ivBack = findViewById(R.id.iv_erv_back)
        val view = findViewById<NestedScrollView>(R.id.rl_not_click)
        // 拦截点击，防止穿透到下层
        view.setOnClickListener { }
    }

    /**
     * Lock against double submission: a send sets it to false, and within this class only the
     * close, back, voice-close and re-record handlers set it back to true.
     */
    internal var isCanClicked = true

    /**
     * Stores the ids that the text branch puts into its JSON as belong_uid and parent_id.
     */
    fun postData(belong_uid1: String, parent_id1: String) {
        belongUid = belong_uid1
        parentId = parent_id1
        Log.d("cxkzckxzcz", belong_uid1)
        Log.d("cxkzckxzcz", parentId)
    }

    /**
     * initData also assigns readId, so whichever of the two runs last supplies the read_id that is
     * sent.
     */
    fun upData(read_id: String) {
        readId = read_id
    }

    /**
     * Each call re-registers the receiver and installs new listeners, replacing the previous ones.
     * The context must be an Activity, because it is cast to one for the keyboard observer and for
     * Glide.
     */
    fun initData(
        readId1: String,
        uid: String,
        imgUrl: String,
        content: String,
        callback: CallBackClose,
        callBackComplete: CallBackComplete
    ) {
        Log.d("cxzkclxkzc", content)
        Log.d("cxzkclxkzc", imgUrl)
        tvContent.text = content
        readId = readId1
        // Hides the bottom layout while the soft keyboard is showing and shows it again when the
        // keyboard closes.
        KeyboardStateObserver.getKeyboardStateObserver(context as Activity)
            .setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
                override fun onKeyboardShow() {
                    flBottomMc.visibility = View.GONE
                }

                override fun onKeyboardHide() {
                    flBottomMc.visibility = View.VISIBLE
                }
            })

        // Each initData call replaces the receiver for the "com.Recording" action.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiverRegistered = false
        }
        receiver = MyReceiver(this)
        val filter = IntentFilter()
        filter.addAction("com.Recording")
        context.registerReceiver(receiver, filter)
        receiverRegistered = true
        // The same intent is used to start and stop RecordingService in every handler below.
        val intent2 = Intent(context, RecordingService::class.java)

        tvSend.setOnClickListener {
            // Voice branch: the recording path comes from preferences rather than from a field, so
            // a path cleared by a close or re-record tap counts as no recording.
            if (!isInputText) {
                val sp = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                val filePath = sp.getString("audio_path", "")!!
                // The lambda trims every character at or below a space, so a path made only of
                // blanks is treated as missing.
                if (filePath.trim { it <= ' ' } == "") {
                    ToastUtil.showShortToast("请完成录音或者输入文字")
                } else {
                    if (isCanClicked) {
                        isCanClicked = false
                        Log.d("Xczlckxzlckxz", filePath)

                        val fileVoice = File(filePath)
                        // The upload callback receives this view, the uid, the completion callback
                        // and the service intent; the lock stays false until something resets it.
                        UpYunUntil.parallelUpload(fileVoice, EarlyRecordUploadCallback(this, uid, callBackComplete, intent2))
                    }
                }
            } else {
                // isNotEmpty accepts text made only of spaces, so only a truly empty field shows
                // the toast.
                if (findViewById<EditText>(R.id.et_new_early_send).text.toString().isNotEmpty()) {
                    if (isCanClicked) {
                        isCanClicked = false
                        // Builds the comment body: ids from postData, upData or initData, the
                        // typed content, source_type TEXT, is_top N and at_type -1.
                        val jsUp = JsonObject()
                        jsUp.addProperty("parent_id", parentId)
                        jsUp.addProperty("uid", uid)
                        jsUp.addProperty("read_id", readId)
                        jsUp.addProperty("belong_uid", belongUid)
                        jsUp.addProperty("is_top", "N")
                        jsUp.addProperty("source_type", "TEXT")
                        jsUp.addProperty("content", findViewById<EditText>(R.id.et_new_early_send).text.toString())
                        jsUp.addProperty("at_type", "-1")
                        val params2 = HashMap<String, String>()
                        // The whole JSON string is sent as the single form field named param.
                        params2["param"] = jsUp.toString()
                        Log.d("xczjjxzcxc", jsUp.toString())
                        OkHttpManagerKt.postAsync1(
                            context,
                            Constant.addEarlyReadComment,
                            params2,
                            EarlyRecordSendCallback(this, callBackComplete), "加载中")
                    }

                } else {
                    ToastUtil.showShortToast("请完成录音或者输入文字")
                }
            }
        }
        // The loaded image goes into the same ImageView that acts as the voice-close button below.
        Glide.with(context as Activity).load(imgUrl).into(findViewById<ImageView>(R.id.iv_voice_close))
        // Returns the panel to its initial text-input state: clears and shows the text field,
        // hides the voice row, stops the recording service, resets the chronometer to 00:00,
        // replaces the player, clears the stored recording and then notifies the caller.
        findViewById<ImageView>(R.id.iv_voice_close).setOnClickListener {
            isCanClicked = true
            findViewById<EditText>(R.id.et_new_early_send).setText("")
            findViewById<EditText>(R.id.et_new_early_send).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.GONE
            isInputText = true
            context.stopService(intent2)
            tvPopRecording.text = "点击录音"
            completedView.visibility = View.GONE
            rlPopRecording1.visibility = View.GONE
            rlPopRecording.visibility = View.VISIBLE
            rlPopPlay.visibility = View.GONE
            tvTime.visibility = View.GONE
            cmTime.visibility = View.VISIBLE
            cmTime.stop()
            cmTime.base = SystemClock.elapsedRealtime()
            // isPlaying can throw IllegalStateException in some player states, so that case swaps
            // in a new player. The last if always runs because mediaPlayer is non-null by then, so
            // the block always ends with the old player released and a fresh idle one in place.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }


            val sp = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
            // Clearing audio_path makes a later voice send show the reminder toast, and clearing
            // elpased makes the confirmed length read as 0s.
            sp.edit().putString("audio_path", "").putLong("elpased", 0).apply()
            tvPostingComplete.visibility = View.GONE
            // Runs only after the reset, so the caller sees the panel already cleared.
            callback.callBack()
        }
        // Same reset and callback as the voice-close image.
        ivBack.setOnClickListener {
            isCanClicked = true
            findViewById<EditText>(R.id.et_new_early_send).setText("")
            findViewById<EditText>(R.id.et_new_early_send).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.GONE
            isInputText = true
            context.stopService(intent2)
            tvPopRecording.text = "点击录音"
            completedView.visibility = View.GONE
            rlPopRecording1.visibility = View.GONE
            rlPopRecording.visibility = View.VISIBLE
            rlPopPlay.visibility = View.GONE
            tvTime.visibility = View.GONE
            cmTime.visibility = View.VISIBLE
            cmTime.stop()
            cmTime.base = SystemClock.elapsedRealtime()
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }


            val sp = context.getSharedPreferences(
                "sp_name_audio",
                Context.MODE_PRIVATE
            )
            sp.edit().putString("audio_path", "").putLong("elpased", 0).apply()
            tvPostingComplete.visibility = View.GONE
            callback.callBack()
        }
        // Third entry point with the same reset and callback as the two handlers above.
        ivClose.setOnClickListener {
            isCanClicked = true
            findViewById<EditText>(R.id.et_new_early_send).setText("")
            findViewById<EditText>(R.id.et_new_early_send).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.GONE
            isInputText = true
            context.stopService(intent2)
            tvPopRecording.text = "点击录音"
            completedView.visibility = View.GONE
            rlPopRecording1.visibility = View.GONE
            rlPopRecording.visibility = View.VISIBLE
            rlPopPlay.visibility = View.GONE
            tvTime.visibility = View.GONE
            cmTime.visibility = View.VISIBLE
            cmTime.stop()
            cmTime.base = SystemClock.elapsedRealtime()
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }


            val sp = context.getSharedPreferences(
                "sp_name_audio",
                Context.MODE_PRIVATE
            )
            sp.edit().putString("audio_path", "").putLong("elpased", 0).apply()
            tvPostingComplete.visibility = View.GONE
            callback.callBack()
        }
        // Re-record: performs the same reset as the close handlers but keeps the text field and
        // the voice row as they are and does not call the close callback.
        tvAgain.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                isCanClicked = true
                context.stopService(intent2)
                tvPopRecording.text = "点击录音"
                completedView.visibility = View.GONE
                rlPopRecording1.visibility = View.GONE
                rlPopRecording.visibility = View.VISIBLE
                rlPopPlay.visibility = View.GONE
                tvTime.visibility = View.GONE
                cmTime.visibility = View.VISIBLE
                cmTime.stop()
                cmTime.base = SystemClock.elapsedRealtime()
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                var isPlaying = false
                try {
                    isPlaying = mediaPlayer!!.isPlaying
                } catch (e: IllegalStateException) {
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }


                val sp = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                sp.edit().putString("audio_path", "").putLong("elpased", 0).apply()
                tvPostingComplete.visibility = View.GONE
            }
        })
        // Starts recording: switches to the stop button and progress ring, starts the chronometer
        // from 00:00 and then starts the service.
        rlPopRecording.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                rlPopRecording1.visibility = View.VISIBLE
                rlPopRecording.visibility = View.GONE
                rlPopPlay.visibility = View.GONE
                rlPopRecording4.visibility = View.VISIBLE
                completedView.visibility = View.VISIBLE
                tvPopRecording.text = "点击完成"
                cmTime.base = SystemClock.elapsedRealtime()
                // The %s format makes the chronometer show only its elapsed-time text, which
                // getChronometerSeconds parses.
                cmTime.format = "%s"
                cmTime.start()
                ToastUtil.showShortToast("开始录音...")
                context.startService(intent2)
            }
        })
        // Stops recording. Clips shorter than 2 seconds are discarded; longer ones switch the
        // panel to playback.
        rlPopRecording1.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                cmTime.stop()
                // The chronometer text is read after stop(), so it holds the final length, for
                // example "00:07" gives "7".
                val time = getChronometerSeconds(cmTime)
                timer = time.toInt()
                lockTimer = getChronometerSeconds(cmTime).toInt()
                // A text of "00:01" gives 1, so the clip is rejected, the service is stopped and
                // the record button returns.
                if (Integer.parseInt(time) < 2) {
                    context.stopService(intent2)
                    ToastUtil.showShortToast("录音时间太短，请重新录制")
                    tvPopRecording.text = "点击录音"
                    completedView.visibility = View.GONE
                    rlPopRecording1.visibility = View.GONE
                    rlPopRecording.visibility = View.VISIBLE
                    rlPopPlay.visibility = View.GONE
                    cmTime.base = SystemClock.elapsedRealtime()
                } else {
                    //录制停止，显示播放view,取消录音view
                    context.stopService(intent2)
                    rlPopPlay.visibility = View.VISIBLE
                    rlPopRecording1.visibility = View.GONE
                    rlPopRecording.visibility = View.GONE
                    tvPostingComplete.visibility = View.VISIBLE
                    tvPopRecording.text = "点击播放"
                    rlPopRecording4.visibility = View.GONE
                    ToastUtil.showShortToast("录音结束...")
                    tvTime.visibility = View.VISIBLE
                    cmTime.visibility = View.GONE
                    // Values under 10 get a leading zero, so 7 shows as "00:07" and 42 as "00:42".
                    if (timer >= 10) {
                        tvTime.text = "00:$timer"
                    } else {
                        tvTime.text = "00:0$timer"
                    }
                    // Recycles the player so the next playback tap starts from a fresh instance.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer()
                    }
                    var isPlaying = false
                    try {
                        isPlaying = mediaPlayer!!.isPlaying
                    } catch (e: IllegalStateException) {
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }
                    if (mediaPlayer != null && isPlaying) {
                        mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }

                }
            }
        })
        // Plays the recorded file from the stored path; a blank path makes the tap do nothing.
        rlPopPlay.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {

                val sp = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                val filePath = sp.getString("audio_path", "")!!
                if (filePath.trim { it <= ' ' } != "") {
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer()
                    }
                    var isPlaying = false
                    try {
                        isPlaying = mediaPlayer!!.isPlaying
                    } catch (e: IllegalStateException) {
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }
                    if (mediaPlayer != null && isPlaying) {
                        mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        mediaPlayer = null
                        mediaPlayer = MediaPlayer()
                    }

                    try {

                        // prepareAsync returns at once. The prepared listener later shows the
                        // pause icon and calls onPlay, which starts playback and the countdown.
                        mediaPlayer!!.setDataSource(filePath)
                        mediaPlayer!!.prepareAsync()
                        mediaPlayer!!.setOnPreparedListener { mp ->
                            isPrepared = true
                            playComplete = false
                            ivPlay.visibility = View.VISIBLE
                            ivPlay.setImageResource(R.mipmap.suspend)
                            onPlay()
                        }
                        mediaPlayer!!.setOnCompletionListener { mp ->
                            playComplete = true
                            ivPlay.visibility = View.VISIBLE
                            ivPlay.setImageResource(R.mipmap.play)
                            // The chronometer is stopped by now, so its text still holds the
                            // recording length. This restores lockTimer and timer, and the
                            // display, for example "00:07", before the next play.
                            lockTimer = getChronometerSeconds(cmTime).toInt()
                            timer = getChronometerSeconds(cmTime).toInt()
                            if (lockTimer >= 10) {
                                tvTime.text = "00:$lockTimer"
                            } else {
                                tvTime.text = "00:0$lockTimer"
                            }
                        }
                        // Returning false tells MediaPlayer the error was not handled, so the
                        // completion listener also runs and the play icon comes back.
                        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                            mp.reset()
                            false
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // The limit is 1000 * 60 * 10 = 600,000 ms. Reaching it switches to playback the same way
        // a manual stop does, but with no minimum-length check.
        cmTime.setOnChronometerTickListener { c ->
            // 录音最长10分钟，到时自动结束
            if (SystemClock.elapsedRealtime() - c.base >= 1000 * 60 * 10) {
                context.stopService(intent2)
                cmTime.stop()
                rlPopPlay.visibility = View.VISIBLE
                rlPopRecording1.visibility = View.GONE
                rlPopRecording.visibility = View.GONE
                tvPostingComplete.visibility = View.VISIBLE
                tvPopRecording.text = "点击播放"
                rlPopRecording4.visibility = View.GONE
                ToastUtil.showShortToast("录音结束...")
                tvTime.visibility = View.VISIBLE
                cmTime.visibility = View.GONE
                if (timer >= 10) {
                    tvTime.text = "00:$timer"
                } else {
                    tvTime.text = "00:0$timer"
                }
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                var isPlaying = false
                try {
                    isPlaying = mediaPlayer!!.isPlaying
                } catch (e: IllegalStateException) {
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }

                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }

            }
        }
        // Confirms the recording: stops and releases the player, leaving it null, swaps the text
        // field for the voice row, shows the stored length and switches sending to the voice
        // branch.
        tvPostingComplete.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                var isPlaying = false
                if (mediaPlayer != null) {
                    try {
                        isPlaying = mediaPlayer!!.isPlaying
                    } catch (e: IllegalStateException) {
                        mediaPlayer = null
                    }
                }
                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer!!.stop()
                }
                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
                findViewById<EditText>(R.id.et_new_early_send).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.VISIBLE
                tvPostingComplete.visibility = View.GONE
                val sp = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)

                // elpased is in milliseconds and integer division truncates, so 12,500 shows as
                // "12s"; a missing value shows "0s".
                val time1 = sp.getLong("elpased", 0)
                val time = (time1 / 1000).toInt()
                findViewById<TextView>(R.id.tv_my_records_time).text = "${time}s"
                isInputText = false
            }
        })

    }

    /**
     * Handler() binds to the looper of the thread that builds this view. Each message from the
     * playback countdown lowers timer by one, stops it at 0 and redraws it with a leading zero
     * under 10.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            timer--
            if (timer < 0)
                timer = 0
            if (timer >= 10)
                tvTime.text = "00:$timer"
            else
                tvTime.text = "00:0$timer"
        }
    }

    /**
     * Holds a direct reference to the view and turns each "com.Recording" broadcast into a
     * progress value on the ring.
     */
    internal class MyReceiver : BroadcastReceiver {
        private val view: EarlyRecordVoiceView

        constructor(view: EarlyRecordVoiceView) {
            this.view = view
        }

        override fun onReceive(context: Context, intent: Intent) {

            val bundle = intent.extras
            // The intent must carry extras, because the !! fails on a null bundle. A count of 50.7
            // becomes 50, giving 3 * (50 - 20) = 90, while a missing count gives 3 * (0 - 20) =
            // -60.
            val count = bundle!!.getDouble("count", 0.0)
            view.completedView.setProgress(3 * (count.toInt() - 20))
        }
    }

    /**
     * 获取录音时间（秒）
     */
    private fun getChronometerSeconds(cmt: Chronometer): String {
        // Splits the chronometer text on colons. Eight characters are read as HH:MM:SS, so
        // "01:02:03" gives 3723; five characters are read as MM:SS, so "01:05" gives 65. Any other
        // length returns "0", and the result is returned as text for callers to convert.
        var totalss = 0
        val string = cmt.text.toString()
        if (string.length == 8) {
            val split = string.split(":".toRegex()).toTypedArray()
            totalss =
                split[0].toInt() * 3600 + split[1].toInt() * 60 + split[2].toInt()
        } else if (string.length == 5) {
            val split = string.split(":".toRegex()).toTypedArray()
            totalss = split[0].toInt() * 60 + split[1].toInt()
        }
        return totalss.toString()
    }


    /**
     * Re-registers the receiver that initData created if a detach unregistered it; before the
     * first initData the receiver is null and nothing happens.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (receiver != null && !receiverRegistered) {
            val filter = IntentFilter()
            filter.addAction("com.Recording")
            context.registerReceiver(receiver, filter)
            receiverRegistered = true
        }
    }

    /**
     * Unregisters before the superclass detach so the receiver does not outlive the window
     * attachment.
     */
    override fun onDetachedFromWindow() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiverRegistered = false
        }
        super.onDetachedFromWindow()
    }

    /**
     * 播放
     */
    private fun onPlay() {
        // Must run only on a prepared player, which is why it is called from the prepared
        // listener.
        mediaPlayer!!.start()
        // Only one countdown runs at a time; a play that starts while one is active reuses it.
        if (mTimer == null) {
            //设置总时长，每1秒推送一次
            val time2 = (lockTimer + 1).toLong() * 1000
            // For lockTimer = 5 the total is 6,000 ms, with about one tick per second, and each
            // tick counts timer down through mHandler.
            mTimer = object : CountDownTimer(time2, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    mHandler.sendEmptyMessage(0)
                }

                // Clearing mTimer lets the next onPlay build a new countdown sized from the
                // current lockTimer.
                override fun onFinish() {
                    if (mTimer != null) {
                        mTimer!!.cancel()
                        mTimer = null
                    }
                }
            }
            mTimer!!.start()
        }
    }

    /**
     * Implemented by the caller; callBack runs after the close, back and voice-close handlers have
     * reset the panel.
     */
    abstract class CallBackClose {
        abstract fun callBack()
    }

    /**
     * Passed to the upload and text-send callbacks when a send starts; this class never calls it
     * directly.
     */
    abstract class CallBackComplete {
        abstract fun callBackComplete()
    }
}
