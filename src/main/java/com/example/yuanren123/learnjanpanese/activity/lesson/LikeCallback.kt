/*
 * Handles the reply to a like request from EarlyReadingActivity. On success it raises the shown
 * like count by one, swaps the like icon to its clicked image and clears isCanLike.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import okhttp3.Request

class LikeCallback(val activity: EarlyReadingActivity) :
        ResultCallback<PayBean>() {
    /**
     * A failed request changes nothing. The count, the icon and isCanLike stay as they were, so
     * the user can like again.
     */
    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: PayBean) {
        // The count is parsed from the displayed text and incremented locally, not taken from the
        // response. toInt throws if the text is not an integer.
        val like = activity.tvLike.text.toString().toInt() + 1
        activity.tvLike.text = like.toString()
        Glide.with(activity)
                .load(R.mipmap.like_circle_clicked)
                .into(activity.findViewById<ImageView>(R.id.iv_like))
        // This blocks further likes once one has succeeded.
        activity.isCanLike = false
    }
}
