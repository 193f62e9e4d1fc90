/*
 * Handles the reply to posting a text comment. On failure it only re-enables clicking. On success
 * it notifies the caller, empties and shows the text field, hides the sound panel and puts the
 * view back into text-input mode.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import okhttp3.Request

class EarlyRecordSendCallback(
    private val voiceView: EarlyRecordVoiceView,
    private val callBackComplete: EarlyRecordVoiceView.CallBackComplete
) :
    ResultCallback<String>() {
    override fun onError(request: Request, exception: Exception) {
        voiceView.isCanClicked = true
    }

    override fun onResponse(response: String) {
        callBackComplete.callBackComplete()
        voiceView.findViewById<EditText>(R.id.et_new_early_send).setText("")
        voiceView.findViewById<EditText>(R.id.et_new_early_send).visibility = View.VISIBLE
        voiceView.findViewById<RelativeLayout>(R.id.rl_sound).visibility = View.GONE
        voiceView.isInputText = true
        voiceView.isCanClicked = true
    }
}
