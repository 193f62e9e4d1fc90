package com.example.yuanren123.learnjanpanese.kt.video

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.kt.video.test.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    @Test
    fun theChapterTestScoresTheAnswersAndUploadsTheResult() {
        val uid = TestSupport.register("13900000906")
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000906")
        val test = Robolectric.buildActivity(TestActivity::class.java, Intent().putExtra("id", "101")).setup().get()
        val question = test.findViewById<TextView>(R.id.tv_kt_test_question1)
        TestSupport.waitFor("the questions") { question.text == "「あ」的读音是？" }
        assertEquals("总题量:3道 剩余:3道 正确率:0%", test.findViewById<TextView>(R.id.tv_kt_test_number1).text)

        test.findViewById<TextView>(R.id.tv_kt_test_answer_a).performClick()
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("「か」的读音是？", question.text)
        test.findViewById<TextView>(R.id.tv_kt_test_answer_c).performClick()
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals("さ", test.findViewById<TextView>(R.id.tv_kt_test_question).text)
        val submit = test.findViewById<Button>(R.id.btn_kt_test_sub)
        submit.performClick()
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast())
        test.findViewById<EditText>(R.id.et_kt_test_answer).setText("sa")
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val scored = shadowOf(test).nextStartedActivity
        assertEquals(ScoreActivity::class.java.name, scored.component!!.className)
        assertEquals(listOf(2, 1), listOf(scored.getIntExtra("rightNumber", -1), scored.getIntExtra("wrongNumber", -1)))
        val score = Robolectric.buildActivity(ScoreActivity::class.java, scored).setup().get()
        assertEquals("66", score.findViewById<TextView>(R.id.tv_score).text)
        TestSupport.waitFor("the result upload") {
            File(System.getProperty("server.log")).readLines().any { it.contains("UserChapterTestRecord.php") && it.contains("\"uid\":\"$uid\"") && it.contains("\"is_pass\":\"N\"") }
        }
    }
}
