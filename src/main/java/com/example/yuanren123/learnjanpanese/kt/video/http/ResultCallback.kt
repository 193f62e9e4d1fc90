package com.example.yuanren123.learnjanpanese.kt.video.http

import com.google.gson.internal.`$Gson$Types`
import okhttp3.Request
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Callback of OkHttpManagerKt: the reply is parsed into T, read from the subclass's type argument.
 */
abstract class ResultCallback<T> {
    val mType: Type = `$Gson$Types`.canonicalize((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0])

    abstract fun onError(request: Request, exception: Exception)

    abstract fun onResponse(response: T)
}
