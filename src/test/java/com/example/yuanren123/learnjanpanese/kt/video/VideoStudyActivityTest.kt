package com.example.yuanren123.learnjanpanese.kt.video

import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoStudyActivityTest {
    @Test
    fun playsTheFirstEpisodesAndLocksTheRestBelowLevelOne() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        TestSupport.logIn(RuntimeEnvironment.getApplication(), TestSupport.register("13900000901"), "13900000901")
        val screen = Robolectric.buildActivity(VideoStudyActivity::class.java).setup().get()
        val player = screen.findViewById<CusIjkPlayer>(R.id.player)
        TestSupport.waitFor("the first episode") { player.path.isNotEmpty() }
        assertEquals("http://media.example/video/grammar/1.mp4", player.path)

        screen.process("2")
        assertEquals("http://media.example/video/grammar/3.mp4", player.path)
        assertEquals("标日经典句 | 第3课", screen.findViewById<TextView>(R.id.tv_video_title).text)

        screen.process("3")
        assertEquals("等级到达1级后就可以全部解锁了", ShadowToast.getTextOfLatestToast())
        assertEquals("http://media.example/video/grammar/3.mp4", player.path)
    }
}
