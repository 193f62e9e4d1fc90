package com.example.yuanren123.learnjanpanese.activity.video

import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.lesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class MyVideoActivityTest {
    private fun open(uid: String, mobile: String): MyVideoActivity {
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, mobile)
        val screen = Robolectric.buildActivity(MyVideoActivity::class.java).setup().get()
        TestSupport.waitFor("my videos") { screen.findViewById<RecyclerView>(R.id.rv_item_my_video).adapter != null }
        return screen
    }

    @Test
    fun listsTheUsersVideosPlaysOneOrShowsTheEmptyView() {
        val mine = open("1000", "13800000000")
        val list = mine.findViewById<RecyclerView>(R.id.rv_item_my_video)
        TestSupport.waitFor("the rows") { list.childCount == 1 }
        assertEquals(listOf("五十音 あ行"), TestSupport.texts(list))
        assertEquals(View.GONE, mine.findViewById<FrameLayout>(R.id.fl_no_data).visibility)
        TestSupport.tap(list.getChildAt(0))
        val played = shadowOf(mine).nextStartedActivity
        assertEquals("http://media.example/video/my/1.mp4", played.getStringExtra("url"))
        // the video, fetched from the stand-in, plays (a phone has the accelerometer the player turns by)
        TestSupport.playServedMedia()
        shadowOf(mine.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val player = Robolectric.buildActivity(MyLessonPlayActivity::class.java, played).setup().get().findViewById<CusIjkPlayer>(R.id.ijkVideoView)
        TestSupport.waitFor("the video to play") { player.isPlaying }

        val none = open(TestSupport.register("13900000907"), "13900000907")
        assertEquals(View.VISIBLE, none.findViewById<FrameLayout>(R.id.fl_no_data).visibility)
    }
}
