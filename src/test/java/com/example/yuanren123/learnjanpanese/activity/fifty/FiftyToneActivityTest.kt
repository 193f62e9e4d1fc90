/*
 * Drives the fifty-sound screen under Robolectric as one logged-in user: it checks the three tab
 * titles, taps rows in the first two tabs' grids and checks the drill each one starts, and builds
 * the contracted-sound drill straight from an intent. It then taps the video button before and
 * after a purchase, expecting the course page and then the player. Last, the floating button opens
 * the video list. Every step shares the same screen and user, and the purchase has to fall between
 * the two taps on the same button.
 */
package com.example.yuanren123.learnjanpanese.activity.fifty

import android.content.Intent
import android.widget.Button
import android.widget.GridView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.kt.video.VideoFiftyActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.CommonVideoView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class FiftyToneActivityTest {
    @Test
    fun theGridsOpenTheirDrillsAndTheVideosOpenTheCourseBoughtOrNot() {
        // The Robolectric application is handed to logIn and to the SharedPreferencesUtils reads
        // later on.
        val app = RuntimeEnvironment.getApplication()
        // The phone string given to register is passed again to logIn, together with the uid that
        // register returned.
        val uid = TestSupport.register("13900000904")
        TestSupport.logIn(app, uid, "13900000904")
        // setup() runs create, start and resume, so the views looked up below already exist.
        val screen = Robolectric.buildActivity(FiftyToneActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout_tone)
        // Reading titles by index from 0 to tabCount - 1 makes the assertion fix both the number
        // of tabs and their order.
        assertEquals(listOf("清音", "浊音", "拗音"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pages = screen.findViewById<ViewPager>(R.id.viewPager_tone).adapter as FragmentPagerAdapter

        // the plain sounds: a row opens its drill
        val one = pages.getItem(0).requireView()
        val grid = one.findViewById<GridView>(R.id.tone_gv_two)
        assertEquals(11, grid.adapter.count)
        // A null convertView makes the adapter inflate a fresh row for position 1, and the row's
        // study button is clicked there.
        grid.adapter.getView(1, null, grid).findViewById<Button>(R.id.btn_tone_study).performClick()
        // nextStartedActivity removes the intent it returns, so later reads see only activities
        // started after this point.
        val drill = shadowOf(screen).nextStartedActivity
        assertEquals(ReciteWordsActivity::class.java.name, drill.component!!.className)
        // The -1 default makes a missing extra fail the check instead of passing as zero.
        assertEquals(1, drill.getIntExtra("id", -1))

        // the voiced sounds: a row opens its drill with the kana's video and sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val two = pages.getItem(1).requireView().findViewById<GridView>(R.id.tone_gv_two)
        two.adapter.getView(0, null, two).findViewById<Button>(R.id.btn_tone_study).performClick()
        // Replaying the started intent gives ReciteWordsTwoActivity the extras chosen by row 0.
        val voicedScreen = Robolectric.buildActivity(ReciteWordsTwoActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val voiced = voicedScreen.get()
        assertEquals("が", voiced.findViewById<RadioButton>(R.id.rbt_one).text)
        assertEquals("http://media.example/jingying/word/2017/08/01/d27c7c434a967a7315aeec6a6afa6e0e.mp4",
            voiced.findViewById<CommonVideoView>(R.id.common_videoView).url)
        // the stroke-order video plays, and plays on when the screen comes back
        val video = shadowOf(voiced.findViewById<CommonVideoView>(R.id.common_videoView).getChildAt(0) as VideoView)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // A pause followed by a resume must leave the state at START, not stopped.
        voicedScreen.pause().resume()
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // the contracted sounds
        val four = Robolectric.buildActivity(ReciteWordsFourActivity::class.java, Intent().putExtra("id", 1).putExtra("choose", 1)).setup().get()
        assertEquals("しゃ", four.findViewById<TextView>(R.id.tv_recite_kana).text)
        assertEquals("sha", four.findViewById<TextView>(R.id.tv_recite_romaji).text)

        // 看视频学习: the course page while not bought, the player once bought
        val go = one.findViewById<Button>(R.id.btn_tone_go_pass)
        assertEquals("看视频学习", go.text)
        go.performClick()
        // The start happens later than the click, so peek, which does not consume the intent, is
        // polled until it appears.
        TestSupport.waitFor("the course page") { shadowOf(screen).peekNextStartedActivity() != null }
        val course = shadowOf(screen).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, course.component!!.className)
        assertEquals("五十音速成", course.getStringExtra("title"))
        // The tap also stores this course id as the lid in shared preferences.
        assertEquals(112604540, SharedPreferencesUtils.getLid(app))

        // The purchase has to come before the second tap so the same button takes the player path.
        TestSupport.buy(uid, 112604540, 4900)
        Thread.sleep(1100)  // the button takes one tap a second
        go.performClick()
        TestSupport.waitFor("the player") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MyLessonPlayActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The same number is stored here as a string, while getLid above returns an int.
        assertEquals("112604540", SharedPreferencesUtils.getMyLessonId(app))

        screen.findViewById<FloatingActionButton>(R.id.fb_home).performClick()
        // The intent started by the floating button is replayed to build the video list.
        val videos = Robolectric.buildActivity(VideoFiftyActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(8, videos.findViewById<RecyclerView>(R.id.rv_video_fifty).adapter!!.itemCount)
    }
}
