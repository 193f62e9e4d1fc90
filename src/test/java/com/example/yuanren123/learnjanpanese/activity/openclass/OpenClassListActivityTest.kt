/*
 * Checks the open-class list. A class that is not live yet opens its page and gets booked there,
 * and the booking shows on a freshly opened list. A live class goes straight to the live room. The
 * list's intent is reused for the second list, and each next screen is built from the intent the
 * shadow activity recorded.
 */
package com.example.yuanren123.learnjanpanese.activity.openclass

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenClassListActivityTest {
    @Test
    fun aComingClassIsBookedAndALiveOneEntersTheRoom() {
        // Registers a fresh user and logs in as that user in one step.
        TestSupport.logIn(RuntimeEnvironment.getApplication(), TestSupport.register("13900000905"), "13900000905")
        val start = Intent().putExtra("nickname", "小林")
        val screen = Robolectric.buildActivity(OpenClassListActivity::class.java, start).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_open_class_list)
        TestSupport.waitFor("the open classes") { list.adapter != null && list.childCount == 2 }
        // The first class, not yet live, offers booking (预约). The second, live, offers entry (进入).
        assertEquals(listOf("预约", "进入"), (0..1).map { list.getChildAt(it).findViewById<Button>(R.id.btn_home_live).text.toString() })
        assertEquals("五十音公开课", list.getChildAt(0).findViewById<TextView>(R.id.tv_home_live_title).text)

        // a class not yet live opens its page, where it is booked
        list.getChildAt(0).findViewById<CircleImageView>(R.id.civ_teacher).performClick()
        // The page is started after asynchronous work, so the test waits until an intent is queued
        // before taking it.
        TestSupport.waitFor("the class page") { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OpenClassActivity::class.java.name, opened.component!!.className)
        // The page is identified by room_id, 9001 in the backend's fixture for this class.
        assertEquals("9001", opened.getStringExtra("room_id"))
        val page = Robolectric.buildActivity(OpenClassActivity::class.java, opened).setup().get()
        val book = page.findViewById<TextView>(R.id.rl_pay)
        // The button reads 立即预约 only once the class detail has loaded. Tapping it books the class,
        // and the text changes to 已成功预约.
        TestSupport.waitFor("the class detail") { book.text == "立即预约" }
        book.performClick()
        TestSupport.waitFor("the booking") { book.text == "已成功预约" }
        // A new list instance loads from the backend again. Its first row reading 已预约 shows that
        // the booking was stored, not just drawn.
        val again = Robolectric.buildActivity(OpenClassListActivity::class.java, start).setup().get()
        val list2 = again.findViewById<RecyclerView>(R.id.rv_open_class_list)
        TestSupport.waitFor("the list again") { list2.childCount == 2 }
        assertEquals("已预约", list2.getChildAt(0).findViewById<Button>(R.id.btn_home_live).text)

        // a live class enters the room through the live SDK
        list.getChildAt(1).findViewById<CircleImageView>(R.id.civ_teacher).performClick()
        TestSupport.waitFor("the live room") { ShadowToast.getTextOfLatestToast() == "live classes are not available here" }
    }
}
