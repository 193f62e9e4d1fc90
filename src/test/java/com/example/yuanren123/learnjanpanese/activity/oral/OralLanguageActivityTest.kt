/*
 * Checks the spoken-phrase flow. The topic grid opens a phrase screen for the chosen topic, which
 * lists that topic's phrases and plays their audio. The phrase screen is built from the intent the
 * grid started, and playback is confirmed by reading its private mediaPlayer through reflection.
 */
package com.example.yuanren123.learnjanpanese.activity.oral

import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OralLanguageActivityTest {
    @Test
    fun aTopicShowsItsPhrasesAndPlaysThem() {
        val grid = Robolectric.buildActivity(OralActivity::class.java).setup().get()
        val topics = grid.findViewById<GridView>(R.id.gv_oral)
        // The grid offers 30 topics.
        assertEquals(30, topics.adapter.count)
        // getView builds a fresh row outside the grid. Clicking its image starts the phrase
        // screen, and the first topic, at index 0, is passed as choose 1.
        topics.adapter.getView(0, null, topics).findViewById<ImageView>(R.id.iv_oral_show).performClick()
        val opened = shadowOf(grid).nextStartedActivity
        assertEquals(1, opened.getIntExtra("choose", 0))

        TestSupport.playServedMedia(1000)
        val page = Robolectric.buildActivity(OralLanguageActivity::class.java, opened).setup().get()
        val list = page.findViewById<ListView>(R.id.lv)
        TestSupport.waitFor("the phrases") { list.adapter != null }
        // The first topic holds three phrases, each shown with its Chinese meaning.
        assertEquals(3, list.adapter.count)
        assertTrue(TestSupport.texts(list.adapter.getView(0, null, list)).containsAll(listOf("ありがとうございます", "谢谢")))

        // The button must read 播放 before it is tapped. After the tap the stop control is shown,
        // labelled 暂停.
        TestSupport.tap(page.findViewById<Button>(R.id.btn_oral_start).also { assertEquals("播放", it.text) })
        val stop = page.findViewById<RelativeLayout>(R.id.btn_oral_stop)
        assertTrue(TestSupport.seen(stop))
        assertEquals(listOf("暂停"), TestSupport.texts(stop))
        TestSupport.waitFor("the audio") { playing(page) }
    }

    /**
     * The cast is not nullable, so this fails if the screen has no player yet.
     */
    private fun playing(page: OralLanguageActivity): Boolean {
        val f = OralLanguageActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        return (f.get(page) as android.media.MediaPlayer).isPlaying
    }
}
