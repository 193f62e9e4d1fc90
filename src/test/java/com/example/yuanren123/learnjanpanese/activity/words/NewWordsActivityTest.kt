/*
 * Covers learning the day's words. Study builds a fresh user whose day plan is limited to lesson
 * 101 of book 1. It then runs NewUpdateActivity to put the book's words into LitePal and returns
 * the intent that activity starts. The first test answers each word in NewWordsActivity, wrong or
 * right, goes through NewWordsDetailActivity and cuts one word. It then checks the word records
 * sent and the plan left on the server. The second test records three words beforehand, so that
 * the lesson's last word comes first, and checks its choices and example sentence. Study.logged
 * finds sent requests in the file named by the server.log property.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.strengthen.NewStrengthenActivity
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateActivity
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A fresh user studying lesson 1 of book 1 (学生, 先生, 水, 本), the book's words downloaded as the app does. */
internal object Study {
    /**
     * This is a getter, so each access returns the application of the running test.
     */
    val app get() = RuntimeEnvironment.getApplication()!!

    fun userWithBook1(): String {
        // Builds a random 11-character number that starts with 139. nextInt gives 0 to 89,999,998,
        // so the added part is 10,000,000 to 99,999,998, always eight digits. Repeated runs are
        // therefore unlikely to reuse a number.
        val mobile = "139" + (10_000_000 + java.util.Random().nextInt(89_999_999))
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        SharedPreferencesUtils.SaveBid(app, "1")
        // Adds book 1 through a query URL holding the uid and bid. Then it sets a day of 10 words
        // limited to lesson 101.
        TestSupport.call(Constant.addBookPlan + uid + "&bid=1")
        TestSupport.call(Constant.postSetDayWords, """{"uid":"$uid","bid":"1","dcount":10,"category":2,"lesson_ids":["101"]}""")
        return uid
    }

    /** Runs the download screen and answers the screen it opens. */
    fun download(lessonId: Int): Intent {
        val update = Robolectric.buildActivity(NewUpdateActivity::class.java, Intent().putExtra("lessonId", lessonId)).setup().get()
        // NewUpdateActivity finishes itself once its work is done. isFinishing is the signal to
        // take the intent it started.
        TestSupport.waitFor("the book's words") { update.isFinishing }
        return shadowOf(update).nextStartedActivity
    }

    /** Lets [ms] of the main looper's time pass. */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits for the stand-in's log to hold a request to [path] whose text has all of [parts]. */
    fun logged(path: String, vararg parts: String) = TestSupport.waitFor("$path ${parts.toList()}") {
        // Backslashes are removed before matching, so escaped quotes in a logged JSON body still
        // match the plain parts. A line counts only if it holds the path and every one of the
        // parts.
        File(System.getProperty("server.log")).readLines().any { l -> l.contains(path) && parts.all { l.replace("\\", "").contains(it) } }
    }

    fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

}

@RunWith(RobolectricTestRunner::class)
class NewWordsActivityTest {
    @Test
    fun todaysWordsAreLearnedRecordedCutAndLeadToStrengthen() {
        val uid = Study.userWithBook1()
        val intent = Study.download(7)
        // Book 1 puts 8 rows into the local WordDatabase table.
        assertEquals(8, LitePal.where("Bid = ?", "1").find(WordDatabase::class.java).size)
        val words = Robolectric.buildActivity(NewWordsActivity::class.java, intent).setup().get()
        val grid = words.findViewById<GridView>(R.id.gv_words)
        TestSupport.waitFor("today's words") { grid.adapter != null }
        val meaning = words.findViewById<TextView>(R.id.ll_two_name)
        // Taps the first choice whose ch equals the shown meaning, or the first one that does not,
        // depending on right. Then it lets 600 ms pass.
        fun choose(right: Boolean) {
            val i = (0 until grid.adapter.count).first { ((grid.adapter.getItem(it) as OneWordsBean).ch == meaning.text) == right }
            grid.adapter.getView(i, null, grid).findViewById<View>(R.id.iv_item_words_picture).performClick()
            Study.idle(600)
        }
        // A right pick starts the detail screen. The helper checks that screen's word and presses
        // continue. It returns an empty Intent when continuing started nothing.
        fun detailThenContinue(ja: String): Intent {
            choose(true)
            val detail = Robolectric.buildActivity(NewWordsDetailActivity::class.java, Study.next(words)).setup().get()
            assertEquals(ja, detail.findViewById<TextView>(R.id.tv_words_ci).text)
            detail.findViewById<View>(R.id.rl_continue).performClick()
            Study.idle(100)
            return shadowOf(detail).nextStartedActivity ?: Intent()
        }

        assertEquals("学生", meaning.text)
        assertEquals(4, grid.adapter.count)
        choose(false)
        // The wrong first pick is logged for wid 1 with isRight 2. The trailing comma in "wid":1,
        // keeps wid 12 or 13 from matching.
        Study.logged("learn/wordRecord.php", "\"uid\":\"$uid\"", "\"wid\":1,", "\"isRight\":2")
        detailThenContinue("がくせい（学生）")
        assertEquals("老师", meaning.text)
        // Cuts the shown word. The next meaning is 水, and exactly one local row then has Tag 2 and
        // cut 1.
        words.findViewById<View>(R.id.iv_cut_word).performClick()
        TestSupport.waitFor("the next word after the cut") { meaning.text == "水" }
        assertEquals(1, LitePal.where("Tag = ? and cut = ?", "2", "1").find(WordDatabase::class.java).size)
        detailThenContinue("みず（水）")
        assertEquals("书", meaning.text)
        // After the last word, continue starts the strengthening screen, and wid 4 is logged as
        // right.
        val strengthen = detailThenContinue("ほん（本）")
        Study.logged("learn/wordRecord.php", "\"uid\":\"$uid\"", "\"wid\":4,", "\"isRight\":1")
        assertEquals(NewStrengthenActivity::class.java.name, strengthen.component!!.className)

        // The word answered wrong first and the cut one stay out of the learned; only 学生 is left.
        val plan = TestSupport.call(Constant.postGetBookPlanWords, """{"uid":"$uid"}""")
        // plan doubles as the failure message, so a failed assertion prints the whole response.
        assertTrue(plan, plan.contains("\"list\":[\"1\"]"))
    }

    @Test
    fun theLastWordOfALessonHasFourChoicesAndItsExample() {
        val uid = Study.userWithBook1()
        // Records wids 1 to 3 as right, so the day starts at the lesson's fourth word, 书.
        for (wid in 1..3) TestSupport.post(Constant.wordRecord, """{"uid":"$uid","wid":"$wid","isRight":"1"}""")
        val words = Robolectric.buildActivity(NewWordsActivity::class.java, Study.download(7)).setup().get()
        val grid = words.findViewById<GridView>(R.id.gv_words)
        TestSupport.waitFor("the last word") { grid.adapter != null }
        assertEquals("书", words.findViewById<TextView>(R.id.ll_two_name).text)
        // distinct over the four choices' ch values shows that no meaning repeats.
        assertEquals(4, (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as OneWordsBean).ch }.distinct().size)
        assertEquals("毎日本を読みます。", words.findViewById<TextView>(R.id.tv_sentence_show).text.toString())
        // The prompt tap reveals the sentence's Chinese line after a short idle.
        words.findViewById<View>(R.id.rl_words_prompt).performClick()
        Study.idle(100)
        assertEquals(View.VISIBLE, words.findViewById<View>(R.id.ll_words_show_one).visibility)
        assertEquals("我每天看书。", words.findViewById<TextView>(R.id.ll_one_Chinese).text)
    }
}
