/*
 * Opens the card screen for a user with one word book and checks the grouped list of books. It
 * then taps the book's only entry and checks that the card stack it opens holds eight cards, four
 * of them showing the expected readings and words.
 */
package com.example.yuanren123.learnjanpanese.activity.card

import android.widget.ExpandableListView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.TestSupport.texts
import com.example.yuanren123.learnjanpanese.activity.words.Study
import com.loopeer.cardstack.CardStackView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardActivityTest {
    @Test
    fun theBooksWordsOpenAsACardStack() {
        Study.userWithBook1()
        val cards = Robolectric.buildActivity(CardActivity::class.java).setup().get()
        val list = cards.findViewById<ExpandableListView>(R.id.expandableListView)
        TestSupport.waitFor("the word books") { list.expandableListAdapter != null }
        val adapter = list.expandableListAdapter
        assertEquals(1, adapter.groupCount)
        assertEquals("单词本1", adapter.getGroupView(0, false, null, list).findViewById<TextView>(R.id.tv_card_group).text)
        assertEquals(1, adapter.getChildrenCount(0))
        list.expandGroup(0)
        // After expanding, flat position 0 is the group and 1 is its first child, so this taps the
        // book's entry.
        list.performItemClick(list, 1, 1L)

        val show = Robolectric.buildActivity(CardShowActivity::class.java, shadowOf(cards).nextStartedActivity).setup().get()
        val stack = show.findViewById<CardStackView>(R.id.csv)
        assertEquals(8, stack.adapter.itemCount)
        // Only visible texts count, so these four are among the cards laid out.
        val seen = texts(stack)
        assertTrue(seen.toString(), seen.containsAll(listOf("がくせい（学生）", "せんせい（先生）", "みず（水）", "ほん（本）")))
    }
}
