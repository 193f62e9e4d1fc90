/*
 * Passes a request's result to NewWordsActivity's handler: an error sends 101 and finishes that
 * activity, while a response sends 9999.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import okhttp3.Request

class NewWordsOnNoDoubleClickCallback(private val activity: NewWordsActivity) : ResultCallback<String>() {

    override fun onError(request: Request, exception: Exception) {
        activity.handler.sendEmptyMessage(101)
        activity.finish()
    }

    override fun onResponse(response: String) {
        activity.handler.sendEmptyMessage(9999)
    }
}
