/*
 * Plays a fixed list of lesson videos in a custom ijk-based player view, with a three-column grid
 * of lessons below it, on-screen controls, and touch gestures for seeking, volume and brightness.
 * onCreate binds the views, attaches listeners, registers two accelerometer listeners and loads
 * the first video, in that order. The player callbacks drive the UI: onPrepared sizes the bars and
 * starts a background thread that posts the position to WeakHandler every second, and onCompletion
 * stops that thread and posts a section record. OrientationSensorListener posts tilt angles to
 * WeakHandler, which requests landscape or portrait and updates sensorFlag and stretchFlag, while
 * OrientationSensorListener2 keeps sensorFlag current. Tapping a lesson reaches WeakHandler1,
 * which loads the chosen url into the same player.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.adapter.VideoFiftyRecycleAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoFiftyActivity : AppCompatActivity(), VideoListener {
    private var player: CusIjkPlayer? = null
    private var seekBar: SeekBar? = null
    private var tvTime: TextView? = null
    private var tvTotalTime: TextView? = null
    private var ivScale: ImageView? = null
    private var rlPlayer: RelativeLayout? = null
    private var ivPlayStatus: ImageView? = null
    private var tvPreTime: TextView? = null

    private var progressLight: ProgressBar? = null
    private var progressVolume: ProgressBar? = null
    private var progressLoading: ProgressBar? = null
    private var tvSpeed: TextView? = null

    /**
     * Gesture coordinates. The start values are captured on ACTION_DOWN, and the end values on
     * every move and on release; every gesture calculation compares the two pairs.
     */
    private var startX = 0f
    private var endX = 0f
    private var startY = 0f
    private var endY = 0f
    /**
     * totalDuration is set in onPrepared and bounds the preview time. currentDuration is the
     * position saved at ACTION_DOWN, so a horizontal drag previews relative to where the finger
     * went down.
     */
    private var totalDuration: Long = 0
    private var currentDuration: Long = 0

    /**
     * Refreshed by initScreenInfo. screenHalfWidth splits left-half brightness drags from
     * right-half volume drags.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var screenHalfWidth = 0

    /**
     * Set only in onConfigurationChanged. It starts false, so the volume and brightness gestures,
     * which run only while it is false, are active until the first configuration change.
     */
    private var portrait = false

    /**
     * Always SIZE_16_9 because it is a val; it is passed to setScreenRate.
     */
    @SIZE
    private val currentSize = SIZE_16_9

    private var sensor: Sensor? = null
    private var sensor1: Sensor? = null
    private var sm: SensorManager? = null
    private var sm1: SensorManager? = null

    /**
     * sensorFlag holds the latest tilt class seen by OrientationSensorListener2 (false for the
     * landscape range, true for the portrait range). stretchFlag holds the orientation last
     * applied by WeakHandler. OrientationSensorListener ignores events while the two are equal, so
     * it posts only when the tilt disagrees with the applied orientation.
     */
    private var sensorFlag = true
    private var stretchFlag = true

    /**
     * Receives progress ticks (what 100) from the update thread and rotation requests (what 888)
     * from OrientationSensorListener.
     */
    private val mHandler: WeakHandler = WeakHandler(this)

    /**
     * Written on the main thread in onPrepared, onCompletion and onDestroy, and read by the update
     * thread; Volatile makes those writes visible so the loop can stop.
     */
    @Volatile
    private var keepTrue: Boolean = false//进度条更新线程标识

    /**
     * Cleared when onPrepared starts the thread and set again in onCompletion, so at most one
     * update thread is started per playback.
     */
    private var keepThreadTrue = true//是否开启进度条更新线程

    private var listener: OrientationSensorListener? = null
    private var listener1: OrientationSensorListener2? = null

    /**
     * Sent as section_id in the record request made in onCompletion.
     */
    private var sectionId = "1" //课时ID

    /**
     * Carries no checks itself; it only marks ints that should be one of the SIZE_ constants in
     * the companion object.
     */
    @Retention(
            AnnotationRetention.SOURCE
    )
    annotation class SIZE

    /**
     * Order matters here: findViewById must run before initViewListener and initPlayer, which
     * dereference the view fields, and initScreenInfo must run before setScreenRate, which uses
     * the screen sizes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_fifty)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//强制为竖屏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = getWindow()
            //绘制系统栏背景，才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(R.color.message_title))
        }

        val recyclerView = findViewById<View>(R.id.rv_video_fifty) as RecyclerView  //UI组件
        recyclerView.layoutManager = GridLayoutManager(this, 3)       //创建布局管理
        // mHandler1 is a property initializer, so it has already been built when the activity was
        // constructed and is non-null here.
        recyclerView.adapter = VideoFiftyRecycleAdapter(this, mHandler1)           //设置Adapter
        // The back icon simply closes the activity.
        findViewById<View>(R.id.iv_video_fifty).setOnClickListener { finish() }

        initData()
        findViewById()
        initViewListener()
        initSenorListener()
        initScreenInfo()
        setScreenRate(currentSize)
        initPlayer()
    }

    private fun initData() {
    }

    /**
     * Eight lesson videos. Index 0 plays at startup, and WeakHandler1 indexes this array with
     * msg.what, so that value must be 0 to 7 or the array access throws.
     */
    private val url = arrayOf("http://media.example/jingying/lesson/app/wushiyin/1.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/2.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/3.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/4.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/5.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/6.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/7.mp4",
            "http://media.example/jingying/lesson/app/wushiyin/8.mp4")

    /**
     * The listener is set before load so that onPrepared, onInfo and the other callbacks reach
     * this activity. An IOException from load only shows a short toast and prints the trace.
     */
    private fun initPlayer() {
        player!!.setVideoListener(this)
        player!!.setPath(url[0])
        try {
            player!!.load()
        } catch (e: IOException) {
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
    }

    /**
     * 获取系统亮度
     */
    private fun getSystemBrightness(): Int {
        var systemBrightness = 0
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return systemBrightness
    }

    private fun initViewListener() {
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the label while dragging, converting milliseconds to
                // seconds (progress 65000 gives getHms(65)); the actual seek waits for
                // onStopTrackingTouch.
                if (fromUser) {
                    tvTime!!.text = TimeUtils.getHms(progress.toLong() / 1000, false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player!!.seekTo(seekBar.progress.toLong())
            }
        })

        ivScale!!.setOnClickListener { fullChangeScreen() }

        // Toggles pause and resume. The icon shows the action available next: play while paused,
        // pause while playing.
        ivPlayStatus!!.setOnClickListener {
            if (player != null) {
                if (player!!.isPlaying) {
                    player!!.pause()
                    ivPlayStatus!!.setImageResource(R.mipmap.play_white)
                } else {
                    player!!.resume()
                    ivPlayStatus!!.setImageResource(R.mipmap.pause_white)
                }
            }
        }

        // A tap shows or hides the bottom bar and the floating start icon together.
        player!!.setOnClickListener { view ->
            if (findViewById<View>(R.id.rl_bottom).visibility == View.VISIBLE) {
                findViewById<View>(R.id.rl_bottom).visibility = View.INVISIBLE
                findViewById<View>(R.id.iv_start_float).visibility = View.INVISIBLE
            } else {
                findViewById<View>(R.id.rl_bottom).visibility = View.VISIBLE
                findViewById<View>(R.id.iv_start_float).visibility = View.VISIBLE
            }
            view.requestLayout()
        }
        // Returns false so the event still reaches the view's own handling, and a tap still fires
        // the click listener above.
        player!!.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y
                // Saves the position and copies each bar's progress into secondaryProgress as a
                // baseline. Each move then recomputes from this baseline instead of adding to the
                // last move.
                currentDuration = player!!.getCurrentDuration()
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
            } else if (MotionEvent.ACTION_MOVE == event.action) {
                endX = event.x
                endY = event.y
                setMoveVolume()
                setMoveTime()
                setMoveLight()
            } else if (MotionEvent.ACTION_UP == event.action) {
                // On release the overlays are hidden and the screen size refreshed, and only then
                // is the seek committed; moves only preview.
                tvPreTime!!.visibility = View.GONE
                progressVolume!!.visibility = View.GONE
                progressLight!!.visibility = View.GONE
                initScreenInfo()
                endX = event.x
                endY = event.y
                setMoveProgress()
                // The new levels become the baseline for the next gesture.
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
            }
            false
        }
        // Cycles the speed 1.0 → 1.25 → 1.5 → 2.0 → 1.0. The initial label "倍速" is treated like
        // 1.0, so the first tap gives 1.25X.
        tvSpeed!!.setOnClickListener {
            if (tvSpeed!!.text == "倍速" || tvSpeed!!.text == "1.0X") {
                tvSpeed!!.text = "1.25X"
                player!!.setSpeed(1.25f)
            } else if (tvSpeed!!.text == "1.25X") {
                tvSpeed!!.text = "1.5X"
                player!!.setSpeed(1.5f)
            } else if (tvSpeed!!.text == "1.5X") {
                tvSpeed!!.text = "2.0X"
                player!!.setSpeed(2.0f)
            } else {
                tvSpeed!!.text = "1.0X"
                player!!.setSpeed(1.0f)
            }
        }
    }

    /**
     * Acts only when portrait is false, the drag is more vertical than horizontal, it starts in
     * the right half, and it moves more than 50 px. Each 10 px is one volume step from the
     * baseline, clamped to [0, max]. Example: baseline 5, drag up 120 px gives dis 12 and 17,
     * which is clamped to 15 if max is 15.
     */
    private fun setMoveVolume() {
        if (!portrait) {//横屏全屏模式
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX > screenHalfWidth && 50.0f < startY - endY) {
                    progressVolume!!.visibility = View.VISIBLE
                    val dis = ((startY - endY) / 10).toInt()
                    progressVolume!!.progress = if (progressVolume!!.secondaryProgress + dis > progressVolume!!.max)
                        progressVolume!!.max
                    else
                        progressVolume!!.secondaryProgress + dis
                    player!!.setVolume(progressVolume!!.progress)
                } else if (startX > screenHalfWidth && 50.0f < endY - startY) {
                    val dis = (endY - startY).toInt() / 10
                    progressVolume!!.visibility = View.VISIBLE
                    progressVolume!!.progress = if (progressVolume!!.secondaryProgress - dis < 0)
                        0
                    else
                        progressVolume!!.secondaryProgress - dis
                    player!!.setVolume(progressVolume!!.progress)
                }
            }
        }
    }

    /**
     * Commits a seek when the drag is mostly horizontal and longer than 100 px, at one second per
     * 50 px. Example: 260 px to the right gives 5, so +5000 ms. SeekBar clamps the new progress to
     * [0, max] before it is passed to seekTo.
     */
    private fun setMoveProgress() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100) {
            val second = (Math.abs(endX - startX) / 50).toInt()
            if (endX > startX) {
                seekBar!!.progress = seekBar!!.progress + second * 1000
            } else {
                seekBar!!.progress = seekBar!!.progress - second * 1000
            }
            player!!.seekTo(seekBar!!.progress.toLong())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setMoveTime() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100) {
            tvPreTime!!.visibility = View.VISIBLE
            val second = (Math.abs(endX - startX) / 50).toInt()
            val length: Long
            if (endX > startX) {
                length = currentDuration + second * 1000
            } else {
                length = currentDuration - second * 1000
            }
            if (1 <= length && length <= totalDuration) {
                val s = TimeUtils.getHms(length / 1000, false) + "/" + TimeUtils.getHms(totalDuration / 1000, false)
                tvPreTime!!.text = s
            }
        }
    }

    /**
     * Mirrors setMoveVolume for the left half of the screen, producing a level from 0 to 255 for
     * changeAppBrightness.
     */
    private fun setMoveLight() {
        if (!portrait) {//横屏全屏模式
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX < screenHalfWidth && 50.0f < startY - endY) {
                    progressLight!!.visibility = View.VISIBLE
                    val dis = ((startY - endY) / 10).toInt()
                    progressLight!!.progress = if (progressLight!!.secondaryProgress + dis > progressLight!!.max)
                        progressLight!!.max
                    else
                        progressLight!!.secondaryProgress + dis
                    changeAppBrightness(progressLight!!.progress)
                } else if (startX < screenHalfWidth && 50.0f < endY - startY) {
                    val dis = (endY - startY).toInt() / 10
                    progressLight!!.visibility = View.VISIBLE
                    progressLight!!.progress = if (progressLight!!.secondaryProgress - dis < 0)
                        0
                    else
                        progressLight!!.secondaryProgress - dis
                    changeAppBrightness(progressLight!!.progress)
                }
            }
        }
    }

    /**
     * With -1 the window follows the system brightness again. Otherwise the level maps to 0..1 for
     * this window only, and 0 is raised to 1 so the screen never goes fully dark. Example: 128
     * gives about 0.502, and 0 gives about 0.0039.
     */
    private fun changeAppBrightness(brightness: Int) {
        val window = window
        val lp = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            lp.screenBrightness = (if (brightness <= 0) 1 else brightness) / 255f
        }
        window.attributes = lp
    }

    /**
     * Binds every view field. The casts throw if the layout lacks one of these ids or it has
     * another type.
     */
    private fun findViewById() {
        player = findViewById<View>(R.id.cus_ijk) as CusIjkPlayer
        seekBar = findViewById<View>(R.id.seekBar) as SeekBar
        tvTime = findViewById<View>(R.id.tv_time) as TextView
        tvTotalTime = findViewById<View>(R.id.tv_total_time) as TextView
        ivScale = findViewById<View>(R.id.iv_scale) as ImageView
        rlPlayer = findViewById<View>(R.id.rl_player) as RelativeLayout
        ivPlayStatus = findViewById<View>(R.id.iv_play_status) as ImageView
        tvPreTime = findViewById<View>(R.id.tv_pre_time) as TextView
        progressLight = findViewById<View>(R.id.progress_light) as ProgressBar
        progressVolume = findViewById<View>(R.id.progress_volume) as ProgressBar
        progressLoading = findViewById<View>(R.id.progress_loading) as ProgressBar
        tvSpeed = findViewById<View>(R.id.tv_speed) as TextView
    }

    /**
     * Registers both accelerometer listeners at UI rate; onDestroy unregisters both.
     */
    private fun initSenorListener() {
        sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sm!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener = OrientationSensorListener(mHandler)
        sm!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)

        sm1 = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor1 = sm1!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener1 = OrientationSensorListener2()
        sm1!!.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Runs on every sensor event and, unlike OrientationSensorListener, ignores the system
     * auto-rotate setting. It only updates sensorFlag, and it registers the first listener again
     * when the two flags match.
     */
    inner class OrientationSensorListener2 : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, i: Int) {

        }

        override fun onSensorChanged(event: SensorEvent) {
            val values = event.values
            var orientation = ORIENTATION_UNKNOWN
            val X = -values[DATA_X]
            val Y = -values[DATA_Y]
            val Z = -values[DATA_Z]
            // magnitude is the squared in-plane gravity. The angle is used only when magnitude * 4
            // ≥ Z², that is, when the in-plane part is at least half of |Z|. When the device lies
            // nearly flat, orientation stays -1 and matches no range below.
            val magnitude = X * X + Y * Y
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                val oneEightyOverPi = 57.29577957855f
                // atan2 in degrees, then 90 - angle, normalized to 0..359. Example: X = -9.8 and Y
                // = 0 give 180°, then -90, which becomes 270, in the landscape range. An upright
                // device gives values near 0.
                val angle = Math.atan2((-Y).toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                orientation = 90 - angle.roundToInt()
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }
            // 226–314 means landscape and 316–359 or 1–44 means portrait. Values from 45 to 225,
            // 315, exactly 0, and -1 leave sensorFlag unchanged.
            if (226 <= orientation && orientation < 315) {
                sensorFlag = false
            } else if (316 <= orientation && orientation < 360 || 1 <= orientation && orientation < 45) {
                sensorFlag = true
            }
            if (stretchFlag == sensorFlag) {
                sm!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    /**
     * Same angle calculation as OrientationSensorListener2, but it skips all work while the flags
     * are equal. It posts message 888 with the orientation in arg1 only when auto-rotate is on.
     */
    inner class OrientationSensorListener(private val rotateHandler: Handler?) : SensorEventListener {

        override fun onAccuracyChanged(sensor: Sensor, i: Int) {

        }

        override fun onSensorChanged(event: SensorEvent) {
            if (sensorFlag == stretchFlag) {
                return
            }
            val values = event.values
            var orientation = ORIENTATION_UNKNOWN
            val X = -values[DATA_X]
            val Y = -values[DATA_Y]
            val Z = -values[DATA_Z]
            val magnitude = X * X + Y * Y
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                val oneEightyOverPi = 57.29577957855f
                val angle = Math.atan2((-Y).toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                // 将方向逆转
                orientation = 90 - angle.roundToInt()
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }
            // Stays 0 when ACCELEROMETER_ROTATION is missing, so no message is posted.
            var screening = 0
            try {
                screening = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }

            // 仅在系统开启自动旋转时才切换
            if (rotateHandler != null && screening == 1) {
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget()
            }

        }
    }

    /**
     * Captures the duration once and then, every second, posts what 100 with the duration and
     * position to mHandler. keepTrue is checked again after sleeping, so a stop during the sleep
     * posts nothing more. The handler reads only currentPosition.
     */
    private fun updateSeekBar() {
        val duration = player!!.getDuration().toInt()
        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    try {
                        sleep(1000)//每1秒钟向Handler发送一条消息
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    if (!keepTrue) {
                        break
                    }
                    val currentPosition = player!!.getCurrentDuration().toInt()
                    val message = Message.obtain()//获取消息对象
                    val bundle = Bundle()
                    bundle.putInt("duration", duration)
                    bundle.putInt("currentPosition", currentPosition)
                    message.data = bundle
                    message.what = 100//以后通过这个判断
                    mHandler.sendMessage(message)
                }
            }
        }.start()//启动这个子线程
    }

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
        seekBar!!.secondaryProgress = percent
    }

    /**
     * Stops the update loop and allows a new thread on the next prepare, then pins the bar and
     * label to the full length. It then requests the section record for sectionId; the result is
     * only logged.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        keepTrue = false
        keepThreadTrue = true
        seekBar!!.progress = seekBar!!.max//强制将时间改成视频本身的时间
        tvTime!!.text = TimeUtils.getHms((seekBar!!.max / 1000).toLong(), false)
        OkHttpManagerKt.getAsync1(this, "http://www.lessons.example/lesson/saveSectionRecord.php?section_id=" + sectionId + "&uid=USER_ID_PLACEHOLDER&is_unlock=Y", object : ResultCallback<String>() {
            override fun onError(request: Request, e: Exception) {
                Log.d("wdjkjxclsdacx", "shibai")
            }

            override fun onResponse(response: String) {
                Log.d("wdjkjxclsdacx", response)
            }
        }, "加载中")
    }

    override fun onError(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
        Log.e("VideoGkActivity", "onError")
        return false
    }

    /**
     * Shows the loading spinner between buffering start and buffering end; returning false leaves
     * other info events to the default handling.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> progressLoading!!.visibility = View.VISIBLE
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> progressLoading!!.visibility = View.INVISIBLE
        }
        return false
    }

    /**
     * Starts playback, then sets the seek bar in milliseconds, the volume bar from the player, and
     * the brightness bar on a 0–255 scale. keepTrue is set before the thread starts so the loop's
     * first check passes.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        player!!.start()
        seekBar!!.max = player!!.getDuration().toInt()
        progressVolume!!.progress = player!!.getVolume()
        progressVolume!!.max = player!!.getMaxVolume()
        progressLight!!.progress = getSystemBrightness()//设置项
        progressLight!!.max=255
        totalDuration = player!!.getDuration()
        tvTotalTime!!.text = TimeUtils.getHms(player!!.getDuration() / 1000, false)
        keepTrue = true
        if (keepThreadTrue) {//防止线程重复开启
            keepThreadTrue = false
            updateSeekBar()
        }
    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {

    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, i: Int, i1: Int, i2: Int, i3: Int) {

    }

    /**
     * In landscape, hides the lesson list and gives the player the full screen. In portrait, shows
     * the list and uses a 16:9 height, for example width 1080 gives 607. setScreenRate then
     * applies currentSize, portrait is updated for the gestures, and the icon and full-screen
     * state follow.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initScreenInfo()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<View>(R.id.rl_video_fifty).visibility = View.GONE
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.height = screenHeight
            layoutParams.width = screenWidth
            rlPlayer!!.layoutParams = layoutParams
        } else {
            findViewById<View>(R.id.rl_video_fifty).visibility = View.VISIBLE
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.height = screenWidth * 9 / 16
            layoutParams.width = screenWidth
            rlPlayer!!.layoutParams = layoutParams
        }
        setScreenRate(currentSize)
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        if (!portrait) {
            ivScale!!.setImageResource(R.mipmap.ic_fullscreen_exit)
        } else {
            ivScale!!.setImageResource(R.mipmap.ic_fullscreen)
        }
        tryFullScreen(!portrait)
    }

    /**
     * Landscape keeps the full height and divides before multiplying: height 1080 gives 1080/9*16
     * = 1920, and 1000 gives 111*16 = 1776. Portrait keeps the full width, so 1080 gives 607 for
     * 16:9. SIZE_DEFAULT reads the player's measured size, which is 0 before layout, and the w/h >
     * 0 guard then leaves the params unchanged.
     */
    private fun setScreenRate(@SIZE size: Int) {
        var w = 0
        var h = 0
        val isLand = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLand) {
            when (size) {
                SIZE_4_3 -> {
                    w = screenHeight / 3 * 4
                    h = screenHeight
                }
                SIZE_16_9 -> {
                    w = screenHeight / 9 * 16
                    h = screenHeight
                }
                SIZE_DEFAULT -> {
                    w = player!!.width
                    h = player!!.height
                }
            }
        } else {
            when (size) {
                SIZE_4_3 -> {
                    w = screenWidth
                    h = screenWidth * 3 / 4
                }
                SIZE_16_9 -> {
                    w = screenWidth
                    h = screenWidth * 9 / 16
                }
                SIZE_DEFAULT -> {
                    w = player!!.width
                    h = player!!.height
                }
            }
        }
        if (w > 0 && h > 0) {
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            rlPlayer!!.layoutParams = layoutParams
        }
    }

    /**
     * Both branches read Display.getSize, which gives the size in pixels as available to the app
     * in the current rotation.
     */
    private fun initScreenInfo() {
        val size = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowManager.defaultDisplay.getSize(size)
        } else {
            val display = windowManager.defaultDisplay
            display.getSize(size)
        }
        screenWidth = size.x
        screenHalfWidth = screenWidth / 2
        screenHeight = size.y
    }

    /**
     * Only requests the opposite orientation; the resulting configuration change does the layout
     * work.
     */
    private fun fullChangeScreen() {
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * 尝试全屏，并且隐藏 ActionBar
     */
    private fun tryFullScreen(fullScreen: Boolean) {
        // supportActionBar is null when the theme has no action bar, and then only the window
        // flags change.
        val ac = supportActionBar
        if (ac != null) {
            if (fullScreen) {
                ac.hide()
            } else {
                ac.show()
            }
        }
        setFullScreen(fullScreen)
    }

    /**
     * 设置全屏
     */
    private fun setFullScreen(fullScreen: Boolean) {
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen edges. Leaving full screen clears both.
        val attrs = window.attributes
        if (fullScreen) {
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attrs
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attrs
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    override fun onDestroy() {
        // keepTrue goes false first, so the update thread stops after its current sleep. Removing
        // queued messages keeps ticks and rotation requests from reaching a destroyed activity
        // before the player is released.
        keepTrue = false
        sm1?.unregisterListener(listener1)
        sm?.unregisterListener(listener)
        mHandler.removeCallbacksAndMessages(null)
        if (player != null) {
            player!!.stop()
            player!!.release()
        }
        super.onDestroy()
    }

    private val mHandler1 = WeakHandler1(this)
    /**
     * Holds the activity weakly. msg.what is the index into url, and the same player loads that
     * video; its onPrepared then starts playback.
     */
    class WeakHandler1 (activity: VideoFiftyActivity) : Handler(){
        private var weakReference = WeakReference<VideoFiftyActivity>(activity)
        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            activity!!.player!!.setPath(activity.url[msg.what])
            activity.player!!.load()
        }

    }
    /**
     * Holds the activity weakly and applies progress ticks and rotation requests on the main
     * thread.
     */
    class WeakHandler(activity: VideoFiftyActivity) : Handler() {

        private var weakReference = WeakReference<VideoFiftyActivity>(activity)

        override fun handleMessage(

                msg: Message) {
            val activity = weakReference.get()
            when (msg.what) {
                100 ->
                    if (activity!!.keepTrue) {
                        val bundle = msg.data
                        val currentPosition = bundle.getInt("currentPosition")
                        activity.seekBar!!.max = activity.player!!.getDuration().toInt()//强制将时间改成视频本身的时间
                        activity.seekBar!!.progress = currentPosition
                        activity.tvTime!!.text = TimeUtils.getHms((currentPosition / 1000).toLong(), false)
                    }
                // After a rotation, both flags are made equal, so OrientationSensorListener stays
                // idle until OrientationSensorListener2 sees a tilt into the other range. Example:
                // 270 gives landscape with both flags false; a later tilt to 10 sets sensorFlag
                // true, the listener posts again, and the handler switches to portrait.
                888 -> {
                    val newOrientation = msg.arg1
                    if (226 <= newOrientation && newOrientation < 315) {
                        println("切换成横屏")
                        activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        activity.sensorFlag = false
                        activity.stretchFlag = false
                    } else if (316 <= newOrientation && newOrientation < 360 || 1 <= newOrientation && newOrientation < 45) {
                        println("切换成竖屏")
                        activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        activity.sensorFlag = true
                        activity.stretchFlag = true
                    }
                }
                else -> {
                }
            }
        }

        companion object {
            private val MSG_LISTENER = 10001
        }
    }

    /**
     * DATA_X, DATA_Y and DATA_Z index the accelerometer values array, the SIZE_ values select the
     * branch in setScreenRate, and ORIENTATION_UNKNOWN is the angle kept when the tilt is not
     * used.
     */
    companion object {
        private val SIZE_DEFAULT = 0
        private val SIZE_4_3 = 1
        private val SIZE_16_9 = 2
        private val TAG = "VideoGkActivity"
        private val DATA_Y = 1
        private val DATA_X = 0
        private val DATA_Z = 2
        private val ORIENTATION_UNKNOWN = -1
    }
}
