/*
 * Plays a lesson video in a CusIjkPlayer, preferring a local copy under the external storage
 * folder "jinChuanDownload" and otherwise streaming the URL from the intent. Touch gestures on the
 * player preview and seek by horizontal drags, and in landscape change volume on the right half
 * and window brightness on the left half. Two accelerometer listeners and the WeakHandler decide
 * when to request portrait or landscape. A background thread posts progress messages to the same
 * handler every second between onPrepared and completion or destruction. initView must run before
 * initData, because initData dereferences the player that initView looks up.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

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
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.download.AndroidDownloadManager
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.atan2
import kotlin.math.roundToInt
import tv.danmaku.ijk.media.player.IMediaPlayer

class MyLessonPlayActivity : BaseKtActivity(),VideoListener{
    companion object {
        /**
         * Stays as the orientation when the device lies too flat for a reliable angle; -1 falls in
         * neither the landscape band nor the portrait band, so it changes nothing.
         */
        private const val ORIENTATION_UNKNOWN = -1
        //数组从下标 0 到 2，
        private const val DATA_X = SensorManager.DATA_X
        private const val DATA_Y = SensorManager.DATA_Y
        private const val DATA_Z = SensorManager.DATA_Z
        private const val TAG = "VideoGkActivity"
    }
    private var player: CusIjkPlayer? = null
    private var screenWidth: Int = 0
    private var screenHalfWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Starts false and is only updated in onConfigurationChanged, so volume and brightness
     * gestures work until a portrait configuration arrives.
     */
    private var portrait = false
    /**
     * Playback position in milliseconds taken at ACTION_DOWN; setMoveTime builds its preview from
     * it.
     */
    private var currentDuration: Long = 0
    /**
     * Touch-down coordinates; endX and endY hold the latest move or up point, and every gesture
     * handler compares the two pairs.
     */
    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    private var endX: Float = 0.toFloat()
    private var endY: Float = 0.toFloat()
    /**
     * Written on the main thread and read by the updater thread, hence volatile; true from
     * onPrepared until onCompletion or onDestroy.
     */
    @Volatile
    private var keepTrue: Boolean = false
    private var seekBar: SeekBar? = null
    private var tvPlayStatus: TextView? = null
    private var rlPlayer: RelativeLayout? = null
    private var tvTime: TextView? = null
    private var tvTotalTime: TextView? = null

    private var tvPreTime: TextView? = null
    private var progressLight: ProgressBar? = null
    private var progressVolume: ProgressBar? = null
    private var progressLoading: ProgressBar? = null
    private var tvScale: TextView? = null
    /**
     * Full length in milliseconds, set in onPrepared; bounds the seek preview.
     */
    private var totalDuration: Long = 0
    private var sm: SensorManager? = null
    private var sensor: Sensor? = null

    private var sm1: SensorManager? = null
    private var sensor1: Sensor? = null

    /**
     * sensorFlag is the orientation the accelerometer last saw (true means portrait) and
     * stretchFlag is the one last requested; OrientationSensorListener only acts while they
     * differ.
     */
    private var sensorFlag = true
    private var stretchFlag = true
    private var speed = 1

    /**
     * Views are looked up before any listener dereferences them, and screen size is read before
     * setScreenRate uses it.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.iv_my_lesson_back).setOnClickListener {
            finish()
        }
        findViewById()
        initViewListener()
        initSenorListener()
        initScreenInfo()
        setScreenRate()
        initPlayer()
    }
    /**
     * Kept after initData so onError can reload from the network address.
     */
    private var playUrl = ""

    override fun initData() {
        // The "url" extra is required; a missing extra throws here.
        playUrl = intent.getStringExtra("url")!!
        Log.d("daklxkzczcz",playUrl)
        // The local file name comes from the same helper the downloader uses, so a finished
        // download is played instead of streaming.
        val url = Environment.getExternalStorageDirectory().toString()+"/jinChuanDownload/"+AndroidDownloadManager.getFileNameByUrl(playUrl)
        if (fileIsExists(url)){
            player!!.setPath(url)
        }else{
            player!!.setPath(playUrl)
        }
        // Flips from the current configuration, so opening in portrait requests landscape straight
        // away.
        fullChangeScreen()
        try{
            player!!.load()
        }catch (e: IOException){
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
    }

    /**
     * Any exception while checking the path is treated as a missing file.
     */
    fun fileIsExists(strFile: String): Boolean {
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }


    override fun setLayout(): Int = R.layout.activity_my_lesson_play
    private fun initPlayer(){
        player!!.setVideoListener(this)
    }

    private fun initViewListener(){
        // The bar's progress and max are in milliseconds, so a user drag to 65000 shows 65 s; the
        // actual seek waits until the thumb is released.
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser){
                    tvTime!!.text = TimeUtils.getHms((progress / 1000).toLong(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player!!.seekTo(seekBar.progress)
            }

        })

        // Only requests the other orientation; the resize happens in onConfigurationChanged.
        tvScale!!.setOnClickListener{
            fullChangeScreen()
        }

        // The label names the action the next tap performs, not the current state.
        tvPlayStatus!!.setOnClickListener{
            player?.run {
                if (isPlaying){
                    pause()
                    tvPlayStatus!!.text = "播放"
                }else{
                    resume()
                    tvPlayStatus!!.text = "暂停"
                }
            }
        }

        //播放倍速按钮
        findViewById<TextView>(R.id.tv_play_speed).setOnClickListener {
            // The label itself is the speed state, cycling 1X → 1.5X → 2X → 1X; any other text
            // leaves speed unchanged.
            val text = findViewById<TextView>(R.id.tv_play_speed).text.toString()
            when(text){
                "1X" -> {
                    findViewById<TextView>(R.id.tv_play_speed).text = "1.5X"
                    player!!.setSpeed(1.5f)
                }
                "1.5X" -> {
                    findViewById<TextView>(R.id.tv_play_speed).text = "2X"
                    player!!.setSpeed(2f)
                }
                "2X" ->{
                    findViewById<TextView>(R.id.tv_play_speed).text = "1X"
                    player!!.setSpeed(1f)
                }
            }
        }
        // On down, the current bar values are copied into secondaryProgress as a baseline, so a
        // drag moves volume and brightness relative to their value at touch start and not
        // cumulatively per move event.
        player!!.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN ->{
                    startX = event.x
                    startY = event.y
                    currentDuration = player!!.currentDuration
                    progressVolume!!.secondaryProgress = progressVolume!!.progress
                    progressLight!!.secondaryProgress = progressLight!!.progress
                    return@setOnTouchListener true
                }
                // All three handlers run on each move; each one checks the drag direction and
                // screen side itself, so only the matching one takes effect.
                MotionEvent.ACTION_MOVE ->{
                    endX = event.x
                    endY = event.y
                    setMoveVolume()
                    setMoveTime()
                    setMoveLight()
                    return@setOnTouchListener true
                }
                // The seek is committed only on release, and the baselines are refreshed so the
                // next drag starts from the new values.
                MotionEvent.ACTION_UP ->{
                    tvPreTime!!.visibility = View.GONE
                    progressVolume!!.visibility = View.GONE
                    progressLight!!.visibility =View.GONE
                    initScreenInfo()
                    endX =event.x
                    endY = event.y
                    setMoveProgress()
                    progressVolume!!.secondaryProgress = progressVolume!!.progress
                    progressLight!!.secondaryProgress = progressLight!!.progress
                    return@setOnTouchListener false
                }
            }
            false
        }
    }

    /**
     * Only acts in landscape and when the vertical drag outweighs the horizontal one, on the right
     * half, past a 50 px threshold. Each 10 px is one volume step: dragging up from y 600 to 400
     * gives 20 steps, so a baseline of 30 becomes 50, clamped to the bar's max.
     */
    private fun setMoveVolume() {
        //和左右的滑动避免冲突
        if (!portrait && Math.abs(startY - endY) > Math.abs(startX - endX)) {
            //在右侧上下滑动的时候，向上声音变大，不然变小
            if (startX > screenHalfWidth && 50f < startY - endY) {
                progressVolume!!.visibility = View.VISIBLE

                val dis = ((startY - endY) / 10).toInt()
                val i: Int
                i = if ((progressVolume!!.secondaryProgress + dis) > progressVolume!!.max) {
                    progressVolume!!.max
                } else {
                    progressVolume!!.secondaryProgress + dis
                }
                progressVolume!!.progress = i
                val progress = progressVolume!!.progress

                player!!.setVolume(progress)

            } else if (startX > screenHalfWidth && 50f < endY - startY) {

                // A downward drag lowers from the baseline, clamped at 0.
                val dis = (endY - startY).toInt() / 10
                progressVolume!!.visibility = View.VISIBLE
                val i: Int
                i = if (progressVolume!!.secondaryProgress - dis < 0) {
                    0
                } else {
                    progressVolume!!.secondaryProgress - dis
                }
                progressVolume!!.progress = i
                val progress = progressVolume!!.progress

                player!!.setVolume(progress)
            }
        }
    }

    /**
     * Fires when the horizontal drag dominates and exceeds 100 px; each full 50 px is one second,
     * so a 260 px drag right moves the bar forward 5000 ms. It starts from the bar's current
     * progress, which the bar clamps to its range, and then seeks there.
     */
    private fun setMoveProgress() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100f) {
            val sec = (Math.abs(endX - startX) / 50).toInt()
            if (endX > startX) {
                seekBar!!.progress = seekBar!!.progress + sec * 1000
            } else {
                seekBar!!.progress = seekBar!!.progress - sec * 1000
            }
            player!!.seekTo(seekBar!!.progress)
            return
        }
    }

    /**
     * Uses the same thresholds and step as setMoveProgress, but works from the position at
     * touch-down and only shows the text. A preview outside 1..totalDuration leaves the previous
     * text visible.
     */
    private fun setMoveTime() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100f) {
            tvPreTime!!.visibility = View.VISIBLE
            val sec = (Math.abs(endX - startX) / 50).toInt() * 1000
            val preDuration:Long
            if (endX > startX) {
                preDuration = currentDuration + sec
            } else {
                preDuration = currentDuration - sec
            }
            if (preDuration in 1..totalDuration) {
                tvPreTime!!.text = TimeUtils.getHms(preDuration / 1000, false) + "/" + TimeUtils.getHms(totalDuration / 1000, false)
            }
        }
    }

    /**
     * Mirror of setMoveVolume for the left half, driving brightness on a 0–255 bar.
     */
    private fun setMoveLight() {
        //和左右的滑动避免冲突
        if (!portrait && Math.abs(startY - endY) > Math.abs(startX - endX)) {
            if (startX < screenHalfWidth && 50f < startY - endY) {
                progressLight!!.visibility = View.VISIBLE

                val dis = ((startY - endY) / 10).toInt()
                val i: Int
                i = if ((progressLight!!.secondaryProgress + dis) > progressLight!!.max) {
                    progressLight!!.max
                } else {
                    progressLight!!.secondaryProgress + dis
                }
                progressLight!!.progress = i
                val progress = progressLight!!.progress

                changeAppBrightness(progress)

            } else if (startX < screenHalfWidth && 50f < endY - startY) {
                val dis = (endY - startY).toInt() / 10
                progressLight!!.visibility = View.VISIBLE
                val i: Int
                i = if (progressLight!!.secondaryProgress - dis < 0) {
                    0
                } else {
                    progressLight!!.secondaryProgress - dis
                }
                progressLight!!.progress = i
                val progress = progressLight!!.progress

                changeAppBrightness(progress)
            }
        }
    }

    /**
     * -1 hands control back to the system brightness. Any other value is mapped onto 0–1 with a
     * floor of 1/255, so 128 becomes about 0.502 and 0 becomes 1/255. This only affects this
     * window, not the system setting.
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
     * A no-argument overload that fills every view field; all other methods rely on it having run.
     */
    private fun findViewById() {
        player = findViewById(R.id.ijkVideoView)
        seekBar =  findViewById(R.id.seekBar)
        tvTime =  findViewById(R.id.tv_time)
        tvTotalTime =  findViewById(R.id.tv_total_time)
        tvScale = findViewById(R.id.tv_scale)
        rlPlayer = findViewById(R.id.rl_player)
        tvPlayStatus = findViewById(R.id.tv_play_status)
        tvPreTime =  findViewById(R.id.tv_pre_time)
        progressLight = findViewById(R.id.progress_light)
        progressVolume =  findViewById(R.id.progress_volume)
        progressLoading = findViewById(R.id.progress_loading)
    }

    /**
     * Registers two listeners on the same accelerometer: one posts rotation requests, the other
     * tracks the physical orientation.
     */
    private fun initSenorListener() {
        sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager//获取重力感应服务

        sensor = sm!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // The listener fields must be assigned before registration, because
        // OrientationSensorListener2 registers the first one again through them.
        listener = OrientationSensorListener(handler)
        sm!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)

        sm1 = getSystemService(Context.SENSOR_SERVICE) as SensorManager//获取重力感应服务

        sensor1 = sm1!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        listener1 = OrientationSensorListener2()
        sm1!!.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI)

    }

    /**
     * Ensures only one progress thread is started: onPrepared starts one only while this is true
     * and clears it, and onCompletion sets it again.
     */
    private var keepThreadTrue = true
    private var listener: OrientationSensorListener? = null
    private var listener1: OrientationSensorListener2? = null



    /**
     * Works only while the physical and requested orientations disagree, and only when the system
     * auto-rotate setting is on. It then posts message 888 with the angle in arg1.
     */
    inner class OrientationSensorListener(private val rotateHandler: Handler?) : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {
            if (sensorFlag != stretchFlag) {
                val values = event.values
                var orientation = ORIENTATION_UNKNOWN
                val X = -values[DATA_X]
                val Y = -values[DATA_Y]
                val Z = -values[DATA_Z]
                // Squared in-plane gravity; when it is under a quarter of Z squared the device is
                // near flat and the orientation stays unknown.
                val magnitude = X * X + Y * Y
                // Don't trust the angle if the magnitude is small compared to the z value
                if (magnitude * 4 >= Z * Z) {
                    val oneEightyOverPi = 57.29577957855f
                    // Converts to degrees with 0 at upright. Raw values (9.8, 0, 0) give X = -9.8
                    // and Y = 0, an angle of 180, and 90 - 180 = -90, which normalises to 270,
                    // inside the landscape band.
                    val angle = atan2((-Y).toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                    orientation = 90 - angle.roundToInt()
                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360
                    }
                    while (orientation < 0) {
                        orientation += 360
                    }
                }
                // Stays 0 when the auto-rotate setting is missing, so no rotation is posted.
                var screening = 0
                try {
                    screening = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }

                if (null != rotateHandler) {
                    if (screening == 1) {
                        rotateHandler.obtainMessage(888, orientation, 0).sendToTarget()
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    /**
     * Runs on every reading. It classifies 226–314 as landscape and 316–359 or 1–44 as portrait;
     * angles in the gaps and the unknown value leave sensorFlag as it was.
     */
    inner class OrientationSensorListener2 : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {
            val values = event.values
            var orientation = ORIENTATION_UNKNOWN
            val X = -values[DATA_X]
            val Y = -values[DATA_Y]
            val Z = -values[DATA_Z]
            val magnitude = X * X + Y * Y
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                val oneEightyOverPi = 57.29577957855f
                val angle = atan2((-Y).toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                orientation = 90 - angle.roundToInt()
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }

            if (226 <= orientation && orientation < 315) {
                sensorFlag = false                                       //表示当前是横屏的
            } else if ((316 <= orientation && orientation < 360) || (1 <= orientation && orientation < 45)) {
                sensorFlag = true                                        //表示当前是竖屏的
            }

            // Registers the first listener again once the physical orientation matches the
            // requested one.
            if (sensorFlag == stretchFlag) {               //表示设置标志位和当前屏幕方向一致
                sm!!.registerListener(listener,sensor, SensorManager.SENSOR_DELAY_UI)
            }

        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    /**
     * The duration is captured once at start. The thread sleeps one second, then checks keepTrue
     * again so it exits without posting after a stop, and sends message 100 with duration and
     * position in milliseconds.
     */
    private fun updateSeekBar() {
        val duration = player!!.duration.toInt()
        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    if (!keepTrue) {
                        break
                    }

                    val currentPosition = player!!.currentDuration.toInt()
                    val message = Message.obtain()
                    val bundle = Bundle()
                    bundle.putInt("duration", duration)
                    bundle.putInt("currentPosition", currentPosition)
                    message.data = bundle
                    message.what = 100
                    handler.sendMessage(message)
                }
            }
        }.start()
    }

    /**
     * Created during activity construction, so it handles messages on the main thread, where view
     * updates are allowed.
     */
    private val handler = WeakHandler(this)

    /**
     * 防止内存泄漏
     */
    class WeakHandler(activity: MyLessonPlayActivity) : Handler() {
        private var weakReference: WeakReference<MyLessonPlayActivity>? = null

        init {
            this.weakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = weakReference?.get()

            when (msg.what) {
                100 -> {
                    // Skips progress messages that arrive after completion so they don't pull the
                    // bar back from its end position.
                    if (activity!!.keepTrue) {
                        val duration = msg.data.getInt("duration")
                        val currentPosition = msg.data.getInt("currentPosition")
                        activity.seekBar!!.max  = duration
                        activity.seekBar!!.progress  = currentPosition

                        activity.tvTime!!.text   = TimeUtils.getHms((currentPosition/1000).toLong(), false)
                    }
                }
                // Sets both flags to the requested orientation, which makes
                // OrientationSensorListener ignore readings until the device turns again.
                888  ->{
                    var orientation = msg.arg1

                    if (226 <= orientation && orientation < 315) {
                        println("切换成横屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        activity.sensorFlag = false
                        activity.stretchFlag = false

                    } else if ((316 <= orientation && orientation < 360) || (1 <= orientation && orientation < 45)) {
                        println("切换成竖屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        activity.sensorFlag = true
                        activity.stretchFlag = true

                    }
                }
            }
        }

        companion object {
            private val MSG_LISTENER =10001
        }
    }


    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, i: Int) {
        seekBar!!.secondaryProgress = i
    }

    /**
     * Stops the updater loop, allows a new one on the next prepare, and snaps the bar and time
     * text to the end.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer) {

        keepTrue = false
        keepThreadTrue = true
        seekBar!!.progress = seekBar!!.max
        tvTime!!.text = TimeUtils.getHms((seekBar!!.max / 1000).toLong(), false)
    }

    /**
     * Always reloads from the network URL, even if the local file was being played; returning
     * false leaves error handling to the player.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
        Log.e(TAG, "onError")
        player!!.setPath(playUrl)
        try{
            player!!.load()
        }catch (e: IOException){
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
        return false
    }

    /**
     * Shows the loading spinner between buffering start and end; returning false does not mark the
     * event as handled.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START ->                 // 显示 loading
                progressLoading!!.visibility = View.VISIBLE
            IMediaPlayer.MEDIA_INFO_BUFFERING_END ->                 // 隐藏 loading
                progressLoading!!.visibility = View.INVISIBLE
        }
        return false
    }

    /**
     * Playback starts at once. keepTrue is set before the thread starts so its first loop
     * iteration continues; brightness uses a 0–255 scale to match getSystemBrightness.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        player!!.start()
        seekBar!!.max  = player!!.duration.toInt()

        progressVolume!!.progress  = (player!!.volume)
        progressVolume!!.max  =(player!!.maxVolume)

        progressLight!!.progress  = (getSystemBrightness())
        progressLight!!.max  =(255)
        totalDuration = player!!.duration
        tvTotalTime!!.text = (TimeUtils.getHms(player!!.duration / 1000, false))
        keepTrue = true
        if(keepThreadTrue){
            keepThreadTrue = false
            updateSeekBar()
        }
    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, i: Int, i1: Int, i2: Int, i3: Int) {
    }

    /**
     * Screen size is re-read first because width and height swap on rotation; setScreenRate then
     * sets 16:9 sizes computed from the new values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initScreenInfo()
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            val lp = rlPlayer!!.layoutParams
            lp.height = screenHeight
            lp.width = screenWidth -144
            Log.d("Xczkxjzckjcxzm",lp.height.toString()+"!!!!!"+lp.width.toString())
            rlPlayer!!.layoutParams = lp
        }else{

            val lp = rlPlayer!!.layoutParams
            lp.height = screenWidth *9/16
            lp.width = screenWidth
            rlPlayer!!.layoutParams = lp
        }
        //重新适配界面
        setScreenRate()



        // Landscape counts as full screen, so the button offers "全屏" only in portrait.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        //适配按钮显示，横屏显示退出全屏，竖屏显示全屏
        tvScale!!.text = if (portrait) "全屏" else "退出全屏"


        tryFullScreen(!portrait)
    }

    /**
     * Integer arithmetic: a landscape height of 1080 gives 1080 / 9 * 16 = 1920 wide, and a
     * portrait width of 1080 gives 1080 * 9 / 16 = 607 high. Zero sizes skip the update.
     */
    private fun setScreenRate() {
        val config = resources.configuration
        var width: Int
        var height: Int
        //如果是横屏，则按16:9设置横屏
        if (config.orientation ==   Configuration.ORIENTATION_LANDSCAPE) {
            width = screenHeight /9 * 16
            height = screenHeight
        } else {
            //如果是竖屏，则按16:9设置竖屏
            width = screenWidth
            height = screenWidth *9 / 16
        }
        //替换适配，修改根视图的宽高
        if (width > 0 && height > 0) {
            val lp = rlPlayer!!.layoutParams
            lp.width =width
            lp.height = height
            rlPlayer!!.layoutParams = lp
        }
    }

    /**
     * 初始化屏幕宽高
     */
    private fun initScreenInfo() {
        // Both branches read the display size the same way; half the width splits the screen into
        // brightness and volume sides.
        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowManager.defaultDisplay.getSize(point)
        } else {
            val display = windowManager.defaultDisplay
            display.getSize(point)
        }
        screenWidth = point.x
        screenHalfWidth = point.x /2
        screenHeight = point.y
    }

    /**
     * 全屏切换
     */
    private fun fullChangeScreen() {
        val config = resources.configuration
        if (config.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * 按照全屏/非全屏 切换状态栏、actionbar
     */
    private fun tryFullScreen(fullScreen: Boolean) {
        if (supportActionBar != null) {
            if (fullScreen) {
                //隐藏 ActionBar
                supportActionBar!!.hide()
            } else {
                supportActionBar!!.show()
            }
        }
        //设置全屏/非全屏
        setFullScreen(fullScreen)
    }

    /**
     * 设置全屏/非全屏
     */
    private fun setFullScreen(fullScreen: Boolean) {
        // OR sets and AND with the inverse clears only the full-screen bit, leaving other window
        // flags intact.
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

    /**
     * The loop flag is cleared first so the thread stops posting. Sensors are unregistered, queued
     * messages are dropped, and the player is released before super.onDestroy.
     */
    override fun onDestroy() {
        keepTrue = false
        sm?.unregisterListener(listener)
        sm1?.unregisterListener(listener1)
        handler.removeCallbacksAndMessages(null)
        // 销毁资源
        if (player != null) {
            player!!.stop()
            player!!.release()
        }
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // Pauses and resets the label so the button offers "播放" when the user returns.
        player!!.pause()
        tvPlayStatus!!.text ="播放"
    }


    /**
     * Returns the system brightness setting, which is on the 0–255 scale the brightness bar uses,
     * or 0 if the setting is missing.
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


}
