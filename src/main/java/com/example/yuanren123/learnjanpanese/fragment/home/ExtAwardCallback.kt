/*
 * Receives the payment reply for the home fragment and hands it over through the fragment's
 * payBean field and its handler.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import okhttp3.Request

 class ExtAwardCallback( // 保存支付信息并通知刷新
    private val fragment: FragmentMy
) : ResultCallback<PayBean?>() {
    /**
     * Failures are ignored, so payBean keeps its previous value and message 9191 is not sent.
     */
    override fun onError(request: Request, exception: Exception) {}
    /**
     * The response may be null and is stored as-is; message 9191 then tells the handler to
     * refresh.
     */
    override fun onResponse(response: PayBean?) {
        fragment.payBean = response
        fragment.handler.sendEmptyMessage(9191)
    }
}
