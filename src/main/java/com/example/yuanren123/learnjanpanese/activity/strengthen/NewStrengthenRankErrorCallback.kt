/*
 * Does the same as the plain ranking callback on success, storing the RankBean and sending message
 * 0 to handler1. On failure it instead sends message 101 to the handler it was given and closes
 * the training activity.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.os.Handler

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RankBean

import okhttp3.Request

/**
 * 强化训练 获取排行榜的回调，出错时通知并关闭页面
 */
internal class NewStrengthenRankErrorCallback(private val handler: Handler, private val activity: NewStrengthenActivity) : ResultCallback<RankBean>() {

    override fun onError(request: Request, exception: Exception) {
        handler.sendEmptyMessage(101)
        activity.finish()
    }

    override fun onResponse(response: RankBean) {
        activity.rankBean = response
        activity.handler1.sendEmptyMessage(0)
    }
}
