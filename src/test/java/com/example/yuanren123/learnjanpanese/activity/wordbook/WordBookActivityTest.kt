/*
 * Exercises the word book. Each test registers a user with a plan for book 1 and runs the download
 * screen. It then follows the intent that screen starts into WordBookActivity or
 * TodayWordBookActivity. Tabs are fragments taken from the pager's FragmentPagerAdapter. Row
 * controls are found by a depth-first search over visible views. Marking, cutting and restoring
 * are checked both on screen and through the id lists that postGetUserWordIdsByType returns for
 * each type number.
 */
package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.fragment.wordbook.StudiedWordFragment
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WordBookActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A fresh user planning book 1, logged in: the uid. */
    private fun user(mobile: String): String {
        val uid = TestSupport.register(mobile)
        // Adds book 1 to the new user's plan before logging in, so the first screen load already
        // finds the plan. The bid is then also saved locally.
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"1"}""")
        TestSupport.logIn(app, uid, mobile)
        SharedPreferencesUtils.SaveBid(app, "1")
        return uid
    }

    /** The stand-in's word ids of one type for [uid]. */
    private fun ids(uid: String, type: Int): List<String> =
        JsonParser.parseString(TestSupport.call(Constant.postGetUserWordIdsByType, """{"uid":"$uid","type":$type}"""))
            .asJsonObject.getAsJsonArray("rv").map { it.asString }

    private fun openBook(): WordBookActivity {
        // The lessonId extra is passed as the string "-1". The book screen is built only from the
        // intent that this download screen starts.
        val up = Robolectric.buildActivity(UpWordBookActivity::class.java, Intent().putExtra("lessonId", "-1")).setup().get()
        // peek leaves the intent queued, so the return below can still take it with
        // nextStartedActivity.
        TestSupport.waitFor("the download") { shadowOf(up).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(WordBookActivity::class.java, shadowOf(up).nextStartedActivity).setup().get()
    }

    /** The first visible [id] in [tab]'s list. */
    private fun control(tab: View, id: Int): View? {
        // A view that is not VISIBLE ends its whole branch. So a control inside a GONE or
        // INVISIBLE row or parent is never returned. Children are searched in order, and the first
        // match wins.
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v.id == id -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(tab)
    }

    @Test
    fun downloadsTheBookAndListsItsWords() {
        user("13700030008")
        val book = openBook()
        val all = (book.findViewById<ViewPager>(R.id.viewPager_book).adapter as FragmentPagerAdapter).getItem(0).requireView()
        // The all-words tab counts 8 once book 1's words are listed.
        TestSupport.waitFor("all the words") { all.findViewById<TextView>(R.id.tv_word_list_number).text == "8" }
        // The pager holds six tabs.
        assertEquals(6, book.findViewById<ViewPager>(R.id.viewPager_book).adapter!!.count)
    }

    @Test
    fun marksUnmarksCutsAndRestoresAWord() {
        val uid = user("13700030018")
        // The first id of type 1 is the word expected in the first row, which is then marked and
        // cut below.
        val first = ids(uid, 1)[0]
        val pager = openBook().findViewById<ViewPager>(R.id.viewPager_book)
        val tabs = pager.adapter as FragmentPagerAdapter
        val all = tabs.getItem(0).requireView()
        // Waits until the first visible row shows the normal mark icon.
        TestSupport.waitFor("the first row") { control(all, R.id.iv_wordbook_sign_normal) != null }
        control(all, R.id.iv_wordbook_sign_normal)!!.performClick()
        // The mark is checked in two places. On the server, type 6 must hold only that id. On
        // screen, the marked icon must have appeared.
        TestSupport.waitFor("the mark") { ids(uid, 6) == listOf(first) && control(all, R.id.iv_wordbook_sign) != null }
        control(all, R.id.iv_wordbook_sign)!!.performClick()
        // Clicking the marked icon empties type 6 again.
        TestSupport.waitFor("the unmark") { ids(uid, 6).isEmpty() }
        control(all, R.id.iv_wordbook_cut)!!.performClick()
        // Cutting moves the same word into type 4.
        TestSupport.waitFor("the cut") { ids(uid, 4) == listOf(first) }
        // Index 3 is the tab of cut words, whose count should become 1.
        pager.currentItem = 3
        val cut = tabs.getItem(3).requireView()
        TestSupport.waitFor("the cut word's row") { cut.findViewById<TextView>(R.id.tv_words_number).text == "1" }
        // Clicking the cut icon inside the cut tab restores the word, which leaves type 4 empty.
        control(cut, R.id.iv_wordbook_cut)!!.performClick()
        TestSupport.waitFor("the restore") { ids(uid, 4).isEmpty() }
    }

    @Test
    fun playTappedBeforeTheStudiedListIsInWaitsForIt() {
        user("13700030038")
        val tab = StudiedWordFragment()
        // commitNow attaches the fragment synchronously, so its view exists for the immediate tap
        // below.
        openBook().supportFragmentManager.beginTransaction().add(tab, "studied").commitNow()
        // tapped at once, before its two id lists are in
        val studied = tab.requireView()
        studied.findViewById<View>(R.id.iv_word_list_play).performClick()
        // A new user has studied nothing, so the count settles at 0 once the lists arrive.
        TestSupport.waitFor("the studied words") { studied.findViewById<TextView>(R.id.tv_word_list_number).text == "0" }
        // After the early tap, the play button must still be shown.
        assertEquals(View.VISIBLE, studied.findViewById<View>(R.id.iv_word_list_play).visibility)
    }

    @Test
    fun todaysWordsList() {
        user("13700030028")
        // Uses the same download flow as openBook, but through UpWordBookTwoActivity, which leads
        // to today's words.
        val up = Robolectric.buildActivity(UpWordBookTwoActivity::class.java, Intent().putExtra("lessonId", "-1")).setup().get()
        TestSupport.waitFor("the download") { shadowOf(up).peekNextStartedActivity() != null }
        val today = Robolectric.buildActivity(TodayWordBookActivity::class.java, shadowOf(up).nextStartedActivity).setup().get()
        // Today's list also counts the 8 words of book 1.
        TestSupport.waitFor("today's words") { today.findViewById<TextView>(R.id.tv_words_number).text == "8" }
    }
}
