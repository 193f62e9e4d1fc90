/*
 * Checks the error book. Two answers are uploaded for a new user, one wrong and one right. The
 * error book's first tab then lists the wrong one under its level and category, and its detail
 * shows the right answer beside the chosen one. Each tab's RecyclerView is read from the fragment
 * behind the pager, and the detail screen is built from the intent the row started.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorBookActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsWrongQuestionsByCategoryAndShowsThem() {
        val mobile = "13811110002"
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        // one vocabulary question of level N2 answered wrong, one right
        TestSupport.call("${Constant.uplodQuestions}?uid=$uid&bid=7&qid=115&type=1&right_flag=N&option=C")
        TestSupport.call("${Constant.uplodQuestions}?uid=$uid&bid=7&qid=116&type=1&right_flag=Y&option=A")

        val screen = Robolectric.buildActivity(ErrorBookActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager_error)
        val rows = (0..2).map { tab ->
            pager.currentItem = tab
            val list = (pager.adapter as FragmentPagerAdapter).getItem(tab).requireView().findViewById<RecyclerView>(R.id.rv_error_book)
            // Waits until every adapter item is laid out, so the row counts are complete.
            TestSupport.waitFor("tab $tab") { list.adapter != null && list.childCount == list.adapter!!.itemCount }
            (0 until list.childCount).map { list.getChildAt(it) }
        }
        // Only the first tab has a row, and right answers add none.
        assertEquals(listOf(1, 0, 0), rows.map { it.size })
        // The backend shows bid 7 under this level and category name.
        assertEquals("N2 第1关 读音", rows[0][0].findViewById<TextView>(R.id.tv_item_error_name).text)
        // The row counts one wrong question, because the right answer is not counted.
        assertEquals("错题1道", rows[0][0].findViewById<TextView>(R.id.tv_item_error_number).text)

        rows[0][0].findViewById<Button>(R.id.btn_item_error).performClick()
        val detail = Robolectric.buildActivity(ErrorBookDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pages = detail.findViewById<ViewPager>(R.id.vp_error)
        TestSupport.waitFor("the wrong question") { pages.childCount > 0 }
        // The detail shows the correct answer, A, beside the chosen one, C.
        assertEquals(listOf("A", "C"), listOf(R.id.tv_detail_answer_right, R.id.tv_detail_answer_choose).map {
            pages.getChildAt(0).findViewById<TextView>(it).text.toString() })
    }
}
