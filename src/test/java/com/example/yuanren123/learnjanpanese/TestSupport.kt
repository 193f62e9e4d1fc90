package com.example.yuanren123.learnjanpanese

import android.content.Context
import android.os.Looper
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Waiting for the stand-in's answers, its log, and a logged-in user. */
object TestSupport {
    /** Idles the main looper until [done] holds, for at most ten seconds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The last SMS code the stand-in logged for [mobile], or null. */
    fun smsCode(mobile: String): String? =
        File(System.getProperty("server.log")).readLines().lastOrNull { it.startsWith("SMS code for ") && it.contains(" $mobile:") }
            ?.substringAfterLast(": ")?.trim()

    /** Every text the view and its children show. */
    fun texts(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Logs a user in the way the log-in screen stores one. */
    fun logIn(context: Context, uid: String, mobile: String) {
        SharedPreferencesUtils.setUid(context, uid)
        SharedPreferencesUtils.SaveMobile(context, mobile)
        SharedPreferencesUtils.SaveAreaCode(context, "86")
    }
}
