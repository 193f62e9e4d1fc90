/*
 * One-second one-shot timer that sends message 99999 to AnswerBankActivity's handler1 when it
 * finishes; ticks do nothing.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.os.CountDownTimer

class PostResultTimer(private val activity: AnswerBankActivity) : CountDownTimer(1000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        activity.handler1.sendEmptyMessage(99999)
    }
}
