/*
 * Exercises the daily-word news list and the study share card. The first test waits for the first
 * page of news. To load each further page it scrolls to the last row and fires an idle scroll
 * state, until no more pages arrive. It then checks that the header and a row each open the right
 * web page. The second test registers a fresh user, records one reviewed word through the API, and
 * checks the card's counts and that the share is reported to the server. News rows are counted
 * through the ClockAdapter inside the ConcatAdapter, so header and footer rows are left out.
 */
package com.example.yuanren123.learnjanpanese.activity.clock

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.share.ClockShareActivity
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import com.example.yuanren123.learnjanpanese.adapter.clock.ClockAdapter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClockWordActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsTheWordNewsPagesOnAndOpensOne() {
        TestSupport.logIn(app, "1000", "13800000000")
        val screen = Robolectric.buildActivity(ClockWordActivity::class.java).setup().get()
        val list = screen.findViewById<XRecyclerView>(R.id.xre_clock)
        // Returns null while no adapter is set, so a wait keeps polling instead of failing.
        fun news() = (list.adapter as ConcatAdapter?)?.adapters?.firstOrNull { it is ClockAdapter }?.itemCount
        // Pages add 9, then 5, then 2 rows, for running totals of 9, 14 and 16.
        TestSupport.waitFor("the news") { news() == 9 }
        assertEquals("每天打卡记单词 | 早安日语：おはよう", screen.findViewById<TextView>(R.id.tv_head_name).text)
        // Scrolling to the last row and idling the main looper lays that row out. The idle scroll
        // state that follows is what the list reacts to when loading the next page.
        fun loadMore() {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idle()
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        }
        loadMore()
        TestSupport.waitFor("the older news") { news() == 14 }
        loadMore()
        TestSupport.waitFor("the oldest news") { news() == 16 }
        loadMore() // nothing older: the spinner row goes while the header is laid out again
        // This total counts every row of the outer adapter: the 16 news rows plus one more.
        TestSupport.waitFor("the end of the list") { list.adapter!!.itemCount == 17 }
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The header opens the first news page.
        TestSupport.tap(screen.findViewById(R.id.rl_head))
        assertEquals("http://www.wordnews.example/news/1.html", shadowOf(screen).nextStartedActivity.getStringExtra("url"))
        list.scrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idle()
        // The row at adapter position 1 must open the second news page, in WebViewTwoActivity.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<LinearLayout>(R.id.ll_item_clock).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewTwoActivity::class.java.name, page.component!!.className)
        assertEquals("http://www.wordnews.example/news/2.html", page.getStringExtra("url"))
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp") // the share card is drawn at 540x960
    fun theShareCardShowsTheDaysStudiedAndIsReported() {
        // A freshly registered number has no history, so one recorded review gives a day count of
        // exactly 1.
        val uid = TestSupport.register("13700030004")
        TestSupport.logIn(app, uid, "13700030004")
        TestSupport.call(Constant.postrecordReviewWords, """{"uid":"$uid","bid":"1","lid":-1,"wid":"1","isRight":1}""")
        val share = Robolectric.buildActivity(ClockShareActivity::class.java).setup().get()
        TestSupport.waitFor("the user's days") { share.findViewById<TextView>(R.id.tv_share_dayNumber).text == "1" }
        // The word count stays at 0 after this single review.
        assertEquals("0", share.findViewById<TextView>(R.id.tv_share_wordNumber).text.toString())
        // The first share row must hold only the moments text.
        assertEquals(listOf("分享到朋友圈"), TestSupport.texts(share.findViewById(R.id.rl_share_one)))
        TestSupport.tap(share.findViewById(R.id.rl_share_one))
        TestSupport.waitFor("the share reported") {
            // The share is reported as a GET to /user/share.php, with the user id, category PUACH
            // and source WX among its logged parameters.
            File(System.getProperty("server.log")).readLines().any { it.startsWith("GET /user/share.php") && it.contains("\"uid\":\"$uid\",\"category\":\"PUACH\",\"source\":\"WX\"") }
        }
    }
}
