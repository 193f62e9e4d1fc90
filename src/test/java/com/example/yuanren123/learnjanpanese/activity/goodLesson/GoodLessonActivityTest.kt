/*
 * Checks the recommended-lessons list for a user who bought lesson 11 beforehand. The bought
 * lesson's row reads 马上学习 and opens the lesson player with its id saved. Another lesson's row
 * reads 立即购买 and opens the purchase page with the lesson's title.
 */
package com.example.yuanren123.learnjanpanese.activity.goodLesson

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.classmate.BuyCourseActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodLessonActivityTest {
    @Test
    fun aBoughtLessonOpensToStudyAndAnotherToBuy() {
        val app = RuntimeEnvironment.getApplication()
        val uid = TestSupport.register("13900000903")
        // The purchase is recorded before login. The price is in hundredths, so 19900 shows as 199
        // in the first row.
        TestSupport.buy(uid, 11, 19900)
        TestSupport.logIn(app, uid, "13900000903")

        val screen = Robolectric.buildActivity(GoodLessonActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_good_lesson)
        TestSupport.waitFor("the recommended lessons") { list.adapter != null && list.childCount >= 2 }
        // texts collects the shown strings of a row, so each check only needs the listed strings
        // to be present in any order.
        assertTrue(TestSupport.texts(list.getChildAt(0)).containsAll(listOf("零基础日语入门班", "马上学习", "199")))
        // The unbought lesson shows 499.5 and ￥ 599 together.
        assertTrue(TestSupport.texts(list.getChildAt(1)).containsAll(listOf("N2冲刺精讲", "立即购买", "499.5", "￥ 599")))

        list.getChildAt(0).findViewById<Button>(R.id.btn_my_course_into).performClick()
        val study = shadowOf(screen).nextStartedActivity
        assertEquals(MyLessonPlayActivity::class.java.name, study.component!!.className)
        // Opening the player saves the lesson id as the text 11.
        assertEquals("11", SharedPreferencesUtils.getMyLessonId(app))

        list.getChildAt(1).findViewById<Button>(R.id.btn_my_course_into).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(BuyCourseActivity::class.java.name, opened.component!!.className)
        // The purchase page receives the lesson's title in its titleName extra.
        assertEquals("N2冲刺精讲", opened.getStringExtra("titleName"))
    }
}
