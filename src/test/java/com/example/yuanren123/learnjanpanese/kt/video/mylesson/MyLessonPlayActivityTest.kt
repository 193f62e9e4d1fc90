/*
 * Runs MyLessonPlayActivity under Robolectric using stored log-in data and a stored lesson id. It
 * waits for the expandable list to show two chapter rows, then opens the first chapter and taps
 * that chapter's first section. It then checks the player's address and that the player is
 * playing, and finally checks that a second tap brings up the loading toast. Everything the screen
 * reads from storage is written before buildActivity runs, and each waitFor comes before the check
 * that depends on what it waits for.
 */
package com.example.yuanren123.learnjanpanese.kt.video.mylesson

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.ExpandableListView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyLessonPlayActivityTest {
    @Test
    fun listsTheChaptersAndPlaysASection() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, "1000", "13800000000")
        SharedPreferencesUtils.saveMyLessonId(app, "112604540")
        // a phone has an accelerometer, which the player turns the screen by
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        TestSupport.playServedMedia()

        val screen = Robolectric.buildActivity(MyLessonPlayActivity::class.java, Intent().putExtra("title", "五十音速成")).setup().get()
        val list = screen.findViewById<ExpandableListView>(R.id.video_one_exp_lv)
        TestSupport.waitFor("the chapters") { list.expandableListAdapter != null && list.childCount == 2 }
        assertTrue(TestSupport.texts(list).containsAll(listOf("第一章 平假名", "第二章 片假名")))

        list.expandGroup(0)
        TestSupport.waitFor("the sections") { TestSupport.texts(list).contains("浊音与半浊音") }
        // With group 0 expanded, its first child sits right below the group row, so flat is 1.
        // getChildAt counts only visible rows, so it matches the flat position only while the list
        // is still scrolled to the top.
        val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
        list.performItemClick(list.getChildAt(flat), flat, 0)
        val player = screen.findViewById<CusIjkPlayer>(R.id.material_player)
        // The expected address carries the lesson id that was saved before the screen was built.
        assertEquals("http://media.example/lesson/112604540/1-1.mp4", player.path)
        TestSupport.waitFor("the section to play") { screen.findViewById<View>(R.id.iv_video_loading).visibility == View.GONE }
        assertTrue(player.isPlaying)

        // a second tap within the second is held off
        list.performItemClick(list.getChildAt(flat), flat, 0)
        assertEquals("视频加载中", ShadowToast.getTextOfLatestToast())
    }
}
