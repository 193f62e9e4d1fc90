/*
 * Buys lesson 11 for a fresh user, then checks three things in turn: the course list, the intent
 * its row starts, and the lesson screen that intent opens. The row's extras tie the buyer to the
 * class through room_id and student_code. The started intent is passed straight into the lesson
 * activity, so the last part sees the same extras a real tap would give.
 */
package com.example.yuanren123.learnjanpanese.activity.mycourse

import android.content.Intent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCourseActivityTest {
    @Test
    fun listsTheBoughtLessonAndOpensIt() {
        val uid = TestSupport.register("13900000043")
        TestSupport.buy(uid, 11, 19900)  // the test pays it
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000043")

        val screen = Robolectric.buildActivity(MyCourseActivity::class.java, Intent().putExtra("name", "小林")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_my_course)
        // childCount == 1 requires exactly one laid-out row, the single bought lesson.
        TestSupport.waitFor("my lessons") { list.adapter != null && list.childCount == 1 }
        assertTrue(TestSupport.texts(list).containsAll(listOf("零基础日语入门班", "山田老师", "课程有效中")))

        list.getChildAt(0).findViewById<FrameLayout>(R.id.rl_item_course).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(MyLessonActivity::class.java.name, opened.component!!.className)
        // student_code joins the uid and the class id with a hyphen; for uid 42 it would read
        // 42-11.
        assertEquals(listOf("11", "room11", "$uid-11", "小林"), listOf("class_id", "room_id", "student_code", "name").map { opened.getStringExtra(it) })

        // the lesson screen lists the class's recorded videos
        val lesson = Robolectric.buildActivity(MyLessonActivity::class.java, opened).setup().get()
        val pager = lesson.findViewById<ViewPager>(R.id.viewPager_my_lesson)
        // Page 0's fragment view comes from the pager adapter, and two laid-out rows are expected
        // there.
        val videos = (pager.adapter as FragmentPagerAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.rv_my_lesson)
        TestSupport.waitFor("the videos") { videos.adapter != null && videos.childCount == 2 }
        assertTrue(TestSupport.texts(videos).containsAll(listOf("第1课 五十音 あ行", "第2课 五十音 か行")))
    }
}
