/*
 * Follows creating a team for a competition activity, from the activity list through the team list
 * and the create form, including the school search, to the new team's page. Each next screen is
 * built from the intent recorded on the application shadow. A log count shows that an empty team
 * name sends no create request.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GameHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun createsATeamWithASchool() {
        val mobile = "13811110004"
        TestSupport.logIn(app, TestSupport.register(mobile), mobile)
        val home = Robolectric.buildActivity(GameHomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rv_game_home)
        // The wait also requires at least one row, so a list that has loaded but is empty does not
        // end it.
        TestSupport.waitFor("the activities") { list.adapter != null && list.childCount == list.adapter!!.itemCount && list.childCount > 0 }
        val open = list.getChildAt(0).findViewById<Button>(R.id.btn_item_home_list)
        assertEquals("查看", open.text)
        // no team yet: the activity opens the team list
        open.performClick()
        // The peek leaves the intent in place, so the nextStartedActivity that follows still
        // receives it.
        TestSupport.waitFor("the team list") { shadowOf(app).peekNextStartedActivity() != null }
        val organize = Robolectric.buildActivity(OrganizeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        organize.findViewById<ImageView>(R.id.iv_create_team).performClick()
        val create = Robolectric.buildActivity(CreateTeamActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // an empty team name sends nothing (other tests may have created teams before this one)
        fun teamsCreated() = Regex("create_team").findAll(File(System.getProperty("server.log")).readText()).count()
        val before = teamsCreated()
        create.findViewById<Button>(R.id.btn_create_team).performClick()
        TestSupport.waitFor("idle") { true }
        assertEquals(before, teamsCreated())

        // The school field shows 选择学校 as its hint, and tapping it opens the school search.
        TestSupport.tap(create.findViewById<TextView>(R.id.et_create_school).also { assertEquals("选择学校", it.hint) })
        val search = Robolectric.buildActivity(SearchSchoolActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.et_create_school).setText("大连")
        val schools = search.findViewById<RecyclerView>(R.id.rv_create_school)
        TestSupport.waitFor("the schools") { schools.adapter != null && schools.childCount == 1 }
        schools.getChildAt(0).findViewById<RelativeLayout>(R.id.rl_search_school_item).performClick()
        // The school picked in the search is written back into the create screen's school field.
        TestSupport.waitFor("the school picked") { create.findViewById<TextView>(R.id.et_create_school).text == "大连外国语大学" }

        create.findViewById<EditText>(R.id.et_create_name).setText("樱花队")
        create.findViewById<Button>(R.id.btn_create_team).performClick()
        // A successful create closes the form and starts the team's page. The wait then looks for
        // the team name anywhere in that page's text.
        TestSupport.waitFor("the team") { create.isFinishing }
        val team = Robolectric.buildActivity(GameMatchHaveTeamActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestSupport.waitFor("the team's page") { TestSupport.texts(team.window.decorView).contains("樱花队") }
    }
}
