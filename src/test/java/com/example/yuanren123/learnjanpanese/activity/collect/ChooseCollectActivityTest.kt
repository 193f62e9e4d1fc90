/*
 * Checks that saved words and articles are listed from local storage and open correctly. A word is
 * saved by tapping the not-liked icon on its detail screen, and an article by saving its model
 * directly. The collection menu then opens the word list and the article list by replaying the
 * intents it starts. Opening the saved word must show its text with the liked icon.
 */
package com.example.yuanren123.learnjanpanese.activity.collect

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.TestSupport.texts
import com.example.yuanren123.learnjanpanese.model.CollectArticleBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseCollectActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savedWordsAndArticlesComeFromTheLocalStore() {
        // The word's detail screen takes all its fields from intent extras. Tag 8 and the empty
        // audio and sentence are enough to build it.
        val word = Intent(app, CollectDetailActivity::class.java).putExtra("Ja", "駅").putExtra("Cx", "えき").putExtra("Ce", "车站")
            .putExtra("Pic", "http://images.example/word/8.png").putExtra("Jaudio", "").putExtra("Jsentence", "").putExtra("Tag", 8)
        Robolectric.buildActivity(CollectDetailActivity::class.java, word).setup().get().findViewById<View>(R.id.iv_detail_notLike).performClick()
        CollectArticleBean().apply { title = "日语敬语入门"; url = "http://www.wordnews.example/a/1"; pic = "img.wordnews.example/1.png!s"; time = "2024-5-1" }.save()

        val menu = Robolectric.buildActivity(ChooseCollectActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.rl_collect_word).performClick()
        val words = Robolectric.buildActivity(CollectActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val list = words.findViewById<RecyclerView>(R.id.rv_collect)
        // The wait ends once row 0 is bound, which happens after the stored words are loaded.
        TestSupport.waitFor("the saved words") { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Opening a word finishes the list screen. The intent it started is then replayed to build
        // the detail screen.
        TestSupport.waitFor("the word's screen") { words.isFinishing }
        val detail = Robolectric.buildActivity(CollectDetailActivity::class.java, shadowOf(words).nextStartedActivity).setup().get()
        assertEquals("駅", detail.findViewById<TextView>(R.id.tv_words_ci).text)
        assertEquals("车站", detail.findViewById<TextView>(R.id.tv_words_fanyi).text)
        // Because the word is already saved, its detail shows the liked icon.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_detail_like).visibility)

        menu.findViewById<View>(R.id.rl_collect_article).performClick()
        val articles = Robolectric.buildActivity(CollectArticleActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val lv = articles.findViewById<ListView>(R.id.lv_collect_article)
        // Only the one article saved above is listed. Its row is built straight from the adapter,
        // with no layout pass.
        assertEquals(1, lv.adapter.count)
        assertTrue(texts(lv.adapter.getView(0, null, lv)).contains("日语敬语入门"))
    }
}
