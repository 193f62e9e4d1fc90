/*
 * Plays a lesson video in a custom player and drives its controls, gestures and screen
 * orientation. A video address arrives through sendMessageValue, which loads it into the player.
 * The player reports back through the VideoListener callbacks. onPrepared starts playback, sizes
 * the sliders and launches a background thread that posts the position every second to
 * WeakHandler, which updates the seek bar on the main thread. Two accelerometer listeners share
 * sensorFlag and stretchFlag to decide when the handler should turn the screen, and
 * onConfigurationChanged then resizes the player container and toggles full screen.
 */
package com.example.yuanren123.learnjanpanese.kt.video.mylesson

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
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.adapter.VideoPagerAdapter
import com.example.yuanren123.learnjanpanese.kt.video.dialog.LoadingDialog
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Implements VideoListener so player events land here, and MyLessonFragmentOne.CallBackValue so a
 * video address and section id can be handed in through sendMessageValue.
 */
class MyLessonPlayActivity : AppCompatActivity(), VideoListener ,MyLessonFragmentOne.CallBackValue {
    private lateinit var rlPlayer: RelativeLayout
    private lateinit var player: CusIjkPlayer
    private lateinit var seekBar: SeekBar
    private lateinit var tvTime: TextView
    private lateinit var tvTotalTime: TextView
    private lateinit var ivScale: ImageView
    /**
     * Starts false and is updated only in onConfigurationChanged, so the volume and brightness
     * gestures, which need it false, stay active until the first configuration change.
     */
    private var portrait: Boolean = false
    /**
     * Value 2 is SIZE_16_9 from the companion object; setScreenRate uses it in onCreate and after
     * each configuration change.
     */
    private var currentSize = 2
    private lateinit var ivPlayStatus: ImageView
    private lateinit var tvPreTime: TextView
    private lateinit var sm: SensorManager
    private lateinit var sensor: Sensor
    /**
     * True while the last configuration change was to landscape; onKeyDown then turns Back into a
     * rotation to portrait instead of normal back handling.
     */
    private var configBack: Boolean = false
    private lateinit var listener: OrientationSensorListener
    /**
     * Tilt reading from OrientationSensorListener2: false for the landscape angle range, true for
     * the portrait range. stretchFlag holds the orientation last applied by WeakHandler.
     * OrientationSensorListener reports only while the two differ.
     */
    private var sensorFlag = true
    private var stretchFlag = true
    /**
     * Built during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    private val handler = WeakHandler(this)
    /**
     * Filled by initScreenInfo; read by the layout sizing code and by the half-screen test in the
     * gestures.
     */
    private var screenWidth = 0
    private var screenHeight = 0


    /**
     * Stops and releases the current player, points it at the new address and loads it. The
     * loading dialog shown here is closed by onPrepared or onError, or right here if load throws
     * IOException. sectionId is stored after the try block, so it changes even when loading fails.
     */
    override fun sendMessageValue(strValue: String, section_id: String) {
        loadingDialog.show()
        loadingDialog.setLoadMsg("视频缓冲中")
        if (player != null) {
            player.stop()
            player.release()
            player.reset()
        }
        player.setPath("http://" + strValue)
        Log.d("dsalkdls;akcxzc", "http://" + strValue)
        try {
            player.load()
        } catch (e: IOException) {
            ToastUtil.showShortToast("播放失败")
            loadingDialog.dismiss()
            e.printStackTrace()
        }
        sectionId = section_id
    }

    /**
     * Returns the system brightness setting, or 0 if the setting is not found. onPrepared uses it
     * to seed the brightness slider, whose max it sets to 255.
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

    /**
     * Second sensor set, used by OrientationSensorListener2, which only tracks tilt and never
     * rotates the screen itself.
     */
    private lateinit var sm1: SensorManager
    private lateinit var sensor1: Sensor
    private lateinit var listener1: OrientationSensorListener2

    private lateinit var progressLight: ProgressBar
    private lateinit var progressVolume: ProgressBar
    private lateinit var progressLoading: ProgressBar
    /**
     * The start point is set on ACTION_DOWN and the end point on each ACTION_MOVE and ACTION_UP.
     * The gesture methods compare the two.
     */
    private var startX: Float = 0f
    private var endX: Float = 0f
    private var startY: Float = 0f
    private var endY: Float = 0f
    /**
     * Playback position captured on ACTION_DOWN, in the player's duration units, which the code
     * divides by 1000 for display. setMoveTime previews from it.
     */
    private var currentDuration: Long = 0
    private var totalDuration: Long = 0
    @Volatile
    private var keepTrue: Boolean = false
    private lateinit var tvSpeed: TextView

    /**
     * Guards against a second updater thread: cleared when onPrepared starts one, and set again by
     * onCompletion so the next prepare starts a new one.
     */
    private var keepThreadTrue: Boolean = true
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Source-retained lint annotation restricting setScreenRate's argument to the three size
     * constants.
     */
    @IntDef(SIZE_DEFAULT, SIZE_4_3, SIZE_16_9)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SIZE

    /**
     * Order matters: the private findViewById() binds the lateinit views that initViewListener,
     * setScreenRate and initPlayer use. initScreenInfo must run before setScreenRate, because the
     * 16:9 size is computed from screenWidth. Nothing plays until sendMessageValue supplies an
     * address.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while this window is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_media_player)
        loadingDialog = LoadingDialog(this, R.style.loadingdialog)
        // Lets Back dismiss the loading dialog while a video buffers.
        loadingDialog.setCancelable(true);
        initView()
        initData()
        findViewById()
        initViewListener()
        initSenorListener()
        initScreenInfo()
        setScreenRate(currentSize)
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Restores the cover image each time the activity comes to the foreground.
        findViewById<ImageView>(R.id.iv_video_loading).setImageResource(R.mipmap.gk_video_bg)
    }

    private var uid: String = ""
    private var sectionId: String = "1"

    private fun initData() {
        uid = SharedPreferencesUtils.getUid(this)
    }

    /**
     * Builds a one-page pager holding MyLessonFragmentOne; the tab strip is hidden because there
     * is only one page. The title comes from the "title" intent extra and may be null.
     */
    private fun initView() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(MyLessonFragmentOne())
        val videoPagerAdapter = VideoPagerAdapter(supportFragmentManager, fragmentList)
        findViewById<ViewPager>(R.id.video_vp).adapter = videoPagerAdapter
        findViewById<TabLayout>(R.id.video_tb).setupWithViewPager(findViewById(R.id.video_vp))
        findViewById<TabLayout>(R.id.video_tb).visibility = View.GONE

        val title: String? = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text =title
        findViewById<ImageView>(R.id.video_back).setOnClickListener({
        finish()
        })

    }

    /**
     * Registers this activity as the player's VideoListener, so every player callback below is
     * routed here.
     */
    private fun initPlayer() {
        player.setVideoListener(this)

    }

    private fun initViewListener() {
        // While dragging, only the time label follows the thumb; the single seek happens on
        // release, so a drag does not fire a seek per step.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    tvTime.text = TimeUtils.getHms((progress / 1000).toLong(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player.seekTo(seekBar.progress)
            }
        })

        // Only requests the opposite orientation; the resizing happens in onConfigurationChanged.
        ivScale.setOnClickListener { fullChangeScreen() }

        // Toggles playback; the icon shows the action the next tap will perform.
        ivPlayStatus.setOnClickListener {
            if (player != null) {
                if (player.isPlaying) {
                    player.pause()
                    ivPlayStatus.setImageResource(R.mipmap.play_white)
                } else {
                    player.resume()
                    ivPlayStatus.setImageResource(R.mipmap.pause_white)
                }
            }
        }


        // Tapping the video shows or hides the bottom control bar. INVISIBLE keeps the bar's
        // layout space.
        player.setOnClickListener { view ->
            if (findViewById<RelativeLayout>(R.id.rl_bottom).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.INVISIBLE

            } else {
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
            }
            view.requestLayout()
        }

        // On DOWN, the current volume and brightness are copied into secondaryProgress as a
        // baseline, so move deltas apply relative to where the gesture began instead of piling up.
        // On MOVE, volume and brightness change live while seeking is only previewed. On UP, the
        // overlays are hidden, the seek is applied and new baselines are stored. Returning false
        // lets the view keep handling the event, so the tap listener still fires.
        player.setOnTouchListener({ view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                startX = motionEvent.x
                startY = motionEvent.y
                currentDuration = player.currentDuration
                progressVolume.secondaryProgress = progressVolume.progress
                progressLight.secondaryProgress = progressLight.progress
            } else if (MotionEvent.ACTION_MOVE == motionEvent.action) {
                endX = motionEvent.x
                endY = motionEvent.y
                setMoveVolume()
                setMoveTime()
                setMoveLight()
            } else if (MotionEvent.ACTION_UP == motionEvent.action) {
                tvPreTime.visibility = View.GONE
                progressVolume.visibility = View.GONE
                progressLight.visibility = View.GONE
                // Refreshes screenHalfWidth, which may have changed after a rotation during the
                // gesture.
                initScreenInfo()
                endX = motionEvent.x
                endY = motionEvent.y
                setMoveProgress()
                progressVolume.secondaryProgress = progressVolume.progress
                progressLight.secondaryProgress = progressLight.progress
            }
            false
        })


        // The label text drives the cycle: "倍速" or "1.0X" goes to 1.25X, then 1.5X, then 2.0X, and
        // any other text falls back to 1.0X.
        tvSpeed.setOnClickListener { view: View? ->
            if (tvSpeed.text == "倍速" || tvSpeed.text == "1.0X") {
                tvSpeed.text = "1.25X"
                player.setSpeed(1.25f)
            } else if (tvSpeed.text == "1.25X") {
                tvSpeed.text = "1.5X"
                player.setSpeed(1.5f)
            } else if (tvSpeed.text == "1.5X") {
                tvSpeed.text = "2.0X"
                player.setSpeed(2.0f)
            } else {
                tvSpeed.text = "1.0X"
                player.setSpeed(1.0f)
            }
        }
    }

    /**
     * Acts only when portrait is false, for a mainly vertical drag that began in the right half
     * and moved more than 50 px. Each 10 px changes the volume by 1, clamped to 0..max. Example:
     * baseline 5 and a 120 px upward drag give 5+12=17, capped at max if max is 15. An 80 px
     * downward drag gives 5-8<0, so 0.
     */
    private fun setMoveVolume() {
        if (!portrait) {
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX > screenHalfWidth && 50 < startY - endY) {//右边滑动
                    progressVolume.visibility = View.VISIBLE
                    val s = ((startY - endY) / 10).toInt()
                    progressVolume.progress =
                        if (progressVolume.secondaryProgress + s > progressVolume.max) progressVolume.max else progressVolume.secondaryProgress + s
                    player.setVolume(progressVolume.progress)
                } else if (startX > screenHalfWidth && 50 < endY - startY) {
                    val s = (endY - startY).toInt() / 10
                    progressVolume.visibility = View.VISIBLE
                    progressVolume.progress = if (progressVolume.secondaryProgress - s >= 0) {
                        progressVolume.secondaryProgress - s
                    } else {
                        0
                    }
                    player.setVolume(progressVolume.progress)
                }
            }
        }
    }

    /**
     * Runs on ACTION_UP for a mainly horizontal drag longer than 100 px. Each whole 50 px moves
     * 1000 units. Example: a 260 px drag right gives s=5, so +5000. The seek bar clamps the result
     * to its range before the player seeks to it.
     */
    private fun setMoveProgress() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100) {
            val s = (Math.abs(endX - startX) / 50).toInt()
            if (endX > startX) {//右边滑动
                seekBar.progress += s * 1000
            } else {
                seekBar.progress -= s * 1000
            }
            player.seekTo(seekBar.progress)
        }
    }

    /**
     * Same thresholds as setMoveProgress, but it only previews, working from the position captured
     * on ACTION_DOWN. Example: 30000 and a 160 px drag left give 3*1000, so 27000 is shown.
     * Targets outside 1..totalDuration leave the previous label text unchanged.
     */
    private fun setMoveTime() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100) {
            tvPreTime.visibility = View.VISIBLE
            val s = (Math.abs(endX - startX) / 50).toInt() * 1000
            var nextProgress = 0L
            nextProgress = if (endX > startX) {//右边滑动
                currentDuration + s
            } else {
                currentDuration - s
            }

            if (nextProgress <= totalDuration && nextProgress >= 1) {
                tvPreTime.text =
                    TimeUtils.getHms(nextProgress / 1000, false) + "/" + TimeUtils.getHms(totalDuration / 1000, false)
            }
        }
    }

    /**
     * Mirror of setMoveVolume for the left half: each 10 px of vertical travel beyond the 50 px
     * threshold changes brightness by 1, clamped to 0..max, which onPrepared sets to 255.
     */
    private fun setMoveLight() {
        if (!portrait) {
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX < screenHalfWidth && 50 < startY - endY) {//左边滑动
                    progressLight.visibility = View.VISIBLE
                    val s = ((startY - endY) / 10).toInt()
                    progressLight.progress =
                        if (progressLight.secondaryProgress + s > progressLight.max) progressLight.max else progressLight.secondaryProgress + s
                    changeAppBrightness(progressLight.progress)
                } else if (startX < screenHalfWidth && 50 < endY - startY) {
                    val s = (endY - startY).toInt() / 10

                    progressLight.visibility = View.VISIBLE
                    progressLight.progress = if (progressLight.secondaryProgress - s >= 0) {
                        progressLight.secondaryProgress - s
                    } else {
                        0
                    }
                    changeAppBrightness(progressLight.progress)
                }
            }
        }
    }

    /**
     * -1 hands brightness back to the system. Other values map 0..255 onto the window's 0..1
     * scale, with 0 raised to 1, so the lowest value is 1/255 rather than 0. Only this window
     * changes, not the system setting.
     */
    private fun changeAppBrightness(brightness: Int) {
        val window = window
        val lp = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            var brightness = brightness
            if (brightness <= 0) {
                brightness = 1
            }
            lp.screenBrightness = brightness / 255.0f
        }
        // The attributes must be assigned back for the change to take effect.
        window.attributes = lp
    }

    /**
     * Binds the lateinit views; nothing that touches them may run before this.
     */
    private fun findViewById() {
        player = findViewById(R.id.material_player)
        seekBar = findViewById(R.id.seekBar)
        tvTime = findViewById(R.id.tv_time)
        tvTotalTime = findViewById(R.id.tv_total_time)
        ivScale = findViewById(R.id.iv_scale)
        rlPlayer = findViewById(R.id.rl_player)
        ivPlayStatus = findViewById(R.id.iv_play_status)
        tvPreTime = findViewById(R.id.tv_pre_time)

        progressLight = findViewById(R.id.progress_light)
        progressVolume = findViewById(R.id.progress_volume)
        progressLoading = findViewById(R.id.progress_loading)

        tvSpeed = findViewById(R.id.tv_speed)


    }

    /**
     * Both listeners read the accelerometer at UI rate. The first posts orientation messages to
     * handler; the second only updates sensorFlag.
     */
    private fun initSenorListener() {
        sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener = OrientationSensorListener(handler)
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)

        sm1 = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener1 = OrientationSensorListener2()
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Starts a thread that sleeps one second, rechecks keepTrue, and then posts a what=100 message
     * with the current position. After keepTrue turns false, the thread stops within about one
     * second.
     */
    private fun updateSeekBar() {

        val d = player.duration.toInt()
        object : Thread() {
            override fun run() {

                while (keepTrue) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    if (!keepTrue) break
                    val position = player.currentDuration.toInt()

                    val message = Message.obtain()
                    val bundle = Bundle()
                    bundle.putInt("duration", d)
                    bundle.putInt("currentPosition", position)
                    message.data = bundle
                    message.what = 100
                    handler.sendMessage(message)
                }
            }
        }.start()
    }


    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
        seekBar.secondaryProgress = percent
    }

    /**
     * Shows the cover images again, stops the updater thread and allows onPrepared to start a new
     * one. It then parks the seek bar at its end.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        findViewById<ImageView>(R.id.iv_video_loading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_color_loading).visibility = View.VISIBLE
        keepTrue = false
        keepThreadTrue = true
        seekBar.progress = seekBar.max
        tvTime.text = TimeUtils.getHms((seekBar.max / 1000).toLong(), false)
    }

    /**
     * Only hides the loading dialog; the cover images and other state are left as they are.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        Log.e("VideoGkActivity", "onError")
        loadingDialog.dismiss()
        return false
    }

    /**
     * Shows the spinner between buffering start and end. Other info codes are ignored.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                progressLoading.visibility = View.VISIBLE
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                progressLoading.visibility = View.INVISIBLE
            }
        }
        return false
    }

    /**
     * Hides the covers, starts playback and sizes the seek bar in the player's duration units. It
     * then seeds the volume slider from the player and the brightness slider from the system
     * setting.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        findViewById<ImageView>(R.id.iv_video_loading).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_color_loading).visibility = View.GONE
        player.start()
        loadingDialog.dismiss()
        seekBar.max = player.duration.toInt()
        progressVolume.progress = player.volume
        progressVolume.max = player.maxVolume
        progressLight.progress = getSystemBrightness()
        progressLight.max = 255
        totalDuration = player.duration
        tvTotalTime.text = TimeUtils.getHms(player.duration / 1000, false)
        // Must be true before updateSeekBar, whose loop tests it before the first sleep; otherwise
        // the thread would exit at once.
        keepTrue = true
        if (keepThreadTrue) {
            keepThreadTrue = false
            updateSeekBar()
        }

    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {

    }

    override fun onVideoSizeChanged(
        iMediaPlayer: IMediaPlayer,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {

    }

    /**
     * Screen info is refreshed first because width and height swap on rotation. In landscape the
     * container fills the screen; in portrait it is screenWidth*9/16 tall, for example 1080 gives
     * 607. setScreenRate then recomputes the size from currentSize, and the last steps update
     * portrait, the icon and full-screen mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initScreenInfo()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = rlPlayer.layoutParams

            layoutParams.height = screenHeight
            layoutParams.width = screenWidth

            rlPlayer.layoutParams = layoutParams

            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.GONE
            configBack = true

        } else {
            val layoutParams = rlPlayer.layoutParams
            layoutParams.height = screenWidth * 9 / 16
            layoutParams.width = screenWidth
            rlPlayer.layoutParams = layoutParams

            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.VISIBLE

            configBack = false

        }
        setScreenRate(currentSize)
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        if (!portrait) {
            ivScale.setImageResource(R.mipmap.ic_fullscreen_exit)
        } else {
            ivScale.setImageResource(R.mipmap.ic_fullscreen)
        }

        tryFullScreen(!portrait)


    }

    /**
     * In landscape, Back rotates to portrait and skips super.onKeyDown, so the default back
     * handling in that method does not run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (configBack) {
                fullChangeScreen()
                false
            } else
                super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Sizes the container for the chosen ratio. In landscape the height is fixed and the width
     * derived, dividing first: a height of 1000 at 16:9 gives 1000/9=111, then 111*16=1776. In
     * portrait the width is fixed and the height derived. SIZE_DEFAULT copies the player's current
     * size. Any result that is not positive leaves the layout as it is.
     */
    private fun setScreenRate(@SIZE rate: Int) {
        var w = 0
        var h = 0

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            when (rate) {
                SIZE_DEFAULT -> {
                    w = player.width
                    h = player.height
                }
                SIZE_4_3 -> {
                    h = screenHeight
                    w = h / 3 * 4
                }
                SIZE_16_9 -> {

                    h = screenHeight
                    w = h / 9 * 16
                }
            }
        } else {
            when (rate) {
                SIZE_DEFAULT -> {
                    w = player.width
                    h = player.height
                }
                SIZE_4_3 -> {
                    w = screenWidth
                    h = w * 3 / 4
                }
                SIZE_16_9 -> {

                    w = screenWidth
                    h = w * 9 / 16
                }
            }
        }

        if (w > 0 && h > 0) {
            val layoutParams = rlPlayer.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            rlPlayer.layoutParams = layoutParams
        }
    }

    /**
     * Stores the display size and half the width; the gesture methods split left (brightness) from
     * right (volume) at screenHalfWidth.
     */
    private fun initScreenInfo() {
        val outSize = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowManager.defaultDisplay.getSize(outSize)
        } else {
            val display = windowManager.defaultDisplay
            display.getSize(outSize)
        }
        screenWidth = outSize.x
        screenHalfWidth = screenWidth / 2
        screenHeight = outSize.y
    }

    private var screenHalfWidth = 0

    /**
     * Setting requestedOrientation fixes the orientation until the sensor handler or another
     * toggle changes it.
     */
    private fun fullChangeScreen() {
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Hides or shows the action bar and then applies the matching window flags.
     */
    private fun tryFullScreen(fullScreen: Boolean) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            if (fullScreen) {
                actionBar.hide()
            } else {
                actionBar.show()
            }
        }
        setFullScreen(fullScreen)
    }

    /**
     * FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend past
     * screen decorations. The else branch removes both.
     */
    private fun setFullScreen(fullScreen: Boolean) {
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
     * Stops the updater loop and the sensor callbacks, and drops queued messages so pending 100 or
     * 888 messages do not reach a destroyed activity. Then it stops and releases the player.
     */
    override fun onDestroy() {
        keepTrue = false
        sm.unregisterListener(listener)
        sm1.unregisterListener(listener1)
        handler.removeCallbacksAndMessages(null)
        if (player != null) {
            player.stop()
            player.release()
        }
        super.onDestroy()
    }


    /**
     * Turns accelerometer readings into a device angle and posts it as a what=888 message with the
     * angle in arg1. It does this only while sensorFlag and stretchFlag differ, and only when the
     * system auto-rotate setting reads 1.
     */
    inner class OrientationSensorListener(
            private val rotateHandler: Handler?) :
        SensorEventListener {
        override fun onAccuracyChanged(arg0: Sensor, arg1: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            if (sensorFlag != stretchFlag) {
                // 获取当前xyz值
                val values = event.values
                var orientation = ORIENTATION_UNKNOWN
                val x = -values[DATA_X]
                val y = -values[DATA_Y]
                val z = -values[DATA_Z]
                // 获取当前方向。返回角度的范围是0-360度，就算你没有旋转，你仔细看，他也在不停的改变着。
                if (4 * (x * x + y * y) >= z * z) {
                    val rotateDegree =
                            Math.atan2((-y).toDouble(), x.toDouble()).toFloat() * 57.29578f
                    // Converts radians to degrees and then wraps into 0..359. Example:
                    // rotateDegree 120 gives 90-120=-30, which becomes 330.
                    orientation = 90 - rotateDegree.roundToInt()
                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360
                    }
                    while (orientation < 0) {
                        orientation += 360
                    }
                }
                // 获取当前手机是否开启了旋转屏幕，0为锁死，1为旋转
                val status: Int
                var smoothRotation = 0
                try {
                    smoothRotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }

                status = smoothRotation
                if (rotateHandler != null && status == 1) {
                    // 把消息和方向发给创建它的线程
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget()
                }
            }
        }
    }

    /**
     * Runs on every reading and updates sensorFlag. Angles 226..314 set it false, and 316..359 or
     * 1..44 set it true; other angles, including -1, 0 and 315, leave it unchanged. When the flags
     * match, it calls registerListener for the first listener again.
     */
    inner class OrientationSensorListener2 : SensorEventListener {
        override fun onAccuracyChanged(arg0: Sensor, arg1: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            // 获取当前xyz值
            val values = event.values
            var orientation = ORIENTATION_UNKNOWN
            val x = -values[DATA_X]
            val y = -values[DATA_Y]
            val z = -values[DATA_Z]
            // 获取当前方向。返回角度的范围是0-360度，就算你没有旋转，你仔细看，他也在不停的改变着。
            if (4 * (x * x + y * y) >= z * z) {
                val rotateDegree =
                        Math.atan2((-y).toDouble(), x.toDouble()).toFloat() * 57.29578f
                orientation = 90 - rotateDegree.roundToInt()
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }
            if (226 <= orientation && orientation < 315) {
                sensorFlag = false
            } else if (316 <= orientation && orientation < 360 || 1 <= orientation && orientation < 45) {
                sensorFlag = true
            }
            if (stretchFlag == sensorFlag) {
                sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    /**
     * Messages: what=100 carries the updater thread's position, and what=888 carries an angle from
     * OrientationSensorListener.
     */
    @SuppressLint("HandlerLeak")
    class WeakHandler//由于要通过handler去联系到android的UI，逻辑上不能够让Activity销毁掉handler还在执行，
    //所以这里持有一个对Activity的弱引用，当Activity销毁的时候，回收掉Activity的引用。
        (activity: MyLessonPlayActivity) : Handler() {

        private var weakReference: WeakReference<MyLessonPlayActivity>

        init {
            weakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            when (msg.what) {
                100 -> {
                    if (activity!!.keepTrue) {
                        val position = msg.data.getInt("currentPosition")

                        // Rereads the duration for the seek bar's max on each tick, then applies
                        // the position and the time label.
                        activity.seekBar.max = activity.player.duration.toInt()
                        Log.d("cxzcsadsdasda", activity.player.duration.toInt().toString())
                        activity.seekBar.progress = position
                        activity.tvTime.text = TimeUtils.getHms((position / 1000).toLong(), false)
                    }
                }
                888 -> {
                    val orientation = msg.arg1
                    // Applies landscape or portrait and sets both flags equal, which silences
                    // OrientationSensorListener until OrientationSensorListener2 sees the other
                    // range. Example: 270 turns the screen to landscape and sets both flags false.
                    // A later reading of 10 sets sensorFlag true, so the first listener posts 10
                    // and the screen goes portrait.
                    if (226 <= orientation && orientation < 315) {
                        println("切换成横屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        activity.sensorFlag = false
                        activity.stretchFlag = false
                    }
                    else if (316 <= orientation && orientation < 360 || 1 <= orientation && orientation < 45) {
                        println("切换成竖屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        activity.sensorFlag = true
                        activity.stretchFlag = true
                    }
                }
            }
        }

    }


    companion object {

        private const val TAG = "VideoGkActivity"

        private const val SIZE_DEFAULT = 0
        private const val SIZE_4_3 = 1
        private const val SIZE_16_9 = 2
        private const val DATA_X = 0
        private const val DATA_Y = 1
        private const val DATA_Z = 2
        private const val ORIENTATION_UNKNOWN = -1
        private const val MSG_LISTENER = 10001

    }

}
