package com.example.yuanren123.learnjanpanese

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.util.OkHttpManager
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

/** Waiting for the stand-in's answers, its log, and a logged-in user. */
object TestSupport {
    /** Idles the main looper until [done] holds, for at most thirty seconds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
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

    private val http = OkHttpClient()

    /** The test's own call to the stand-in: a form POST of one JSON `param`, or a GET. */
    fun call(url: String, param: String? = null): String {
        val request = Request.Builder().url(url)
        if (param != null) request.post(FormBody.Builder().add("param", param).build())
        return http.newCall(request.build()).execute().body!!.string()
    }

    /** Runs [block] as on a phone without a connection: every HTTP and HTTPS request goes to a local port that nothing listens on. */
    fun offline(block: () -> Unit) {
        // the Java screens' client would reuse a connection it keeps open
        (OkHttpManager::class.java.getDeclaredField("client").apply { isAccessible = true }.get(OkHttpManager.getInstance()) as OkHttpClient).connectionPool.evictAll()
        val closed = java.net.ServerSocket(0).use { it.localPort }.toString()
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "localhost")
            System.setProperty("$scheme.proxyPort", closed)
        }
        try {
            block()
        } finally {
            for (scheme in listOf("http", "https")) {
                System.clearProperty("$scheme.proxyHost")
                System.clearProperty("$scheme.proxyPort")
            }
        }
    }

    /** The test's own form POST of one JSON `data`, as the order and word-record requests send it. */
    fun post(url: String, json: String): String =
        http.newCall(Request.Builder().url(url).post(FormBody.Builder().add("data", json).build()).build()).execute().body!!.string()

    /** Orders lesson [lid] for [uid] and pays the order, as the buying screen and the payment SDK report them. */
    fun buy(uid: String, lid: Int, price: Int) {
        val oid = Regex("\"oid\":\"(\\w+)").find(post(Constant.order, """{"uid":"$uid","lid":$lid,"price":$price}"""))!!.groupValues[1]
        post(Constant.alipayorder, """{"uid":"$uid","oid":"$oid","type":2}""")
    }

    /** Robolectric's MediaPlayer takes a URL only where the stand-in answers a file, as a real player fetches it first. */
    fun playServedMedia(ms: Int = 60_000) = ShadowMediaPlayer.setMediaInfoProvider { source ->
        val url = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
        http.newCall(Request.Builder().url(url).build()).execute().use { if (!it.isSuccessful) throw IOException("${it.code} for $url") }
        ShadowMediaPlayer.MediaInfo(ms, 0)
    }

    /** Opens [started] in the class video player and waits until its video, fetched from the stand-in, plays (a phone has the accelerometer the player turns by). */
    fun playsInThePlayer(started: Intent) {
        playServedMedia()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val player = Robolectric.buildActivity(MyLessonPlayActivity::class.java, started).setup().get().findViewById<CusIjkPlayer>(R.id.ijkVideoView)
        waitFor("the video to play") { player.isPlaying }
    }

    /** Registers [mobile] with the stand-in, as the log-in screen does, and answers its uid. */
    fun register(mobile: String): String =
        Regex("\"uid\":\"?(\\w+)").find(call(Constant.loginNewUrl, """{"mobile":"$mobile","area_code":"86"}"""))!!.groupValues[1]

    /** The visible texts of a view tree, as a user reads them. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Whether a user sees [v]: shown on the screen, with a size (performClick alone ignores both). */
    fun seen(v: View): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return v.isShown && v.width > 0 && v.height > 0
    }

    /** Taps [v] as a user can. */
    fun tap(v: View) {
        if (!seen(v)) throw AssertionError("${v.resources.getResourceEntryName(v.id)} can't be seen to tap")
        v.performClick()
    }

    /** Logs a user in the way the log-in screen stores one. */
    fun logIn(context: Context, uid: String, mobile: String) {
        SharedPreferencesUtils.setUid(context, uid)
        SharedPreferencesUtils.SaveMobile(context, mobile)
        SharedPreferencesUtils.SaveAreaCode(context, "86")
    }
}
