/*
 * Plays a list of lesson videos in a custom IjkPlayer view, with two tab pages below it, gesture
 * controls, sensor-driven rotation and an optional floating mini player. onCreate caches views and
 * starts an asynchronous fetch; the response reverses the list, picks the episode index saved in
 * SharedPreferences and loads it, and onPrepared seeks to the saved position and starts a
 * background thread that posts progress to WeakHandler once a second while keepTrue holds. Episode
 * picks arrive from VideoOneFragment through process. Two accelerometer listeners share sensorFlag
 * and stretchFlag: the second records the device posture, the first asks the handler to rotate
 * only while the two flags differ. The episode index and playback position live in
 * SharedPreferences, which is how the main and floating players hand playback to each other.
 */
package com.example.yuanren123.learnjanpanese.kt.video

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
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.video.VideoVpAdapter
import com.example.yuanren123.learnjanpanese.fragment.video.VideoOneFragment
import com.example.yuanren123.learnjanpanese.fragment.video.VideoTwoFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.model.VideoBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.example.yuanren123.learnjanpanese.view.video.ScaleImage
import com.google.android.material.tabs.TabLayout
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Serves as the VideoListener of the main player and as the receiver of episode picks from
 * VideoOneFragment; most view fields are nullable and filled by findViewById(), so everything that
 * dereferences them with !! depends on that call having run first.
 */
@Suppress("DEPRECATION", "OverrideDeprecatedMigration")
class VideoStudyActivity : AppCompatActivity(), VideoListener, VideoOneFragment.FragmentInteraction {
    /**
     * Container of the player, resized in onConfigurationChanged and setScreenRate.
     */
    private var rlPlayer: RelativeLayout? = null
    /**
     * Stays 0 until the play/pause button is pressed; while it is 0, onPrepared pauses right after
     * starting, so a freshly loaded video waits for the user.
     */
    private var isFirst = 0
    private var tvPreTime: TextView? = null
    private var progressLight: ProgressBar? = null
    private var progressVolume: ProgressBar? = null
    private var progressLoading: ProgressBar? = null
    /**
     * Touch coordinates from ACTION_DOWN (start) and the latest ACTION_MOVE or ACTION_UP (end);
     * every gesture method compares these four values.
     */
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f
    private var player: CusIjkPlayer? = null
    private var seekBar: SeekBar? = null
    private var tvTime: TextView? = null
    private var tvTotalTime: TextView? = null
    private var ivScale: ImageView? = null
    private var ivFloat: ImageView? = null
    private var ivPlayStatus: ImageView? = null
    /**
     * Two separate manager/sensor/listener sets on the same accelerometer: the first posts
     * rotation requests, the second only tracks the device posture.
     */
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var listener: OrientationSensorListener? = null
    private var sensorManager1: SensorManager? = null
    private var sensor1: Sensor? = null
    private var listener1: OrientationSensorListener2? = null
    /**
     * Filled by initScreenInfo; screenHalfWidth splits the player into the left brightness side
     * and the right volume side.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var screenHalfWidth = 0
    /**
     * Playback position in milliseconds captured at ACTION_DOWN, the base that setMoveTime adds
     * its preview offset to.
     */
    private var currentDuration: Long = 0
    /**
     * Set in onPrepared and used as the upper limit of the seek preview.
     */
    private var totalDuration: Long = 0
    /**
     * Loop condition of the progress thread and gate of the handler's progress message; marked
     * volatile because it is written on the main thread and read on the worker thread.
     */
    @Volatile private var keepTrue = false
    /**
     * Request address fetched once by initData; the response is parsed as a VideoBean.
     */
    private val url = "http://www.videosite.example/video/getVideoList.php?type=0&timer=0&dir=pull&num=96"
    /**
     * Null until initData's response arrives; process, the float button and initFloatPlayer all
     * need it.
     */
    private var videoBean: VideoBean? = null

    /**
     * Set only in onConfigurationChanged; the volume and brightness gestures act only while it is
     * false.
     */
    private var portrait = false

    private var tvSpeed: TextView? = null
    private var playNumber = 0

    private var mPopWindow1: SharePopWindow? = null //播放页分享

    /**
     * Loads the episode at the parsed index. At user level 1 or above any index plays; below that
     * only indices 0 to 2 play, and anything higher shows a toast instead. For example, "5" at
     * level 0 only toasts, while at level 1 it loads entry 5. A played pick stores the index and
     * resets the saved position to 0, so onPrepared starts the new video from its beginning.
     */
    override fun process(number: String?) {
        if (number != null && videoBean != null) {
            playNumber = number.toInt()
            // levelNumber is re-read in every onResume, so a level gained elsewhere unlocks the
            // episodes on return.
            if (levelNumber>=1){
                SharedPreferencesUtils.saveVedioProcess(this,0)
                SharedPreferencesUtils.setVedioepi(this,number.toInt())
                var plurl = "http://"+videoBean!!.rv[number.toInt()].summary
                player!!.path = plurl
                try {
                    player!!.load()
                } catch (e: IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }
                var setTitle = videoBean!!.rv[number.toInt()].title
                // Keeps the title from its first 第 onward for the header text.
                var videoNumberString = setTitle.substring(setTitle.indexOf("第"))
                findViewById<TextView>(R.id.tv_video_title).text = "标日经典句 | $videoNumberString"

                var name = videoBean!!.rv[number.toInt()].title
                ToastUtil.showShortToast("开始播放${name}")
            }else if (number.toInt()<=2){
                SharedPreferencesUtils.saveVedioProcess(this,0)
                SharedPreferencesUtils.setVedioepi(this,number.toInt())
                var plurl = "http://"+videoBean!!.rv[number.toInt()].summary
                player!!.path = plurl
                try {
                    player!!.load()
                } catch (e: IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }
                var setTitle = videoBean!!.rv[number.toInt()].title
                var name = videoBean!!.rv[number.toInt()].title
                var videoNumberString = setTitle.substring(setTitle.indexOf("第"))
                findViewById<TextView>(R.id.tv_video_title).text = "标日经典句 | $videoNumberString"
                ToastUtil.showShortToast("开始播放${name}")
            }else{
                ToastUtil.showShortToast("等级到达1级后就可以全部解锁了")
            }

        }
    }

    /**
     * Always SIZE_16_9; passed to setScreenRate in onCreate and on every configuration change.
     */
    @SIZE private val currentSize: Int = SIZE_16_9

    private var levelNumber = 0

    /**
     * findViewById() must come before initViewListener, setScreenRate and initPlayer because they
     * dereference the cached views, and initScreenInfo must come before setScreenRate because the
     * sizes it computes come from the screen size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study)
        MyApplication.setTagRecord("", "查看语法视频", "ZY-" + android.os.Build.BRAND + "-JCRY-CKYFSP")
        initView()
        initData()
        findViewById()
        initViewListener()
        initSenorListener()
        initScreenInfo()
        setScreenRate(currentSize)
        initPlayer()
    }

    /**
     * Refreshing the level here keeps the unlock rule in process current.
     */
    override fun onResume() {
        super.onResume()
        levelNumber = SharedPreferencesUtils.getUserLevel(this)
    }

    /**
     * Fetches the episode list with a "加载中" loading message; on failure only a toast is shown and
     * videoBean stays null.
     */
    private fun initData() {
        OkHttpManagerKt.getAsync(this, url, object : ResultCallback<VideoBean>() {

            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("加载失败")
            }

            override fun onResponse(response: VideoBean) {
                val rv = response.rv
                // Reversed in place, so index i now holds what the server listed at position
                // size-1-i; with 96 entries, saved index 3 plays the server's entry 92.
                rv.reverse()

                videoBean = response
                // The saved episode index selects which entry plays first, so reopening the screen
                // continues the last episode.
                val vedioepi = SharedPreferencesUtils.getVedioepi(this@VideoStudyActivity)
                val summary = response.rv[vedioepi].summary
                player!!.path = "http://$summary"
                try {
                    player!!.load()
                } catch (e: IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }
            }
        },"加载中")
    }

    /**
     * Back arrow finishes the activity; the ViewPager holds the two lesson fragments and the
     * TabLayout mirrors its pages in scrollable mode.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_video_back).setOnClickListener {
            finish()
        }
        //适配器
        val fragmentList: ArrayList<Fragment> = ArrayList()
        fragmentList.add(VideoOneFragment())
        fragmentList.add(VideoTwoFragment())
        // The adapter also receives this activity.
        val adapter = VideoVpAdapter(supportFragmentManager, fragmentList, this)
        findViewById<ViewPager>(R.id.viewPager_video).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout_video).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager_video))
        findViewById<TabLayout>(R.id.tabLayout_video).tabMode = TabLayout.MODE_SCROLLABLE
    }

    /**
     * Without this registration onPrepared, onInfo and onCompletion never reach the activity and
     * playback would not start.
     */
    private fun initPlayer() {
        player!!.videoListener = this
    }

    private fun initViewListener() {
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Seek bar values are milliseconds; while the user drags, only the time label changes,
            // e.g. progress 65000 shows 65 seconds. The actual seek happens on release.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    tvTime!!.text = TimeUtils.getHms((progress / 1000).toLong(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeking only on release avoids a player seek for every intermediate drag step.
                player!!.seekTo(seekBar.progress.toLong())
            }
        })
        // Only requests the opposite orientation; the layout change itself happens in
        // onConfigurationChanged.
        ivScale!!.setOnClickListener { fullChangeScreen() }
        // Hands playback to the floating player: it forces portrait if needed, pauses the main
        // player and saves the seek bar position, which the floating player's onPrepared seeks to.
        // Does nothing until the list has loaded.
        ivFloat!!.setOnClickListener {
            if (videoBean == null) return@setOnClickListener
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            player!!.pause()
            SharedPreferencesUtils.saveVedioProcess(this@VideoStudyActivity, seekBar!!.progress.toLong())
            startFloat()
        }
        ivPlayStatus!!.setOnClickListener {
            // After the first press, later onPrepared calls, such as after picking another
            // episode, keep playing instead of pausing.
            isFirst = 1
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

        // A tap toggles the bottom control bar and the float button together.
        player!!.setOnClickListener{
            if (findViewById<RelativeLayout>(R.id.rl_bottom).visibility==View.VISIBLE){
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_start_float).visibility = View.INVISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_start_float).visibility = View.VISIBLE
            }
            it.requestLayout()
        }

        // Every branch returns false so the player's own touch handling still runs and the click
        // listener above still receives taps.
        player!!.setOnTouchListener { v, event ->
            if (MotionEvent.ACTION_DOWN == event.action) {
                //当手指按下的时候
                startX = event.x
                startY = event.y

                // 当一开始滑动的时候来获取当前进度
                currentDuration = player!!.currentDuration
                // Secondary progress holds the level at touch down; move events apply the total
                // finger distance to this baseline, so levels do not pile up across move events.
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
                // Position, volume and brightness baselines are all taken here, before any move.
                return@setOnTouchListener false
            } //移动
            // All three handlers run on each move; each decides by the dominant axis and the side
            // of the screen whether it applies.
            if (MotionEvent.ACTION_MOVE == event.action) {
                endX = event.x
                endY = event.y

                // 改变音量操作
                setMoveVolume()
                // 改变视频时间
                setMoveTime()
                // 改变屏幕亮度
                setMoveLight()
                return@setOnTouchListener false
            } //松开
            // On release the overlays are hidden, the actual seek is done, and the new levels
            // become the baselines for the next gesture.
            if (MotionEvent.ACTION_UP == event.action) {
                tvPreTime!!.visibility = View.GONE
                progressVolume!!.visibility = View.GONE
                progressLight!!.visibility = View.GONE

                //重新初始化屏幕的高度和宽度，因为有的时候会屏幕高度需要重新计算
                initScreenInfo()
                endX = event.x
                endY = event.y
                // 调整播放进度
                setMoveProgress()
                progressVolume!!.secondaryProgress = progressVolume!!.progress
                progressLight!!.secondaryProgress = progressLight!!.progress
                return@setOnTouchListener false
            }
            false
        }
        // Cycles 1.25X, 1.5X, 2.0X, 1.0X by comparing the label text; the initial 倍速 label counts
        // as 1.0X, and any unknown label resets to 1.0X.
        tvSpeed!!.setOnClickListener {
            if (tvSpeed!!.text==("倍速") || tvSpeed!!.text==("1.0X")) {
                tvSpeed!!.text = "1.25X"
                player!!.speed = 1.25f
            }else if (tvSpeed!!.text=="1.25X"){
                tvSpeed!!.text = "1.5X"
                player!!.speed = 1.5f
            }else if (tvSpeed!!.text=="1.5X"){
                tvSpeed!!.text = "2.0X"
                player!!.speed = 2.0f
            }else{
                tvSpeed!!.text = "1.0X"
                player!!.speed = 1.0f
            }
        }
    }

    /**
     * Volume gesture: applies only when portrait is false, the swipe is mostly vertical, it
     * started on the right half, and it moved more than 50 px. The level moves by one step per 10
     * px from the baseline and is clamped to 0..max. Example: baseline 5, max 15; a 120 px swipe
     * up gives 5+12=17, clamped to 15, and an 80 px swipe down gives 5-8, clamped to 0.
     */
    private fun setMoveVolume() {
        //只有在横屏的时候才有效
        if (!portrait) {
            //当移动的幅度在Y轴上大于在X轴上，则有效，去除X轴上的琐碎值
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                //左侧改变亮度，右侧改变音量
                if (startX > screenHalfWidth) { //音量
                    //显示控制声音视图
                    //down - up > 0  表示向上滑动,增加音量
                    if (50 < (startY - endY)) { //增大音量
                        progressVolume!!.visibility = View.VISIBLE
                        // Screen y grows downward, so a positive startY-endY means an upward
                        // swipe.
                        val number = ((startY - endY) / 10).toInt() //每一次变化的音量大小
                        val distance = progressVolume!!.secondaryProgress + number
                        val maxVolume = if (distance > progressVolume!!.max) {
                            progressVolume!!.max
                        } else {
                            progressVolume!!.secondaryProgress + number
                        }
                        progressVolume!!.progress = maxVolume
                        val distanceVolume = progressVolume!!.progress
                        player!!.volume = distanceVolume
                    } else if (endY - startY > 50) { //减小音量
                        val change = ((endY - startY).toInt() / 10) //每一次变化的音量大小
                        progressVolume!!.visibility = View.VISIBLE
                        val distance = if (progressVolume!!.secondaryProgress - change >= 0) progressVolume!!.secondaryProgress - change else 0
                        progressVolume!!.progress = distance
                        val newVolume = progressVolume!!.progress
                        player!!.volume = newVolume
                    }
                }
            }
        }
    }

    /**
     * Runs only on release: a horizontal swipe longer than 100 px jumps one second per 50 px.
     * Example: 260 px to the right gives 5, so +5000 ms. The new value goes through the seek bar
     * first, so ProgressBar's clamping to 0..max bounds the target before seekTo.
     */
    private fun setMoveProgress() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY)) {
            //移动距离小于100则不移动
            if (Math.abs(endX - startX) > 100) {
                val number = (Math.abs(endX - startX) / 50).toInt() //每一次跳转的秒数
                if (endX > startX) {
                    seekBar!!.progress = seekBar!!.progress + number * 1000
                } else {
                    seekBar!!.progress = seekBar!!.progress - number * 1000
                }
                player!!.seekTo(seekBar!!.progress.toLong())
            }
        }
    }

    /**
     * Preview only: shows the target time with the same one-second-per-50-px rule as
     * setMoveProgress, but counts from the position captured at touch down.
     */
    private fun setMoveTime() {
        if (Math.abs(endX - startX) > Math.abs(startY - endY)) { //左右
            if (Math.abs(endX - startX) > 100) { //X轴移动距离
                tvPreTime!!.visibility = View.VISIBLE
                val number = (Math.abs(endX - startX) / 50).toInt()
                val time = number * 1000
                val progress = if (endX > startX) time + currentDuration else currentDuration - time
                // Targets outside 1..totalDuration are not shown; the label keeps its previous
                // text.
                if (1 <= progress && progress <= totalDuration) {
                    tvPreTime!!.text = TimeUtils.getHms(progress / 1000, false) + "/" + TimeUtils.getHms(totalDuration / 1000, false)
                }
            }
        }
    }

    /**
     * Brightness gesture, the mirror of setMoveVolume on the left half of the screen: one step per
     * 10 px on a 0..255 scale, clamped at 0 and at the bar's max, which onPrepared sets to 255.
     */
    private fun setMoveLight() {
        //Y轴小于X轴不改变值
        if (!portrait) { //横屏才有效
            if (Math.abs(startY - endY) > Math.abs(startX - endX)) {
                //左滑右滑 改变值
                if (startX < screenHalfWidth) { //亮度
                    //up - down > 0  表示向上滑动,增加亮度
                    if (50 < (startY - endY)) { //增大亮度
                        progressLight!!.visibility = View.VISIBLE //设置亮度视图显示出来
                        val change = ((startY - endY) / 10).toInt() //每一次变化的亮度大小
                        val distance = progressLight!!.secondaryProgress + change
                        val number = if (distance > progressLight!!.max) {
                            progressLight!!.max
                        } else {
                            progressLight!!.secondaryProgress + change
                        }
                        progressLight!!.progress = number
                        val totalLight = progressLight!!.progress
                        changeAppBrightness(totalLight)
                    } //down - up > 0  表示向下滑动,降低亮度
                    else if (endY - startY > 50) { //减小亮度
                        val change = (endY - startY).toInt() / 10
                        progressLight!!.visibility = View.VISIBLE
                        val distance = if (progressLight!!.secondaryProgress - change >= 0) progressLight!!.secondaryProgress - change else 0
                        progressLight!!.progress = distance
                        val totalLight = progressLight!!.progress
                        changeAppBrightness(totalLight)
                    }
                }
            }
        }
    }

    /**
     * 改变应用程序的亮度
     */
    private fun changeAppBrightness(brightness: Int) {
        // Changes only this window's brightness, not the system setting. -1 returns the window to
        // the user's preferred brightness; other values are mapped from 0..255 to a 0..1 fraction,
        // and 0 or less becomes 1 so the screen never goes fully dark. Example: 128 gives about
        // 0.502.
        val window = window
        val lp = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = -1f
        } else {
            lp.screenBrightness = (if (brightness <= 0) 1 else brightness) / 255f
        }
        window.attributes = lp
    }

    /**
     * Caches all player views into the fields above; nothing that uses those fields may run before
     * this.
     */
    private fun findViewById() {
        player = findViewById(R.id.player)
        seekBar = findViewById(R.id.seekBar)
        tvTime = findViewById(R.id.tv_time)
        tvTotalTime = findViewById(R.id.tv_total_time)
        ivScale = findViewById(R.id.iv_scale)
        ivFloat = findViewById(R.id.iv_start_float)
        rlPlayer = findViewById(R.id.rl_player)
        ivPlayStatus = findViewById(R.id.iv_play_status)
        tvPreTime = findViewById(R.id.tv_pre_time)
        progressLight = findViewById(R.id.progress_light)
        progressVolume = findViewById(R.id.progress_volume)
        progressLoading = findViewById(R.id.progress_loading)
        tvSpeed = findViewById(R.id.tv_speed)
    }

    /**
     * sensorFlag is the orientation implied by the device posture (true means portrait) and is
     * written by OrientationSensorListener2; stretchFlag is the orientation last applied by the
     * handler. While they differ, OrientationSensorListener asks for a rotation.
     */
    private var sensorFlag = true
    private var stretchFlag = true

    /**
     * Both listeners use the accelerometer at UI rate; they are unregistered in onDestroy.
     */
    private fun initSenorListener() {
        sensorManager = this.getSystemService(SENSOR_SERVICE) as SensorManager
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Receives the handler field, which was already built when the activity was constructed.
        listener = OrientationSensorListener(handler)
        sensorManager!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        sensorManager1 = this.getSystemService(SENSOR_SERVICE) as SensorManager
        sensor1 = sensorManager1!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        listener1 = OrientationSensorListener2()
        sensorManager1!!.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Marks Int values meant to be SIZE_DEFAULT, SIZE_4_3 or SIZE_16_9; it has source retention
     * and lists no values, so nothing checks it.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SIZE {
    }

    /**
     * 传感器改变屏幕监听
     */
    inner class OrientationSensorListener(private val rotateHandler: Handler?) : SensorEventListener {
        /**
         * Does work only while sensorFlag and stretchFlag differ. It then turns the gravity vector
         * into an angle of 0..359 and, only when the system auto-rotate setting is 1, posts
         * message 888 with that angle in arg1. If the setting cannot be read, flag stays 0 and
         * nothing is posted.
         */
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        override fun onSensorChanged(event: SensorEvent) {
            if (sensorFlag != stretchFlag) {
                val values = event.values
                var orientation = ORIENTATION_UNKNOWN
                // Negated so that the vector points along gravity rather than against it.
                val X = -values[DATA_X]
                val Y = -values[DATA_Y]
                val Z = -values[DATA_Z]
                // magnitude is the squared gravity component lying in the screen plane.
                val magnitude = X * X + Y * Y
                // Don't trust the angle if the magnitude is small compared to the z value
                if (magnitude * 4 >= Z * Z) {
                    // Degrees per radian, 180/π.
                    val oneEightyOverPi = 57.29577957855f
                    val angle = atan2(-Y.toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                    // Turns the atan2 angle into a clockwise angle with 0 for upright. Upright:
                    // Y=-9.8 and X=0 give 90°, so 0. Turned onto its left side: X=-9.8 and Y=0
                    // give 180°, so -90, which becomes 270 and falls in the landscape range.
                    orientation = 90 - angle.roundToInt()
                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360
                    }
                    while (orientation < 0) {
                        orientation += 360
                    }
                }
                var flag = 0
                try {
                    flag = Settings.System.getInt(this@VideoStudyActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }
                if (rotateHandler != null) {
                    if (flag == 1) {
                        rotateHandler.obtainMessage(888, orientation, 0).sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * 根据传感器改变屏幕旋转
     */
    inner class OrientationSensorListener2 : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        /**
         * Runs on every event with the same angle math. 226..314 marks landscape and 316..359 or
         * 1..44 marks portrait; other angles, including 0, 315 and the unknown -1 from a nearly
         * flat device, leave sensorFlag unchanged.
         */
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
                val angle = atan2(-Y.toDouble(), X.toDouble()).toFloat() * oneEightyOverPi
                orientation = 90 - angle.roundToInt()
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }
            if (226 <= orientation && orientation < 315) { //改变成横屏
                //根据传感器重力改变播放器方向
                sensorFlag = false
            } else if (316 <= orientation && orientation < 360 || 1 <= orientation && orientation < 45) { //改变成竖屏
                //根据传感器方向及屏幕重力感应开启状态改变播放器方向
                sensorFlag = true
            }
            //如果变化了就重新开始检测
            if (stretchFlag == sensorFlag) {
                // Registers the first listener again with the same sensor when posture and applied
                // orientation agree.
                sensorManager!!.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    /**
     * 处理进度更新和屏幕方向消息的Handler
     */
    class WeakHandler(activity: VideoStudyActivity) : Handler() {
        /**
         * Held weakly so a queued message does not keep a finished activity in memory; the
         * no-argument Handler binds to the looper of the creating thread, here the main thread
         * during activity construction.
         */
        private var weakReference: WeakReference<VideoStudyActivity>
        override fun handleMessage(msg: Message) {
            val handlerActivity = weakReference.get()
            when (msg.what) {
                // Progress message from updateSeekBar; applied only while keepTrue still holds, so
                // a message sent just before completion or destroy is dropped. Both values are
                // milliseconds.
                100 -> if (handlerActivity!!.keepTrue) {
                    //设置拖动条
                    val data = msg.data
                    val duration = data.getInt("duration")
                    val currentPosition = data.getInt("currentPosition")
                    handlerActivity.seekBar!!.max = duration
                    handlerActivity.seekBar!!.progress = currentPosition
                    handlerActivity.tvTime!!.text = TimeUtils.getHms((currentPosition / 1000).toLong(), false)
                }
                // Rotation request from OrientationSensorListener; arg1 is the 0..359 angle.
                888 -> {
                    val params = msg.arg1
                    // After the rotation both flags are made equal, which stops the first listener
                    // from posting until the second one sees a different posture.
                    if (226 <= params && params <= 314) { //横屏
                        println("切换成横屏")
                        handlerActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        handlerActivity.sensorFlag = false
                        handlerActivity.stretchFlag = false
                    } else if (316 <= params && params < 360 || 1 <= params && params < 45) { //改变成竖屏
                        println("切换成竖屏")
                        // Same ranges as OrientationSensorListener2, so the two listeners agree on
                        // what counts as portrait and landscape.
                        handlerActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        handlerActivity.sensorFlag = true
                        handlerActivity.stretchFlag = true
                    }
                }
            }
        }

        companion object {
            private const val MSG_LISTENER = 10001
        }

        init {
            weakReference = WeakReference(activity)
        }
    }

    /**
     * Created during construction, before onCreate registers the sensor listener that needs it.
     */
    private val handler: WeakHandler = WeakHandler(this)
    /**
     * Starts a worker thread that, while keepTrue holds, waits one second and then posts the
     * duration and current position (both Int milliseconds) as message 100. The loop ends within
     * about a second after keepTrue turns false.
     */
    private fun updateSeekBar() {
        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    try {
                        sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // Checked again after the sleep so no update is posted once completion or
                    // destroy has cleared the flag.
                    if (!keepTrue) break
                    //设置拖动条
                    val duration = player!!.duration.toInt()
                    val currentDuration = player!!.currentDuration.toInt()
                    //改变拖动条
                    val message = Message.obtain()
                    val bundle = Bundle()
                    bundle.putInt("duration", duration)
                    bundle.putInt("currentPosition", currentDuration)
                    message.data = bundle
                    message.what = 100
                    handler.sendMessage(message)
                }
            }
        }.start()
    }

    /**
     * True means no progress thread is running; onPrepared clears it when it starts one and
     * onCompletion sets it again, so each playback has at most one thread.
     */
    private var keepThreadTrue = true

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, progress: Int) { //缓冲
        seekBar!!.secondaryProgress = progress
    }

    /**
     * Stops the progress thread, allows a new one on the next prepare, and fills the bar and label
     * to the full duration.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer) { //播放完成
        keepTrue = false
        keepThreadTrue = true
        seekBar!!.progress = seekBar!!.max
        tvTime!!.text = TimeUtils.getHms((seekBar!!.max / 1000).toLong(), false)
    }

    /**
     * Only logs; false reports the error as not handled.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean { //出错
        Log.e(TAG, "onError")
        return false
    }

    /**
     * Shows the loading spinner between buffering start and buffering end; other info codes are
     * ignored.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
        when (i) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> progressLoading!!.visibility = View.VISIBLE
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> progressLoading!!.visibility = View.INVISIBLE
            else -> {
            }
        }
        return false
    }

    /**
     * Runs for every load, including episode switches: it seeks to the saved position, starts,
     * then pauses at once on first open. It then fills the bars: volume from the player's current
     * and maximum volume, and brightness from the system setting on a 0..255 scale.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
       //加载完成，播放之前
        player!!.seekTo(SharedPreferencesUtils.getVedioProcess(this))
        player!!.start()
        if (isFirst==0){
            player!!.pause()
            ivPlayStatus!!.setImageResource(R.mipmap.play_white)
        }
        seekBar!!.max = player!!.duration.toInt()
        progressVolume!!.progress = player!!.volume //获取设备音量大小
        progressVolume!!.max = player!!.maxVolume //获取最大播放音量值
        progressLight!!.progress = getSystemBrightness()
        progressLight!!.max = 255
        totalDuration = player!!.duration
        tvTotalTime!!.text = TimeUtils.getHms((player!!.duration / 1000), false)
        keepTrue = true
        // Prevents a second progress thread when a new episode is prepared while one is still
        // running.
        if (keepThreadTrue) {
            keepThreadTrue = false
            updateSeekBar() //更新滚动条
        }
    }


    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
        // seek完成
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        //视频大小改变
    }


    /**
     * Landscape makes the player fill the screen and hides the title and tab areas; portrait
     * restores them with a 16:9 height, e.g. a width of 1080 gives 1080*9/16 = 607. Screen sizes
     * are recomputed first because width and height swap on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initScreenInfo()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            var params = rlPlayer!!.layoutParams
            params.height = screenHeight
            params.width = screenWidth
            rlPlayer!!.layoutParams = params
            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        } else {
            var params = rlPlayer!!.layoutParams
            params.height = screenWidth * 9 / 16
            params.width = screenWidth
            rlPlayer!!.layoutParams = params
            findViewById<RelativeLayout>(R.id.rl_video_title).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
        }
        setScreenRate(currentSize)
        // portrait is only updated here, so the gestures that depend on it follow the last
        // configuration change.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        if (!portrait) {
            ivScale!!.setImageResource(R.mipmap.ic_fullscreen_exit)
        } else {
            ivScale!!.setImageResource(R.mipmap.ic_fullscreen)
        }
        // Landscape also hides the action bar and sets fullscreen window flags; portrait undoes
        // both.
        tryFullScreen(!portrait)
    }

    /**
     * Computes the player size for the given ratio: in landscape from screenHeight, in portrait
     * from screenWidth, and for SIZE_DEFAULT from the player's current size. The result is applied
     * only when both sides are positive.
     */
    private fun setScreenRate(@SIZE size: Int) {
        var width = 0
        var height = 0
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            when (size) {
                SIZE_DEFAULT -> {
                    width = player!!.width
                    height = player!!.height
                }
                SIZE_4_3 -> {
                    // Divides before multiplying, so the result is rounded down to a multiple of
                    // the ratio: height 1080 gives 1920 for 16:9, while 1000 gives 111*16 = 1776.
                    width = screenHeight / 3 * 4
                    height = screenHeight
                }
                SIZE_16_9 -> {
                    width = screenHeight / 9 * 16
                    height = screenHeight
                }
            }
        } else {
            when (size) {
                SIZE_DEFAULT -> {
                    width = player!!.width
                    height = player!!.height
                }
                SIZE_4_3 -> {
                    width = screenWidth
                    height = screenWidth * 3 / 4
                }
                SIZE_16_9 -> {
                    width = screenWidth
                    height = screenWidth * 9 / 16
                }
            }
        }
        if (width > 0 && height > 0) {
            val parentView = rlPlayer!!.rootView
            val params = rlPlayer!!.layoutParams
            params.width = width
            params.height = height
            // The layout params of rlPlayer are changed and then set on its root view.
            parentView.layoutParams = params
        }
    }

    /**
     * Reads the current display size into the screen fields and halves the width, e.g. 1920 gives
     * 960 for the gesture split.
     */
    private fun initScreenInfo() {
        val outSize = Point()
        if (Build.VERSION.SDK_INT >= 19) {
            windowManager.defaultDisplay.getSize(outSize)
        } else {
            val display = windowManager.defaultDisplay
            display.getSize(outSize)
        }
        screenWidth = outSize.x
        screenHalfWidth = screenWidth / 2
        screenHeight = outSize.y
    }

    /**
     * Requests the orientation opposite to the current one; the request stays in force until the
     * button, the back key or the rotation handler requests another.
     */
    private fun fullChangeScreen() {
        requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Shows a floating window built on the application context, so it is not bound to this
     * activity. It plays in its own CusIjkPlayer and shares playback with the main player only
     * through the saved episode index and position. The tag lets the close button dismiss this
     * window.
     */
    private fun startFloat() {
        val applicationContext = applicationContext
        EasyFloat.with(applicationContext)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setTag("floatVedio")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setLayout(R.layout.vedio_float) {
                    //绑定视图
                    val floatPlayer: CusIjkPlayer = it.findViewById(R.id.float_player)
                    // params is a single object changed in place by every scale event below.
                    val content = it.findViewById<RelativeLayout>(R.id.rl_player)
                    val params = content.layoutParams
                    val rlCenter: RelativeLayout = it.findViewById(R.id.float_rl_center)
                    val ivClose: ImageView = it.findViewById(R.id.iv_float_close)
                    val ivLast: ImageView = it.findViewById(R.id.iv_float_last)
                    val ivNext: ImageView = it.findViewById(R.id.iv_float_next)
                    val ivFloatPlayStatus: ImageView = it.findViewById(R.id.iv_float_play_status)
                    val floatLoadingProgress: ProgressBar = it.findViewById(R.id.float_progress_loading)
                    val rlBg: RelativeLayout = it.findViewById(R.id.rl_float_player_bg)
                    ivClose.setOnClickListener {
                        //存储进度
                        SharedPreferencesUtils.saveVedioProcess(this@VideoStudyActivity, floatPlayer.currentDuration)
                        // The position is saved before stopping so the main player's next
                        // onPrepared resumes where the floating one ended.
                        floatPlayer.stop()
                        EasyFloat.dismiss("floatVedio")
                    }
                    val ivScale = it.findViewById<ScaleImage>(R.id.iv_scale)
                    // Width grows or shrinks by the drag amount, is clamped to 500..1000, and
                    // height is always three quarters of it. Example: width 900 dragged +200 gives
                    // 1100, clamped to 1000, so 1000x750.
                    ivScale.setOnScaledListener(object : ScaleImage.OnScaledListener {
                        override fun onScaled(x: Float, y: Float, event: MotionEvent) {
                            params.width += x.toInt()
                            params.width = max(params.width.toDouble(), 500.0).toInt()
                            params.width = min(params.width.toDouble(), 1000.0).toInt()
                            params.height = (params.width * 0.75).toInt()
                            content.layoutParams = params
                        }
                    })
                    initFloatPlayer(floatPlayer, floatLoadingProgress)
                    ivFloatPlayStatus.setOnClickListener {
                        if (floatPlayer != null) {
                            if (floatPlayer.isPlaying) {
                                floatPlayer.pause()
                                ivFloatPlayStatus.setImageResource(R.mipmap.play_white)
                            } else {
                                floatPlayer.resume()
                                ivFloatPlayStatus.setImageResource(R.mipmap.pause_white)
                            }
                        }
                    }
                    // Steps the saved episode index down (never below 0), resets the saved
                    // position and reloads; initFloatPlayer reads the new index back from the
                    // preferences.
                    ivLast.setOnClickListener {
                        val nowEpi = SharedPreferencesUtils.getVedioepi(this)
                        if (nowEpi>0){

                            if (floatPlayer != null){
                                if(floatPlayer.isPlaying){
                                    floatPlayer.pause()
                                }
                            }
                            SharedPreferencesUtils.setVedioepi(this,nowEpi-1)
                            SharedPreferencesUtils.saveVedioProcess(this,0)
                            initFloatPlayer(floatPlayer,floatLoadingProgress)
                        }
                    }
                    ivNext.setOnClickListener {
                        val nowEpi = SharedPreferencesUtils.getVedioepi(this)
                        // The index stops at 95, the last index of a 96-entry list.
                        if (nowEpi<95){
                            if (floatPlayer != null){
                                if(floatPlayer.isPlaying){
                                    floatPlayer.pause()
                                }
                            }
                            SharedPreferencesUtils.setVedioepi(this,nowEpi+1)
                            SharedPreferencesUtils.saveVedioProcess(this,0)
                            initFloatPlayer(floatPlayer,floatLoadingProgress)
                        }
                    }
                    // A tap toggles all floating-window controls together.
                    floatPlayer.setOnClickListener{
                        if (rlCenter.visibility==View.VISIBLE){
                            rlCenter.visibility = View.INVISIBLE
                            ivClose.visibility = View.INVISIBLE
                            ivScale.visibility = View.INVISIBLE
                            rlBg.visibility = View.INVISIBLE
                        }else{
                            rlCenter.visibility = View.VISIBLE
                            ivClose.visibility = View.VISIBLE
                            ivScale.visibility = View.VISIBLE
                            rlBg.visibility = View.VISIBLE
                        }
                        it.requestLayout()
                    }
                }
                .show()
    }

    /**
     * Points the floating player at the saved episode and loads it. Each call installs a new
     * listener whose onPrepared seeks to the saved position, so an episode switch (position reset
     * to 0) starts from the beginning. It indexes videoBean, which the float button only opens
     * once loaded.
     */
    private fun initFloatPlayer(floatPlayer: CusIjkPlayer, floatLoadingProgress: ProgressBar) {
        val vedioepi = SharedPreferencesUtils.getVedioepi(this)
        val summary = videoBean!!.rv[vedioepi].summary
        floatPlayer.path = "http://$summary"
        floatPlayer.videoListener = object : VideoListener {
            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, progress: Int) {
            }

            override fun onCompletion(iMediaPlayer: IMediaPlayer) {
            }

            override fun onError(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
                return false
            }

            override fun onInfo(iMediaPlayer: IMediaPlayer, i: Int, i1: Int): Boolean {
                when (i) {
                    IMediaPlayer.MEDIA_INFO_BUFFERING_START -> floatLoadingProgress.visibility = View.VISIBLE
                    IMediaPlayer.MEDIA_INFO_BUFFERING_END -> floatLoadingProgress.visibility = View.INVISIBLE
                }
                return false
            }

            override fun onPrepared(iMediaPlayer: IMediaPlayer) {
                //从保存的进度继续播放
                floatPlayer.seekTo(SharedPreferencesUtils.getVedioProcess(this@VideoStudyActivity))
                floatPlayer.start()
            }

            override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
            }
        }
        try {
            floatPlayer.load()
        } catch (e: IOException) {
            ToastUtil.showShortToast("播放失败")
            e.printStackTrace()
        }
    }

    /**
     * The action bar is shown or hidden only when the activity has one; the window flags are set
     * either way.
     */
    private fun tryFullScreen(fullScreen: Boolean) {
        if (supportActionBar != null) {
            if (fullScreen) {
                this.supportActionBar!!.hide()
            } else {
                this.supportActionBar!!.show()
            }
        }
        setFullScreen(fullScreen)
    }

    private fun setFullScreen(fullScreen: Boolean) {
        val attrs = window.attributes
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations; the else branch clears exactly these two.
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
     * Stops the progress thread, unregisters both sensor listeners, drops queued handler messages
     * and releases the player.
     */
    override fun onDestroy() {
        keepTrue = false
        sensorManager?.unregisterListener(listener)
        sensorManager1?.unregisterListener(listener1)
        handler.removeCallbacksAndMessages(null)
        player?.run {
            stop()
            release()
        }
        // The seek bar position is saved after the player is released, which works because it
        // comes from the seek bar and not from the player.
        SharedPreferencesUtils.saveVedioProcess(this,seekBar!!.progress.toLong())
        super.onDestroy()
    }

    /**
     * In landscape, back only rotates to portrait and returns false; in portrait it finishes the
     * activity and then still passes the key to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullChangeScreen()
                return false
            }
                finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pauses whenever the activity leaves the foreground and shows the play icon so the button
     * matches the player.
     */
    override fun onPause() {
        super.onPause()
        player!!.pause()
        ivPlayStatus!!.setImageResource(R.mipmap.play_white)
    }

    /**
     * DATA_* are indices into SensorEvent.values; SIZE_* are the ratio codes for setScreenRate.
     */
    companion object {
        private const val TAG = "VideoGkActivity"

        //定义手机方向
        private const val ORIENTATION_UNKNOWN = -1
        private const val DATA_X = 0
        private const val DATA_Y = 1
        private const val DATA_Z = 2
        private const val SIZE_DEFAULT = 0
        private const val SIZE_4_3 = 1
        private const val SIZE_16_9 = 2
    }

    /**
     * Reads the system brightness setting (0..255); returns 0 if it cannot be read.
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
