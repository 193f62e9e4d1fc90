/*
 * Checks the screen that lists a user's own videos. The seeded user 1000 has one row, and tapping
 * it starts the player with that video's URL. A freshly registered user gets the no-data view
 * instead of a list.
 */
package com.example.yuanren123.learnjanpanese.activity.video

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyVideoActivityTest {
    /**
     * Logs the user in before the activity is built, so the screen loads that user's videos. The
     * helper then returns once the list has an adapter.
     */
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
        // Exactly one row is expected for user 1000, and its text is checked below.
        TestSupport.waitFor("the rows") { list.childCount == 1 }
        assertEquals(listOf("五十音 あ行"), TestSupport.texts(list))
        assertEquals(View.GONE, mine.findViewById<FrameLayout>(R.id.fl_no_data).visibility)
        TestSupport.tap(list.getChildAt(0))
        val played = shadowOf(mine).nextStartedActivity
        assertEquals("http://media.example/video/my/1.mp4", played.getStringExtra("url"))
        TestSupport.playsInThePlayer(played)

        val none = open(TestSupport.register("13900000907"), "13900000907")
        // The new user has no videos, so the no-data frame becomes visible.
        assertEquals(View.VISIBLE, none.findViewById<FrameLayout>(R.id.fl_no_data).visibility)
    }
}
