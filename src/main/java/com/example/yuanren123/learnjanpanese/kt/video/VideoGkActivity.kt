/*
 * Plays a series of lesson videos in a CusIjkPlayer, with a tabbed panel of two fragments beneath
 * it. On creation it starts an asynchronous fetch of the chapter list into params, which maps
 * section ids to video addresses. Picking a section in VideoFragmentOne, or reaching the end of a
 * video, loads a section; onPrepared then starts playback and a background thread whose position
 * updates reach the seek bar through WeakHandler on the main thread. Touch gestures on the player
 * seek, and in landscape they also change volume (right half) or window brightness (left half).
 * Two accelerometer listeners coordinate through sensorFlag and stretchFlag to rotate the screen,
 * and onConfigurationChanged resizes the player and toggles full screen.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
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
import com.example.yuanren123.learnjanpanese.kt.video.fragment.VideoFragmentOne
import com.example.yuanren123.learnjanpanese.kt.video.fragment.VideoFragmentTwo
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.model.VideoGKBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.math.atan2
import kotlin.math.roundToInt
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoGkActivity : AppCompatActivity(), VideoListener, VideoFragmentOne.CallBackValue {


    /**
     * Loads the section chosen in VideoFragmentOne by looking up its address in params and adding
     * the scheme. Playback itself begins later, in onPrepared, once loading finishes. If load
     * throws IOException, a short toast is shown and the error is logged. sectionId is still
     * updated last, so later progress records and playNext refer to the chosen section.
     */
    override fun sendMessageValue(strValue: String, section_id: String) {
        if (player != null) {
            player!!.stop();
            player!!.release();
        }
        player!!.setPath("http://" + params[section_id]);
        try {
            player!!.load()
        } catch (e: IOException) {
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
        sectionId = section_id
    }

    /**
     * These views stay null until findViewById() runs in onCreate. Later code dereferences them
     * with !!, so that call must come before initViewListener, initPlayer and any player callback.
     */
    private var player: CusIjkPlayer? = null
    private var seekBar: SeekBar? = null
    private var tvTime: TextView? = null
    private var tvTotalTime: TextView? = null
    private var tvScale: TextView? = null
    private var rlPlayer: RelativeLayout? = null
    private var tvPlayStatus: TextView? = null
    private var tvPreTime: TextView? = null
    private var progressLight: ProgressBar? = null
    private var progressVolume: ProgressBar? = null
    private var progressLoading: ProgressBar? = null
    /**
     * Becomes true only when onConfigurationChanged reports portrait; the volume and brightness
     * gestures run only while it is false.
     */
    private var portrait: Boolean = false
    /**
     * Screen size fields are refreshed by initScreenInfo. screenHalfWidth divides touches into
     * brightness (left) and volume (right).
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var screenHalfWidth: Int = 0
    /**
     * Pixel coordinates of the gesture's start point and latest point; every MOVE measures from
     * the start, not from the previous event.
     */
    private var startX: Float = 0.toFloat()
    private var endX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    private var endY: Float = 0.toFloat()
    /**
     * Always SIZE_16_9, so setScreenRate is only ever given that aspect here.
     */
    private val currentSize = SIZE_16_9
    /**
     * Id of the loaded section as a decimal string; playNext parses it, and onPrepared and
     * onCompletion send it in the progress record.
     */
    private var sectionId = "1"

    /**
     * totalDuration and currentDuration are in the player's duration units, which are divided by
     * 1000 before going to TimeUtils.getHms. currentDuration is a snapshot taken at touch-down and
     * is the base for the seek preview.
     */
    private var totalDuration: Long = 0
    private var currentDuration: Long = 0

    /**
     * keepTrue keeps the update thread posting; onPrepared sets it, onCompletion and onDestroy
     * clear it. configBack is true while landscape and makes Back rotate the screen instead of
     * finishing.
     */
    private var keepTrue = false
    private var configBack = false
    private var uid = ""

    /**
     * The first SensorManager, sensor and listener trio posts rotation requests; the second trio
     * only tracks the physical orientation.
     */
    private var sm: SensorManager? = null
    private var sensor: Sensor? = null
    private var listener: OrientationSensorListener? = null
    private var sm1: SensorManager? = null
    private var sensor1: Sensor? = null
    private var listener1: OrientationSensorListener2? = null
    /**
     * sensorFlag holds the orientation OrientationSensorListener2 last saw (true means the
     * portrait range); stretchFlag holds the orientation WeakHandler last applied. While the two
     * differ, OrientationSensorListener posts rotation requests.
     */
    private var sensorFlag = true
    private var stretchFlag = true
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private val handler = WeakHandler(this)
    /**
     * Lets onPrepared start an update thread only when this is true; onPrepared clears it and
     * onCompletion sets it back.
     */
    private var keepThreadTrue = true
    /**
     * Maps section_id to a video address without scheme; filled by initData and read by
     * sendMessageValue and playNext.
     */
    var params: MutableMap<String, String> = HashMap()


    /**
     * Moves to section id + 1. For example, "3" looks up "4". If params has no such key, the
     * method returns without touching sectionId or the player, so playback ends after the last
     * section. toInt throws NumberFormatException if sectionIdCopy is not a decimal integer.
     */
    private fun playNext(sectionIdCopy: String) {
        val currentSectionId = sectionIdCopy.toInt()
        val nextPath = params[(currentSectionId + 1).toString()] ?: return
        // Updated before loading so the record sent from onPrepared names the new section.
        sectionId = (currentSectionId + 1).toString()
        if (player != null) {
            player!!.stop();
            player!!.release();
        }
        player!!.setPath("http://" + nextPath);
        try {
            player!!.load()
        } catch (e: IOException) {
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
    }


    /**
     * Reads the system brightness setting, usually 0–255, and returns 0 if it is missing;
     * onPrepared uses this as the starting value of the brightness bar.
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
     * Order matters here. findViewById must run before initViewListener and initPlayer, which use
     * the cached views with !!. initScreenInfo must run before setScreenRate, which sizes the
     * player from screenWidth and screenHeight. initData only starts the request, so params fills
     * in later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)
        // Keeps the display awake for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        initData()
        findViewById()
        initViewListener()
        //注册监听事件
        initSenorListener()
        initScreenInfo()
        setScreenRate(currentSize)
        initPlayer()
    }


    /**
     * Requests the chapter list for the stored uid and flattens every section of every chapter
     * into params, keyed by section_id. A duplicated id keeps the last address. Errors are ignored
     * and leave params empty, in which case playNext stops immediately.
     */
    private fun initData() {
        uid = SharedPreferencesUtils.getUid(this)
        val url = "http://lessons.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid=" + uid
        OkHttpManagerKt.getAsync(this, url, object : ResultCallback<VideoGKBean>() {

            override fun onResponse(response: VideoGKBean) {
                for (i in response.rv.indices) {
                    for (j in response.rv[i].sections.indices) {
                        params[response.rv[i].sections[j].section_id] = response.rv[i].sections[j].video_url
                    }
                }
            }

            override fun onError(request: Request, exception: Exception) {

            }
        }, "加载中")
    }


    /**
     * Attaches the two fragments to the ViewPager and links the TabLayout tabs to it. The back
     * icon finishes the activity, and the title comes from the "title" intent extra.
     */
    private fun initView() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(VideoFragmentOne())
        fragmentList.add(VideoFragmentTwo())
        findViewById<ViewPager>(R.id.video_vp).adapter = VideoPagerAdapter(
            supportFragmentManager,
            fragmentList
        )
        findViewById<TabLayout>(R.id.video_tb).setupWithViewPager(findViewById<ViewPager>(R.id.video_vp))
        findViewById<ImageView>(R.id.video_back).setOnClickListener {
            finish()
        }
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
    }

    /**
     * Routes the player's prepared, completion, info, buffering and error callbacks to this
     * activity; this needs player to be assigned already.
     */
    private fun initPlayer() {
        player!!.setVideoListener(this)
    }

    //交互
    private fun initViewListener() {
        // Seek bar progress uses the same units as getDuration, so progress / 1000 gives the
        // seconds shown. While dragging, only the time label changes; the real seek happens once,
        // when the finger lifts.
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    tvTime!!.text = TimeUtils.getHms((progress / 1000).toLong(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player!!.seekTo(seekBar.progress.toLong())
            }
        })

        // Switches orientation; the layout changes follow in onConfigurationChanged.
        tvScale!!.setOnClickListener { fullChangeScreen() }

        // Toggles pause and resume, and sets the label to the action the next tap will perform.
        tvPlayStatus!!.setOnClickListener {
            if (player != null) {
                if (player!!.isPlaying) {
                    player!!.pause()
                    tvPlayStatus!!.text = "播放"
                } else {
                    player!!.resume()
                    tvPlayStatus!!.text = "暂停"
                }
            }
        }

        // On DOWN the listener records the start point and position, and copies each bar's
        // progress into its secondaryProgress, which then serves as the fixed baseline for the
        // whole gesture. Returning true for DOWN and MOVE keeps the following MOVE and UP events
        // coming.
        player!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (MotionEvent.ACTION_DOWN == event.action) {
                startX = event.x
                startY = event.y
                currentDuration = player!!.getCurrentDuration()
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
                return@OnTouchListener true
            } else if (MotionEvent.ACTION_MOVE == event.action) {
                endX = event.x
                endY = event.y
                // Each MOVE recomputes volume, seek preview and brightness from the start point,
                // so repeated MOVE events do not add up.
                setMoveVolume()
                setMoveTime()
                setMoveLight()
                return@OnTouchListener true
            } else if (MotionEvent.ACTION_UP == event.action) {
                // On UP the overlays are hidden, the horizontal seek is committed through
                // setMoveProgress, and the baselines are reset to the new levels for the next
                // gesture.
                tvPreTime!!.visibility=View.GONE
                progressVolume!!.visibility=View.GONE
                progressLight!!.visibility=View.GONE
                initScreenInfo()
                endX = event.x
                endY = event.y
                setMoveProgress()
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
            }
            false
        })
    }

    /**
     * 设置音量
     */
    private fun setMoveVolume() {
        // Acts only in landscape, on a mostly vertical drag that starts in the right half and is
        // longer than 50 px. The level changes by one step per 10 px from the baseline. Example:
        // baseline 5 and max 15, drag up 120 px, dis 12, and 17 is capped at 15. Dragging down 80
        // px from 5 gives −3, which is clamped to 0.
        if (!portrait) {
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX > screenHalfWidth && 50f < (startY - endY)) {//屏幕右侧
                    progressVolume!!.visibility = View.VISIBLE
                    val dis = ((startY - endY) / 10).toInt()
                    progressVolume!!.progress = if (progressVolume!!.secondaryProgress + dis > progressVolume!!.max) progressVolume!!.max else progressVolume!!.secondaryProgress + dis
                    val currentLevel = progressVolume!!.progress
                    player!!.setVolume(currentLevel)
                } else if (startX > screenHalfWidth && 50f < endY - startY) {//屏幕右侧
                    val dis = (endY - startY).toInt() / 10
                    progressVolume!!.visibility = View.VISIBLE
                    progressVolume!!.progress = if (progressVolume!!.secondaryProgress - dis >= 0) progressVolume!!.secondaryProgress - dis else 0
                    val currentLevel = progressVolume!!.progress
                    player!!.setVolume(currentLevel)
                }
            }
        }
    }

    /**
     * 设置滑动
     */
    private fun setMoveProgress() {
        // Commits a seek only when the drag is mostly horizontal and longer than 100 px; each full
        // 50 px equals 1000 units. Example: 260 px to the left gives 5, so progress drops by 5000.
        // SeekBar clamps progress to 0..max, and the player then seeks to that value.
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100f) {
            val duration = (Math.abs(endX - startX) / 50).toInt()
            if (endX > startX) {
                seekBar!!.progress += duration * 1000
            } else {
                seekBar!!.progress -= duration * 1000
            }
            player!!.seekTo(seekBar!!.progress.toLong())
        }
    }

    /**
     * 设置滑动
     */
    private fun setMoveTime() {
        // Applies the same 50 px per 1000 units rule to the currentDuration snapshot, only to show
        // a preview. The label changes only when the result falls within 1..totalDuration, so
        // overshooting either end leaves the previous text.
        if (Math.abs(endX - startX) > Math.abs(startY - endY) && Math.abs(endX - startX) > 100f) {
            tvPreTime!!.visibility = View.VISIBLE
            var currentPreDuration = currentDuration
            val duration = (Math.abs(endX - startX) / 50).toInt()
            if (endX > startX) {
                currentPreDuration += duration * 1000.toLong()
            } else {
                currentPreDuration -= duration * 1000.toLong()
            }
            if (1 <= currentPreDuration && currentPreDuration <= totalDuration) {
                val timeStr = TimeUtils.getHms(currentPreDuration / 1000, false) + "/" + TimeUtils.getHms(totalDuration / 1000, false)
                tvPreTime!!.text = timeStr
            }
        }
    }

    /**
     * 设置亮度
     */
    private fun setMoveLight() {
        // Mirrors setMoveVolume for the left half and drives window brightness instead. Example:
        // baseline 100 and a 200 px drag up give 120, which is 120/255 of full brightness. A drag
        // that starts exactly at screenHalfWidth changes neither volume nor brightness.
        if (!portrait) {
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                if (startX < screenHalfWidth && 50f < startY - endY) {//屏幕左侧
                    progressLight!!.visibility = View.VISIBLE
                    val dis = ((startY - endY) / 10).toInt()
                    progressLight!!.progress = if (progressLight!!.secondaryProgress + dis > progressLight!!.max) progressLight!!.max else progressLight!!.secondaryProgress + dis
                    val currentLevel = progressLight!!.progress
                    changeAppBrightness(currentLevel)
                } else if (startX < screenHalfWidth && 50f < endY - startY) {//屏幕左侧
                    val dis = (endY - startY).toInt() / 10
                    progressLight!!.visibility=View.VISIBLE
                    progressLight!!.progress = if (progressLight!!.secondaryProgress - dis >= 0) progressLight!!.secondaryProgress - dis else 0
                    val currentLevel = progressLight!!.progress
                    changeAppBrightness(currentLevel)
                }
            }
        }
    }

    /**
     * 修改应用亮度
     *
     * @param brightness
     */
    private fun changeAppBrightness(brightness: Int) {
        // Changes only this window's brightness, not the system setting. A value of −1 restores
        // the system value; otherwise the 0–255 level becomes a fraction, with 0 raised to 1 so
        // the window never goes fully dark (0 → about 0.004, 255 → 1.0). Assigning
        // window.attributes applies the change.
        val window = window
        val lp = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            lp.screenBrightness = (if (brightness <= 0) 1 else brightness) / 255.0f
        }
        window.attributes = lp
    }


    /**
     * Caches every view the activity uses from activity_media_player into the nullable fields.
     */
    private fun findViewById() {
        player = findViewById(R.id.player)
        seekBar = findViewById(R.id.seekBar)
        tvTime = findViewById(R.id.tv_time)
        tvTotalTime = findViewById(R.id.tv_total_time)
        tvScale = findViewById(R.id.tv_scale)
        rlPlayer = findViewById(R.id.rl_player)
        tvPlayStatus = findViewById(R.id.tv_play_status)
        tvPreTime = findViewById(R.id.tv_pre_time)
        progressLight = findViewById(R.id.progress_light)
        progressVolume = findViewById(R.id.progress_volume)
        progressLoading = findViewById(R.id.progress_loading)
    }

    /**
     * 获取重力感应对象实例与注册
     */
    private fun initSenorListener() {
        // Registers two listeners on the accelerometer at normal rate. listener posts rotation
        // requests through handler; listener1 keeps sensorFlag up to date with the physical
        // orientation. onDestroy unregisters both.
        sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sm!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener = OrientationSensorListener(handler)//监听横竖屏切换
        sm!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        sm1 = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor1 = sm1!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener1 = OrientationSensorListener2()//检测横竖屏是否被禁止
        sm1!!.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Does anything only while sensorFlag and stretchFlag differ, meaning the device is held
     * differently from the orientation last applied. It turns gravity into an angle and, if system
     * auto-rotate is on, posts message 888 with the angle in arg1 so WeakHandler can rotate.
     */
    inner class OrientationSensorListener(private val rotateHandler: Handler?) : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        override fun onSensorChanged(event: SensorEvent) {
            if (sensorFlag != stretchFlag) {
                val values = event.values
                var orientation = ORIENTATION_UNKNOWN
                val x = -values[DATA_X]
                val y = -values[DATA_Y]
                val z = -values[DATA_Z]
                // The test 4·magnitude ≥ z² requires the horizontal part of gravity to be at least
                // half of z. Positions close to flat skip the calculation and keep
                // ORIENTATION_UNKNOWN (−1), which matches no range.
                val magnitude = x * x + y * y
                if (4 * magnitude >= z * z) {
                    // Converts radians to degrees. Example: upright portrait reads about (0, 9.8),
                    // so after negation atan2(9.8, 0) is 90° and the orientation is 0. A raw x of
                    // about 9.8 gives atan2(0, −9.8) = 180°, so 90 − 180 = −90, which normalises
                    // to 270.
                    val OneEightyOverPi = 57.29577957855f
                    val angle = atan2(-y.toDouble(), x.toDouble()).toFloat() * OneEightyOverPi
                    orientation = 90 - angle.roundToInt()
                    while (orientation >= 360) {
                        orientation -= 360
                    }
                    while (orientation < 0) {
                        orientation += 360
                    }
                }
                var screening = 0
                try {
                    // The auto-rotate setting is 1 when enabled. If it is missing the value stays
                    // 0 and nothing is posted.
                    screening = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }

                if (screening == 1) {   //系统开启了自动旋转功能
                    if (rotateHandler != null) {
                        val it = rotateHandler.obtainMessage(888, orientation, 0)
                        it.sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * Runs on every event whatever the flags are. Angles 226–314 set sensorFlag to false
     * (landscape), and 316–359 or 1–44 set it to true (portrait). Any other angle, including −1,
     * leaves sensorFlag unchanged.
     */
    inner class OrientationSensorListener2 : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        override fun onSensorChanged(event: SensorEvent) {
            val values = event.values
            var orientation = ORIENTATION_UNKNOWN
            val x = -values[DATA_X]
            val y = -values[DATA_Y]
            val z = -values[DATA_Z]
            val magnitude = x * x + y * y
            if (4 * magnitude >= z * z) {
                val OneEightyOverPi = 57.29577957855f
                val angle = atan2(-y.toDouble(), x.toDouble()).toFloat() * OneEightyOverPi
                orientation = 90 - angle.roundToInt()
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
            // Once the flags agree again, the first listener is registered with the manager again.
            if (stretchFlag == sensorFlag) {
                sm!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    /**
     * Starts a thread that, about once a second while keepTrue holds, reads the player position
     * and posts it as message 100 so the views are updated on the main thread. The duration is
     * read only once, before the thread starts. keepTrue is checked again after the sleep;
     * return@run only leaves the inner block, and the while condition then ends the loop.
     */
    private fun updateSeekBar() {
        val duration = player!!.getDuration().toInt()
        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    run {
                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        if (!keepTrue) return@run

                        val currentPosition = player!!.getCurrentDuration().toInt()
                        val msg = Message.obtain()
                        val data = Bundle()
                        data.putInt("duration", duration)
                        data.putInt("currentPosition", currentPosition)
                        msg.data = data
                        msg.what = 100
                        handler.sendMessage(msg)
                    }
                }
            }
        }.start()

    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive; onDestroy also empties the queue. Message 100 updates the seek bar and time
     * label while keepTrue holds. Message 888 applies the orientation in arg1 and sets both flags
     * equal, which stops OrientationSensorListener from posting until the device turns again.
     */
    class WeakHandler(activity: VideoGkActivity) : Handler() {
        companion object {
            private const val MSG_LISTENER = 10001
        }
        private var weakReference: WeakReference<VideoGkActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            when (msg.what) {
                100 ->
                    if (activity!!.keepTrue) {
                        val currentPosition = msg.data.getInt("currentPosition")
                        activity.seekBar!!.max = activity.player!!.getDuration().toInt()
                        Log.d("cxzcsadsdasda", activity.player!!.getDuration().toInt().toString())
                        activity.seekBar!!.progress = currentPosition
                        activity.tvTime!!.text = TimeUtils.getHms((currentPosition / 1000).toLong(), false)
                    }
                888 -> {
                    val orientation1 = msg.arg1
                    // Example: arg1 270 switches to landscape and 10 switches to portrait; 0,
                    // 45–225 and 315 leave the orientation unchanged.
                    if (226 <= orientation1 && orientation1 < 315) {//是否切换成横屏
                        println("切换成横屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//切换成横屏
                        activity.sensorFlag = false
                        activity.stretchFlag = false
                    } else if (316 <= orientation1 && orientation1 < 360 || 1 <= orientation1 && orientation1 < 45) {//是否切换成竖屏
                        println("切换成竖屏")
                        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//切换成竖屏
                        activity.sensorFlag = true
                        activity.stretchFlag = true
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
        seekBar!!.setSecondaryProgress(percent)
    }

    /**
     * Shows the loading images and stops the update loop. It also sets keepThreadTrue back to true
     * so the next onPrepared starts a new thread, and fills the bar to the end. It then reports
     * the section with is_unlock=Y, ignoring the result, and loads the next section.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        findViewById<ImageView>(R.id.iv_video_loading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_color_loading).visibility = View.VISIBLE
        keepTrue = false
        keepThreadTrue = true
        seekBar!!.progress = seekBar!!.max
        tvTime!!.text = (TimeUtils.getHms((seekBar!!.max / 1000).toLong(), false))
        OkHttpManagerKt.getAsync1(this, "http://lessons.example/lesson/saveSectionRecord.php?section_id="+sectionId+"&uid="+uid+"&is_unlock=Y", object : ResultCallback<String>() {

            override fun onResponse(response: String) {
            }

            override fun onError(request: Request, exception: Exception) {
            }
        },"加载中")
        playNext(sectionId)

    }

    /**
     * Only logs the error and returns false.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        Log.e(TAG, "onError")
        return false
    }

    /**
     * Shows the loading spinner from the buffering-start code until the buffering-end code
     * arrives; other codes are ignored. It always returns false.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START //延時掉幀 可自定義處理
            -> {

                progressLoading!!.visibility = View.VISIBLE
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END //恢復平穩
            -> {
                progressLoading!!.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
        return false
    }

    /**
     * Hides the loading images and reports the section with is_unlock=N, ignoring the result. It
     * then starts playback, sets the seek bar range, fills the volume and brightness bars from the
     * player and the system setting, and stores totalDuration for the seek preview. The update
     * thread is started only if keepThreadTrue allows it.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        findViewById<ImageView>(R.id.iv_video_loading).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_color_loading).visibility = View.GONE
        OkHttpManagerKt.getAsync1(this, "http://lessons.example/lesson/saveSectionRecord.php?section_id="+sectionId+"&uid="+uid+"&is_unlock=N", object : ResultCallback<String>() {

            override fun onResponse(response: String) {
            }

            override fun onError(request: Request, exception: Exception) {
            }
        },"加载中")
        player!!.start()
        seekBar!!.max = player!!.getDuration().toInt()
        progressVolume!!.progress = player!!.volume
        progressVolume!!.max = player!!.maxVolume
        progressLight!!.progress = getSystemBrightness()
        progressLight!!.max = 255
        totalDuration = player!!.getDuration()
        tvTotalTime!!.text = (TimeUtils.getHms(player!!.getDuration() / 1000, false))
        keepTrue = true
        if (keepThreadTrue) {
            keepThreadTrue = false
            updateSeekBar()
        }
    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {

    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {

    }

    /**
     * Reads the screen size again first, because width and height swap on rotation. In landscape
     * the player fills the screen, the title bar is hidden and configBack is set. In portrait the
     * player becomes a 16:9 box across the width, for example 1080 wide and 607 high.
     * setScreenRate then resizes for currentSize, and portrait, the scale label and full-screen
     * mode follow the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initScreenInfo()
        val orientat = newConfig.orientation
        if (orientat == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.height = screenHeight
            layoutParams.width = screenWidth
            rlPlayer!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.GONE
            configBack = true
        } else {
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.height = screenWidth * 9 / 16
            layoutParams.width = screenWidth
            rlPlayer!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.VISIBLE
            configBack = false
        }
        setScreenRate(currentSize)
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        tvScale!!.text = if (portrait) "全屏" else "退出全屏"
        tryFullScreen(!portrait)
    }

    /**
     * In landscape (configBack), Back rotates to portrait through fullChangeScreen and returns
     * false instead of finishing. Any other key, and Back in portrait, gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var flag = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (configBack) {//要知道是横屏还是竖屏
                flag = false
                fullChangeScreen()
            } else {
                flag = super.onKeyDown(keyCode, event)
            }
        } else {
            flag = super.onKeyDown(keyCode, event)
        }
        return flag
    }

    /**
     * 加载视频大小
     *
     * @param size
     */
    @SIZE
    private fun setScreenRate(size: Int) {
        // Sizes the player box from the cached screen size. In landscape the height is full and
        // the width is computed by dividing before multiplying: a height of 1080 gives 1080/9*16 =
        // 1920 for 16:9, or 1440 for 4:3. In portrait a width of 1080 gives a height of 607 for
        // 16:9 or 810 for 4:3. SIZE_DEFAULT uses the player's own size, and nothing is applied
        // unless both dimensions are above 0.
        var width = 0
        var height = 0
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            when (size) {
                SIZE_16_9 -> {
                    width = screenHeight / 9 * 16
                    height = screenHeight
                }
                SIZE_4_3 -> {
                    width = screenHeight / 3 * 4
                    height = screenHeight
                }
                SIZE_DEFAULT -> {
                    width = player!!.getWidth()
                    height = player!!.getHeight()
                }
            }
        } else {
            when (size) {
                SIZE_16_9 -> {
                    width = screenWidth
                    height = screenWidth * 9 / 16
                }
                SIZE_4_3 -> {
                    width = screenWidth
                    height = screenWidth * 3 / 4
                }
                SIZE_DEFAULT -> {
                    width = player!!.getWidth()
                    height = player!!.getHeight()
                }
            }
        }
        if (width > 0 && height > 0) {
            val layoutParams = rlPlayer!!.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            rlPlayer!!.layoutParams = layoutParams
        }
    }


    /**
     * 初始化屏幕信息
     */
    private fun initScreenInfo() {
        // Stores the default display size and half its width. It is called at creation, after
        // every touch-up and after every configuration change.
        val outSize = Point()
        if (Build.VERSION.SDK_INT >= 19) {
            windowManager.defaultDisplay.getSize(outSize)
        } else {
            val d = windowManager.defaultDisplay
            d.getSize(outSize)
        }
        screenWidth = outSize.x
        screenHalfWidth = screenWidth / 2
        screenHeight = outSize.y
    }

    /**
     * Requests the opposite orientation to the current one; the layout changes happen in
     * onConfigurationChanged. The requested orientation stays fixed until this method or
     * WeakHandler sets another.
     */
    private fun fullChangeScreen() {
        // 获取当前屏幕方向
        val orientation = resources.configuration.orientation
        // 根据当前屏幕的方向设置另一个方向
        val targetOrientation =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requestedOrientation = targetOrientation
    }

    /**
     * Hides the action bar and makes the window full screen in landscape, and reverses both in
     * portrait. Without an action bar, only the window flags change.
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
     * Sets or clears FLAG_FULLSCREEN with bit operations on the window attributes;
     * FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars while in full screen.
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
     * Order matters here. keepTrue is cleared first so the update thread stops, the sensors are
     * unregistered so no more 888 messages arrive, and the queue is emptied so no handler code
     * runs afterwards. The player is released before super.onDestroy.
     */
    override fun onDestroy() {
        keepTrue = false
        sm1?.unregisterListener(listener1)
        sm?.unregisterListener(listener)
        handler.removeCallbacksAndMessages(null)
        if (player != null) {
            player!!.stop()
            player!!.release()
        }
        super.onDestroy()
    }

    /**
     * Marks the allowed setScreenRate sizes for lint checks; with SOURCE retention it is not kept
     * at runtime.
     */
    @IntDef(SIZE_DEFAULT, SIZE_4_3, SIZE_16_9)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SIZE
    /**
     * DATA_X, DATA_Y and DATA_Z index SensorEvent.values. ORIENTATION_UNKNOWN marks a device held
     * too flat to read an orientation.
     */
    companion object {
        private const val TAG = "VideoGkActivity"
        private const val SIZE_DEFAULT = 0
        private const val SIZE_4_3 = 1
        private const val SIZE_16_9 = 2

        private const val DATA_X = 0
        private const val DATA_Y = 1
        private const val DATA_Z = 2
        private const val ORIENTATION_UNKNOWN = -1
    }
}
