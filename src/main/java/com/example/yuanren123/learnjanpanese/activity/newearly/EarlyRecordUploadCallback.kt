/*
 * Runs after a voice file has been uploaded through UpYunUntil and turns the upload result into a
 * comment. onResponse appends the returned path to the media host and reads the recording length
 * saved under "elpased" in "sp_name_audio". It builds a SOUND comment tied to the view's parentId,
 * readId and belongUid and posts it as the single "param" field. EarlyRecordPlayCallback then
 * handles that post's reply. Upload failures only show the returned message.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Context
import android.content.Intent
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil
import com.google.gson.JsonObject
import java.util.HashMap

class EarlyRecordUploadCallback(
    private val voiceView: EarlyRecordVoiceView,
    private val uid: String,
    private val callBackComplete: EarlyRecordVoiceView.CallBackComplete,
    private val intent: Intent
) :
    UpYunUntil.ResultCallbackUp() {
    override fun onError(request: String) {
        ToastUtil.showShortToast(request)

    }

    override fun onResponse(response: String) {

        try {
            val elpased =
                voiceView.context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                    .getLong("elpased", 0)
            // The stored value is in milliseconds and is truncated to whole seconds: 4700 gives 4,
            // and anything under 1000 gives 0.
            val duration = (elpased / 1000).toInt()
            val jsUp = JsonObject()
            jsUp.addProperty("parent_id", voiceView.parentId)
            jsUp.addProperty("uid", uid)
            jsUp.addProperty("read_id", voiceView.readId)
            jsUp.addProperty("belong_uid", voiceView.belongUid)
            jsUp.addProperty("is_top", "N")
            jsUp.addProperty("source_type", "SOUND")
            // The response is appended as-is, with no separator added, so it must carry its own
            // leading slash.
            jsUp.addProperty("source_url", "http://media.example" + response)
            jsUp.addProperty("duration", duration)
            jsUp.addProperty("content", "")
            jsUp.addProperty("at_type", "-1")
            val params2 = HashMap<String, String>()
            params2["param"] = jsUp.toString()
            OkHttpManagerKt.postAsync1(
                voiceView.context,
                Constant.addEarlyReadComment,
                params2,
                EarlyRecordPlayCallback(callBackComplete, voiceView, intent),
                "加载中"
            )
        } catch (e: Exception) {
        }


    }
}
