/*
 * Runs the strengthening drill for lesson 7 of book 1 until no word is left to review, answering
 * each round by its type. A spelling round is answered by tiles, a picture round by the grid, and
 * a choose or listen round by the options. The first picture round is answered wrong once, so it
 * repeats. The rank popup must then show, and its OK button must log a finished wordRecord. The
 * result must open ClockShareActivity with one day and one word.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.share.ClockShareActivity
import com.example.yuanren123.learnjanpanese.activity.words.Study
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NewStrengthenActivityTest {
    /** Book 1's words by meaning: the word as the lists show it, and the kana to spell. */
    private val ja = mapOf("学生" to "がくせい（学生）", "老师" to "せんせい（先生）", "水" to "みず（水）", "书" to "ほん（本）")

    /**
     * Binds every adapter position into a fresh holder, so each option or tile can be reached
     * without layout.
     */
    private fun holders(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { i ->
        rv.adapter!!.createViewHolder(rv, 0).also { @Suppress("UNCHECKED_CAST") (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(it, i) }
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp") // the share card is drawn at 540x960
    fun choosingListeningAndSpellingRoundsEndInTheRankAndTheShareCard() {
        val uid = Study.userWithBook1()
        // Downloads lesson 7, and the "LessonIdTwo" preference points the drill at it.
        Study.download(7)
        Study.app.getSharedPreferences("LessonIdTwo", 0).edit().putString("LessonIdTwo", "7").commit()
        val s = Robolectric.buildActivity(NewStrengthenActivity::class.java).setup().get()
        val grid = s.findViewById<GridView>(R.id.gv_strength)
        TestSupport.waitFor("the first round") { grid.adapter != null }
        assertEquals("需复习:4", s.findViewById<TextView>(R.id.tv_strength_num).text)

        val rounds = mutableListOf<String>()
        // Only the first picture round is answered wrong; after it wrong is false.
        var wrong = true
        val left = s.findViewById<TextView>(R.id.tv_strength_num)
        // Stops at zero left; the 30-round cap ends a drill that never finishes, and the round
        // count below then fails.
        while (left.text != "需复习:0" && rounds.size < 30) {
            // The meaning is the header text without its part-of-speech suffix 名词.
            var ch = s.findViewById<TextView>(R.id.tv_two_japan).text.toString().removeSuffix("名词")
            when {
                s.findViewById<View>(R.id.rl_strength_spell).visibility == View.VISIBLE -> {
                    ch = s.findViewById<TextView>(R.id.tv_spell_chinese).text.toString()
                    rounds += "spell $ch"
                    val tiles = holders(s.findViewById(R.id.rv_spell))
                    for (c in ja[ch]!!.substringBefore("（")) tiles.first { it.itemView.findViewById<TextView>(R.id.btn_spell).text == c.toString() }
                        .itemView.findViewById<View>(R.id.btn_spell).performClick()
                    Study.idle(50)
                    assertEquals(View.VISIBLE, s.findViewById<View>(R.id.iv_spell_right).visibility)
                }
                grid.visibility == View.VISIBLE -> {
                    rounds += "picture $ch"
                    // While wrong is true, the first item whose meaning differs is clicked; after
                    // that, the matching one is.
                    val i = (0 until grid.adapter.count).first { ((grid.adapter.getItem(it) as OneWordsBean).ch == ch) != wrong }
                    wrong = false
                    grid.adapter.getView(i, null, grid).findViewById<View>(R.id.iv_item_words_picture).performClick()
                }
                else -> {
                    val shown = s.findViewById<TextView>(R.id.tv_words_show)
                    rounds += (if (shown.visibility == View.VISIBLE) "choose " else "listen ") + ch
                    // An option can show either the meaning or the full word, so both are
                    // accepted.
                    holders(s.findViewById(R.id.rv_review)).first { val t = it.itemView.findViewById<TextView>(R.id.tv_review_mean).text; t == ch || t == ja[ch] }
                        .itemView.performClick()
                }
            }
            // Advancing 1600 ms lets each round's delayed move to the next round run.
            Study.idle(1600)
        }
        TestSupport.waitFor("the rank") { shadowOf(Study.app).latestPopupWindow?.isShowing == true }
        // The picture round answered wrong comes back; then every word goes through five rounds.
        assertEquals(rounds.toString(), 21, rounds.size)
        val first = rounds[0].substringAfter(' ')
        assertEquals(rounds.toString(), 2, rounds.count { it == "picture $first" })
        assertTrue(rounds.toString(), rounds.containsAll(ja.keys.flatMap { listOf("picture $it", "choose $it", "listen $it", "spell $it") }))

        val pop = shadowOf(Study.app).latestPopupWindow
        assertTrue(pop.contentView.findViewById<TextView>(R.id.tv_complete_summary).text.startsWith("已学"))
        pop.contentView.findViewById<View>(R.id.btn_complete_ok).performClick()
        // A wordRecord call for this user with isEnd 1 and lesson_id 7 must have been logged.
        Study.logged("learn/wordRecord.php", "\"uid\":\"$uid\"", "\"isEnd\":1", "\"lesson_id\":7")
        TestSupport.waitFor("the screen to close") { s.isFinishing }
        // the record's answer opens the clock-in share card with the user's days and words (the one the record gave)
        val card = shadowOf(s).nextStartedActivity
        // The drill's result intent targets the share screen.
        assertEquals(ClockShareActivity::class.java.name, card.component!!.className)
        val share = Robolectric.buildActivity(ClockShareActivity::class.java, card).setup().get()
        TestSupport.waitFor("the share card") { share.findViewById<TextView>(R.id.tv_share_wordNumber).text == "1" }
        // The share card shows the day count as 1.
        assertEquals("1", share.findViewById<TextView>(R.id.tv_share_dayNumber).text.toString())
    }
}
