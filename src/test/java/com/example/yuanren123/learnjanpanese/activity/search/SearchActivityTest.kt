/*
 * For each key in kana, kanji or Chinese, opens SearchActivity with the key as its "key" extra and
 * waits for the first result row. The row must show the expected word, and clicking it must open
 * CollectDetailActivity with that same word. Each round builds fresh activities, so rounds share
 * no screen state.
 */
package com.example.yuanren123.learnjanpanese.activity.search

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.collect.CollectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Test
    fun findsAWordByKanaKanjiOrChineseAndOpensIt() {
        // The third key is a Chinese meaning, so the word found differs in script from the key.
        for ((key, word) in listOf("かいぎ" to "会議", "切符" to "切符", "车站" to "駅")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("key", key)
            val screen = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.rv_search)
            // The holder for position 0 is null until that row is bound and laid out.
            TestSupport.waitFor("results for $key") { list.findViewHolderForAdapterPosition(0) != null }
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(word, row.findViewById<TextView>(R.id.tv_search_item).text)
            row.findViewById<android.view.View>(R.id.rl_search_list).performClick()
            // Built from the intent that the row click started.
            val detail = Robolectric.buildActivity(CollectDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            assertEquals(word, detail.findViewById<TextView>(R.id.tv_words_ci).text)
        }
    }
}
