/*
 * Plays one quiz level end to end. The level list shows the first level open and the next one
 * locked. The quiz is answered two out of three, and the result and the wrong-answer analysis
 * follow. The level list reloads after a broadcast. Each screen is built from the intent the
 * application shadow recorded, and waitTicking moves the main looper's clock forward while it
 * polls so the screens' delayed timers can fire.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.SelectiveBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BarriersActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Lets the screens' one-second timers run while waiting. */
    private fun waitTicking(what: String, done: () -> Boolean) = TestSupport.waitFor(what) {
        // Each poll moves the looper's clock on by 200 ms. Without this the quiz's delayed steps
        // would never run and the waits would time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    @Test
    fun answersALevelAndOpensTheNextOne() {
        val mobile = "13811110001"
        TestSupport.logIn(app, TestSupport.register(mobile), mobile)
        val levels = Robolectric.buildActivity(SelectiveClearanceActivity::class.java,
            Intent().putExtra("cid", 2).putExtra("level", "N3")).setup().get()
        val list = levels.findViewById<ListView>(R.id.lv_selective)
        // The header view is added only once the levels have loaded.
        TestSupport.waitFor("the levels") { list.headerViewsCount == 1 }
        assertEquals("N3 第1关", levels.findViewById<TextView>(R.id.tv_selective_number).text)
        val adapter = levels.adapter
        // Finds the position whose bean id is "1". With two levels in the list, 1 - first is the
        // other level's position, and that level must be locked (limit_flag Y).
        val first = (0 until adapter.count).first { adapter.getItem(it).let { b -> (b as SelectiveBean.RvBean.BarriersDataBean).id == "1" } }
        assertEquals("Y", (adapter.getItem(1 - first) as SelectiveBean.RvBean.BarriersDataBean).limit_flag)
        // getView builds a row, and clicking its frame starts the quiz for that level.
        adapter.getView(first, null, list).findViewById<FrameLayout>(R.id.fl_item_selective).performClick()

        val quiz = Robolectric.buildActivity(BarriersActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val options = quiz.findViewById<RecyclerView>(R.id.rv_barriers)
        // question 1 is A, question 2 is A (B chosen), question 3 is B
        for ((n, pick) in listOf(0, 1, 1).withIndex()) {
            // Waits until the quiz is on question n with its four options laid out.
            waitTicking("question ${n + 1}") { quiz.number == n && options.adapter != null && options.childCount == 4 }
            options.getChildAt(pick).findViewById<RelativeLayout>(R.id.rl_barriers_adapter).performClick()
        }
        // The quiz finishes itself after the last answer and starts the result screen.
        waitTicking("the result") { quiz.isFinishing }
        val result = Robolectric.buildActivity(BarriersResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("66分", result.findViewById<TextView>(R.id.tv_barriers_result_score).text)

        TestSupport.tap(result.findViewById<TextView>(R.id.btn_wrong_analysis).also { assertEquals("错误解析", it.text) })
        val analysis = Robolectric.buildActivity(ErrorBookDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pages = analysis.findViewById<ViewPager>(R.id.vp_error)
        TestSupport.waitFor("the analysis") { pages.childCount > 0 }
        // The analysis holds only the one wrong question, where B was chosen.
        assertEquals(1, pages.adapter!!.count)
        assertEquals("B", pages.getChildAt(0).findViewById<TextView>(R.id.tv_detail_answer_choose).text)

        // the finished level's broadcast reloads the list with the next level open and the grade kept
        TestSupport.waitFor("the reload") { levels.adapter !== adapter }
        val reloaded = (0 until levels.adapter.count).map { levels.adapter.getItem(it) as SelectiveBean.RvBean.BarriersDataBean }
        // Both levels are now unlocked. One still has grade 0, and the other holds the 66.67 just
        // earned.
        assertEquals(listOf("N" to "0", "N" to "66.67"), reloaded.map { it.limit_flag to it.grade })
    }
}
