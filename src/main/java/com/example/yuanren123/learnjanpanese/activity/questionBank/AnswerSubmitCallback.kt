/*
 * Handles the answer submission for AnswerBankActivity: failure only shows a toast, while success
 * resets the group's saved progress, opens BankErrorAnalysisActivity with the same group id and
 * closes the answering screen.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.content.Intent
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BankAnswerBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request

class AnswerSubmitCallback(private val activity: AnswerBankActivity) : ResultCallback<String>() {

    override fun onError(request: Request, exception: Exception) {
        ToastUtil.showShortToast("提交失败，请重试")

    }

    override fun onResponse(response: String) {
        val bankAnswerBean = BankAnswerBean()
        // The two -1 counts and the N flag are reset values, written by updateAll onto every
        // record whose Gid equals the group id.
        bankAnswerBean.answerNumber = -1
        bankAnswerBean.rightNumber = -1
        bankAnswerBean.isComplete = "N"
        bankAnswerBean.updateAll("Gid = ?", activity.groupId)
        // The saved test number for this group is reset to -1 as well, to match.
        SharedPreferencesUtils.saveBankTestNumber(activity, activity.groupId, -1)
        val intent = Intent(activity, BankErrorAnalysisActivity::class.java)
        intent.putExtra("group_id", activity.groupId)
        activity.startActivity(intent)
        // Finishing removes the answering screen, so going back from the analysis does not return
        // to it.
        activity.finish()
    }
}
