/*
 * Receives the ranking result for the strengthen training screen: a successful response is stored
 * in the activity's rankBean, then handler1 gets message 0, and errors are ignored.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RankBean

import okhttp3.Request

/**
 * 强化训练 获取排行榜的回调
 */
internal class NewStrengthenRankCallback(private val activity: NewStrengthenActivity) : ResultCallback<RankBean>() {

    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: RankBean) {
        activity.rankBean = response
        activity.handler1.sendEmptyMessage(0)
    }
}
