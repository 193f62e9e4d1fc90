/*
 * Tests joining a team, using TestSupport.call for server requests and Robolectric screens for the
 * UI. In the first test, a leader creates a team and a second user creates a decoy team. An
 * applicant then searches for the first team and applies, and the leader approves from the message
 * screen. The second test applies through the team's detail popup instead. logIn decides which
 * user the screens act for, so each logIn has to come before the screens that user drives.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameMessageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Posts ac_id 1 with the given uid and parses the reply, which the tests read for rc and for
     * the team fields under rv.
     */
    private fun myTeam(uid: String) = JSONObject(TestSupport.call(Constant.posMyTeam, """{"ac_id":"1","uid":"$uid"}"""))

    /** The team screen's search list once it shows the one team named [name]. */
    private fun searchTeams(name: String): RecyclerView {
        // The search runs only when the icon is tapped after the text is set. The wait needs
        // exactly one laid-out row, so a search that returns zero teams or several times out.
        val organize = Robolectric.buildActivity(OrganizeActivity::class.java, Intent().putExtra("ac_id", "1").putExtra("img", "")).setup().get()
        organize.findViewById<EditText>(R.id.et_organize_search).setText(name)
        organize.findViewById<ImageView>(R.id.iv_organize_search).performClick()
        val found = organize.findViewById<RecyclerView>(R.id.rv_organize_search)
        TestSupport.waitFor("the team") { found.adapter != null && found.childCount == 1 }
        return found
    }

    @Test
    fun anotherUserAppliesAndIsApproved() {
        val leader = TestSupport.register("13811110005")
        TestSupport.call(Constant.postCreateTeam, """{"ac_id":"1","uid":"$leader","team_name":"富士队","school_id":"1","team_avatar":""}""")
        // The team id has to be read back from the leader's team, because the create call's reply
        // is not used.
        val teamId = myTeam(leader).getJSONObject("rv").getString("team_id")

        val other = TestSupport.register("13811110009")
        // The decoy team is created so that the search for 富士队 has something to leave out.
        TestSupport.call(Constant.postCreateTeam, """{"ac_id":"1","uid":"$other","team_name":"樱花队","school_id":"1","team_avatar":""}""")

        val applicant = TestSupport.register("13811110006")
        TestSupport.logIn(app, applicant, "13811110006")
        val found = searchTeams("富士队")
        found.getChildAt(0).findViewById<Button>(R.id.btn_item_organize).performClick()
        // Polls the team's applications until one bears the applicant's name. In both tests, that
        // name ends with the last four digits of the phone number used to register.
        TestSupport.waitFor("the application") { TestSupport.call(Constant.postTeamApply, """{"team_id":"$teamId"}""").contains("学员0006") }
        // the search list, shown again after the application, still holds only the match
        TestSupport.waitFor("the applied team") { found.childCount > 0 && found.getChildAt(0).findViewById<Button>(R.id.btn_item_organize).text == "已申请" }
        assertEquals(1, found.adapter!!.itemCount)

        // Switching to the leader means the message screen acts for the team owner.
        TestSupport.logIn(app, leader, "13811110005")
        val messages = Robolectric.buildActivity(GameMessageActivity::class.java, Intent().putExtra("team_id", teamId)).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.rv_game_message)
        // A single child means the team has exactly one pending application.
        TestSupport.waitFor("the applications") { list.adapter != null && list.childCount == 1 }
        assertEquals("学员0006", list.getChildAt(0).findViewById<TextView>(R.id.iv_message_name).text)
        list.getChildAt(0).findViewById<Button>(R.id.btn_item_team_message).performClick()
        // The applicant's own team lookup returns rc 200 only after the approval places them in
        // the team.
        TestSupport.waitFor("the approval") { myTeam(applicant).getInt("rc") == 200 }
        // The count of two is the leader plus the approved applicant.
        assertEquals(2, myTeam(leader).getJSONObject("rv").getJSONArray("member_data").length())
    }

    @Test
    fun appliesFromTheTeamsDetails() {
        val leader = TestSupport.register("13811110011")
        TestSupport.call(Constant.postCreateTeam, """{"ac_id":"1","uid":"$leader","team_name":"晴空队","school_id":"1","team_avatar":""}""")
        val teamId = myTeam(leader).getJSONObject("rv").getString("team_id")

        TestSupport.logIn(app, TestSupport.register("13811110012"), "13811110012")
        val found = searchTeams("晴空队")
        // Tapping the row body rather than its button opens the team's details in a popup.
        found.getChildAt(0).findViewById<View>(R.id.rl_item_organize).performClick()
        TestSupport.waitFor("its details") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val details = shadowOf(app).latestPopupWindow
        details.contentView.findViewById<Button>(R.id.btn_pop_invitation).performClick()
        // The popup is dismissed as soon as the invitation button is tapped, before the
        // application is confirmed.
        assertFalse(details.isShowing)
        TestSupport.waitFor("the application") { TestSupport.call(Constant.postTeamApply, """{"team_id":"$teamId"}""").contains("学员0012") }
    }
}
