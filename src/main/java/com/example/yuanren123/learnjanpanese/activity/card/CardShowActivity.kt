/*
 * Shows a stack of study cards parsed from a JSON list in the launching intent, and streams each
 * card's sentence or word audio. The adapter gets two Handlers, and a message's what field is a
 * card index into mData. Each handler picks that card's URL and passes it to play(url, activity),
 * which replaces the single MediaPlayer field on each call and prepares it asynchronously.
 * onDestroy stops and releases whatever player is still held, and initData must run before any
 * message arrives because the handlers and mData are lateinit.
 */
package com.example.yuanren123.learnjanpanese.activity.card

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Message
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.card.TestStackAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CardBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopeer.cardstack.CardStackView
import kotlinx.android.synthetic.main.activity_card_show.*
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList

class CardShowActivity : BaseKtActivity(), CardStackView.ItemExpendListener {
    override fun onItemExpend(expend: Boolean) {

    }

    /**
     * Null before the first play, after a clip completes and after onDestroy; play(url, activity)
     * creates a new instance before using it.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun initView() {
        csv.setItemExpendListener(this)
        csv.setNumBottomShow(5)

        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "卡片学习"

        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // The handlers are created before the adapter because they are lateinit and the adapter
        // receives them in its constructor.
        sentenceHandler = SentenceHandler(this)
        audioHandler = AudioHandler(this)

        val intent1 = intent

        val adapter = TestStackAdapter(this, sentenceHandler, audioHandler)

        csv.adapter = adapter

        val dataResult = intent1.getStringExtra("data")

        mData = ArrayList()
        // TypeToken keeps the generic element type, so Gson builds CardBean objects instead of
        // untyped maps.
        var type = object : TypeToken<ArrayList<CardBean>>() {
        }.type

        val g = Gson()
        mData = g.fromJson(dataResult, type)

        // The handlers read mData at msg.what, so a position sent from the adapter is assumed to
        // index this same list.
        adapter.updateData(mData)
    }


    override fun setLayout(): Int {
        return R.layout.activity_card_show
    }

    private lateinit var mData: List<CardBean>
    /**
     * Plays through the player view from the layout, not through mediaPlayer; any exception from
     * load only shows a short toast.
     */
    fun play(url: String) {
        player.path = url
        try {
            player.load()
        } catch (e: Exception) {
            ToastUtil.showShortToast("播放失败")
        }
    }

    /**
     * The activity is held weakly so a queued message does not keep a finished activity alive;
     * once it is collected the message is ignored.
     */
    private class SentenceHandler(activity: CardShowActivity) : Handler() {
        private val activityWeakReference: WeakReference<CardShowActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // A what value outside mData throws IndexOutOfBoundsException.
                activity.play(activity.mData[msg.what].jsentence, activity)
            }
        }
    }

    /**
     * Same as SentenceHandler, but plays the card's jaudio URL instead of jsentence.
     */
    private class AudioHandler(activity: CardShowActivity) : Handler() {
        private val activityWeakReference: WeakReference<CardShowActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.play(activity.mData[msg.what].jaudio, activity)
            }
        }
    }

    fun play(url: String, activity: Activity) {
        var url = url
        if (null == mediaPlayer) {
            mediaPlayer = MediaPlayer()
        }
        var flag = false
        try {
            // isPlaying throws IllegalStateException when the player is in an error or released
            // state; the old reference is then replaced without being released.
            flag = mediaPlayer!!.isPlaying
        } catch (e: IllegalStateException) {
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }

        if (null != mediaPlayer && flag) {
            mediaPlayer!!.stop()
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }
        // mediaPlayer is never null at this point, so each call releases the current instance and
        // ends with a fresh idle player.
        if (null != mediaPlayer) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }

        if (NetUtil.isNetworkAvailable(activity)) {

            // Trims every char up to the space character, so a URL of only blanks is skipped and
            // nothing plays.
            if (url.trim { it <= ' ' }.isNotEmpty()) {
                // Redirect audio from the old host to the current one
                if (url.contains("audio-old.example")) {
                    url = url.replace("audio-old.example", "audio.example")
                }
                try {
                    mediaPlayer!!.setDataSource(url)
                    mediaPlayer!!.prepareAsync()
                    // playbackParams exists only from API 23, so on older devices the saved speed
                    // is ignored.
                    if (Build.VERSION.SDK_INT >= 23) {
                        val speed = SharedPreferencesUtils.getSpeed(activity).toFloat()
                        mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                    }
                    // Playback starts only after asynchronous preparation finishes.
                    mediaPlayer!!.setOnPreparedListener { mediaPlayer!!.start() }
                    // The field becomes null after a clip ends, so the next call creates a new
                    // player at its first null check.
                    mediaPlayer!!.setOnCompletionListener {
                        if (null != mediaPlayer) {
                            mediaPlayer!!.release()
                            mediaPlayer = null
                        }
                    }
                    mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                        mp.reset()
                        // Returning false makes MediaPlayer also call the completion listener,
                        // which then releases this player.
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

    override fun onDestroy() {
        super.onDestroy()
        var flag = false
        if (null != mediaPlayer) {
            try {
                flag = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                // When isPlaying throws, the reference is only dropped, so the reset and release
                // below are skipped.
                mediaPlayer = null
            }

        }
        if (null != mediaPlayer && flag) {
            mediaPlayer!!.stop()
        }
        if (null != mediaPlayer) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    private lateinit var sentenceHandler: SentenceHandler
    private lateinit var audioHandler: AudioHandler

}
