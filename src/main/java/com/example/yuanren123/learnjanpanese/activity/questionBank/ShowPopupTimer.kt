/*
 * Waits one second, then builds a BankAnswerWindow from the activity's handler1, question data and
 * group id, stores it in the activity's popWindow and shows it centered over the window's decor
 * view.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.os.CountDownTimer
import android.view.Gravity
import com.example.yuanren123.learnjanpanese.view.popwindows.BankAnswerWindow

class ShowPopupTimer(private val activity: AnswerBankActivity) : CountDownTimer(1000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        activity.popWindow = BankAnswerWindow(activity, activity.handler1, activity.questionData, activity.groupId)
        activity.popWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
