/*
 * Sends asynchronous GET and form-POST requests through one shared OkHttp client and hands each
 * reply to a ResultCallback on the Android main thread. The public entry points build a Request,
 * sometimes showing a blocking loading dialog first, and pass it to one of four deliver functions.
 * Each deliver function enqueues the call. On OkHttp's worker thread it reads the body, posts
 * onResponse or onError through the main-looper Handler, and closes the dialog if there is one.
 * The "1" variants skip Gson and pass on the raw body text. Variants that take a Context save the
 * first Set-Cookie value through SharedPreferencesUtils, and getAsync reads that value back as its
 * Cookie header.
 */
package com.example.yuanren123.learnjanpanese.kt.video.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.dialog.LoadingDialog
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object OkHttpManagerKt {
    // 初始化OkHttpClient
    private val mOkHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(3, TimeUnit.SECONDS)
        builder.readTimeout(5, TimeUnit.SECONDS)
        builder.writeTimeout(5, TimeUnit.SECONDS)
        builder.build()
    }

    // 获取当前主线程的Handler
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    //Gson的初始化
    internal val mGson: Gson by lazy { Gson() }

    fun getAsync(context: Context,
                 url: String,
                 callback: ResultCallback<*>,
                 dialogTip: String? = null) {
        val cookie = SharedPreferencesUtils.getCookies(context)
        // A stored value of "0" means no Cookie header is attached; any other stored value is sent
        // unchanged as the header.
        if (cookie == "0") {
            val dialog =createLoadingDialog(context, dialogTip)
            val request = Request.Builder().url(url).build()
            deliverResult(callback, request, dialog, context)
        } else {
            val dialog =createLoadingDialog(context, dialogTip)
            val request = Request.Builder().addHeader("Cookie", cookie as String).url(url).build()
            deliverResult(callback, request, dialog, context)
        }
    }

    /**
     * Sends no Cookie header and delivers the body as a raw String whatever the callback's type,
     * while still storing any Set-Cookie value from the reply.
     */
    fun getAsync1(context: Context,
                  url: String,
                  callback: ResultCallback<*>,
                  dialogTip: String? = null) {
        val dialog =createLoadingDialog(context, dialogTip)
        val request = Request.Builder().url(url).build()
        deliverResult1(callback, request, dialog, context)
    }

    fun postAsync(context: Context,
                  url: String,
                  map: Map<String, String>,
                  callback: ResultCallback<*>,
                  dialogTip: String? = null) {
        val dialog =createLoadingDialog(context, dialogTip)
        val builder = FormBody.Builder()
        for (key in map.keys) {
            // Fields are added in the map's iteration order; a key whose lookup returns null makes
            // error("") throw IllegalStateException before any request is built.
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResult(callback, request, dialog, context)
    }

    /**
     * Shows no dialog, attaches no cookie, and does not store the reply's cookie.
     */
    fun getAsyncNoDialog(context: Context,
                         url: String,
                         callback: ResultCallback<*>) {
        val request = Request.Builder().url(url).build()
        deliverResultNoDialog(callback, request)
    }

    fun postAsyncNoDialog(context: Context,
                          url: String,
                          map: Map<String, String>,
                          callback: ResultCallback<*>) {
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResultNoDialog(callback, request)
    }
    /**
     * Builds the same form body as postAsync, but the reply goes through deliverResultNo1, which
     * delivers raw text and stores the session cookie without any dialog.
     */
    fun postAsync1NoDialog(context: Context,
                          url: String,
                          map: Map<String, String>,
                          callback: ResultCallback<*>) {
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResultNo1(callback, request, context)
    }
    /**
     * Shows the dialog like postAsync but delivers the body unparsed through deliverResult1.
     */
    fun postAsync1(context: Context,
                   url: String,
                   map: Map<String, String>,
                   callback: ResultCallback<*>,
                   dialogTip: String? = null) {
        val dialog =createLoadingDialog(context, dialogTip)
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResult1(callback, request, dialog, context)
    }

    /**
     * Used by getAsync and postAsync: it parses into the callback's type, stores the session
     * cookie and closes the dialog on both success and network failure.
     */
    private fun deliverResult(callback: ResultCallback<*>, request: Request, dialog: LoadingDialog?, context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                if (dialog != null) stopLoadingDialog(dialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body into memory and can be consumed only once, so
                // logging and parsing both use this local.
                val string = response.body!!.string()
                Log.d("xckzxkcz", string)
                try {
                    // The reply is parsed into the callback's own type (a String callback gets the
                    // raw text). If parsing fails, onError is posted instead of onResponse.
                    val mObject: Any = if (callback.mType == String::class.java) string else mGson.fromJson<Any>(string, callback.mType)
                    sendSuccessResultCallback(mObject, callback as ResultCallback<Any>)
                } catch (e: Exception) {
                    sendFailureStringCallback(request, e, callback)
                    if (dialog != null) stopLoadingDialog(dialog)
                }
                try {
                    // Only the first Set-Cookie header is kept, cut at its first semicolon:
                    // "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc". A missing header throws
                    // IndexOutOfBoundsException, and a header without ";" makes substring(0, -1)
                    // throw. Both are caught and printed, and the stored cookie stays as it was.
                    val session = response.headers.values("Set-Cookie")[0]
                    val s = session.substring(0, session.indexOf(";"))
                    SharedPreferencesUtils.setUCookies(context, s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (dialog != null) stopLoadingDialog(dialog)
            }
        })
    }

    /**
     * Parses the body exactly like deliverResult, but there is no dialog to close and no cookie is
     * written to preferences.
     */
    private fun deliverResultNoDialog(callback: ResultCallback<*>, request: Request) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                Log.d("xckzxkcz", string)
                try {
                    val mObject: Any = if (callback.mType == String::class.java) string else mGson.fromJson<Any>(string, callback.mType)
                    sendSuccessResultCallback(mObject, callback as ResultCallback<Any>)
                } catch (e: Exception) {
                    sendFailureStringCallback(request, e, callback)
                }

                try {
                    val session = response.headers.values("Set-Cookie")[0]
                    val s = session.substring(0, session.indexOf(";"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts the raw body text whatever the callback's mType. Success is posted before the cookie
     * is handled, so a missing or malformed Set-Cookie only prints a stack trace and never becomes
     * onError.
     */
    private fun deliverResult1(callback: ResultCallback<*>, request: Request, dialog: LoadingDialog?, context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                if (dialog != null) stopLoadingDialog(dialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                Log.d("xckzxkcz", string)
                try {
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                    val session = response.headers.values("Set-Cookie")[0]
                    val s = session.substring(0, session.indexOf(";"))
                    SharedPreferencesUtils.setUCookies(context, s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (dialog != null) stopLoadingDialog(dialog)
            }
        })
    }
    /**
     * Same delivery as deliverResult1, minus the dialog handling.
     */
    private fun deliverResultNo1(callback: ResultCallback<*>, request: Request, context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                Log.d("xckzxkcz", string)
                try {
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                    val session = response.headers.values("Set-Cookie")[0]
                    val s = session.substring(0, session.indexOf(";"))
                    SharedPreferencesUtils.setUCookies(context, s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun sendFailureStringCallback(request: Request, exception: Exception, callback: ResultCallback<*>) {
        // The post returns at once; onError runs later on the main thread, and the Handler's queue
        // keeps it in order with other posted results.
        mHandler.post { callback.onError(request, exception) }
    }

    fun sendSuccessResultCallback(mObject: Any, callback: ResultCallback<Any>) {
        // Takes ResultCallback<Any> so any parsed object or raw String can be passed; the deliver
        // functions cast the star-projected callback to make this call.
        mHandler.post { callback.onResponse(mObject) }
    }

    //启动加载对话框
    private fun createLoadingDialog(context: Context, msg: String? = null): LoadingDialog {
        val loadingDialog: LoadingDialog = LoadingDialog(context, R.style.loadingdialog)
        // Not cancelable, so the back button cannot close it; it stays up until a deliver function
        // calls stopLoadingDialog.
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        // The optional text is applied after show(), so a null tip leaves the dialog's default
        // message.
        if (msg != null){
            loadingDialog.setLoadMsg(msg)
        }
        return loadingDialog;
    }
    //关闭对话框
    private fun stopLoadingDialog(dialog: LoadingDialog?){
        dialog?.let {
            // The isShowing check means a second stop on the same dialog does nothing. For
            // example, a parse failure in deliverResult stops the dialog in its catch block and
            // again at the end.
            if (it.isShowing){
                it.dismiss()
            }
        }
    }
}
