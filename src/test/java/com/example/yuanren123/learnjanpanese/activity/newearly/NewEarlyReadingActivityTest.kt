/*
 * Drives the student and teacher early-reading screens end to end against the test backend. It
 * covers loading the reading, refusing an empty send, sending text and recorded voice comments,
 * liking, the teacher's statistics and reminder, playback and deletion. Every screen is built
 * through open with the same extras, and open records its controller so close can tear each one
 * down after the test. Stored state is checked by calling the comment-list endpoint directly.
 * TestSupport.waitFor polls until asynchronous network and UI work has settled.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

@RunWith(RobolectricTestRunner::class)
class NewEarlyReadingActivityTest {
    /**
     * All screens here open on reading r11-1 of class 11, so the backend's fixtures must hold that
     * reading under those ids.
     */
    private val extras = Intent().putExtra("read_id", "r11-1").putExtra("class_guid", "g11").putExtra("class_id", "11")
    /**
     * Holds every controller that open creates, so close can pause, stop and destroy them in that
     * lifecycle order.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type, extras).setup().also { screens += it }.get()

    /** Closed, the screens' players and progress threads no longer lay out windows during the next tests. */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    @Test
    fun aStudentReadsCommentsAndLikes() {
        TestSupport.playServedMedia()
        val uid = TestSupport.register("13900000604")
        TestSupport.buy(uid, 11, 19900)  // the test pays it
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, uid, "13900000604")
        // Recording needs RECORD_AUDIO, and granting it on the shadow application acts as if the
        // user had accepted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val screen = open(NewEarlyReadingActivity::class.java)
        // The lesson title is set only after the reading has loaded, so the content check that
        // follows does not race the request.
        TestSupport.waitFor("the reading") { screen.findViewById<TextView>(R.id.tv_lesson_new_name).text == "早读：あ行的单词" }
        assertEquals("あさ、いぬ、うみ、えき、おかね", screen.findViewById<TextView>(R.id.iv_word_content).text.toString())

        // sending nothing is refused
        screen.findViewById<View>(R.id.iv_show_bottom_main).performClick()
        // The bottom panel was opened just before. Pressing send with an empty field and no
        // recording shows the refusal toast rather than sending anything.
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        assertEquals("请完成录音或者输入文字", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.et_new_early_send).setText("おはようございます")
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        val mine = screen.findViewById<RecyclerView>(R.id.rv_new_early_my)
        // The screen's own "my comments" list filling up is the sign that the send finished. The
        // backend is then read directly to confirm the text was stored.
        TestSupport.waitFor("my comment listed") { (mine.adapter?.itemCount ?: 0) > 0 }
        val listed = TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":"$uid"}""")
        assertTrue(listed, listed.contains("おはようございます"))

        // a recorded voice comment: the recording the service left, confirmed, then sent through UpYun
        val voice = java.io.File(app.cacheDir, "early.amr").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Writes the recording's path and its length in milliseconds where the screen reads them,
        // under the keys as they stand. commit is synchronous, so the values are in place before
        // the click. The 3000 ms stored here shows up below as duration 3, in seconds.
        app.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path", voice.path).putLong("elpased", 3000).commit()
        // Confirming the recording makes it the comment to send. The following send uploads the
        // file and stores a comment of source_type SOUND.
        screen.findViewById<View>(R.id.tv_posting_complete).performClick()
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        // Polls the backend, not the UI, until a stored comment carries an uploaded media URL, the
        // SOUND type and a duration of 3.
        TestSupport.waitFor("the voice comment stored") {
            TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":"$uid"}""")
                .contains(Regex("\"source_url\":\"http://media.example/[^\"]+\",\"source_type\":\"SOUND\",\"duration\":3"))
        }

        // the like goes to the first comment of the class list as the screen opens
        val again = open(NewEarlyReadingActivity::class.java)
        // sourceId becomes non-empty once the class's comments have loaded and the first one has
        // been picked as the like's target.
        TestSupport.waitFor("the class's comments") { again.sourceId.isNotEmpty() }
        val comments = again.findViewById<RecyclerView>(R.id.rv_new_early_right)
        TestSupport.waitFor("the comments listed") { comments.childCount > 0 }
        assertTrue(TestSupport.texts(comments).contains("おはようございます"))
        TestSupport.tap(again.findViewById(R.id.iv_new_like))
        TestSupport.waitFor("the like stored") {
            // An empty look_uid asks for the whole class's list. The first is_like flag in that
            // reply must turn to Y.
            Regex("\"is_like\":\"(\\w)\"").find(TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":""}"""))?.groupValues?.get(1) == "Y"
        }

        // my voice comment plays, fetched back from where the app put it
        val mineList = again.findViewById<RecyclerView>(R.id.rv_new_early_my)
        // Two of my comments are expected: the text comment and the voice comment sent above.
        TestSupport.waitFor("my comments") { mineList.adapter?.itemCount == 2 }
        TestSupport.tap(again.findViewById(R.id.tv_my_early))
        TestSupport.waitFor("my comments shown") { mineList.childCount == 2 }
        // Only the voice comment's row shows its sound bubble. single fails if neither row shows
        // one or both do.
        TestSupport.tap((0 until 2).map { mineList.getChildAt(it).findViewById<View>(R.id.rl_item_right_sound_myself) }.single { it.isShown })
        // mediaPlayer is private, so it is read through reflection. It may still be null before
        // playback starts, which is why the cast is nullable.
        val player = NewEarlyReadingActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        TestSupport.waitFor("the voice comment to play") { (player.get(again) as android.media.MediaPlayer?)?.isPlaying == true }
    }

    @Test
    fun theTeacherSeesTheCountsAndReminds() {
        // the reading's audio, as the teacher's player fetches it
        TestSupport.playServedMedia()
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "1000", "13800000000")
        val screen = open(NewEarlyReadingTeacherActivity::class.java)
        val members = screen.findViewById<TextView>(R.id.tv_number1)
        // Waits until the members line has been filled, then checks that the submitted count reads
        // as a number of people.
        TestSupport.waitFor("the statistics") { members.text.startsWith("班级人数：") }
        assertTrue(screen.findViewById<TextView>(R.id.tv_number2).text.matches(Regex("已提交\\d+人")))
        // The one-key reminder should answer with the success toast.
        screen.findViewById<View>(R.id.btn_one_key_speak).performClick()
        TestSupport.waitFor("the reminder") { ShadowToast.getTextOfLatestToast() == "催交成功" }
    }

    @Test
    fun theTeacherHearsAndDeletesTheirOwnReadings() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.playServedMedia()
        TestSupport.logIn(app, "1000", "13800000000")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Fetches the teacher's own comments on this reading straight from the backend, up to 99
        // on one page.
        fun mine() = TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"1000","read_id":"r11-1","look_uid":"1000","limit":99,"page":1}""")
        // starts with no readings of the teacher's own: another test class may have left one
        Regex("\"comment_id\":\"?(\\d+)").findAll(mine()).forEach {
            // Each comment id found is deleted, whether or not it was quoted in the JSON, so the
            // counts below start from zero.
            TestSupport.call(Constant.userDelEarlyReadComment, """{"uid":"1000","read_id":"r11-1","comment_id":"${it.groupValues[1]}"}""")
        }
        val screen = open(NewEarlyReadingTeacherActivity::class.java)
        TestSupport.waitFor("the reading") { screen.findViewById<TextView>(R.id.tv_lesson_new_name).text == "早读：あ行的单词" }
        TestSupport.tap(screen.findViewById(R.id.iv_show_bottom_main))
        screen.findViewById<EditText>(R.id.et_new_early_send).setText("みなさん、おはよう")
        TestSupport.tap(screen.findViewById(R.id.tv_new_early_send))
        // The send panel hides once the text send has completed, and that is the wait condition
        // before checking the backend.
        TestSupport.waitFor("the text reading sent") { screen.findViewById<View>(R.id.rl_send_bottom).visibility == View.GONE }
        assertTrue(mine().contains("みなさん、おはよう"))
        // a voice reading: a short silent WAV the recorder left, sent through UpYun
        val voice = java.io.File(app.cacheDir, "teacher.wav").apply {
            // Builds a 44-byte RIFF header followed by 8000 data bytes. The header declares PCM
            // format 1, one channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits,
            // which makes one second of audio. That matches the 1000 ms written below.
            val data = ByteArray(8000)
            writeBytes(java.nio.ByteBuffer.allocate(44 + data.size).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(data.size).put(data).array())
        }
        app.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path", voice.path).putLong("elpased", 1000).commit()
        // The panel is opened again because it closed after the text send.
        TestSupport.tap(screen.findViewById(R.id.iv_show_bottom_main))
        screen.findViewById<View>(R.id.tv_posting_complete).performClick()
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        TestSupport.waitFor("the voice reading stored") { mine().contains("\"source_type\":\"SOUND\"") }

        // both are under 我的早读 when the screen opens again
        val again = open(NewEarlyReadingTeacherActivity::class.java)
        val list = again.findViewById<RecyclerView>(R.id.rv_new_early_my)
        TestSupport.waitFor("my readings") { list.adapter?.itemCount == 2 }
        TestSupport.tap(again.findViewById(R.id.tv_my_early))
        TestSupport.waitFor("my readings shown") { list.childCount == 2 }
        // The voice row's duration label reads 1” for the 1000 ms recording.
        assertTrue(TestSupport.texts(list).containsAll(listOf("みなさん、おはよう", "1”")))
        TestSupport.tap((0 until 2).map { list.getChildAt(it).findViewById<View>(R.id.rl_item_right_sound_myself) }.single { it.isShown })
        // The teacher's screen plays through an ExoPlayer shown in a popup window, so the player
        // is taken from the latest popup. The mediaPlayer field is not used here.
        val player = shadowOf(app).latestPopupWindow.contentView.findViewById<PlayerView>(R.id.jik_early_pop_player).player!!
        TestSupport.waitFor("the voice fetched and ready to play") { player.playbackState == Player.STATE_READY }
        // The popup is dismissed so that the next latestPopupWindow lookup finds the row's menu.
        shadowOf(app).latestPopupWindow.dismiss()

        // Tapping the first row opens a popup holding the delete action.
        TestSupport.tap(list.getChildAt(0).findViewById(R.id.rl_myself))
        TestSupport.tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.tv_early_pop_delete))
        // The backend is checked first, waiting for one remaining comment_id. The list, waited on
        // next, should then shrink to match.
        TestSupport.waitFor("one reading deleted") { Regex("\"comment_id\"").findAll(mine()).count() == 1 }
        TestSupport.waitFor("the list without it") { list.adapter?.itemCount == 1 }
    }
}
