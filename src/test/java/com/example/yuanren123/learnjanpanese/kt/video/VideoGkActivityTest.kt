/*
 * Checks that the chapter videos screen shows the title it is given in its title extra, and that
 * its second pager page lists the lesson info loaded from the server, two items for this lesson.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoGkActivityTest {
    @Test
    fun theChapterVideosShowTheLessonInfo() {
        TestSupport.logIn(RuntimeEnvironment.getApplication(), TestSupport.register("13900000908"), "13900000908")
        val screen = Robolectric.buildActivity(VideoGkActivity::class.java, Intent().putExtra("title", "五十音")).setup().get()
        assertEquals("五十音", screen.findViewById<TextView>(R.id.tv_title).text)
        val pages = screen.findViewById<ViewPager>(R.id.video_vp).adapter as FragmentPagerAdapter
        // Page 1 of the pager is the lesson info page; page 0 holds the chapter list.
        val info = pages.getItem(1).requireView().findViewById<RecyclerView>(R.id.rv_frag_video)
        TestSupport.waitFor("the lesson info") { info.adapter != null }
        assertEquals(2, info.adapter!!.itemCount)
    }
}
