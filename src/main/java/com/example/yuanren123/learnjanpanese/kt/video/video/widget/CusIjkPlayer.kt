/*
 * Wraps an ijkplayer media player in a layout holding a SurfaceView, keeping the player, its event
 * listener and the drawing surface in step. A player exists only from load until release, and
 * every control call forwards to it and does nothing when there is none. The surface and the
 * listener may each arrive before or after the player; whichever comes later wires itself to the
 * others, through bind and the surface callbacks.
 */
package com.example.yuanren123.learnjanpanese.kt.video.video.widget

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Video view: a SurfaceView filling this layout, showing an ijkplayer. Set the address with
 * [setPath], then [load] prepares it asynchronously; the [VideoListener] gets onPrepared and the
 * other events. Times are in milliseconds; volume is the media stream's volume.
 */
class CusIjkPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    /**
     * Null before the first load and after release, which is why every control uses a safe call.
     */
    private var mediaPlayer: IMediaPlayer? = null
    /**
     * Kept apart from the player, so a listener set before load is still bound to the player that
     * load creates.
     */
    private var listener: VideoListener? = null
    /**
     * Read by load only, so changing it later does not affect a player that is already preparing.
     */
    var path = ""
        /**
         * The JVM names are changed because the property's accessors would clash with the setPath
         * function below.
         */
        @JvmName("pathValue") get
        @JvmName("pathValue") set
    /**
     * The current surface, or null while there is none; load uses it to give a new player its
     * display.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Volume works on the device's music stream through this service, not on the player itself.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    init {
        val surfaceView = SurfaceView(context)
        // This view receives the surface lifecycle callbacks that attach and detach the player's
        // display.
        surfaceView.holder.addCallback(this)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /**
     * Renamed on the JVM so it does not clash with setVideoListener.
     */
    var videoListener: VideoListener?
        @JvmName("videoListenerValue") get() = listener
        /**
         * Setting null throws, because the value is passed on with !!.
         */
        @JvmName("videoListenerValue") set(value) = setVideoListener(value!!)

    fun setVideoListener(listener: VideoListener) {
        this.listener = listener
        // Binding here covers a listener that is set after load.
        mediaPlayer?.let { bind(it) }
    }

    /** Hardware decoding switch; the ijkplayer stand-in has one decoder, so there is nothing to switch. */
    fun setEnableMediaCodec(enable: Boolean) {}

    fun setPath(path: String) {
        this.path = path
    }

    /** Drops any earlier player and starts preparing [path] in a new one. */
    @Throws(IOException::class)
    fun load() {
        // Releasing first means at most one player is alive at any time.
        release()
        val player = IjkMediaPlayer()
        mediaPlayer = player
        // Listeners and display are set before prepareAsync, so the prepared event cannot arrive
        // before the listener is in place.
        bind(player)
        surfaceHolder?.let { player.setDisplay(it) }
        // If setDataSource throws, the new player stays in mediaPlayer unprepared until the next
        // load or release.
        player.setDataSource(path)
        player.prepareAsync()
    }

    private fun bind(player: IMediaPlayer) {
        // With no listener nothing is bound; setVideoListener binds later instead.
        val l = listener ?: return
        player.setOnPreparedListener(l)
        player.setOnCompletionListener(l)
        player.setOnBufferingUpdateListener(l)
        player.setOnSeekCompleteListener(l)
        player.setOnVideoSizeChangedListener(l)
        player.setOnErrorListener(l)
        player.setOnInfoListener(l)
    }

    fun start() {
        mediaPlayer?.start()
    }

    fun pause() {
        mediaPlayer?.pause()
    }

    /**
     * Resuming is the same start call; pausing keeps the position it starts from.
     */
    fun resume() {
        mediaPlayer?.start()
    }

    fun stop() {
        mediaPlayer?.stop()
    }

    fun reset() {
        // The player object is kept, unlike after release, so load is still the way to play again.
        mediaPlayer?.reset()
    }

    /** Frees the player; everything but [load] does nothing afterwards. */
    fun release() {
        mediaPlayer?.release()
        // Clearing the field is what makes the later controls do nothing.
        mediaPlayer = null
    }

    fun seekTo(msec: Int) {
        // The Int position is widened to Long for the player.
        mediaPlayer?.seekTo(msec.toLong())
    }

    /**
     * The Long overload goes through the Int one, so both end in the same seek.
     */
    fun seekTo(msec: Long) = seekTo(msec.toInt())

    /**
     * False when there is no player.
     */
    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    val currentDuration: Long
        /**
         * Both times read 0 when there is no player.
         */
        @JvmName("currentDurationValue") get() = mediaPlayer?.currentPosition ?: 0L

    val duration: Long
        @JvmName("durationValue") get() = mediaPlayer?.duration ?: 0L

    var volume: Int
        /**
         * Reads the stream rather than the player, so changes from hardware keys or other apps
         * show up here too.
         */
        @JvmName("volumeValue") get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        @JvmName("volumeValue") set(value) = setVolume(value)

    val maxVolume: Int
        @JvmName("maxVolumeValue") get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * These getters give Java-style names the same values as the renamed property accessors.
     */
    fun getCurrentDuration(): Long = currentDuration

    fun getDuration(): Long = duration

    fun getVolume(): Int = volume

    fun getMaxVolume(): Int = maxVolume

    fun setVolume(volume: Int) {
        // Clamped to the stream's range: with a maximum of 15, 20 becomes 15 and -3 becomes 0;
        // flag 0 asks for no system volume display.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.coerceIn(0, maxVolume), 0)
    }

    /**
     * The stored speed survives with no player, but load does not reapply it to a new player.
     */
    var speed = 1f
        @JvmName("speedValue") get
        @JvmName("speedValue") set(value) {
            field = value
            setSpeed(value)
        }

    /**
     * Only an IjkMediaPlayer takes a speed; with no player the call does nothing.
     */
    fun setSpeed(speed: Float) {
        (mediaPlayer as? IjkMediaPlayer)?.setSpeed(speed)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // Covers a player that was loaded before its surface existed.
        mediaPlayer?.setDisplay(holder)
    }

    /**
     * Size changes need no action, since the SurfaceView keeps filling the layout.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // The display is detached when the surface goes, so the player is not left holding it,
        // while playback state stays untouched.
        mediaPlayer?.setDisplay(null)
    }
}
