/*
 * Checks that VideoActivity loads its first grammar episode into the CommonVideoView and saves the
 * file at videoPlayPath. It also checks that asking a new user for episode 3 gives a toast about
 * the unlock level instead of playing.
 */
package com.example.yuanren123.learnjanpanese.activity.video

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.view.CommonVideoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    @Test
    fun downloadsAndPlaysAnEpisodeAndLocksThoseAfterTheThird() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, TestSupport.register("13900000902"), "13900000902")
        val screen = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        val video = screen.findViewById<CommonVideoView>(R.id.common_videoView)
        TestSupport.waitFor("the first episode") { video.url != null }
        assertEquals("http://media.example/video/grammar/1.mp4", video.url)
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type. Reading them confirms that a real
        // MP4 was written to disk.
        assertEquals("ftyp", String(File(screen.videoPlayPath!!).readBytes(), 4, 4))

        // process is called directly with the episode number as a string.
        screen.process("3")
        assertEquals("等级到达1级后就可以全部解锁了", ShadowToast.getTextOfLatestToast())
    }
}
