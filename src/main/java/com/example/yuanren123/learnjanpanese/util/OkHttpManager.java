package com.example.yuanren123.learnjanpanese.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Java screens' HTTP client: GET or form POST, with the stored session cookie when there is
 * one, answered through LoadCallBack on the main thread.
 */
public class OkHttpManager {
    private static OkHttpManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public <T> void getRequest(String url, LoadCallBack<T> callBack, Context context) {
        send(new Request.Builder().url(url), callBack, context);
    }

    public <T> void postRequest(String url, LoadCallBack<T> callBack, Map<String, String> params, Context context) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()), callBack, context);
    }

    private <T> void send(Request.Builder request, LoadCallBack<T> callBack, Context context) {
        String cookie = SharedPreferencesUtils.getCookies(context);
        if (!cookie.equals("0")) {
            request.addHeader("Cookie", cookie);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.onError(call, -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T result = callBack.type == String.class ? (T) body : gson.fromJson(body, callBack.type);
                    handler.post(() -> callBack.onSuccess(call, response, result));
                } catch (Exception e) {
                    handler.post(() -> callBack.onError(call, response.code(), e));
                }
            }
        });
    }
}
