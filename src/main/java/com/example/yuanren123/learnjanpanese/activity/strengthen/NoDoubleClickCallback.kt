/*
 * Discards both the response and any error of a String request, so nothing is stored and nothing
 * is signalled.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback

import okhttp3.Request

internal class NoDoubleClickCallback : ResultCallback<String>() {

    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: String) {
    }

}
