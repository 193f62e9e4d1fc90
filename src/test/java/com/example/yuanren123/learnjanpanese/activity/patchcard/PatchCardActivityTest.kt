/*
 * Drives the patch-sign calendar screen against a freshly registered user and checks that it
 * offers exactly two patches for past days and refuses a third. The private helpers `cell` and
 * `signed` find a day's cell among the laid-out RecyclerView children and read its signed marker.
 * The test signs today on the server before the screen is built, so the calendar loads with today
 * already signed. Every step after a click waits for the screen's answer before checking it,
 * because the calendar redraws asynchronously.
 */
package com.example.yuanren123.learnjanpanese.activity.patchcard

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PatchCardActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper for 20 ms so pending binds and layout run first. It then returns the
     * first laid-out child whose day label reads exactly the given number. It only sees children
     * already attached, and `first` throws NoSuchElementException when no such cell exists.
     */
    private fun cell(list: RecyclerView, day: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_item_patch_card).text == "$day" }
    }

    /**
     * A day counts as signed when its sign image is VISIBLE. Any other visibility counts as not
     * signed.
     */
    private fun signed(list: RecyclerView, day: Int) = cell(list, day).findViewById<View>(R.id.iv_item_patch_card).visibility == View.VISIBLE

    /** Needs three past days in this month: from the 1st to the 3rd there are none to patch. */
    @Test
    fun patchSignsPastDaysUntilNoneAreLeft() {
        // The test needs `today - 3` to be at least 1. On the 4th, for example, it patches the 3rd
        // and the 2nd, then tries the 1st.
        assumeTrue(LocalDate.now().dayOfMonth >= 4)
        val uid = TestSupport.register("13911110005")
        TestSupport.logIn(app, uid, "13911110005")
        TestSupport.call(Constant.userSign + uid)
        val today = LocalDate.now().dayOfMonth
        val screen = Robolectric.buildActivity(PatchCardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_patch_card)
        TestSupport.waitFor("the month") { list.adapter != null && list.childCount > 0 }
        // A new user starts with two patches left, as the remaining-count label shows.
        assertEquals("补签：剩余2次", screen.findViewById<TextView>(R.id.tv_patch_sign).text)
        assertEquals(View.VISIBLE, cell(list, today).findViewById<View>(R.id.iv_item_patch_today).visibility)
        // Patches yesterday and the day before, one at a time. Each click waits until that cell's
        // sign image shows, then checks the success toast.
        for (day in listOf(today - 1, today - 2)) {
            cell(list, day).findViewById<View>(R.id.iv_item_patch_sign).performClick()
            TestSupport.waitFor("day $day signed") { signed(list, day) }
            assertEquals("补签成功", ShadowToast.getTextOfLatestToast())
        }
        // Once both patches are used, the remaining-count label is hidden entirely rather than
        // showing zero.
        assertEquals(View.GONE, screen.findViewById<TextView>(R.id.tv_patch_sign).visibility)
        // A third patch is answered only by the refusal toast, so the wait polls for that text and
        // not for a cell change.
        cell(list, today - 3).findViewById<View>(R.id.iv_item_patch_sign).performClick()
        TestSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "补签次数不足" }
        assertEquals(false, signed(list, today - 3))
    }
}
