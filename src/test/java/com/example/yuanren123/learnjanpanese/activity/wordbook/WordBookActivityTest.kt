package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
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

    @Test
    fun downloadsTheBookAndListsItsWords() {
        val uid = TestSupport.register("13700030008")
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"1"}""")
        TestSupport.logIn(app, uid, "13700030008")
        SharedPreferencesUtils.SaveBid(app, "1")
        val up = Robolectric.buildActivity(UpWordBookActivity::class.java, Intent().putExtra("lessonId", "-1")).setup().get()
        TestSupport.waitFor("the download") { shadowOf(up).peekNextStartedActivity() != null }
        val book = Robolectric.buildActivity(WordBookActivity::class.java, shadowOf(up).nextStartedActivity).setup().get()
        val all = (book.findViewById<ViewPager>(R.id.viewPager_book).adapter as FragmentPagerAdapter).getItem(0).requireView()
        TestSupport.waitFor("all the words") { all.findViewById<TextView>(R.id.tv_word_list_number).text == "4" }
        assertEquals(6, book.findViewById<ViewPager>(R.id.viewPager_book).adapter!!.count)
    }
}
