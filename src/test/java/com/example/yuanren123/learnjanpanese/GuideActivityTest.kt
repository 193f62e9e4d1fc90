/*
 * Drives the app's opening screens under Robolectric, one test per path: a first install through
 * role, identity and level choice; the splash with and without a logged-in user; guidance for a
 * new account; the ad's link; and the main screen's tabs. Screens are chained by next, which waits
 * for the current screen to start another, checks its class and builds it with that intent. Waits
 * go through TestSupport.waitFor, and several checks ask the server directly.
 */
package com.example.yuanren123.learnjanpanese

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.activity.form.FormClassActivity
import com.example.yuanren123.learnjanpanese.activity.guidance.GuidanceActivity
import com.example.yuanren123.learnjanpanese.activity.individualization.IdentityActivity
import com.example.yuanren123.learnjanpanese.activity.individualization.LevelActivity
import com.example.yuanren123.learnjanpanese.activity.individualization.MainThreeActivity
import com.example.yuanren123.learnjanpanese.activity.individualization.RoleActivity
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start: onboarding, the splash with its ad, guidance and the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Waits for [from] to open a screen, checks that it is [screen], and starts it. */
    private fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // waitFor idles the main looper between checks so work posted by from can run, and it
        // fails after thirty seconds.
        TestSupport.waitFor("${screen.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        // Taking the intent removes it from the queue, so a later call on the same screen waits
        // for a new start.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // setup takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun firstStartGoesThroughOnboardingToLogIn() {
        // With no user stored, the guide screen goes to role choice first.
        val role = next(Robolectric.buildActivity(GuideActivity::class.java).setup().get(), RoleActivity::class.java)
        click(role, R.id.btn_main_one)
        val identity = next(role, IdentityActivity::class.java)
        click(identity, R.id.btn1)
        val level = next(identity, LevelActivity::class.java)
        click(level, R.id.btn_go_study)
        // Going on with no level chosen only shows this toast, so the later next still finds the
        // main screen as the first start.
        assertEquals("请先选择当前水平", ShadowToast.getTextOfLatestToast())
        // Row 2 must already be laid out for its holder to exist; the !! fails otherwise.
        level.findViewById<RecyclerView>(R.id.rv_level).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btn_level).performClick()
        // A condition that already holds still idles the looper once, which runs what the level
        // tap posted.
        TestSupport.waitFor("the level") { true }
        click(level, R.id.btn_go_study)
        // The stored choice keeps the objective, role and level in JSON, with uid "0" because no
        // user is logged in.
        assertEquals("""{"objective":"兴趣","role":"上班族","level":"初级水平","uid":"0"}""", SharedPreferencesUtils.getIndividualization(app))
        val done = next(level, MainThreeActivity::class.java)
        // Advances looper time by three seconds so work the done screen posted with a delay can
        // run before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(SharedPreferencesUtils.getIsFirstInstall(app))
        // The done screen reopens the guide, which now goes to log-in instead of role choice.
        next(next(done, GuideActivity::class.java), LoginActivity::class.java)
    }

    @Test
    fun aLoggedOutSplashOpensLogInAndNothingAfterIt() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Without a logged-in user, the splash routes to log-in during setup itself, so no wait is
        // needed.
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        val end = System.currentTimeMillis() + 6_000 // past the 3 s countdown and its routing request
        TestSupport.waitFor("the countdown's end") { System.currentTimeMillis() > end }
        // peek leaves the queue unchanged; null means nothing else was started after log-in.
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity())
    }

    @Test
    fun loggedInStartShowsTheAdAndItsCountdownThenTheMainScreen() {
        TestSupport.logIn(app, "1000", "13800000000")
        val welcome = next(Robolectric.buildActivity(GuideActivity::class.java).setup().get(), WelcomeActivity::class.java)
        // The ad image gets a click listener only once the ad has loaded, so that is what the test
        // waits for.
        TestSupport.waitFor("the ad") { welcome.findViewById<View>(R.id.iv_welcome_bj).hasOnClickListeners() }
        // The label is matched by prefix only, because it carries more text after the prefix.
        assertTrue(TestSupport.texts(welcome.window.decorView).any { it.startsWith("点击跳过") })
        next(welcome, MainTwoActivity::class.java)
    }

    @Test
    fun skippingSendsAUserWithoutAPlanToGuidanceWhichAddsTheChosenBook() {
        // A fresh number registers a new account, which has no study plan yet.
        val uid = TestSupport.register("13700000007")
        TestSupport.logIn(app, uid, "13700000007")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        click(welcome, R.id.rl_welcome_pass)
        val guidance = next(welcome, GuidanceActivity::class.java)
        val books = guidance.findViewById<RecyclerView>(R.id.rv_guidance)
        TestSupport.waitFor("the books") { books.childCount > 0 }
        books.getChildAt(0).performClick()
        TestSupport.waitFor("the choice") { true }
        // The go control gets a raw ACTION_UP at (0, 0) rather than performClick, so the tap takes
        // the view's touch handling.
        guidance.findViewById<View>(R.id.rl_guidance_go).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        next(guidance, MainTwoActivity::class.java)
        // The server is asked directly, and adding the book has set has_plan to Y for this uid.
        assertTrue(TestSupport.call(Constant.getIsFirst + uid).contains("\"has_plan\":\"Y\""))
    }

    @Test
    fun tappingTheAdOpensItsPage() {
        TestSupport.logIn(app, "1000", "13800000000")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        TestSupport.waitFor("the ad") { welcome.findViewById<View>(R.id.iv_welcome_bj).hasOnClickListeners() }
        click(welcome, R.id.iv_welcome_bj)
        // The ad's link reaches the web screen as its url extra.
        assertEquals("https://www.lessons.example/event/spring", next(welcome, FormClassActivity::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun theCoursesAndCircleTabsShowWhatTheStandInHolds() {
        TestSupport.logIn(app, "1000", "13800000000")
        val main = Robolectric.buildActivity(MainTwoActivity::class.java).setup().get()
        click(main, R.id.rb_course)
        // The tab's content lands in fl_main, and its texts are read again on every wait loop
        // until the course title appears.
        TestSupport.waitFor("the courses") { "零基础日语入门班" in TestSupport.texts(main.findViewById(R.id.fl_main)) }
        click(main, R.id.rb_circle)
        TestSupport.waitFor("the circles") { "N2备考圈" in TestSupport.texts(main.findViewById(R.id.fl_main)) }
    }
}
