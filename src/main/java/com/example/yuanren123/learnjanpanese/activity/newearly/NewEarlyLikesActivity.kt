/*
 * Shows the current user's likes list from the server, lets the user answer an item with a
 * recorded voice reply in the bottom panel, and plays voice clips in an embedded player. initData
 * calls refreshData, which posts the request and builds a new NewEarlyLikesAdapter with two
 * callbacks. The answer callback opens the recording panel and checks the microphone permission.
 * The play callback reloads the player, which this activity also listens to. When a recording
 * completes, the panel hides and the list reloads; onDestroy stops and releases the player.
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
import com.example.yuanren123.learnjanpanese.adapter.newEarlyReading.NewEarlyLikesAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.model.NewLikesBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_my_new_comment.*
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.IOException
import java.util.HashMap

class NewEarlyLikesActivity : BaseKtActivity(), VideoListener {
    override fun initView() {
        // Registering as the player's VideoListener is what makes onPrepared below start playback
        // after each load.
        jik_early_player_voice.setVideoListener(this)
        iv_comment_back.setOnClickListener {
            finish()
        }
        rl_send_bottom.initView()
        // The panel gets parentId as it is when initView runs. The close callback only hides the
        // panel; the complete callback also reloads the whole list.
        rl_send_bottom.initData(parentId,SharedPreferencesUtils.getUid(this),"","",object :
            EarlyRecordVoiceView.CallBackClose(){
            override fun callBack() {
                rl_send_bottom.visibility = View.GONE
            }
            
        },object :EarlyRecordVoiceView.CallBackComplete(){
            override fun callBackComplete() {
                rl_send_bottom.visibility = View.GONE
                refreshData()
            }
            
        })
    }

    /**
     * Only read in initView. The adapter callback's own parentId parameter shadows this field and
     * never updates it.
     */
    private var parentId = "0"

    /**
     * The request body is a single form field "param" holding the JSON text, e.g.
     * {"uid":…,"page":1,"limit":99}.
     */
    private fun refreshData() {
        val jsId = JsonObject()
        jsId.addProperty("uid", SharedPreferencesUtils.getUid(this))


        // Always asks for page 1 with limit 99, so at most the first 99 likes are listed and
        // nothing pages further.
        jsId.addProperty("page", 1)
        jsId.addProperty("limit", 99)

        val test = HashMap<String, String>()
        test["param"] = jsId.toString()
        Log.d("jfdsfdsf", jsId.toString())
        OkHttpManagerKt.postAsync(this, Constant.userLikeList, test, object : ResultCallback<NewLikesBean>() {
            // Errors are ignored, so on failure the list keeps whatever adapter it already had.
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: NewLikesBean) {
                // Each refresh replaces the adapter outright rather than updating the old one.
                rv_new_comment.adapter = NewEarlyLikesAdapter(this@NewEarlyLikesActivity, response.rv, object : NewEarlyLikesAdapter.CallBackAnswer() {
                    override fun callBack(parentId: String, readId: String, belongId: String) {
                        rl_send_bottom.visibility = View.VISIBLE

                        // Without the permission, the code requests it and returns early. The
                        // panel stays visible, but postData and upData are skipped, so the user
                        // must tap answer again after granting.
                        if (ContextCompat.checkSelfPermission(this@NewEarlyLikesActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this@NewEarlyLikesActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                            return
                        }

                        // Only the ids the adapter passes are used here; the reply is tied to
                        // belongId and parentId, then to readId.
                        rl_send_bottom.postData(belongId, parentId)
                        rl_send_bottom.upData(readId)
                    }

                }, object :NewEarlyLikesAdapter.PlayVoiceCallBack(){
                    override fun play(url: String) {
                        Log.d("cxzkkxzc",url)
                        // The previous clip is stopped and released before the same view is reused
                        // for the new path.
                        if (jik_early_player_voice != null) {
                            jik_early_player_voice.stop()
                            jik_early_player_voice.release()
                        }

                        jik_early_player_voice.path = url
                        try {
                            // load does not start playback itself; start() happens in onPrepared.
                            jik_early_player_voice.load()
                        } catch (e: IOException) {

                            // The "playback failed" toast covers only an IOException from load.
                            ToastUtil.showShortToast("播放失败")
                            e.printStackTrace()
                        }
                    }

                })

            }

        }, "加载中")

    }



    override fun onDestroy() {
        super.onDestroy()
        // Releasing here frees the player even if a clip is still playing when the screen closes.
        if (jik_early_player_voice != null) {
            jik_early_player_voice.stop()
            jik_early_player_voice.release()
        }
    }
    override fun initData() {
        refreshData()
    }

    override fun setLayout(): Int {
        return R.layout.activity_my_new_comment
    }



    override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
    }

    /**
     * Returning false reports the info event as not handled.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {

        return false
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int, i2: Int, i3: Int) {
    }

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, i: Int) {
    }

    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
        // Called for each clip loaded through the play callback; it starts it and shows a
        // "playback started" toast.
        jik_early_player_voice.start()
        ToastUtil.showShortToast("开始播放")
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
    }

    /**
     * Returning false reports the error as not handled; no toast or reset happens.
     */
    override fun onError(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
        return false
    }
}
