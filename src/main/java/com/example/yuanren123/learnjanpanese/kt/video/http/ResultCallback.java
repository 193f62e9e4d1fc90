/*
 * Base for typed HTTP callbacks: each subclass fixes T, and the matching reflective Type is
 * exposed in mType.
 */
package com.example.yuanren123.learnjanpanese.kt.video.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Callback of OkHttpManagerKt: the reply is parsed into T, read from the subclass's type argument.
 */
public abstract class ResultCallback<T> {
    /**
     * Reads the first type argument of the direct superclass, so a subclass must extend
     * ResultCallback with an argument; a raw subclass fails the cast when it is built.
     */
    public final Type mType = $Gson$Types.canonicalize(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);

    public abstract void onError(Request request, Exception exception);

    public abstract void onResponse(T response);
}
