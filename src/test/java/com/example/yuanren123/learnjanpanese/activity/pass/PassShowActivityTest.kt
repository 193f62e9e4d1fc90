/*
 * Plays a kana level that comes from the app's own asset. The first stage asks for the katakana of
 * each hiragana, and one wrong pick comes first. The second stage asks for the hiragana heard. The
 * result counts one mistake and offers a retry. tap waits for an option, clicks it and lets the
 * delayed move to the next question run on the main looper, and each next screen is built from the
 * intent the application shadow recorded.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.os.Looper
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PassShowActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun waitTicking(what: String, done: () -> Boolean) = TestSupport.waitFor(what) {
        // Each poll moves the main looper's clock on by 100 ms, so the question timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /**
     * Waits until four options are laid out and one of them shows text. It clicks that one, then
     * moves the clock on 600 ms so the screen's delayed step after an answer runs.
     */
    private fun tap(answer: AnswerActivity, text: String) {
        val options = answer.findViewById<RecyclerView>(R.id.rv_answer)
        waitTicking("the option $text") { options.childCount == 4 && (0 until 4).any { options.getChildAt(it).findViewById<TextView>(R.id.tv_review_mean).text == text } }
        (0 until 4).map { options.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_review_mean).text == text }
            .findViewById<RelativeLayout>(R.id.rl_review_item).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun answersALevelFromItsAssetAndRetries() {
        // ShadowMediaPlayer rejects data sources it has no media info for. Returning a default
        // MediaInfo for every source lets the level's audio load.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val levels = Robolectric.buildActivity(PassShowActivity::class.java, android.content.Intent().putExtra("position", 1)).setup().get()
        levels.findViewById<Button>(R.id.btn_pass).performClick()
        val answer = Robolectric.buildActivity(AnswerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Position 1 opens the first level of the first region.
        assertEquals("第1区第1关", answer.findViewById<TextView>(R.id.tv_title).text)

        // stage one: the katakana of each hiragana, one wrong pick first; stage two: the hiragana heard
        val kana = "あいうえお"
        // The first question is あ, so イ is a wrong pick. It counts as the one mistake, and the
        // question stays on あ.
        tap(answer, "イ")
        for (k in kana) {
            waitTicking("the question $k") { answer.findViewById<TextView>(R.id.tv_words_show).text == k.toString() }
            // Adding 0x60 turns a hiragana code point into its katakana: あ U+3042 becomes ア
            // U+30A2.
            tap(answer, (k + 0x60).toString())
        }
        // In stage two the heard kana are picked in the same order.
        for (k in kana) tap(answer, k.toString())
        waitTicking("the result") { answer.isFinishing }

        val result = Robolectric.buildActivity(PassResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The result counts the single wrong pick made at the start.
        assertEquals("错题数1", result.findViewById<TextView>(R.id.tv_pass_num).text)
        assertTrue(TestSupport.seen(result.findViewById(R.id.relativeLayout)))
        TestSupport.tap(result.findViewById<Button>(R.id.btn_goon_pass).also { assertEquals("再次闯关", it.text) })
        val again = shadowOf(app).nextStartedActivity
        // The retry goes back to AnswerActivity with the same region 1 and position 1.
        assertEquals(listOf(AnswerActivity::class.java.name, 1, 1), listOf(again.component!!.className, again.getIntExtra("region", 0), again.getIntExtra("position", 0)))
    }
}
