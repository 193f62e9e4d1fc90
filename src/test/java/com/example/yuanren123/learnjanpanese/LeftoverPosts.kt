/*
 * A Robolectric lifecycle plugin that runs between tests and clears the main looper before the
 * next application is built.
 */
package com.example.yuanren123.learnjanpanese

import android.os.Looper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPausedMessageQueue

/**
 * Robolectric calls this before it builds each test's application. The requests that the last test
 * left running are let finish, and all that was posted to the main thread since that test ended is
 * dropped: a screen start or a permission check run while the next application is being built (it
 * has no ActivityThread yet) would fail that test's setup.
 */
class LeftoverPosts : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Before the first test there is no main looper, and so nothing to clear.
        val queue = Looper.getMainLooper()?.queue ?: return
        val end = System.currentTimeMillis() + 10_000
        // Waits up to ten seconds while any thread alive carries the name OkHttp gives its running
        // calls.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) Thread.sleep(20)
        // The reset happens under the queue's lock, so a post from a finishing thread can't land
        // partway through it.
        synchronized(queue) { Shadow.extract<ShadowPausedMessageQueue>(queue).reset() }
    }
}
