/*
 * Receives the outcome of an UpYunUntil upload for EarlyReadingActivity. A failure shows its
 * message. A success passes the uploaded file's address, together with isInputText, to
 * upLoadComment.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil

class UploadResultCallback(val activity: EarlyReadingActivity) : UpYunUntil.ResultCallbackUp() {
    override fun onError(request: String) {
        ToastUtil.showShortToast(request)
        // Clicking is re-enabled after a failed upload, so the user can try again.
        activity.isCanClicked = true
    }

    override fun onResponse(response: String) {
        try {
            // The response is appended to the fixed host, and the full URL is sent with the
            // comment.
            val url = "http://foo.appserver.example" + response
            // isInputText is read when the upload finishes, not when it began.
            activity.upLoadComment(activity.isInputText, url)
        } catch (e: Exception) {

        }
    }
}
