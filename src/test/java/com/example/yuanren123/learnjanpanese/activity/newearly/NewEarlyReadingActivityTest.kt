package com.example.yuanren123.learnjanpanese.activity.newearly

import android.Manifest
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewEarlyReadingActivityTest {
    private val extras = Intent().putExtra("read_id", "r11-1").putExtra("class_guid", "g11").putExtra("class_id", "11")

    @Test
    fun aStudentReadsCommentsAndLikes() {
        TestSupport.playServedMedia()
        val uid = TestSupport.register("13900000604")
        TestSupport.buy(uid, 11, 19900)  // the test pays it
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, uid, "13900000604")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val screen = Robolectric.buildActivity(NewEarlyReadingActivity::class.java, extras).setup().get()
        TestSupport.waitFor("the reading") { screen.findViewById<TextView>(R.id.tv_lesson_new_name).text == "早读：あ行的单词" }
        assertEquals("あさ、いぬ、うみ、えき、おかね", screen.findViewById<TextView>(R.id.iv_word_content).text.toString())

        // sending nothing is refused
        screen.findViewById<View>(R.id.iv_show_bottom_main).performClick()
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        assertEquals("请完成录音或者输入文字", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.et_new_early_send).setText("おはようございます")
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        val mine = screen.findViewById<RecyclerView>(R.id.rv_new_early_my)
        TestSupport.waitFor("my comment listed") { (mine.adapter?.itemCount ?: 0) > 0 }
        val listed = TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":"$uid"}""")
        assertTrue(listed, listed.contains("おはようございます"))

        // a recorded voice comment: the recording the service left, confirmed, then sent through UpYun
        val voice = java.io.File(app.cacheDir, "early.amr").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        app.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path", voice.path).putLong("elpased", 3000).commit()
        screen.findViewById<View>(R.id.tv_posting_complete).performClick()
        screen.findViewById<View>(R.id.tv_new_early_send).performClick()
        TestSupport.waitFor("the voice comment stored") {
            TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":"$uid"}""")
                .contains(Regex("\"source_url\":\"http://media.example/[^\"]+\",\"source_type\":\"SOUND\",\"duration\":3"))
        }

        // the like goes to the first comment of the class list as the screen opens
        val again = Robolectric.buildActivity(NewEarlyReadingActivity::class.java, extras).setup().get()
        TestSupport.waitFor("the class's comments") { again.sourceId.isNotEmpty() }
        val comments = again.findViewById<RecyclerView>(R.id.rv_new_early_right)
        TestSupport.waitFor("the comments listed") { comments.childCount > 0 }
        assertTrue(TestSupport.texts(comments).contains("おはようございます"))
        TestSupport.tap(again.findViewById(R.id.iv_new_like))
        TestSupport.waitFor("the like stored") {
            Regex("\"is_like\":\"(\\w)\"").find(TestSupport.call(Constant.getClassEarlyReadCommentData, """{"uid":"$uid","read_id":"r11-1","look_uid":""}"""))?.groupValues?.get(1) == "Y"
        }

        // my voice comment plays, fetched back from where the app put it
        val mineList = again.findViewById<RecyclerView>(R.id.rv_new_early_my)
        TestSupport.waitFor("my comments") { mineList.adapter?.itemCount == 2 }
        TestSupport.tap(again.findViewById(R.id.tv_my_early))
        TestSupport.waitFor("my comments shown") { mineList.childCount == 2 }
        TestSupport.tap((0 until 2).map { mineList.getChildAt(it).findViewById<View>(R.id.rl_item_right_sound_myself) }.single { it.isShown })
        val player = NewEarlyReadingActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        TestSupport.waitFor("the voice comment to play") { (player.get(again) as android.media.MediaPlayer?)?.isPlaying == true }
    }

    @Test
    fun theTeacherSeesTheCountsAndReminds() {
        // the reading's audio, as the teacher's player fetches it
        TestSupport.playServedMedia()
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "1000", "13800000000")
        val screen = Robolectric.buildActivity(NewEarlyReadingTeacherActivity::class.java, extras).setup().get()
        val members = screen.findViewById<TextView>(R.id.tv_number1)
        TestSupport.waitFor("the statistics") { members.text.startsWith("班级人数：") }
        assertTrue(screen.findViewById<TextView>(R.id.tv_number2).text.matches(Regex("已提交\\d+人")))
        screen.findViewById<View>(R.id.btn_one_key_speak).performClick()
        TestSupport.waitFor("the reminder") { ShadowToast.getTextOfLatestToast() == "催交成功" }
    }
}
