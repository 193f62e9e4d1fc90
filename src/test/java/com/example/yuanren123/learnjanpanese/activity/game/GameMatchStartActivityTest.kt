/*
 * Plays a three-question team match for activity 1 and then checks the finish score, the team
 * grade, both rankings and the prize list. The team is created through the server call rather than
 * the UI. Midway through, the team's page must offer the continue image. Timers drive the match,
 * so each wait advances the main looper, and next collects each screen's started intent the same
 * way.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameMatchStartActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Waits, with the clock running, until [from] starts its next screen, and answers its intent. */
    private fun next(what: String, from: android.app.Activity): Intent {
        // The lambda cannot return the intent, so it is kept in this captured variable. Each poll
        // moves the clock 100 ms and consumes any intent that was started.
        var started: Intent? = null
        TestSupport.waitFor(what) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        return started!!
    }

    @Test
    fun answersTheMatchThenTeamGradeRankAndPrize() {
        val mobile = "13811110008"
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        // The uid goes into the team name so that each run's team is distinct. The rank screen
        // later shows that name.
        TestSupport.call(Constant.postCreateTeam, """{"ac_id":"1","uid":"$uid","team_name":"樱花队$uid","school_id":"2","team_avatar":""}""")

        val match = Robolectric.buildActivity(GameMatchStartActivity::class.java,
                Intent().putExtra("img", "").putExtra("acId", "1").putExtra("exam_process_time", "1200")).setup().get()
        val options = match.findViewById<RecyclerView>(R.id.rv_game_start)
        // Each pair gives the question's index and the option position tapped for it: the first
        // option twice, then the second.
        for ((n, right) in listOf(0, 0, 1).withIndex()) {
            TestSupport.waitFor("question ${n + 1}") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // A question counts as shown once its text starts with its number and a period and
                // all four options are laid out.
                match.findViewById<TextView>(R.id.tv_game_match_question).text.startsWith("${n + 1}.") && options.childCount == 4
            }
            if (n == 1) {
                // the match started: from the activity list, the team's page offers to go on
                TestSupport.waitFor("the first answer") {
                    // The server must report question 2 as last_question_id before the team's page
                    // is opened. Otherwise the page could be checked before the match counts as
                    // started.
                    TestSupport.call(Constant.postGetAcQuestions, """{"ac_id":"1","uid":"$uid"}""").contains("\"last_question_id\":\"2\"")
                }
                val home = Robolectric.buildActivity(GameHomeActivity::class.java).setup().get()
                val games = home.findViewById<RecyclerView>(R.id.rv_game_home)
                TestSupport.waitFor("the activities") { games.childCount > 0 }
                games.getChildAt(0).findViewById<Button>(R.id.btn_item_home_list).performClick()
                val page = Robolectric.buildActivity(GameMatchHaveTeamActivity::class.java, next("the team's page", home)).setup()
                // the page's first countdown tick sets the start image once, and may land after the state's answer;
                // the state fetched again on resume is then what shows
                shadowOf(Looper.getMainLooper()).idle()
                page.pause().resume()
                val start = page.get().findViewById<Button>(R.id.btn_start_match)
                // The button's background must have been built from btn_goon_activity, the image
                // that offers to go on with the match.
                TestSupport.waitFor("the continue button") { shadowOf(start.background).createdFromResId == R.mipmap.btn_goon_activity }
            }
            options.getChildAt(right).findViewById<RelativeLayout>(R.id.rl_item_answer).performClick()
            // After the last answer the match leaves the screen instead, so only the first two
            // answers wait for the numbering to change.
            if (n < 2) TestSupport.waitFor("the next question") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                !match.findViewById<TextView>(R.id.tv_game_match_question).text.startsWith("${n + 1}.")
            }
        }
        val toFinish = next("the end of the match", match)
        assertEquals(GameMatchFinishActivity::class.java.name, toFinish.component!!.className)
        TestSupport.waitFor("the answers recorded") {
            // An empty last_question_id means the server has recorded every answer.
            TestSupport.call(Constant.postGetAcQuestions, """{"ac_id":"1","uid":"$uid"}""").contains("\"last_question_id\":\"\"")
        }

        val finish = Robolectric.buildActivity(GameMatchFinishActivity::class.java, toFinish).setup().get()
        // The match total shown is 100 points.
        TestSupport.waitFor("the score") { finish.findViewById<TextView>(R.id.tv_test_finish_score).text == "总得分: 100分" }
        finish.findViewById<Button>(R.id.btn_game_back_home).performClick()
        val team = Robolectric.buildActivity(GameFinishActivity::class.java, next("the team's result", finish)).setup().get()
        TestSupport.waitFor("the team grade") {
            // The team grade and the first member's grade are both 100. That fits a team whose
            // only member is this user.
            team.findViewById<TextView>(R.id.tv_team_grade).text == "100" && team.findViewById<TextView>(R.id.tv_member_grade1).text == "100"
        }

        val rank = Robolectric.buildActivity(GameRankActivity::class.java, Intent().putExtra("acId", "1")).setup().get()
        TestSupport.waitFor("the rank") { rank.findViewById<TextView>(R.id.tv_game_rank_score).text == "100分" }
        assertEquals("樱花队$uid", rank.findViewById<TextView>(R.id.tv_game_rank_name).text)
        // The number badge on the top rank entry is visible.
        assertEquals(View.VISIBLE, rank.findViewById<View>(R.id.iv_game_number).visibility)
        TestSupport.tap(rank.findViewById<RadioButton>(R.id.rb_game2).also { assertEquals("人气榜", it.text) })
        // The popularity ranking shows 0 likes for the new team.
        TestSupport.waitFor("the likes rank") { rank.findViewById<TextView>(R.id.tv_game_rank_like_number).text == "0" }
        TestSupport.tap(rank.findViewById<TextView>(R.id.tv_match_gift).also { assertEquals("我的奖品", it.text) })
        val gifts = Robolectric.buildActivity(GameGiftActivity::class.java, next("the prizes", rank)).setup().get()
        val list = gifts.findViewById<RecyclerView>(R.id.rv_game_gift)
        TestSupport.waitFor("the prize") { list.adapter?.itemCount == 1 }
        // A single prize is listed, and the button for entering a delivery address is visible.
        assertEquals(View.VISIBLE, gifts.findViewById<Button>(R.id.btn_acAddress).visibility)
    }
}
