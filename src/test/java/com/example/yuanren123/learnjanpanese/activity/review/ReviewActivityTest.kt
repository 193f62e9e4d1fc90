/*
 * Checks the review screens for a user whose learned words are recorded on the server and whose
 * word texts sit in the local LitePal store. learner seeds both sides before logging in, and each
 * test then opens a review screen and walks it. The tests cover the toast for too few words, the
 * three steps shown for wrong answers ending in the word detail, marking a due word as mastered,
 * and ReviewActivity.random given only three candidates.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReviewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Saved with tags 1 to 4 in this order, so a word's index plus one is its wid in the records,
     * and its example translation is 例句翻译 followed by that index.
     */
    private val words = listOf("がくせい（学生）" to "学生", "せんせい（先生）" to "老师", "みず（水）" to "水", "ほん（本）" to "书")

    /** A fresh user who has learned the first [n] words of book 1, which are in the local store. */
    private fun learner(mobile: String, n: Int): String {
        // LitePal is initialized first, so that the saves go to the app's database.
        LitePal.initialize(app)
        words.forEachIndexed { i, (ja, ch) ->
            WordDatabase().apply { tag = i + 1; this.ja = ja; this.ch = ch; cx = "名词"; je = "例句$i"; ce = "例句翻译$i"; bid = "1"; jaudio = ""; jsentence = "" }.save()
        }
        val uid = TestSupport.register(mobile)
        // The book plan is added before any word is recorded.
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"1"}""")
        // Records wids 1 to n as answered right in lesson 101, with isEnd 0; n is the count the
        // review screen should show.
        for (wid in 1..n) TestSupport.post(Constant.wordRecord, """{"uid":"$uid","wid":"$wid","isRight":"1","lesson_id":"101","isEnd":"0"}""")
        TestSupport.logIn(app, uid, mobile)
        return uid
    }

    @Test
    fun fewerThanFourWordsAsksForMoreStudy() {
        learner("13700030005", 2)
        val home = Robolectric.buildActivity(HomeReviewActivity::class.java).setup().get()
        // The click is made only once the count has loaded.
        TestSupport.waitFor("the count") { home.findViewById<TextView>(R.id.tv_review_num1).text == "2个单词" }
        home.findViewById<FrameLayout>(R.id.fl_review01).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Two learned words fall under the fewer-than-four case, so the entry shows a toast
        // instead of opening a review.
        assertEquals("请在学习几个单词再来复习", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongAnswersShowTheExampleTheReadingAndThenTheWordDetail() {
        learner("13700030006", 4)
        val home = Robolectric.buildActivity(HomeReviewActivity::class.java).setup().get()
        TestSupport.waitFor("the count") { home.findViewById<TextView>(R.id.tv_review_num1).text == "4个单词" }
        home.findViewById<FrameLayout>(R.id.fl_review02).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val review = Robolectric.buildActivity(ReviewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val options = review.findViewById<RecyclerView>(R.id.rv_review)
        TestSupport.waitFor("the options") { options.adapter != null && options.childCount == 4 }
        // The prompt shows the Chinese meaning; the Japanese word asked is found from it in words.
        val meaning = review.findViewById<TextView>(R.id.tv_words_show).text.toString()
        val asked = words.first { it.second == meaning }.first
        // Of the four rendered option rows, the three not showing the asked word are the wrong
        // answers.
        val wrong = (0 until 4).map { options.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tv_review_mean).text != asked }
        wrong[0].findViewById<RelativeLayout>(R.id.rl_review_item).performClick()
        // Advancing the clock 1600 ms lets the delayed feedback after the first wrong answer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(View.VISIBLE, review.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility)
        // The expected translation is built from the asked word's index; for みず（水）, index 2, it is
        // 例句翻译2.
        assertEquals("例句翻译${words.indexOfFirst { it.first == asked }}", review.findViewById<TextView>(R.id.ll_one_Chinese).text)
        assertEquals(meaning, review.findViewById<TextView>(R.id.tv_words_show).text)
        wrong[1].findViewById<RelativeLayout>(R.id.rl_review_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second wrong answer hides the example and shows the part of speech.
        assertEquals(View.GONE, review.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility)
        assertEquals("名词", review.findViewById<TextView>(R.id.ll_two_mean).text)
        wrong[2].findViewById<RelativeLayout>(R.id.rl_review_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The third wrong answer finishes the review and starts the detail screen.
        assertTrue(review.isFinishing)
        val detail = Robolectric.buildActivity(ReviewDetailActivity::class.java, shadowOf(review).nextStartedActivity).setup().get()
        assertEquals(asked, detail.findViewById<TextView>(R.id.tv_words_ci).text)
        assertEquals(meaning, detail.findViewById<TextView>(R.id.tv_words_fanyi).text)
    }

    @Test
    fun theTabsListTheWordsDueAndMastering() {
        val uid = learner("13700030007", 4)
        val screen = Robolectric.buildActivity(NewHomeReviewActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.view_review)
        // getItem(0) is used to reach the first tab's fragment; requireView throws if that
        // fragment has no view.
        val due = (pager.adapter as FragmentPagerAdapter).getItem(0).requireView()
        TestSupport.waitFor("the words due") { due.findViewById<TextView>(R.id.tv_not_reviewwords).text == "4个单词" }
        val list = due.findViewById<RecyclerView>(R.id.rv_not_reviewwords)
        TestSupport.waitFor("the list") { list.adapter?.itemCount == 4 }
        // Measures and lays out the list at 480x800, so its rows exist as children before one is
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(0).findViewById<View>(R.id.iv_wordbook_cut).performClick()
        TestSupport.waitFor("mastered") { ShadowToast.getTextOfLatestToast() == "该单词已掌握" }
        // Waits until wid 1 leaves the user's review ids, so the first row is taken to be word 1;
        // matching on "1" with its quotes picks out only that id.
        TestSupport.waitFor("the review recorded") { !TestSupport.call(Constant.postGetUserReviewWordIds, """{"uid":"$uid"}""").contains("\"1\"") }
        // The type-4 list must then hold exactly wid 1.
        assertTrue(TestSupport.call(Constant.postGetUserWordIdsByType, """{"uid":"$uid","type":4}""").contains("[\"1\"]"))
    }

    @Test
    fun threeWordsStillGiveAQuestion() {
        // a day filter can leave three words to review: two other options and the word itself
        var options: List<String>? = null
        // random runs on a daemon thread that is joined for at most five seconds, so a call that
        // never returns fails the assertion with null instead of hanging the run.
        Thread { options = ReviewActivity.random(listOf("1", "2", "3"), 3, 0) }.apply { isDaemon = true; start() }.join(5000)
        // The result order is random, so it is sorted; all three ids must come back.
        assertEquals(listOf("1", "2", "3"), options?.sorted())
    }
}
