/*
 * Exercises the morning reading screens, first as a paying student and then as uid 1000. The
 * @Before hook registers fake media info for the reading's audio URL, so the shadow media player
 * can report a duration. The student test posts an empty, a text and a voice comment, then likes
 * twice. The second test opens the member list and posts a comment. Both tests pass read_id and
 * class_id extras, and aSecondLater spaces out clicks on the send buttons. Server state is checked
 * by posting to the comment-list and detail endpoints through TestSupport.call.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class EarlyReadingActivityTest {
    @Before
    fun theReadingsAudio() = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/read/r11-1.mp3"), ShadowMediaPlayer.MediaInfo(45_000, 0))

    /** The send button takes one click a second. */
    private fun aSecondLater() = Thread.sleep(1100)

    @Test
    fun aStudentCommentsByTextAndVoiceAndLikesOnce() {
        val uid = TestSupport.register("13900000631")
        TestSupport.buy(uid, 11, 19900)  // the test pays it
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, uid, "13900000631")
        // Granting RECORD_AUDIO up front lets the voice control act without a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // the extras MyLessonReadingAdapter passes
        val extras = Intent().putExtra("read_id", "r11-1").putExtra("class_id", "11")
        val screen = Robolectric.buildActivity(EarlyReadingActivity::class.java, extras).setup().get()
        // The title view is looked up as nullable, and the safe call keeps the poll from throwing
        // while that view is absent.
        TestSupport.waitFor("the reading") { screen.findViewById<TextView?>(R.id.tv_head_early_title)?.text == "早读：あ行的单词" }
        TestSupport.waitFor("its audio") { screen.findViewById<TextView>(R.id.tv_early_head_time).text == "-0.45" }
        TestSupport.waitFor("the comment list") { screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.xr_early_reading).adapter != null }
        val count = screen.findViewById<TextView>(R.id.tv_early_number_comment)

        screen.findViewById<View>(R.id.rl_early_comment).performClick()
        screen.findViewById<View>(R.id.btn_early_comment_sub).performClick()
        assertEquals("输入内容为空不能上传", ShadowToast.getTextOfLatestToast())

        // Taking the count before sending lets the wait detect exactly one new item.
        val before = screen.mainAdapter.itemCount
        screen.findViewById<EditText>(R.id.et_early_comment).setText("おはようございます")
        aSecondLater()
        screen.findViewById<View>(R.id.btn_early_comment_sub).performClick()
        TestSupport.waitFor("my comment listed") { screen.mainAdapter.itemCount == before + 1 }
        // Only the pattern 共, digits, 回复 is checked, not a particular number; the text itself is
        // the failure message.
        assertTrue(count.text.toString(), count.text.matches(Regex("共\\d+回复")))

        // a recorded voice comment: the recording the service left, confirmed in the popup, sent through UpYun
        val voice = java.io.File(app.cacheDir, "class-early.amr").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        app.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path", voice.path).putLong("elpased", 3000).commit()
        screen.findViewById<View>(R.id.iv_early_mc).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_posting_complete).performClick()
        // Idling the main looper runs the work the pop-up posted, so the voice label is set before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3s", screen.findViewById<TextView>(R.id.tv_early_voice).text.toString())
        aSecondLater()
        screen.findViewById<View>(R.id.btn_early_comment_sub).performClick()
        // The regex needs this uid, an http source_url, source_type SOUND and duration 3 within
        // one JSON object; [^}]* keeps the match inside that object, so the earlier text comment
        // cannot satisfy it.
        TestSupport.waitFor("the voice comment stored") {
            TestSupport.call(Constant.postGetClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","page":1,"limit":100}""")
                .contains(Regex("\"uid\":\"$uid\",[^}]*\"source_url\":\"http://[^\"]+\",\"source_type\":\"SOUND\",\"duration\":3"))
        }

        val likes = screen.findViewById<TextView>(R.id.tv_early_like_number)
        // The like count is read as an int before the click; the second click must not raise it
        // and shows a toast instead.
        val liked = likes.text.toString().toInt()
        screen.findViewById<View>(R.id.rl_early_like).performClick()
        TestSupport.waitFor("the like") { likes.text == (liked + 1).toString() }
        screen.findViewById<View>(R.id.rl_early_like).performClick()
        assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast())
        val detail = TestSupport.call(Constant.postGetClassEarlyReadDetail, """{"uid":"$uid","read_id":"r11-1"}""")
        // is_like Y in the detail reply shows the like reached the server, not only the on-screen
        // label.
        assertTrue(detail, detail.contains("\"is_like\":\"Y\""))
    }

    @Test
    fun theTeacherSeesTheClassAndAnswers() {
        // No register or buy step comes first; uid 1000 and this mobile are used as already known
        // to the server.
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "1000", "13800000000")
        val extras = Intent().putExtra("read_id", "r11-1").putExtra("class_id", "11")
        val screen = Robolectric.buildActivity(EarlyReadingForTeacherActivity::class.java, extras).setup().get()
        TestSupport.waitFor("the reading") { screen.findViewById<TextView?>(R.id.tv_head_early_title)?.text == "早读：あ行的单词" }
        val students = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_early_student)
        TestSupport.waitFor("the class's members") { (students.adapter?.itemCount ?: 0) >= 1 }
        TestSupport.tap(screen.findViewById(R.id.iv_early_all))
        TestSupport.waitFor("the members listed") { students.childCount >= 1 }
        assertEquals(listOf("全体成员"), TestSupport.texts(students.getChildAt(0)))

        // The empty-text check comes before aSecondLater, so the real send that follows is more
        // than a second after this click.
        screen.findViewById<View>(R.id.btn_comment_sub).performClick()
        assertEquals("输入内容为空不能上传", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_early_comment).setText("みなさん、おはよう")
        aSecondLater()
        screen.findViewById<View>(R.id.btn_comment_sub).performClick()
        TestSupport.waitFor("the teacher's comment stored") {
            TestSupport.call(Constant.postGetClassEarlyReadCommentData, """{"uid":"1000","read_id":"r11-1","page":1,"limit":100}""").contains("みなさん、おはよう")
        }
    }
}
