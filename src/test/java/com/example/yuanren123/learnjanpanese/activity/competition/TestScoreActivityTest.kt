/*
 * Runs the mock-exam results flow end to end under Robolectric against the server that TestSupport
 * calls. A new user is registered and logged in. Four answers are recorded for exam belong_id 1
 * and the exam is marked submitted. The test then walks through the score screen, the past-exam
 * list, the finished exam, the wrong-answer lists by part, one question's analysis and the full
 * analysis. Each later screen is built from the intent its predecessor actually started, so the
 * clicks must happen in this order.
 */
package com.example.yuanren123.learnjanpanese.activity.competition

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
class TestScoreActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Robolectric gives a list built this way no real layout. Each poll therefore measures it at
     * exactly 480 by 4000 px and lays it out. The wait ends only once every adapter item has a
     * child view, so all rows must fit in that height. The method returns each row's tv_wrong_name
     * text in adapter order.
     */
    private fun rows(list: RecyclerView): List<String> {
        TestSupport.waitFor("the rows") {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 4000)
            list.adapter != null && list.childCount == list.adapter!!.itemCount
        }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_wrong_name).text.toString() }
    }

    @Test
    fun gradesTheRecordedAnswersAndAnalysesThemByPart() {
        // Makes the number unique on every run. The nanoTime remainder plus 10000000 lies between
        // 10000000 and 99999998, so the result is always eleven digits and register creates a
        // fresh account.
        val mobile = "136" + (10000000 + System.nanoTime() % 89999999)
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        // the parts' answers as they record them: listening 101 right, choice 201 right and 202 wrong, reading 301 wrong
        val answers = """[{"question_id":"101","answer":"B","is_right":"Y"},{"question_id":"201","answer":"A","is_right":"Y"},""" +
                """{"question_id":"202","answer":"B","is_right":"N"},{"question_id":"301","answer":"C","is_right":"N"}]"""
        // The answer list goes inside the JSON as Base64 with NO_WRAP, so no line break lands
        // inside the string value. The submit call that follows is what makes the exam appear
        // among the user's past exams.
        TestSupport.call(Constant.getUserGradeData, """{"uid":"$uid","answer_data":"${Base64.encodeToString(answers.toByteArray(), Base64.NO_WRAP)}"}""")
        TestSupport.call(Constant.recordUserSubmitTest, """{"uid":"$uid","belong_id":"1"}""")

        val score = Robolectric.buildActivity(TestScoreActivity::class.java, Intent().putExtra("belong_id", "1")).setup().get()
        // The grade comes from the server and is polled because it loads asynchronously. The
        // finished-exam screen shows the same grade with the 分 suffix.
        TestSupport.waitFor("the grade") { score.findViewById<TextView>(R.id.iv_test_score).text == "20" }

        val mine = Robolectric.buildActivity(MyMockExamActivity::class.java).setup().get()
        val exams = mine.findViewById<RecyclerView>(R.id.rv_my_mock)
        TestSupport.waitFor("the past exams") { exams.adapter != null && exams.childCount == 1 }
        assertEquals("2026冬季日语模拟考试", exams.getChildAt(0).findViewById<TextView>(R.id.tv_test_hearing_answer).text)
        exams.getChildAt(0).findViewById<Button>(R.id.btn_my_mock_into).performClick()
        // nextStartedActivity hands over and consumes the intent the click started. The next
        // screen therefore gets exactly the extras that the app put on that intent.
        val finish = Robolectric.buildActivity(TestFinishActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        TestSupport.waitFor("the finished exam's grade") { finish.findViewById<TextView>(R.id.iv_test_score).text == "20分" }

        finish.findViewById<Button>(R.id.btn_wrong_check).performClick()
        val wrong = Robolectric.buildActivity(WrongAnalysisActivity::class.java, shadowOf(finish).nextStartedActivity).setup().get()
        val wrongList = wrong.findViewById<RecyclerView>(R.id.rv_listening)
        // Each title is cut at its first ". ", so only the numbering is compared: fourteen
        // listening rows numbered 2 to 15. The next assertion then checks the first row's full
        // text.
        assertEquals((2..15).map { "$it. " }, rows(wrongList).map { it.substringBefore(". ") + ". " })
        assertEquals("2. 女の人はどこへ行きますか。", rows(wrongList)[0])
        wrong.findViewById<RadioButton>(R.id.rg_reading_two).performClick()
        // Switching part reloads the list, so the wait is for the new adapter to hold exactly two
        // rows before they are read.
        TestSupport.waitFor("the choice part's errors") { wrongList.adapter!!.itemCount == 2 }
        assertEquals(listOf("2. 来週、京都へ旅行に（　）。", "3. この部屋は（　）です。"), rows(wrongList))
        wrongList.getChildAt(0).findViewById<android.view.View>(R.id.rl_go_detail).performClick()
        val one = Robolectric.buildActivity(TestAnalysisActivity::class.java, shadowOf(wrong).nextStartedActivity).setup().get()
        // B is the answer recorded for question 202, and the assertion that follows shows A as the
        // right one.
        TestSupport.waitFor("the analysis") { one.findViewById<TextView>(R.id.tv_detail_answer_choose).text == "B" }
        assertEquals("A", one.findViewById<TextView>(R.id.tv_detail_answer_right).text)
        assertEquals("日语知识运用解析", one.findViewById<TextView>(R.id.tv_analysis).text)

        // The finish screen is still usable here, because only the intents it started were taken
        // from it, not the activity itself.
        finish.findViewById<Button>(R.id.btn_all_check).performClick()
        val all = Robolectric.buildActivity(AllAnalysisActivity::class.java, shadowOf(finish).nextStartedActivity).setup().get()
        val listening = rows(all.findViewById(R.id.rv_wrong_analysis))
        assertEquals(listOf("1. 男の人は何時に来ますか。", "2. 女の人はどこへ行きますか。"), listening.take(2))
        assertEquals(listOf("14. 店は何時に閉まりますか。", "15. 店の休みは何曜日ですか。"), listening.takeLast(2))
    }
}
