/*
 * Checks a student's class list and the way into one class. The list shows the two bought classes
 * with their state and date. The class detail screen lists its lessons, the student enters the
 * early-reading screen with the right extras, and the live-room button is tried. Screens are
 * chained by taking the intent each one started from its shadow and building the next activity
 * from that intent.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Intent
import android.view.View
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewMyLessonActivityTest {
    @Test
    fun listsTheClassesAndEntersTheLiveRoom() {
        val uid = TestSupport.register("13900000603")
        // Both purchases are stored before the screen is built, so its first load can show two
        // rows.
        TestSupport.buy(uid, 11, 19900)  // the test pays them
        TestSupport.buy(uid, 12, 49950)
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000603")

        val extras = Intent().putExtra("name", "小林").putExtra("avatar", Constant.defaultAvatar)
        val screen = Robolectric.buildActivity(NewMyLessonActivity::class.java, extras).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_new_my_lesson)
        // The list counts as loaded only when an adapter is set and both rows are laid out.
        TestSupport.waitFor("my classes") { list.adapter != null && list.childCount == 2 }
        // The rows come in order: the running class with its date first, then the class that has
        // not started.
        assertTrue(TestSupport.texts(list.getChildAt(0)).containsAll(listOf("零基础日语入门班", "进行中", "2026-12-01")))
        // the N2 class starts later: not started yet, as the my tab's course card says
        assertTrue(TestSupport.texts(list.getChildAt(1)).containsAll(listOf("N2冲刺精讲", "未开始")))
        list.getChildAt(0).findViewById<View>(R.id.btn_into_detail).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(NewEarlyDetailActivity::class.java.name, opened.component!!.className)

        // The started intent is replayed into the detail activity, so the detail screen gets
        // exactly the extras the list put in.
        val detail = Robolectric.buildActivity(NewEarlyDetailActivity::class.java, opened).setup().get()
        val lessons = detail.findViewById<RecyclerView>(R.id.rv_new_early_lesson)
        // There are two lessons: the first has ended and the second is running.
        TestSupport.waitFor("the class's lessons") { lessons.adapter != null && lessons.childCount == 2 }
        assertTrue(TestSupport.texts(lessons).containsAll(listOf("第1课 五十音 あ行", "已结束", "第2课 五十音 か行", "进行中")))
        // a student's way into the early reading and the recordings
        lessons.getChildAt(0).findViewById<View>(R.id.btn_early_into_item).performClick()
        val reading = shadowOf(detail).nextStartedActivity
        assertEquals(NewEarlyReadingActivity::class.java.name, reading.component!!.className)
        // These are the same three extras NewEarlyReadingActivityTest passes when it opens the
        // reading screen directly.
        assertEquals(listOf("r11-1", "g11", "11"), listOf("read_id", "class_guid", "class_id").map { reading.getStringExtra(it) })

        detail.findViewById<View>(R.id.btn_into_live).performClick()
        // In this test setup the live SDK answers with this toast. Seeing it shows that the button
        // reached the SDK.
        TestSupport.waitFor("the live SDK's answer") { ShadowToast.getTextOfLatestToast() == "live classes are not available here" }
    }
}
