/*
 * Sets up app-wide state when the process starts: a static application context, the LitePal store
 * and a registered IWXAPI instance, which the rest of the app reaches through static members.
 * setTagRecord uses that context to post a record of a user action to Constant.recordUserTag.
 */
package com.example.yuanren123.learnjanpanese;

import android.app.Application;
import android.content.Context;

import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt;
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.litepal.LitePal;

import java.util.HashMap;

import okhttp3.Request;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getContext and setTagRecord need the application to have been
     * created first.
     */
    private static Context context;
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LitePal.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        mWxApi.registerApp(Constant.APP_ID);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Records what the user did, under the tag the caller gives, for the logged-in user.
     */
    public static void setTagRecord(String mobile, String content, String tag) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", SharedPreferencesUtils.getUid(context));
        // An empty mobile falls back to the number stored for the logged-in user. The uid always
        // comes from storage, whatever the caller passes.
        json.addProperty("mobile", mobile.isEmpty() ? SharedPreferencesUtils.getMobile(context) : mobile);
        json.addProperty("tag", tag);
        json.addProperty("a_category", "Android");
        json.addProperty("a_content", content);
        HashMap<String, String> params = new HashMap<>();
        // The whole record is sent as one JSON string in the single form field named param.
        params.put("param", json.toString());
        OkHttpManagerKt.INSTANCE.postAsyncNoDialog(context, Constant.recordUserTag, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception exception) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
