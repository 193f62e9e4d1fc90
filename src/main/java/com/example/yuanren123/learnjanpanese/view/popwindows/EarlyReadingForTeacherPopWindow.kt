/*
 * Shows a popup that plays a video from a URL with ExoPlayer inside a PlayerView. Construction
 * inflates the layout, builds the player, adds a progressive media source for the URL and prepares
 * it. The player lives only as long as the window: the dismiss listener releases it and clears the
 * field, so showing the video again needs a new instance. backgroundAlpha is called with 1 on both
 * creation and dismissal, so the activity keeps full opacity even though the dim flag is added.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.example.yuanren123.learnjanpanese.R
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class EarlyReadingForTeacherPopWindow(context: Activity,url:String) : PopupWindow(context) {
    private var vide_view:PlayerView? = null
    /**
     * Held so the dismiss listener can release the player; it is null again after release.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    init {
        initView(context,url)
    }
    private fun initializePlayer(videoView:PlayerView, uri: String,context:Context) {
        val videoUrl: String = uri

        val uri = Uri.parse(videoUrl)

        // This factory feeds both the explicit progressive source and the player's
        // DefaultMediaSourceFactory.
        val mediaDataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "mediaPlayerSample")
        )
        // Constant-bitrate seeking allows seeking in such files even when they carry no seek
        // index.
        val extractorsFactory = DefaultExtractorsFactory()
            .setConstantBitrateSeekingEnabled(true)

        // The URL is loaded as a single progressive file rather than as an adaptive stream.
        val mediaSource = ProgressiveMediaSource.Factory(
            mediaDataSourceFactory, extractorsFactory
        )
            .createMediaSource(uri)

        val mediaSourceFactory = DefaultMediaSourceFactory(mediaDataSourceFactory)
        simpleExoPlayer = SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()
        videoView.setPlayer(simpleExoPlayer)

        // The non-null assertion relies on the assignment just above; prepare starts loading the
        // added source.
        simpleExoPlayer!!.addMediaSource(mediaSource)
        simpleExoPlayer!!.prepare()
    }
    fun invalid_event(v: View){
        Log.d("invalid_event","none")
    }
    /**
     * @param context
     * @param url
     */
    private fun initView(context: Activity,url:String) {
        val mView: View
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //设置View
        mView = inflater.inflate(R.layout.pop_window_early_reading, null)
        vide_view = mView.findViewById(R.id.jik_early_pop_player)
        // The player is built before the window is shown; the assertion fails if the layout lacks
        // the player view id.
        initializePlayer(vide_view!!,url,context)
        this.contentView = mView
        //弹窗的宽度
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        //弹窗的高度
        this.height = dp2px(context,112)
        //设置背景阴影
        backgroundAlpha(context, 1f)
        //设置背景阴影的监听，关闭时释放播放器
        setOnDismissListener {
            backgroundAlpha(context, 1f)
            // Release frees the player's decoders and network resources; setting the field to null
            // makes a later dismissal skip a second release.
            if (simpleExoPlayer != null) {
                simpleExoPlayer!!.release()
                simpleExoPlayer = null
            }
        }
        //设置弹窗可聚焦，重点在此
        this.isFocusable = true
        //设置弹窗可触摸
        this.isTouchable = true
        //设置背景透明，必须
        this.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        //设置点击外部以外的地方关闭弹窗
        this.isOutsideTouchable = true
        //刷新弹窗数据
        this.update()
    }

    /**
     * 根据手机的分辨率从 dptopx(像素)
     */
    private fun dp2px(context: Context,num:Int): Int {
        val scale = context.resources.displayMetrics.density
        // Example: 112 dp at density 2.5 gives 280.5, which truncates to 280 px.
        return (num * scale + 0.5f).toInt()
    }



    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Same attribute copy-and-reassign as the other popups; alpha applies only after the
        // attributes are written back.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
