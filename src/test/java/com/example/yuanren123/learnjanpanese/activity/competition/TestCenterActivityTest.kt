/*
 * Robolectric tests of the mock exam, each run as a newly registered user. The first test goes
 * from the entry screen to the score. It waits for the listening clips to download, answers the
 * choice questions one by one, and reads every answer back from the server. It then submits and
 * waits for the score screen. Other tests cover submission when time runs out, resuming choice and
 * listening questions already stored in LitePal, uploads that fail, and paging through the
 * listening and reading parts. The screens run on timers and delayed work, so waits advance the
 * main looper with idleFor, and pauses of 1.1 s clear the one-second tap guard.
 */
package com.example.yuanren123.learnjanpanese.activity.competition

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.GkTestBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TestCenterActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun newUser(): String {
        // Builds an 11-digit mobile from the clock so each run registers a new user. For example,
        // nanoTime % 89999999 = 5 gives 13710000005.
        val mobile = "137" + (10000000 + System.nanoTime() % 89999999)
        TestSupport.logIn(app, TestSupport.register(mobile), mobile)
        return mobile
    }

    /** Picks option [i] of the list on screen once it shows. */
    private fun pick(list: RecyclerView, i: Int) {
        // Waits until the holder is bound by the list's current adapter, so a holder left over
        // from an earlier adapter is never tapped.
        TestSupport.waitFor("the options") { list.findViewHolderForAdapterPosition(i)?.bindingAdapter.let { it != null && it === list.adapter } }
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.rl_test_item).performClick()
    }

    /**
     * The pattern allows an empty match, so an unanswered question gives an empty string instead
     * of failing.
     */
    private fun answer(uid: String, qid: String): String =
        Regex("\"answer\":\"(\\w*)\"").find(TestSupport.call(Constant.getUserQuestionDetailById, """{"uid":"$uid","question_id":"$qid"}"""))!!.groupValues[1]

    @Test
    fun takesTheMockExamFromTheEntryToTheScore() {
        val mobile = newUser()
        val uid = SharedPreferencesUtils.getUid(app)
        val info = Robolectric.buildActivity(CompetitionInformationActivity::class.java, Intent().putExtra("belong_id", "1")).setup().get()
        // This text shows that exam 1 has already started, so the start button leads into the
        // exam.
        TestSupport.waitFor("the entry") { info.findViewById<TextView>(R.id.btn_start_time).text == "考试已开始" }
        // The name is 学员 plus the last four digits of the mobile; for 13710000005 that is 学员0005.
        assertEquals("学员" + mobile.takeLast(4), info.findViewById<TextView>(R.id.tv_match_name).text)
        TestSupport.waitFor("the listening audio") { SharedPreferencesUtils.getListeningTest(app, "101") && SharedPreferencesUtils.getListeningTest(app, "102") }
        // Checks the saved clip's exact byte length, so a partial download fails the test.
        assertEquals(44 + 4000L, File(Environment.getExternalStorageDirectory(), "listeningTest101.mp3").length())
        info.findViewById<Button>(R.id.btn_start_test).performClick()
        val center = Robolectric.buildActivity(TestCenterActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()

        center.findViewById<Button>(R.id.btn_test_choice).performClick()
        val choice = Robolectric.buildActivity(TestChoiceActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val options = choice.findViewById<RecyclerView>(R.id.rv_test_choice)
        // Option index 0 is stored as answer A, as the server check below shows.
        pick(options, 0)
        choice.findViewById<Button>(R.id.btn_hearing_up).performClick()
        // On the first question, the previous-question button only shows this toast.
        assertEquals("没有上一道题了", ShadowToast.getTextOfLatestToast())
        TestSupport.waitFor("the first answer") { answer(uid, "201") == "A" }

        center.findViewById<Button>(R.id.btn_test_sub).performClick()
        val blanks = shadowOf(app).latestPopupWindow
        // Questions are still unanswered, so submitting first shows this warning popup, which the
        // test dismisses.
        assertEquals("您还有题目为作答哦！", blanks.contentView.findViewById<TextView>(R.id.tv_test_tip).text)
        blanks.dismiss()

        choice.findViewById<Button>(R.id.btn_hearing_down).performClick()
        TestSupport.waitFor("the second question") { choice.findViewById<TextView>(R.id.tv_test_hearing_question).text.startsWith("2") }
        // Index 1 is stored as B on the second question.
        pick(options, 1)
        TestSupport.waitFor("the second answer") { answer(uid, "202") == "B" }
        // Another tap on the next button within a second would be dropped.
        Thread.sleep(1100)
        choice.findViewById<Button>(R.id.btn_hearing_down).performClick()
        pick(options, 0)
        TestSupport.waitFor("the last answer") { answer(uid, "203") == "A" }

        Thread.sleep(1100)
        // Runs pending work so the center screen is up to date before submitting.
        shadowOf(Looper.getMainLooper()).idle()
        center.findViewById<Button>(R.id.btn_test_sub).performClick()
        // The confirm button in the popup is what actually submits.
        shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(R.id.btn_submit_test).performClick()
        TestSupport.waitFor("the score screen") {
            // The score screen starts from delayed work, so each poll runs 200 ms of the looper.
            // peek leaves the intent in place for the next line to consume.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(center).peekNextStartedActivity() != null
        }
        val score = Robolectric.buildActivity(TestScoreActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        // Three questions answered, and the server's grade for them is 20.
        TestSupport.waitFor("the grade") { score.findViewById<TextView>(R.id.iv_test_score).text == "20" }
    }

    /**
     * Builds the center screen with an end time and an empty listening flag.
     */
    private fun center(endTime: Long) = Robolectric.buildActivity(TestCenterActivity::class.java,
        Intent().putExtra("belong_id", "1").putExtra("end_time", endTime).putExtra("listen_complete_flag", "")).setup().get()

    @Test
    fun theTestIsSubmittedOnceWhenItsTimeIsUp() {
        newUser()
        // An end time of 0 is already past, so the countdown submits the test without any tap.
        val center = center(0L)
        TestSupport.waitFor("the score screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(center).peekNextStartedActivity() != null
        }
        assertEquals(TestScoreActivity::class.java.name, shadowOf(center).nextStartedActivity.component!!.className)
        // Runs three more seconds of timers after the first submission; a second score screen
        // would show up in peek.
        repeat(3) {
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertNull(shadowOf(center).peekNextStartedActivity())
    }

    @Test
    fun choiceQuestionsAreStoredPastOneStoredBefore() {
        newUser()
        // Stores question 201 locally before the screen loads, so the loaded questions must be
        // stored alongside it and paging must still reach question 2.
        GkTestBean().apply { tid = "201"; isComplete = "N"; isHearingComplete = "N"; isRight = "N"; select = "N"; type = "Choice"; testNumber = "1" }.save()
        val center = center(System.currentTimeMillis() + 3_600_000)
        center.findViewById<Button>(R.id.btn_test_choice).performClick()
        val choice = Robolectric.buildActivity(TestChoiceActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val question = choice.findViewById<TextView>(R.id.tv_test_hearing_question)
        TestSupport.waitFor("the first question") { question.text.startsWith("1") }
        choice.findViewById<Button>(R.id.btn_hearing_down).performClick()
        TestSupport.waitFor("the second question") { question.text.startsWith("2") }
    }

    @Test
    fun listeningQuestionsAreStoredPastOneStoredBefore() {
        newUser()
        val uid = SharedPreferencesUtils.getUid(app)
        // back at the second question of the first two-question group, whose first question was stored before
        SharedPreferencesUtils.saveHearingNumber(app, uid, 7)
        SharedPreferencesUtils.saveHearingSmallNumber(app, uid, 1)
        // The stored row is question 8, the one before the question the saved numbers point at, so
        // the screen must move on to question 9.
        GkTestBean().apply { tid = "108"; isComplete = "N"; isHearingComplete = "Y"; isRight = "N"; select = "N"; type = "Hearing"; testNumber = "第8题" }.save()
        // Every clip lasts 500 ms, so the listening screen moves past its audio quickly.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0) }
        val hearing = Robolectric.buildActivity(TestHearingActivity::class.java, Intent().putExtra("belong_id", "1").putExtra("end_time", System.currentTimeMillis() + 3_600_000)).setup().get()
        TestSupport.waitFor("the ninth question") { hearing.findViewById<TextView>(R.id.tv_test_hearing_question).text.startsWith("第9题") }
    }

    @Test
    fun answersThatCannotBeUploadedDoNotSubmitTheTest() {
        newUser()
        val center = center(System.currentTimeMillis() + 3_600_000)
        center.findViewById<Button>(R.id.btn_test_choice).performClick()
        val choice = Robolectric.buildActivity(TestChoiceActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val upload = Constant.getUserGradeData
        // Points the answer upload at an address that cannot answer, and the finally block
        // restores it so later tests use the real URL.
        Constant.getUserGradeData = Constant.url2 + "competition/unreachable"
        try {
            pick(choice.findViewById(R.id.rv_test_choice), 0)
            // The choice is stored locally as A even though its upload fails.
            TestSupport.waitFor("the stored choice") { LitePal.where("Tid = ?", "201").findFirst(GkTestBean::class.java).select == "A" }
            center.findViewById<Button>(R.id.btn_test_sub).performClick()
            // Cancelling the popup must submit nothing; the guard is then cleared before trying
            // again.
            shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(R.id.btn_submit_cancel).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(1100)
            center.findViewById<Button>(R.id.btn_test_sub).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(R.id.btn_submit_test).performClick()
            // The wait ends at whichever outcome comes first, and the assert below requires that
            // no score screen was started.
            TestSupport.waitFor("the submission to end") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                ShadowToast.getTextOfLatestToast() == "" || shadowOf(center).peekNextStartedActivity() != null
            }
        } finally {
            Constant.getUserGradeData = upload
        }
        assertNull(shadowOf(center).peekNextStartedActivity())
    }

    @Test
    fun listeningAndReadingPartsLoadAndRecordAnswers() {
        newUser()
        val uid = SharedPreferencesUtils.getUid(app)
        val later = Robolectric.buildActivity(CompetitionInformationActivity::class.java, Intent().putExtra("belong_id", "2")).setup().get()
        // Exam 2 starts later, so the screen counts down and shows the button that only refuses to
        // start.
        TestSupport.waitFor("the countdown") { later.findViewById<TextView>(R.id.btn_start_time).text.startsWith("距离考试开始：2天") }
        assertEquals(View.VISIBLE, later.findViewById<Button>(R.id.btn_start_test_not).visibility)
        later.findViewById<Button>(R.id.btn_start_test_not).performClick()
        assertEquals("考试还未开始", ShadowToast.getTextOfLatestToast())
        // The refusal neither starts a screen nor closes this one.
        assertTrue(shadowOf(later).peekNextStartedActivity() == null && !later.isFinishing)
        later.findViewById<View>(R.id.iv_test_rule).performClick()
        val rules = shadowOf(later).nextStartedActivity
        assertEquals("images.example/exams/rule-2.png", rules.getStringExtra("imgUrl"))
        // Checks that the rules screen can be built from the intent the rule icon started.
        Robolectric.buildActivity(TestRulesActivity::class.java, rules).setup()

        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0) }
        val extras = Intent().putExtra("belong_id", "1").putExtra("end_time", System.currentTimeMillis() + 3_600_000).putExtra("listen_complete_flag", "N")
        val center = Robolectric.buildActivity(TestCenterActivity::class.java, Intent(extras)).setup().get()
        center.findViewById<Button>(R.id.btn_test_hearing).performClick()
        val audition = Robolectric.buildActivity(AuditionTestActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        // Each pass runs 200 ms of the looper and taps the trial button again, until the trial
        // screen finishes and starts the listening screen.
        TestSupport.waitFor("the trial clip to end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            audition.findViewById<Button>(R.id.btn_audition).performClick()
            audition.isFinishing
        }
        val hearing = Robolectric.buildActivity(TestHearingActivity::class.java, shadowOf(audition).nextStartedActivity).setup().get()
        TestSupport.waitFor("the first listening question") { hearing.findViewById<TextView>(R.id.tv_test_hearing_question).text == "第1题\n男の人は何時に来ますか。" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Index 1 on the first listening question is stored as B for question 101.
        pick(hearing.findViewById(R.id.rv_hearing), 1)
        TestSupport.waitFor("the listening answer") { answer(uid, "101") == "B" }
        // 下一题 through the eleven groups, the last four of two questions each, to 第15题, whose button goes back
        val question = hearing.findViewById<TextView>(R.id.tv_test_hearing_question)
        val down = hearing.findViewById<Button>(R.id.btn_hearing_down)
        val numbers = mutableListOf(question.text.toString().substringBefore("\n"))
        // Caps the taps at 60 so a button that never turns into 返回中心 ends the loop instead of
        // hanging.
        for (i in 0 until 60) {
            if (down.text == "返回中心") break
            Thread.sleep(1100)
            // Both the real wait and the looper time pass the tap guard and any pending clip work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            down.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only a new question number is added, so taps that do not change the number are
            // counted once.
            question.text.toString().substringBefore("\n").let { if (it != numbers.last()) numbers.add(it) }
        }
        // The latest toast is the failure message, to explain a mismatch; the numbers must run
        // from 1 to 15 in order with none skipped.
        assertEquals(ShadowToast.getTextOfLatestToast(), (1..15).map { "第${it}题" }, numbers)
        assertEquals("第15题\n店の休みは何曜日ですか。", question.text.toString())
        // Question 15 is the second of its group, so the group's second tab is checked.
        hearing.findViewById<RadioButton>(R.id.rg_hearing_two).let { assertTrue(it.isChecked && it.text == "问题2") }
        Thread.sleep(1100)
        down.performClick()
        // On the last question the button's tap closes the listening screen.
        assertTrue(hearing.isFinishing)

        Thread.sleep(1100)
        center.findViewById<Button>(R.id.btn_test_reading).performClick()
        val read = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        TestSupport.waitFor("the passage") { read.findViewById<TextView>(R.id.tv_reading_content).text == "田中さんは毎朝六時に起きます。\n朝ご飯を食べてから、電車で会社へ行きます。" }
        assertEquals("田中さんは毎朝六時に起きます。\n朝ご飯を食べてから、電車で会社へ行きます。", read.findViewById<TextView>(R.id.tv_reading_question).text.toString())
        // Index 2 on the first passage is stored as C for question 301, and question 302 stays
        // unanswered.
        pick(read.findViewById(R.id.rv_reading_answer), 2)
        TestSupport.waitFor("the reading answer") { answer(uid, "301") == "C" }
        assertTrue(answer(uid, "302").isEmpty())
        // Tapping the second passage's tab, visible and sized, swaps the passage text and moves
        // the check mark from the first tab.
        TestSupport.tap(read.findViewById<RadioButton>(R.id.rb_reading_two).also { assertEquals("文章2", it.text) })
        assertEquals("駅の近くに新しい図書館ができました。\n土曜日と日曜日は夜八時まで開いています。", read.findViewById<TextView>(R.id.tv_reading_content).text.toString())
        assertTrue(read.findViewById<RadioButton>(R.id.rb_reading_two).isChecked && !read.findViewById<RadioButton>(R.id.rb_reading_one).isChecked)
    }
}
