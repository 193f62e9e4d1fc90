/*
 * Starts from the package's launch intent and handles one screen at a time. It builds the named
 * activity and advances it until it finishes or starts another, then takes that started intent as
 * the next hop. The last activity built is the one printed, with every visible text in its window.
 */
package com.example.yuanren123.learnjanpanese

import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Not a test: the start. Runs the launcher activity, follows the screens it opens until one stays,
 * and prints that screen, first for a new install, then for the seeded user logged in as the log-in
 * screen stores one: `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        run()
    }

    @Test
    fun launchLoggedIn() {
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "1000", "13800000000")
        run()
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: android.app.Activity? = null
        var hops = 0
        // At most ten hops, so screens that keep opening each other still end.
        while (intent != null && hops++ < 10) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
            // real time for the stand-in's answers, looper time for the screens' own timers
            for (poll in 0 until 100) {
                // Polls up to 100 times, with 100 ms of looper time each. A screen that neither
                // finishes nor starts anything is the one that stays.
                if (activity.isFinishing || shadowOf(activity).peekNextStartedActivity() != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            // Taking the intent also removes it from the queue, and null ends the walk.
            intent = shadowOf(activity).nextStartedActivity
        }
        println("screen: " + activity!!.javaClass.name)
        TestSupport.texts(activity.window.decorView).forEach { println("  $it") }
    }
}
