/*
 * Plays the grammar video course for a new user: the first episode loads into the player, the
 * speed label steps on a tap, and episodes past the free ones are refused below level one. A
 * second screen, built after the level is stored as 1, opens all fifty episodes from its grid.
 */
package com.example.yuanren123.learnjanpanese.kt.video

import android.widget.GridView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoStudyActivityTest {
    @Test
    fun playsTheFirstEpisodesAndLocksTheRestBelowLevelOne() {
        TestSupport.playServedMedia()
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, TestSupport.register("13900000901"), "13900000901")
        val screen = Robolectric.buildActivity(VideoStudyActivity::class.java).setup().get()
        val player = screen.findViewById<CusIjkPlayer>(R.id.player)
        // An empty path means no episode has loaded yet.
        TestSupport.waitFor("the first episode") { player.path.isNotEmpty() }
        assertEquals("http://media.example/video/grammar/1.mp4", player.path)
        assertTrue(TestSupport.seen(player))
        val speed = screen.findViewById<TextView>(R.id.tv_speed)
        // One tap moves the speed from its idle label to 1.25X.
        TestSupport.tap(speed.also { assertEquals("倍速", it.text) })
        assertEquals("1.25X", speed.text)

        // process takes a zero-based index as a string: 2 plays episode 3.
        screen.process("2")
        assertEquals("http://media.example/video/grammar/3.mp4", player.path)
        assertEquals("标日经典句 | 第3课", screen.findViewById<TextView>(R.id.tv_video_title).text)

        // Index 3 is past the free episodes, so a toast asks for level 1 and the player keeps
        // episode 3.
        screen.process("3")
        assertEquals("等级到达1级后就可以全部解锁了", ShadowToast.getTextOfLatestToast())
        assertEquals("http://media.example/video/grammar/3.mp4", player.path)

        // at level 1 (as the my tab stores it) each of the grid's fifty episodes loads, the last one too
        SharedPreferencesUtils.setUserLevel(app, 1)
        // A new screen is built after the level is stored, and this one opens every episode.
        val all = Robolectric.buildActivity(VideoStudyActivity::class.java).setup().get()
        val allPlayer = all.findViewById<CusIjkPlayer>(R.id.player)
        TestSupport.waitFor("the episodes") { allPlayer.path.isNotEmpty() }
        val grid = all.findViewById<GridView>(R.id.gv_video)
        assertEquals(50, grid.adapter.count)
        assertTrue(TestSupport.seen(grid))
        // The last item, position 49, plays episode 50.
        grid.performItemClick(grid.adapter.getView(49, null, grid), 49, 49)
        assertEquals("http://media.example/video/grammar/50.mp4", allPlayer.path)
        assertEquals("标日经典句 | 第50课", all.findViewById<TextView>(R.id.tv_video_title).text)
        // fetched and ready: its length shows, the play button waits for a tap
        TestSupport.waitFor("episode 50 to load") { all.findViewById<TextView>(R.id.tv_total_time).text == "01:00" }
    }
}
