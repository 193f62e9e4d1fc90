/*
 * Checks the level screen for a logged-in user whose stored level is 2. It waits until both the
 * level pager and the experience number are filled. The experience number is 250. The pager has
 * seven levels and opens on page 2, so the stored level is used directly as the page index. The
 * experience line differs between a level already reached and the next one.
 */
package com.example.yuanren123.learnjanpanese.activity.privilege

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivilegeActivityTest {
    @Test
    fun showsTheLevelsAndTheUsersExperience() {
        val app = RuntimeEnvironment.getApplication()
        // Logs in an existing uid without registering it, so the experience shown comes from what
        // the server holds for that uid.
        TestSupport.logIn(app, "1000", "13800000000")
        SharedPreferencesUtils.setUserLevel(app, 2)
        val screen = Robolectric.buildActivity(PrivilegeActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vp_privilege)
        TestSupport.waitFor("the levels and the experience") { pager.adapter != null && screen.findViewById<TextView>(R.id.tv_privilege_number).text.isNotEmpty() }
        assertEquals("250", screen.findViewById<TextView>(R.id.tv_privilege_number).text)
        assertEquals(7, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        // Only the pages the pager has already created are children, so `exp` can look up only
        // titles near the current page.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }
        fun exp(title: String) = pages.first { it.findViewById<TextView>(R.id.tv_vp_title).text == title }.findViewById<TextView>(R.id.tv_vp_exp).text
        // With 250 points, the level needing 200 shows as reached, and the next level shows that
        // it needs 300.
        assertEquals("200点经验已达成", exp("渐入佳境"))
        assertEquals("升级所需300点经验", exp("融会贯通"))
    }
}
