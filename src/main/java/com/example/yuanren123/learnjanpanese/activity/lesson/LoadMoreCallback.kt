/*
 * Appends the next page of comments to EarlyReadingActivity's list when a load-more request
 * returns. It shares pageInt and mainAdapter with the activity, so the activity's next request
 * reads the page number this callback advanced.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.earlyreading.EarlyReadingRecycleAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.EarlyReadingCommentBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import okhttp3.Request

class LoadMoreCallback(var activity: EarlyReadingActivity) :
        ResultCallback<EarlyReadingCommentBean>() {

    override fun onError(request: Request, exception: Exception) {
        // A failed request only ends the footer's loading state. pageInt stays put, so the next
        // load-more asks for the same page again.
        activity.findViewById<XRecyclerView>(R.id.xr_early_reading).loadMoreComplete()
    }

    override fun onResponse(response: EarlyReadingCommentBean) {
        if (response.rv.size != 0) {
            val adapter: EarlyReadingRecycleAdapter = activity.mainAdapter
            adapter.addData(response.rv)
            // pageInt advances only when a non-empty page arrives. An empty reply leaves the next
            // request at the same page.
            activity.pageInt++
            activity.findViewById<XRecyclerView>(R.id.xr_early_reading).loadMoreComplete()
        } else {
            // An empty page is reported to the user as the end of the list.
            ToastUtil.showShortToast("没有更多了")
            // loadMoreComplete runs on both branches, so the footer stops loading either way.
            activity.findViewById<XRecyclerView>(R.id.xr_early_reading).loadMoreComplete()
        }
    }
}
