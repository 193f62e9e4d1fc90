/*
 * Follows a chapter test from the chapter list through the test screen to the score screen, and
 * back to the list. chapters builds the chapter videos screen and waits for its two chapter rows,
 * and lock reads which icon a row's lock image shows. Each test marks the first section watched on
 * the server, answers three choice questions and one fill-in question, then reads the right and
 * wrong counts the test screen hands to ScoreActivity.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.kt.video.test.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    /** The chapter videos' screen and its chapter list, once the list shows. */
    private fun chapters(): Pair<VideoGkActivity, ExpandableListView> {
        // The title extra is the lesson name the screen shows; the pager's first page holds the
        // chapter list.
        val screen = Robolectric.buildActivity(VideoGkActivity::class.java, Intent().putExtra("title", "五十音")).setup().get()
        val pages = screen.findViewById<ViewPager>(R.id.video_vp).adapter as FragmentPagerAdapter
        val list = pages.getItem(0).requireView().findViewById<ExpandableListView>(R.id.video_one_exp_lv)
        // Two children means both chapter rows are laid out, so getChildAt(1) in the tests is the
        // second chapter.
        TestSupport.waitFor("the chapters") { list.expandableListAdapter != null && list.childCount == 2 }
        return screen to list
    }

    /**
     * Gives the resource id the row's lock image was built from, so the locked and unlocked icons
     * can be told apart.
     */
    private fun lock(list: ExpandableListView, group: Int) =
        shadowOf(list.getChildAt(group).findViewById<ImageView>(R.id.iv_item_group_lock).drawable).createdFromResId

    @Test
    fun theChapterTestScoresTheAnswersAndAPassOpensTheNextChapter() {
        val uid = TestSupport.register("13900000906")
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000906")
        // the chapter's first section watched to the end, as the player reports it, opens the second
        TestSupport.call("http://lessons.example/lesson/saveSectionRecord.php?section_id=900101&uid=$uid&is_unlock=Y")
        val (screen, list) = chapters()
        // Before any test is passed, the second chapter shows the locked icon.
        assertEquals(R.mipmap.icon_video_lock, lock(list, 1))
        list.getChildAt(0).findViewById<TextView>(R.id.tv_item_group_test).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        // The first chapter's test link opens the test with chapter id 9001 as its id extra.
        assertEquals("9001", opened.getStringExtra("id"))

        // The test screen is built from the very intent the list started.
        val test = Robolectric.buildActivity(TestActivity::class.java, opened).setup().get()
        val question = test.findViewById<TextView>(R.id.tv_kt_test_question1)
        // The first question appearing means the questions have loaded.
        TestSupport.waitFor("the questions") { question.text == "私＿学生です。" }
        // Four questions, all still left, no right answers yet.
        assertEquals("总题量:4道 剩余:4道 正确率:0%", test.findViewById<TextView>(R.id.tv_kt_test_number1).text)

        test.findViewById<TextView>(R.id.tv_kt_test_answer_a).performClick()
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast())
        // The toast shows at once, but the next question comes only after the feedback delay, so
        // the looper is run 3 seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("猫＿好きです。", question.text)
        test.findViewById<TextView>(R.id.tv_kt_test_answer_c).performClick()
        // Choice c is wrong for the second question.
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Choice c answers the third question right, making 2 right and 1 wrong.
        test.findViewById<TextView>(R.id.tv_kt_test_answer_c).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // The fourth question is a fill-in one, shown in its own view.
        assertEquals("図書館＿本を読みます。", test.findViewById<TextView>(R.id.tv_kt_test_question).text)
        val submit = test.findViewById<Button>(R.id.btn_kt_test_sub)
        submit.performClick()
        // Submitting with an empty box is refused with a prompt and not scored.
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast())
        test.findViewById<EditText>(R.id.et_kt_test_answer).setText("で")
        // で is the right fill-in answer, making 3 right of 4.
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val scored = shadowOf(test).nextStartedActivity
        assertEquals(ScoreActivity::class.java.name, scored.component!!.className)
        // The counts go to ScoreActivity as int extras; -1 would mean one is missing.
        assertEquals(listOf(3, 1), listOf(scored.getIntExtra("rightNumber", -1), scored.getIntExtra("wrongNumber", -1)))
        val score = Robolectric.buildActivity(ScoreActivity::class.java, scored).setup().get()
        // Score is right over total as a percent: 3 of 4 gives 75.
        assertEquals("75", score.findViewById<TextView>(R.id.tv_score).text)
        TestSupport.waitFor("the result upload") {
            // The server.log system property names the file the server logs requests to; the
            // upload is found by its endpoint, this uid and a pass flag.
            File(System.getProperty("server.log")).readLines().any { it.contains("UserChapterTestRecord.php") && it.contains("\"uid\":\"$uid\"") && it.contains("\"is_pass\":\"Y\"") }
        }
        // passed: the chapter list opens the next chapter
        assertEquals(R.mipmap.icon_unlocking, lock(chapters().second, 1))
    }

    @Test
    fun aSecondSubmitDuringTheFeedbackIsNotCounted() {
        val uid = TestSupport.register("13900000916")
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000916")
        TestSupport.call("http://lessons.example/lesson/saveSectionRecord.php?section_id=900101&uid=$uid&is_unlock=Y")
        val (screen, list) = chapters()
        list.getChildAt(0).findViewById<TextView>(R.id.tv_item_group_test).performClick()
        val test = Robolectric.buildActivity(TestActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        TestSupport.waitFor("the questions") { test.findViewById<TextView>(R.id.tv_kt_test_question1).text == "私＿学生です。" }
        // The same three choices as the first test: right, wrong, right.
        for (option in listOf(R.id.tv_kt_test_answer_a, R.id.tv_kt_test_answer_c, R.id.tv_kt_test_answer_c)) {
            test.findViewById<TextView>(option).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val answer = test.findViewById<EditText>(R.id.et_kt_test_answer)
        val submit = test.findViewById<Button>(R.id.btn_kt_test_sub)
        answer.setText("で")
        submit.performClick()
        answer.setText("で")
        // This second submit comes before the 3-second feedback has run; if it counted, the
        // fill-in would be tallied twice and the counts would not be 3 and 1.
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val scored = shadowOf(test).nextStartedActivity
        // Three right and one wrong, the same as with a single submit.
        assertEquals(listOf(3, 1), listOf(scored.getIntExtra("rightNumber", -1), scored.getIntExtra("wrongNumber", -1)))
    }
}
