package com.example.yuanren123.learnjanpanese.util;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of OkHttpManager, called on the main thread: the reply parsed into T (a String gets the
 * raw text), or the HTTP status (-1 when no reply came) and the error.
 */
public abstract class LoadCallBack<T> {
    protected final Context context;
    final Type type;

    public LoadCallBack(Context context) {
        this.context = context;
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected abstract void onSuccess(Call call, Response response, T t);

    protected abstract void onError(Call call, int statusCode, Exception e);
}
