/*
 * On a successful String response, ends the strengthen session: it broadcasts StudyComplete, opens
 * ClockShareActivity with the in/out animations and finishes the training activity. A failed
 * request does nothing, so the user stays on the training screen.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.content.Intent

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.share.ClockShareActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback

import okhttp3.Request

/**
 * 强化训练 跳转到分享
 */
internal class StudyCompleteAltCallback(private val activity: NewStrengthenActivity) : ResultCallback<String>() {

    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: String) {
        activity.sendBroadcast(Intent("StudyComplete"))
        val intent = Intent(activity, ClockShareActivity::class.java)
        activity.startActivity(intent)
        // overridePendingTransition has to come right after startActivity to apply to that
        // transition.
        activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
        activity.finish()
    }
}
