/*
 * Loads a list of spoken-language items from a JSON asset chosen by the "choose" intent extra,
 * shows them in a ListView and plays each item's audio through one shared MediaPlayer. initData
 * parses the file on a worker thread and posts to Handler2, which attaches the adapter on the main
 * thread. The adapter is given Handler1, whose message carries an item index to jump playback to.
 * The fields mediaPlayer, i, bean and adapter are shared by the click listeners, the player
 * callbacks and both handlers. Playback can only start once parsing has set bean.
 */
package com.example.yuanren123.learnjanpanese.activity.oral

import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.orallanguage.OralLanguageAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.OralBean
import com.example.yuanren123.learnjanpanese.util.Until
import com.google.gson.Gson
import java.io.IOException
import java.lang.ref.WeakReference

class OralLanguageActivity : BaseKtActivity() {
    private var mediaPlayer: MediaPlayer? = null
    private var isPlaying: Boolean = false
    private var adapter: OralLanguageAdapter? = null
    private var data: String? = null
    private lateinit var bean: OralBean
    /**
     * Index into bean.list of the current item, moved by the completion listener and by Handler1.
     */
    private var i = 0

    private lateinit var handler: Handler1
    private lateinit var mHandler: Handler2

    override fun onResume() {
        super.onResume()
        isPlaying = true
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            // isPlaying throws IllegalStateException when the player is in an error state, so the
            // old reference is dropped and a new player is made.
            isPlaying = mediaPlayer!!.isPlaying
        } catch (e: IllegalStateException) {
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }
        if (mediaPlayer != null) {                            //如果在播放中，停止播放
            if (isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset() // 重置MediaPlayer
                mediaPlayer!!.release() // 释放资源
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
            }
        }
        // Whatever happened above, any existing player is released and replaced here, so every
        // resume starts from an idle player and any earlier playback is dropped while i is kept.
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }
        findViewById<Button>(R.id.btn_oral_start)!!.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.btn_oral_stop)!!.visibility = View.GONE
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.btn_oral_stop)!!.setOnClickListener {
            findViewById<Button>(R.id.btn_oral_start)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.btn_oral_stop).visibility = View.GONE
            // Pause keeps the source and position, but pressing start again resets and reloads
            // item i from its beginning.
            mediaPlayer!!.pause()
        }
        findViewById<Button>(R.id.btn_oral_start)!!.setOnClickListener {
            findViewById<Button>(R.id.btn_oral_start).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.btn_oral_stop).visibility = View.VISIBLE
            //播放音乐
            Thread {       //控制播放
                // Returns quietly when parsing has not finished or has failed.
                if (!::bean.isInitialized) return@Thread
                val player = mediaPlayer ?: return@Thread
                val url = bean.list[i].url.trim()
                if (url != "http://") {
                    try {
                        player.reset()
                        player.setDataSource(bean.list[i].url) // 指定音频文件的路径
                        player.prepare()

                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }

                //开启监听
                player.setOnPreparedListener { //准备完成（开始播放）
                    if (mediaPlayer != null) {
                        mediaPlayer!!.start()// 播放音乐
                    }
                }
                // MediaPlayer posts this callback to the looper of the thread that created it,
                // here the main thread from onResume, so the view calls are allowed.
                player.setOnCompletionListener {       //播放完成
                    // Wraps to the first item after the last, for example with 3 items and i = 2,
                    // 2 + 1 == 3 sets i to 0, otherwise i just moves to the next item.
                    if (i + 1 == bean.list.size){
                        i = 0
                        adapter!!.change(i)
                        // Scrolls the list back so item 0 sits at the top.
                        findViewById<ListView>(R.id.lv)!!.setSelectionFromTop(i,0)

                        try {
                            mediaPlayer!!.reset()
                            mediaPlayer!!.setDataSource(bean.list[i].url) // 指定音频文件的路径
                            // prepareAsync fires the prepared listener set above, which starts the
                            // next item.
                            mediaPlayer!!.prepareAsync()// 播放音乐
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }else{
                        i += 1
                        adapter!!.change(i)
                        findViewById<ListView>(R.id.lv)!!.setSelection(i)

                        try {
                            mediaPlayer!!.reset()
                            mediaPlayer!!.setDataSource(bean.list[i].url) // 指定音频文件的路径
                            mediaPlayer!!.prepareAsync()// 播放音乐
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                }
            }.start()
        }
        findViewById<ImageView>(R.id.iv_oral_back)!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Both handlers are built here on the main thread, so their messages are handled there.
     */
    override fun initData() {

        handler = Handler1(this)
        mHandler = Handler2(this)

        // The asset name is the number plus ".js", for example choose = 3 reads "3.js", and with
        // no extra it reads "0.js".
        val j = intent.getIntExtra("choose", 0)
        Thread {   //解析，设置
            data = null
            try {
                data = Until.getJson(this, "" + j + ".js")
            } catch (e: Exception) {
                // On a read failure bean stays uninitialized, the list stays empty and the start
                // button does nothing.
                return@Thread
            }

            val gson = Gson()
            bean = gson.fromJson(data, OralBean::class.java)
            adapter = OralLanguageAdapter(this, bean, handler)
            // The adapter cannot be set from this worker thread, so Handler2 attaches it on the
            // main thread.
            mHandler.sendEmptyMessage(0)
        }.start()

    }

    override fun setLayout(): Int {
        return R.layout.activity_oral
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same teardown as onResume but without making a new player.
        var isPlaying = false
        try {
            isPlaying = mediaPlayer!!.isPlaying
        } catch (e: IllegalStateException) {
            mediaPlayer = null
        }
        if (mediaPlayer != null) {                            //如果在播放中，停止播放
            if (isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset() // 重置MediaPlayer
                mediaPlayer!!.release() // 释放资源
                mediaPlayer = null
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished screen alive, and
     * ignores the message content.
     */
    private class Handler2(activity: OralLanguageActivity) : Handler() {
        private val activityWeakReference: WeakReference<OralLanguageActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.findViewById<ListView>(R.id.lv)!!.adapter = activity.adapter
            }
        }
    }

    /**
     * Receives an item index in msg.what from the adapter, highlights that item, shows the stop
     * button and restarts playback at that item.
     */
    private class Handler1(activity: OralLanguageActivity) : Handler() {
        private val activityWeakReference: WeakReference<OralLanguageActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.i = msg.what
                activity.adapter!!.change(activity.i)
                try {
                    activity.findViewById<Button>(R.id.btn_oral_start)!!.visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.btn_oral_stop)!!.visibility = View.VISIBLE

                    activity.mediaPlayer!!.reset()
                    activity.mediaPlayer!!.setDataSource(activity.bean.list[activity.i].url) // 指定音频文件的路径
                    // This replaces the prepared listener installed from the start button, and
                    // starts playback as soon as asynchronous preparation completes.
                    activity.mediaPlayer!!.setOnPreparedListener { it.start() }// 播放音乐
                    activity.mediaPlayer!!.prepareAsync()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
