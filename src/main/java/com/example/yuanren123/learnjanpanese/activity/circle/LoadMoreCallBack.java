/*
 * Receives the response to a load-more request and posts its body to the activity's handler as
 * message 4 under "Result", where handleMessage parses it and appends it to the list. Errors are
 * ignored, so a failed page leaves the list and pagination unchanged.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.yuanren123.learnjanpanese.util.LoadCallBack;

import okhttp3.Call;
import okhttp3.Response;

class LoadMoreCallBack extends LoadCallBack<String> {
    /**
     * Its handler field must be reachable from this package, because sendMessage is called on it
     * directly.
     */
    final CircleListHomeActivity activity;

    LoadMoreCallBack(CircleListHomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(Call call, Response response, String result) {
        Message message = Message.obtain();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("Result", result);
        message.setData(bundle);
        activity.handler.sendMessage(message);
    }

    @Override
    protected void onError(Call call, int statusCode, Exception e) {

    }
}
