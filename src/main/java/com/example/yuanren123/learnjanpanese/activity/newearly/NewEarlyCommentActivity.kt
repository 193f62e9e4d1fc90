/*
 * Shows the current user's comments in a list, plays a tapped comment's voice clip through the
 * embedded player, and lets the user record a voice reply in the bottom panel. initView sends
 * player events to this activity and sets up the reply panel with close and completion callbacks.
 * refreshData loads the list for initData and runs again after a reply is completed, so the new
 * reply appears. The adapter's reply callback points the panel at the chosen comment. Its play
 * callback stops and releases the previous clip before loading a new URL; playback starts in
 * onPrepared, and onDestroy releases the player.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyCommentAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.model.NewCommentBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_my_new_comment.*

import okhttp3.Request

import tv.danmaku.ijk.media.player.IMediaPlayer

import java.io.IOException

class NewEarlyCommentActivity : BaseKtActivity(), VideoListener {
    /**
     * Stays "0" and is only passed to the reply panel's initData; a reply from the list gets its
     * target through postData instead, and the callback parameter of the same name shadows this
     * field.
     */
    private var parentId: String = "0"


    override fun initView() {
        tv_comment_title_all.text = "所有评论"
        jik_early_player_voice.setVideoListener(this)
        iv_comment_back.setOnClickListener { finish() }
        rl_send_bottom.initView()
        // Closing only hides the panel, while completing also reloads the list so the posted reply
        // is shown.
        rl_send_bottom.initData(parentId,SharedPreferencesUtils.getUid(this),"","",object : EarlyRecordVoiceView.CallBackClose(){
            override fun callBack() {
                rl_send_bottom.visibility = View.GONE
            }
        },object : EarlyRecordVoiceView.CallBackComplete(){
            override fun callBackComplete() {
                rl_send_bottom.visibility = View.GONE
                refreshData()
            }
        })
    }

    override fun initData() {
        refreshData()
    }

    private fun refreshData(){
        // The server receives one form field, "param", holding this JSON, which asks for page 1
        // with a limit of 99 for the current uid.
        var js:JsonObject = JsonObject()
        js.addProperty("uid",SharedPreferencesUtils.getUid(this))
        js.addProperty("page",1)
        js.addProperty("limit",99)
        var params = HashMap<String,String>()
        params.put("param",js.toString())
        // onError is empty, so a failed request leaves whatever list is already on screen.
        OkHttpManagerKt.postAsync(this, Constant.userCommentsList,params,object : ResultCallback<NewCommentBean>(){
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: NewCommentBean) {
                // A new adapter is built on every successful response, replacing the whole list
                // rather than appending to it.
                rv_new_comment.adapter = NewEarlyCommentAdapter(this@NewEarlyCommentActivity,response.rv,object : NewEarlyCommentAdapter.CallBackAnswer(){
                    override fun callBack(parentId: String, readId: String, belongId: String) {
                        // The panel is shown at once, even while the permission request is still
                        // pending.
                        rl_send_bottom.visibility = View.VISIBLE
                        // Recording a voice reply needs the microphone permission first
                        if (ContextCompat.checkSelfPermission(this@NewEarlyCommentActivity,
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            // The reply target is set before asking, so a recording made after the
                            // permission is granted goes to the chosen comment.
                            rl_send_bottom.postData(belongId,parentId)
                            rl_send_bottom.upData(readId)
                            ActivityCompat.requestPermissions(this@NewEarlyCommentActivity, arrayOf(Manifest.permission.RECORD_AUDIO),
                                1);
                        } else {
                            rl_send_bottom.postData(belongId,parentId)
                            rl_send_bottom.upData(readId)
                        }
                    }
                },object : NewEarlyCommentAdapter.PlayVoiceCallBack(){
                    override fun play(url: String) {
                        Log.d("cxzkkxzc",url)
                        // The same player view is reused for every clip, so the previous one is
                        // stopped and released before the new path is set.
                        if(jik_early_player_voice!=null){
                            jik_early_player_voice.stop()
                            jik_early_player_voice.release()
                        }
                        jik_early_player_voice.path = url
                        try {
                            // This only loads the clip; playback begins in onPrepared. An
                            // IOException here shows a failure toast instead.
                            jik_early_player_voice.load()
                        }catch (e: IOException){
                            ToastUtil.showShortToast("播放失败")
                            e.printStackTrace()
                        }
                    }
                })
            }

        },"加载中")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the player when the activity is destroyed.
        if(jik_early_player_voice!=null){
            jik_early_player_voice.stop()
            jik_early_player_voice.release()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_my_new_comment
    }
    override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {

    }

    override fun onInfo(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {

    }

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, p1: Int) {

    }

    /**
     * Runs after load in the play callback has finished preparing the clip.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
        jik_early_player_voice.start()
        ToastUtil.showShortToast("开始播放")
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer?) {

    }

    /**
     * Player errors are not handled here; returning false leaves them unhandled.
     */
    override fun onError(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }
}
