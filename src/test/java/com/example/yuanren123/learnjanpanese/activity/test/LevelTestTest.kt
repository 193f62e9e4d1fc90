/*
 * Drives the level test from start to end. A freshly registered user first sees "?" as the level.
 * The user then takes the default N1 exam, answering from a key fetched through Constant.getTest,
 * and gets a score of 60 marked as a pass. Each round reads the shown question, looks up its
 * answer in the key, and taps either the right choice or a wrong one. Once the Constant.getLevel
 * response contains N1, a new TestLevelActivity shows that level. Choosing another grid item then
 * changes the level that the next exam is started with.
 */
package com.example.yuanren123.learnjanpanese.activity.test

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.TestLevelActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LevelTestTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun passesTheDefaultN1WithTwelveRightAnswersAndTheLevelIsKept() {
        val uid = TestSupport.register("13700030001")
        TestSupport.logIn(app, uid, "13700030001")
        // Maps each question's content to its correct answer. If two questions share the same
        // content, the later answer wins, because associate keeps the last pair for a key.
        val answers = JsonParser.parseString(TestSupport.call(Constant.getTest + "N1")).asJsonObject.getAsJsonArray("rv")
            .associate { it.asJsonObject["content"].asString to it.asJsonObject["correct_answer"].asString }
        val levels = Robolectric.buildActivity(TestLevelActivity::class.java).setup().get()
        TestSupport.waitFor("no level yet") { levels.findViewById<TextView>(R.id.tv_test_level_show).text == "?" }
        levels.findViewById<Button>(R.id.btn_test_exa).performClick()
        // nextStartedActivity takes the intent off the queue, so the exam screen can only be built
        // from it once.
        val exam = Robolectric.buildActivity(ExaminationActivity::class.java, shadowOf(levels).nextStartedActivity).setup().get()
        val examGrid = exam.findViewById<GridView>(R.id.gv_exa)
        TestSupport.waitFor("the questions") { examGrid.adapter != null }
        for (n in 0 until answers.size) {
            // substringAfter drops the numbering up to the first 、 so the text matches a key of
            // answers. When there is no 、 at all, the whole text is kept.
            val question = exam.findViewById<TextView>(R.id.tv_exa_problems).text.toString().substringAfter("、")
            val adapter = examGrid.adapter
            // In the first 12 rounds (n from 0 to 11) this picks the index whose item is the right
            // answer. In later rounds it picks the first item that is not the right answer. first
            // throws if no index qualifies.
            val pick = (0 until adapter.count).first { (adapter.getItem(it) == answers[question]) == (n < 12) }
            // the last one is skipped, which counts it wrong
            if (n == answers.size - 1) TestSupport.tap(exam.findViewById<Button>(R.id.btn_exa_not_learn))
            else adapter.getView(pick, null, examGrid).findViewById<RelativeLayout>(R.id.rl_exa).performClick()
            // Lets 1100 ms of main-looper time pass after each answer, before the loop reads the
            // next question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        }
        val score = Robolectric.buildActivity(ScoreActivity::class.java, shadowOf(exam).nextStartedActivity).setup().get()
        assertEquals("60", score.findViewById<TextView>(R.id.tv_score).text)
        assertEquals(View.VISIBLE, score.findViewById<TextView>(R.id.tv_score_success).visibility)
        // The score screen does not wait for the upload, so this polls the level endpoint until
        // its reply contains "N1".
        TestSupport.waitFor("the result uploaded") { TestSupport.call(Constant.getLevel + uid).contains("\"N1\"") }
        val again = Robolectric.buildActivity(TestLevelActivity::class.java).setup().get()
        TestSupport.waitFor("the level passed") { again.findViewById<TextView>(R.id.tv_test_level_show).text == "N1" }
        // Clicks position 4 of the level grid. The assertion below shows that this position starts
        // the exam with level N5, not the kept N1.
        again.findViewById<GridView>(R.id.gv_test).performItemClick(null, 4, 4)
        again.findViewById<Button>(R.id.btn_test_exa).performClick()
        assertEquals("N5", shadowOf(again).nextStartedActivity.getStringExtra("level"))
    }
}
