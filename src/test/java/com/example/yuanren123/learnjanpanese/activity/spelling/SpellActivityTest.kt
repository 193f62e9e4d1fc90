/*
 * Records book 1's four words as learned, lets UpDataSpellActivity fetch them, then spells in
 * SpellActivity from the started intent. The first word is spelled right. The second is spelled
 * with its kana rotated, which must show the wrong mark and the answer panel. That word is then
 * marked, and the server's type-6 list must hold exactly its wid. Tiles are clicked by binding
 * every adapter position into fresh holders, because the adapter is read directly rather than
 * through laid-out rows.
 */
package com.example.yuanren123.learnjanpanese.activity.spelling

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.update.UpDataSpellActivity
import com.example.yuanren123.learnjanpanese.activity.words.Study
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SpellActivityTest {
    /** Book 1's words as stored: the kana before the bracket is spelled. */
    private val wid = mapOf("がくせい（学生）" to 1, "せんせい（先生）" to 2, "みず（水）" to 3, "ほん（本）" to 4)

    @Test
    fun learnedWordsAreSpelledFromKanaRightOrWrongAndMarked() {
        // Returns the uid of a user set up with book 1.
        val uid = Study.userWithBook1()
        for (w in wid.values) {
            // Each record is sent as JSON text under a data property, one record per wid.
            val d = JsonObject().apply { addProperty("uid", uid); addProperty("bid", "1"); addProperty("type", 1); addProperty("wid", w); addProperty("isRight", 1); addProperty("isEnd", 2) }
            TestSupport.call(Constant.wordRecord, JsonObject().apply { addProperty("data", d.toString()) }.toString())
        }
        val update = Robolectric.buildActivity(UpDataSpellActivity::class.java).setup().get()
        // The update screen finishes once the book's words are loaded, and then starts the
        // spelling screen.
        TestSupport.waitFor("the book's words") { update.isFinishing }
        val spell = Robolectric.buildActivity(SpellActivity::class.java, shadowOf(update).nextStartedActivity).setup().get()
        val rv = spell.findViewById<RecyclerView>(R.id.rv_spell)
        TestSupport.waitFor("the first word") { rv.adapter != null }
        val ja = spell.findViewById<TextView>(R.id.tv_spell_ja)
        // For each character, binds every position into a new holder and clicks the first tile
        // whose label is that character, then idles 10 ms so the click's effects land.
        fun tap(kana: String) {
            val a = rv.adapter!!
            @Suppress("UNCHECKED_CAST") val adapter = a as RecyclerView.Adapter<RecyclerView.ViewHolder>
            for (c in kana) (0 until a.itemCount).map { i -> a.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) } }
                .first { it.itemView.findViewById<TextView>(R.id.btn_spell).text == c.toString() }.itemView.findViewById<View>(R.id.btn_spell).performClick()
            Study.idle(10)
        }

        val first = ja.text.toString()
        // The kana is the text before the full-width bracket, so がくせい（学生） gives がくせい.
        tap(first.substringBefore("（"))
        assertEquals(View.VISIBLE, spell.findViewById<View>(R.id.iv_spell_right).visibility)
        // Waits past the right-answer pause so the next word is shown.
        Study.idle(1100)
        val second = ja.text.toString()
        assertTrue(second != first)
        val kana = second.substringBefore("（")
        // Moves the first kana to the end, so ほん becomes んほ: the same tiles in a wrong order.
        tap(kana.substring(1) + kana[0])
        assertEquals(View.VISIBLE, spell.findViewById<View>(R.id.iv_spell_wrong).visibility)
        // Opens the panel that shows the answer.
        spell.findViewById<View>(R.id.fl_btn).performClick()
        assertEquals(View.VISIBLE, spell.findViewById<View>(R.id.rl_spell_show).visibility)

        spell.findViewById<View>(R.id.btn_spell_sign).performClick()
        TestSupport.waitFor("the mark") { ShadowToast.getTextOfLatestToast() == "标记成功" }
        val marked = TestSupport.call(Constant.postGetUserWordIdsByType, """{"uid":"$uid","type":6}""")
        // The marked list must hold only the second word's wid, looked up by its shown text.
        assertTrue(marked, marked.contains("\"rv\":[\"${wid[second]}\"]"))
    }
}
