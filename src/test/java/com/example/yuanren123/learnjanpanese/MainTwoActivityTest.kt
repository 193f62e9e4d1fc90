/*
 * Runs the launcher as the seeded logged-in user and checks what it prints: the screen that stays
 * is the main screen, and it shows the home tab's word-book and start texts.
 */
package com.example.yuanren123.learnjanpanese

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class MainTwoActivityTest {
    @Test
    fun theStartShowsALoggedInUserTheHomeTab() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Autoflush and UTF-8, so the Chinese texts are captured whole and decoded the same way
        // below.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            AppLauncher().launchLoggedIn()
        } finally {
            System.setOut(console)
        }
        val printed = out.toString("UTF-8")
        // The trailing newline means the class name only matches in full.
        assertTrue(printed, printed.contains("screen: " + MainTwoActivity::class.java.name + "\n"))
        assertTrue(printed, printed.contains("  JLPT N5 核心词汇(第"))
        assertTrue(printed, printed.contains("  开始背单词"))
    }
}
