/*
 * Handles the server reply to agreeing to a team application: it shows the reply's rv text as a
 * short toast, then sends empty message 0 through the adapter's public handler, and errors are
 * ignored.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import okhttp3.Request

public class AgreeResultCallback(val adapter: TeamMessageAdapter) : ResultCallback<PayBean>() {
    public override fun onError(request: Request, exception: Exception) {
    }

    public override fun onResponse(response: PayBean) {
        ToastUtil.showShortToast(response.rv)
        adapter.handler.sendEmptyMessage(0)
    }
}
