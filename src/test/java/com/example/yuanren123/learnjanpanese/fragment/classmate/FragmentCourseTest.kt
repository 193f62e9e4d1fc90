/*
 * Hosts FragmentCourse in a bare AppCompatActivity and checks its course tabs. The first test
 * checks the tab titles and the first course, then follows the buy button into CourseActivity and
 * checks its lesson count and prices. The second test recreates the host activity and reads the
 * second tab's page, as the fragment manager restored it, to check that it still shows its own
 * courses.
 */
package com.example.yuanren123.learnjanpanese.fragment.classmate

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentCourseTest {
    @Test
    fun listsTheCoursesByTagAndOpensOneWithItsPriceAndLessons() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so the views can be found straight after this
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentCourse()).commitNow()
        // The buy button appears only once the first tab's courses have loaded.
        TestSupport.waitFor("the first tab's courses") { host.findViewById<Button>(R.id.btn_buycourse) != null }
        val tabs = host.findViewById<TabLayout>(R.id.tab_course)
        assertEquals(listOf("入门", "考试", "发音", "兴趣"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("零基础日语入门班", host.findViewById<TextView>(R.id.tv_course_title_new).text)

        host.findViewById<Button>(R.id.btn_buycourse).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, intent.component!!.className)
        val course = Robolectric.buildActivity(CourseActivity::class.java, intent).setup().get()
        TestSupport.waitFor("the lesson list") { course.findViewById<ListView>(R.id.lv_course).adapter != null }
        // Three lessons are expected for the course started from the first tab.
        assertEquals(3, course.findViewById<ListView>(R.id.lv_course).adapter.count)
        assertEquals("￥ 199元", course.findViewById<TextView>(R.id.tv_price_now).text)
        assertEquals("原价￥ 399元", course.findViewById<TextView>(R.id.tv_price_before).text)
    }

    @Test
    fun aRebuiltScreenKeepsEachTabsCourses() {
        // The controller is kept so that the activity can be recreated later.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentCourse()).commitNow()
        TestSupport.waitFor("the first tab's courses") { host.get().findViewById<Button>(R.id.btn_buycourse) != null }
        // recreate replaces the activity instance, so every later lookup calls host.get() again to
        // reach the new one.
        host.recreate()
        // the ViewPager's page for the second tab, 考试, as the system rebuilt it
        val exam = host.get().supportFragmentManager.fragments.single().childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_course}:1")!!
        // Elvis binds tighter than the comparison, so a missing view or adapter counts as zero and
        // the wait goes on.
        TestSupport.waitFor("the exam tab's courses") { (exam.view as RecyclerView?)?.adapter?.itemCount ?: 0 > 0 }
        // The unchecked cast lets the test call createViewHolder and bindViewHolder with the base
        // ViewHolder type.
        @Suppress("UNCHECKED_CAST") val courses = (exam.view as RecyclerView).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Row 0 is created and bound by hand, so the check does not depend on a layout pass.
        val row = courses.createViewHolder(exam.view as RecyclerView, courses.getItemViewType(0)).also { courses.bindViewHolder(it, 0) }
        assertEquals("N2冲刺精讲", row.itemView.findViewById<TextView>(R.id.tv_course_title_new).text)
    }
}
