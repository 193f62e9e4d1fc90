/*
 * Checks three list screens that load from the server. The knowledge points list and the daily
 * article list each fetch a second page through onLoadMore, while the songs list loads once. Row
 * counts are the ListView adapter count minus its header and footer views, because the adapter
 * includes those extra rows. Each test waits for an adapter to exist before reading from it.
 */
package com.example.yuanren123.learnjanpanese.activity.knowledge

import android.widget.ListView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.AtEightThirtyActivity
import com.example.yuanren123.learnjanpanese.activity.MusicLearnActivity
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KnowledgePointsActivityTest {
    @Test
    fun theGrammarPointsLoadAndPage() {
        val screen = Robolectric.buildActivity(KnowledgePointsActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.xlv_knowledge)
        TestSupport.waitFor("the first page") { list.adapter != null }
        // For example, with one header and one footer an adapter count of 12 means 10 data rows on
        // the first page.
        assertEquals(10, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        // getView at index headerViewsCount builds the first data row directly, without waiting
        // for layout.
        assertEquals("は和が的区别", list.adapter.getView(list.headerViewsCount, null, list).findViewById<TextView>(R.id.tv_item_one).text)
        screen.onLoadMore()
        // The second page adds only 2 rows, for 12 in total.
        TestSupport.waitFor("the next page") { list.adapter.count - list.headerViewsCount - list.footerViewsCount == 12 }
    }

    @Test
    fun theDailyGrammarPagesToItsEndAndOpensAnArticle() {
        val screen = Robolectric.buildActivity(AtEightThirtyActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_article)
        // A local function, so every wait below recomputes the data-row count from the current
        // adapter.
        fun count() = list.adapter.count - list.headerViewsCount - list.footerViewsCount
        TestSupport.waitFor("the first page") { list.adapter != null && count() == 10 }
        screen.onLoadMore()
        TestSupport.waitFor("the last page") { count() == 12 }

        // The first data row is built detached and its click is fired directly; the activity it
        // starts is then read from the screen's shadow.
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        row.findViewById<android.view.View>(R.id.ll_item_two).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewTwoActivity::class.java.name, page.component!!.className)
        assertEquals("http://www.grammar.example/daily/12.html", page.getStringExtra("url"))
    }

    @Test
    fun theSongsLoad() {
        val screen = Robolectric.buildActivity(MusicLearnActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_music_learn)
        TestSupport.waitFor("the songs") { list.adapter != null }
        assertEquals(3, list.adapter!!.itemCount)
    }
}
