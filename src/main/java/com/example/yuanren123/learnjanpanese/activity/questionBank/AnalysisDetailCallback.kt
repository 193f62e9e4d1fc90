/*
 * Handles the analysis-detail response for BankAnalysisActivity by copying its rv list onto the
 * activity and posting message 3 to dataHandler; failures are dropped.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AnalysisDetailBean
import okhttp3.Request

class AnalysisDetailCallback(private val activity: BankAnalysisActivity) : ResultCallback<AnalysisDetailBean>() {

    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: AnalysisDetailBean) {
        // Assigned first so the data is already in place when message 3 is handled.
        activity.data = response.rv
        activity.dataHandler.sendEmptyMessage(3)
    }
}
