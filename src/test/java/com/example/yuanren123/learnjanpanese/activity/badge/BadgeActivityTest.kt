/*
 * Checks the badge screen for a new user who has signed in once. The horizontal list holds one
 * earned badge and the vertical one holds two. The earned badge's button toggles between wearing
 * and taking off, and each change is confirmed in the server's decoration record.
 */
package com.example.yuanren123.learnjanpanese.activity.badge

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BadgeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the looper 20 ms so list updates get laid out. Then it returns the first row's
     * button, or null while no row exists.
     */
    private fun button(list: RecyclerView): Button? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return list.getChildAt(0)?.findViewById(R.id.btn_item_badge)
    }

    @Test
    fun wearsAndTakesOffAnEarnedBadge() {
        val uid = TestSupport.register("13911110006")
        TestSupport.logIn(app, uid, "13911110006")
        // The sign-in goes straight to the server before the screen is built.
        TestSupport.call(Constant.userSign + uid)
        val screen = Robolectric.buildActivity(BadgeActivity::class.java).setup().get()
        val have = screen.findViewById<RecyclerView>(R.id.rv_badge_horizontal)
        TestSupport.waitFor("the badges") { button(have)?.text == "佩戴" }
        assertEquals(1, have.adapter!!.itemCount)
        assertEquals("初来乍到", have.getChildAt(0).findViewById<TextView>(R.id.iv_item_badge_name).text)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_badge_vertical).adapter!!.itemCount)

        button(have)!!.performClick()
        TestSupport.waitFor("the badge worn") { button(have)?.text == "摘下" }
        // The server marks the worn badge active, and after the second tap inactive.
        assertTrue(TestSupport.call(Constant.getUserDecoration + uid).contains("\"is_active\":\"1\""))
        button(have)!!.performClick()
        TestSupport.waitFor("the badge taken off") { button(have)?.text == "佩戴" }
        assertTrue(TestSupport.call(Constant.getUserDecoration + uid).contains("\"is_active\":\"0\""))
    }
}
