/*
 * Handles the server reply after a recorded voice comment has been posted. On failure it shows a
 * toast and re-enables clicking. On success it notifies the caller and stops the service started
 * with the given intent. It then puts the record panel back to its "tap to record" state with a
 * restarted chronometer, replaces the MediaPlayer and clears the saved recording in
 * "sp_name_audio". Finally it switches the view back to text input. isCanClicked is set back to
 * true on both paths, so the view can be used again whatever the outcome.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request

internal class EarlyRecordPlayCallback(
    private val callBackComplete: EarlyRecordVoiceView.CallBackComplete,
    private val voiceView: EarlyRecordVoiceView,
    private val intent: Intent

) : ResultCallback<String>() {
    override fun onError(request: Request, exception: Exception) {
        ToastUtil.showShortToast("发送失败，请重试")
        voiceView.isCanClicked = true
    }

    override fun onResponse(response: String) {
        callBackComplete.callBackComplete()
        voiceView.context.stopService(intent)

        voiceView.tvPopRecording.text = "点击录音"
        voiceView.completedView.visibility = View.GONE
        voiceView.rlPopRecording1.visibility = View.GONE
        voiceView.rlPopRecording.visibility = View.VISIBLE
        voiceView.rlPopPlay.visibility = View.GONE
        voiceView.tvTime.visibility = View.GONE
        voiceView.cmTime.visibility = View.VISIBLE
        voiceView.cmTime.base = SystemClock.elapsedRealtime()
        if (voiceView.mediaPlayer == null) {
            voiceView.mediaPlayer = MediaPlayer()
        }
        var isPlaying = false
        // isPlaying throws IllegalStateException when the player is in an invalid state, such as
        // after release; the player is then replaced and treated as not playing.
        try {
            isPlaying = voiceView.mediaPlayer!!.isPlaying
        } catch (ex: IllegalStateException) {
            voiceView.mediaPlayer = null
            voiceView.mediaPlayer = MediaPlayer()

        }

        if (voiceView.mediaPlayer != null && isPlaying) {
            voiceView.mediaPlayer!!.stop()
            voiceView.mediaPlayer!!.reset()
            voiceView.mediaPlayer!!.release()
            voiceView.mediaPlayer = null
            voiceView.mediaPlayer = MediaPlayer()
        }
        // This block always runs, because every branch above leaves a non-null player, so the
        // method always ends with a fresh, idle MediaPlayer whatever state the old one was in.
        if (voiceView.mediaPlayer != null) {
            voiceView.mediaPlayer!!.reset()
            voiceView.mediaPlayer!!.release()
            voiceView.mediaPlayer = null
            voiceView.mediaPlayer = MediaPlayer()
        }
        // Clearing the path and the "elpased" duration stops EarlyRecordUploadCallback from
        // reading the previous recording's length on a later upload.
        voiceView.context.getSharedPreferences(
            "sp_name_audio",
            Context.MODE_PRIVATE
        ).edit().putString("audio_path", "").putLong("elpased", 0).apply()

        voiceView.tvPostingComplete.visibility = View.GONE
        voiceView.findViewById<EditText>(R.id.et_new_early_send).setText("")
        voiceView.findViewById<EditText>(R.id.et_new_early_send).visibility = View.VISIBLE
        voiceView.findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.GONE
        voiceView.isInputText = true
        voiceView.isCanClicked = true
    }
}
