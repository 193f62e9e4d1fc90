/*
 * Tests the study-plan screens against the server. Each test registers its own user and, through
 * `user`, has book 1 added to the plan before logging in. Lesson choices, daily counts and added
 * books are made through popup windows, which `popup` reads from the latest popup the application
 * showed. `rows` waits until every adapter item is laid out, so list indexes match adapter
 * positions. Each change is finally verified by reading the user's plan data back from the server.
 */
package com.example.yuanren123.learnjanpanese.activity.plan

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.view.wheelview.WheelView
import com.google.gson.JsonParser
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
class PlanActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The plan is seeded on the server, not through the UI, so the plan screen finds book 1 when
     * it loads.
     */
    private fun user(mobile: String): String {
        val uid = TestSupport.register(mobile)
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"1"}""")
        TestSupport.logIn(app, uid, mobile)
        return uid
    }

    /**
     * Reads the most recently shown popup window of the application. Each popup step therefore has
     * to come after the click that opens it.
     */
    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView

    /** The item views of a list once its answer is in. */
    private fun rows(rv: RecyclerView): List<View> {
        // Requires every adapter item to be laid out as a child. Indexing `rows(...)[i]` then
        // means adapter position i.
        TestSupport.waitFor("the list") { rv.adapter != null && rv.childCount == rv.adapter!!.itemCount }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun books(plan: PlanActivity) = rows(plan.findViewById(R.id.rv_plan)).map { it.findViewById<TextView>(R.id.tv_item_book_name).text.toString() }

    @Test
    fun savesTheLessonAndDailyCountAndClearsProgress() {
        val uid = user("13700030002")
        val plan = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        // A seeded plan starts at 10 words a day.
        TestSupport.waitFor("the plan") { plan.findViewById<TextView>(R.id.tv_plan_number).text == "每天背单词数（个）> 10" }
        // The first plan row's edit icon opens the lesson popup. The wait uses safe calls because
        // the popup may not exist yet.
        rows(plan.findViewById(R.id.rv_plan))[0].findViewById<ImageView>(R.id.iv_plan_normal).performClick()
        TestSupport.waitFor("the lessons") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.rv_select_book)?.adapter != null }
        val lessons = rows(popup().findViewById(R.id.rv_select_book))
        // The lesson popup lists an "all" entry first, then one entry per lesson.
        assertEquals(listOf("全部", "第1课", "第2课"), lessons.map { it.findViewById<TextView>(R.id.tv_select_book_name).text.toString() })
        // Choosing the entry at index 1, then idling the looper, lets the selection settle before
        // confirming.
        lessons[1].findViewById<TextView>(R.id.tv_select_book_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        popup().findViewById<Button>(R.id.btn_select_book).performClick()
        plan.findViewById<LinearLayout>(R.id.ll_plan_number).performClick()
        // Clicking item 0 of the first wheel sets 5 words a day, as the following wait confirms.
        popup().findViewById<WheelView>(R.id.wv_day1).performItemClick(null, 0, 0)
        TestSupport.waitFor("five a day") { plan.findViewById<TextView>(R.id.tv_plan_number).text == "每天背单词数（个）> 5" }
        plan.findViewById<Button>(R.id.btn_plan_sub).performClick()
        TestSupport.waitFor("the plan saved") { plan.isFinishing }
        // The saved plan for book 1 has 5 a day, category "2" and the single chosen lesson id,
        // checked as one exact JSON string, so key order matters too.
        val saved = JsonParser.parseString(TestSupport.call(Constant.postGetBookLessonList, """{"uid":"$uid","bid":"1"}"""))
            .asJsonObject.getAsJsonObject("rv").getAsJsonObject("user_plan_data")
        assertEquals("""{"dcount":"5","category":"2","lesson_ids":["101"]}""", saved.toString())

        val again = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        TestSupport.waitFor("the plan") { again.findViewById<TextView>(R.id.tv_plan_number).text == "每天背单词数（个）> 5" }
        // On a fresh screen, clearing progress takes the popup's confirmation button and is
        // confirmed only by the success toast.
        again.findViewById<TextView>(R.id.tv_clean_progress).performClick()
        popup().findViewById<Button>(R.id.btn_relearn_sure).performClick()
        TestSupport.waitFor("progress cleared") { ShadowToast.getTextOfLatestToast() == "清空进度成功" }
    }

    @Test
    fun addsABookToThePlan() {
        val uid = user("13700030003")
        val plan = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        // With only book 1 seeded, the plan lists one book.
        assertEquals(listOf("JLPT N5 核心词汇"), books(plan))
        val add = Robolectric.buildActivity(AddBookActivity::class.java).setup().get()
        // The add-book list's first row is the book stored under bid 2, as the server check at the
        // end shows. Its `iv_has_add` image is VISIBLE before the click.
        val first = rows(add.findViewById(R.id.rv_add_book))[0]
        assertEquals(View.VISIBLE, first.findViewById<ImageView>(R.id.iv_has_add).visibility)
        first.findViewById<FrameLayout>(R.id.fl_add_book2).performClick()
        TestSupport.waitFor("the lessons") { popup().findViewById<RecyclerView>(R.id.rv_select_book).adapter != null }
        val lessons = rows(popup().findViewById(R.id.rv_select_book))
        // Index 2 of the lesson list is the second lesson, because index 0 is the "all" entry.
        assertEquals("第2课", lessons[2].findViewById<TextView>(R.id.tv_select_book_name).text)
        lessons[2].findViewById<TextView>(R.id.tv_select_book_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        popup().findViewById<Button>(R.id.btn_select_book).performClick()
        TestSupport.waitFor("added") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        // The already open plan screen reloads by itself after the add, so no pause and resume is
        // needed here.
        TestSupport.waitFor("the plan reloaded") { plan.findViewById<RecyclerView>(R.id.rv_plan).adapter!!.itemCount == 2 }
        assertEquals(listOf("JLPT N5 核心词汇", "JLPT N4 核心词汇"), books(plan))
        val saved = JsonParser.parseString(TestSupport.call(Constant.postGetBookLessonList, """{"uid":"$uid","bid":"2"}"""))
            .asJsonObject.getAsJsonObject("rv").getAsJsonObject("user_plan_data")
        // Choosing one lesson saves category "2" and exactly one lesson id for bid 2.
        assertEquals("2", saved.get("category").asString)
        assertEquals(1, saved.getAsJsonArray("lesson_ids").size())
    }

    @Test
    fun aUserWithNoBookCanLeaveThePlan() {
        // This user is registered without any plan book, so the screen loads a count of 0.
        val mobile = "13700033001"
        TestSupport.logIn(app, TestSupport.register(mobile), mobile)
        val plan = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        TestSupport.waitFor("the plan") { plan.findViewById<TextView>(R.id.tv_plan_number).text == "每天背单词数（个）> 0" }
        plan.findViewById<ImageView>(R.id.iv_plan_back).performClick()
        assertTrue(plan.isFinishing)
    }
}
