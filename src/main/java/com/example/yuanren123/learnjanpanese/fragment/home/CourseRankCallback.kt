/*
 * Receives the winning-info reply for the home fragment and hands it over through the fragment's
 * shared field and its handler.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.WinningBean
import okhttp3.Request

internal class CourseRankCallback( // 保存中奖信息并通知刷新
    private val fragment: FragmentMy
) : ResultCallback<WinningBean>() {
    /**
     * Failures are ignored, so winningBean keeps its previous value and no message reaches the
     * handler.
     */
    override fun onError(request: Request, exception: Exception) {}
    /**
     * The bean is stored before signalling, so whatever handles message 9 reads the new value.
     */
    override fun onResponse(response: WinningBean) {
        fragment.winningBean = response
        fragment.handler.sendEmptyMessage(9)
    }
}
