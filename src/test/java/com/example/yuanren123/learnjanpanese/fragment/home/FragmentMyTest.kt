/*
 * Drives the main screen's "my" tab under Robolectric, with each test registering and logging in a
 * fresh user by its own mobile number so no server or preference state carries between tests.
 * myTab is the shared entry point: it waits for the home tab to finish loading, switches tabs,
 * then waits until the header and every task row are bound, and the other helpers read views from
 * the activity it returns. Server state is changed directly through TestSupport.call, then the tab
 * is made to reload or a button is tapped. Each test checks both the views and the record the
 * server keeps.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.TaskRulesActivity
import com.example.yuanren123.learnjanpanese.activity.TestLevelActivity
import com.example.yuanren123.learnjanpanese.activity.about.AboutActivity
import com.example.yuanren123.learnjanpanese.activity.badge.BadgeActivity
import com.example.yuanren123.learnjanpanese.activity.coin.CoinActivity
import com.example.yuanren123.learnjanpanese.activity.collect.ChooseCollectActivity
import com.example.yuanren123.learnjanpanese.activity.competition.MyMockExamActivity
import com.example.yuanren123.learnjanpanese.activity.coupon.CouponActivity
import com.example.yuanren123.learnjanpanese.activity.invitation.InvitationActivity
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.activity.logout.LogoutActivity
import com.example.yuanren123.learnjanpanese.activity.message.MessageActivity
import com.example.yuanren123.learnjanpanese.activity.newearly.NewMyLessonActivity
import com.example.yuanren123.learnjanpanese.activity.order.OrderActivity
import com.example.yuanren123.learnjanpanese.activity.patchcard.PatchCardActivity
import com.example.yuanren123.learnjanpanese.activity.person.NewPersonalCenterActivity
import com.example.yuanren123.learnjanpanese.activity.plan.PlanActivity
import com.example.yuanren123.learnjanpanese.activity.privacy.PrivacyActivity
import com.example.yuanren123.learnjanpanese.activity.privilege.PrivilegeActivity
import com.example.yuanren123.learnjanpanese.activity.questionBank.MyAnswerBankActivity
import com.example.yuanren123.learnjanpanese.activity.rank.RankActivity
import com.example.yuanren123.learnjanpanese.activity.shop.ShopActivity
import com.example.yuanren123.learnjanpanese.activity.video.MyVideoActivity
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.systemMessageDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FragmentMyTest {
    /**
     * The Robolectric application, shared by every test for preferences, toasts and popups.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A new user, logged in, on the main screen's "my" tab once its header and tasks are in. */
    private fun myTab(mobile: String): MainTwoActivity {
        // Registers the mobile and stores the login, so the activity built next starts as that
        // user.
        TestSupport.logIn(app, TestSupport.register(mobile), mobile)
        val main = Robolectric.buildActivity(MainTwoActivity::class.java).setup().get()
        // the home tab, shown at start, has its answers in before the tab changes
        TestSupport.waitFor("the home tab") {
            // Ready means the good-lesson list has an adapter, the match button is visible and the
            // banner's first child holds pages; while any of these is missing, the home requests
            // are still out.
            main.findViewById<RecyclerView>(R.id.rv_home_good_lesson)?.adapter != null && main.findViewById<View>(R.id.btn_go_match).visibility == View.VISIBLE &&
                (main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewGroup).childCount > 0
        }
        // The pause and a wait whose condition holds at once come before the tab switch, so that
        // rb_my is clicked only after the home tab's second load, as the label names it.
        Thread.sleep(300)
        TestSupport.waitFor("the home tab's second load") { true }
        // Clicking the radio button switches the bottom tabs to "my".
        main.findViewById<View>(R.id.rb_my).performClick()
        TestSupport.waitFor("the header and tasks") {
            val tasks = main.findViewById<RecyclerView>(R.id.rv_my_mission)
            // The tab is settled when every adapter item has a laid-out row, the energy label
            // holds more than its bare prefix and the all-lessons link has its listener.
            tasks?.adapter != null && tasks.childCount == tasks.adapter!!.itemCount &&
                main.findViewById<TextView>(R.id.tv_my_show_days).text != "能量：" && main.findViewById<View>(R.id.tv_all_my_class).hasOnClickListeners()
        }
        return main
    }

    /** The "my" tab's own views: the home tab, hidden, holds views of the same ids. */
    private fun myView(main: MainTwoActivity) = main.supportFragmentManager.findFragmentByTag(R.id.rb_my.toString())!!.requireView()

    /**
     * Searches the whole activity, so for an id the hidden home tab also holds it could return the
     * home tab's view; myView avoids that.
     */
    private fun text(main: MainTwoActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * The task list on the my tab, one row per task of the day.
     */
    private fun tasks(main: MainTwoActivity) = main.findViewById<RecyclerView>(R.id.rv_my_mission)

    @Test
    fun headerShowsTheUserAndTheAwardWaitsForEveryTask() {
        // One unread system message, saved before the tab loads, is what makes the badge read 1
        // below.
        systemMessageDatabase().apply { isRead = "0" }.save()
        val main = myTab("13712000011")
        // The default user name ends with the mobile's last four digits, here 0011.
        assertEquals("学员0011", text(main, R.id.tv_home_my_username))
        // A new user starts with zero coins and zero energy.
        assertEquals("今币：0", text(main, R.id.tv_my_show_message))
        assertEquals("能量：0", text(main, R.id.tv_my_show_days))
        assertEquals("1", text(main, R.id.tv_my_message_number))
        val rows = tasks(main)
        // Rows come in the adapter's order, one per daily task.
        assertEquals(listOf("签到", "单词打卡", "复习", "早读", "分享"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_task_name).text.toString() })
        assertEquals("领取额外奖励", text(main, R.id.btn_my_task_complete))
        // Tapped with no task done, the award is refused with a toast.
        main.findViewById<View>(R.id.btn_my_task_complete).performClick()
        TestSupport.waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("领取失败，请完成所有任务后再来领取", ShadowToast.getTextOfLatestToast())

        // every task of today done, as the sign-in, word review, early-reading circle and share screens record them
        val uid = SharedPreferencesUtils.getUid(app)
        // Each call records one task on the server as its screen would; the first and last pass
        // the uid in the address, the other two in a JSON body.
        TestSupport.call(Constant.userSign + uid)
        TestSupport.call(Constant.postrecordReviewWords, """{"uid":"$uid","bid":"1","lid":-1,"wid":"1","isRight":1}""")
        TestSupport.call("http://www.app-service.example/circle/userAddArticle.php", """{"uid":"$uid","circle_id":"1","title":"早读","content":"おはよう"}""")
        TestSupport.call(Constant.share + uid + "&category=APP&source=WX")
        Thread.sleep(1100)  // the button takes one tap a second
        main.findViewById<View>(R.id.btn_my_task_complete).performClick()
        // Waits on the text rather than on any toast, because the earlier failure toast stays the
        // latest until the award answer arrives.
        TestSupport.waitFor("the award") { ShadowToast.getTextOfLatestToast().startsWith("领取成功") }
        // The award is 10 energy and 50 coins, and the button then shows its done label.
        assertEquals("领取成功获得10点能量50个金币", ShadowToast.getTextOfLatestToast())
        assertEquals("已完成", text(main, R.id.btn_my_task_complete))
        // The server's task detail now marks the award as received.
        assertTrue(TestSupport.call(Constant.userTaskDetail + uid).contains("\"is_receive\":\"Y\""))
    }

    @Test
    fun theUnreadBadgeComesBackWhenAMessageArrivesAfterNone() {
        // This user has no unread message, so the badge first hides.
        val main = myTab("13712000018")
        // Looked up in the my fragment's own view, because the hidden home tab holds a view with
        // the same id.
        val badge = myView(main).findViewById<TextView>(R.id.tv_my_message_number)
        TestSupport.waitFor("the hidden badge") { badge.visibility == View.GONE }
        systemMessageDatabase().apply { isRead = "0" }.save()
        (main.supportFragmentManager.findFragmentByTag(R.id.rb_my.toString()) as FragmentMy).handler.sendEmptyMessage(999911)
        // The code is sent straight to the fragment's handler, so the badge change is driven
        // without reloading the tab.
        TestSupport.waitFor("the badge") { badge.visibility == View.VISIBLE }
        // One unread record saved gives a count of 1.
        assertEquals("1", badge.text.toString())
    }

    @Test
    fun eachRowAndButtonOpensItsScreen() {
        val main = myTab("13712000012")
        // Pairs each clickable view with the activity it must start; the list order is the order
        // of the clicks.
        val opens = listOf(
            R.id.btn_home_my_message to MessageActivity::class.java, R.id.iv_my_badge to BadgeActivity::class.java,
            R.id.tv_my_invitation to InvitationActivity::class.java, R.id.tv_my_test to PlanActivity::class.java,
            R.id.tv_my_video to MyVideoActivity::class.java, R.id.tv_my_shop to ShopActivity::class.java,
            R.id.tv_my_order to OrderActivity::class.java, R.id.tv_my_discount to CouponActivity::class.java,
            R.id.tv_my_mock_exam to MyMockExamActivity::class.java, R.id.civ_home_my to NewPersonalCenterActivity::class.java,
            R.id.btn_my_test to TestLevelActivity::class.java, R.id.tv_my_coin to CoinActivity::class.java,
            R.id.tv_my_collect to ChooseCollectActivity::class.java, R.id.tv_my_about to AboutActivity::class.java,
            R.id.btn_home_my_sign to PatchCardActivity::class.java, R.id.iv_my_problem to TaskRulesActivity::class.java,
            R.id.tv_my_show_days to RankActivity::class.java, R.id.tv_my_question_bank to MyAnswerBankActivity::class.java,
            R.id.tv_my_logout to LogoutActivity::class.java, R.id.tv_my_privacy to PrivacyActivity::class.java,
            R.id.tv_all_my_class to NewMyLessonActivity::class.java, R.id.iv_my_level to PrivilegeActivity::class.java)
        // Each click is read straight away with nextStartedActivity, which hands back the intent
        // and removes it, so one click's intent never shows up for the next.
        val started = opens.map { (id, _) ->
            main.findViewById<View>(id).performClick()
            shadowOf(main).nextStartedActivity
        }
        // A view that starts nothing gives null at its place, so the two lists differ there.
        assertEquals(opens.map { it.second.name }, started.map { it?.component?.className })
        // Index 15 is iv_my_problem, whose TaskRulesActivity must receive a non-empty rule text.
        assertTrue(started[15].getStringExtra("rule")!!.isNotEmpty())
        // Index 20 is tv_all_my_class, which passes the user name to NewMyLessonActivity.
        assertEquals("学员0012", started[20].getStringExtra("name"))
    }

    @Test
    fun signingInFromTheTaskListIsStoredAndTheTabRefreshes() {
        val main = myTab("13712000013")
        // the sign list loads beside the tasks: once it is in, the task list is built as the next task answer builds it
        val my = main.supportFragmentManager.findFragmentByTag(R.id.rb_my.toString()) as FragmentMy
        // signListBean is private, so it is read by reflection; null means the sign list has not
        // been answered yet.
        TestSupport.waitFor("the sign list") { FragmentMy::class.java.getDeclaredField("signListBean").apply { isAccessible = true }.get(my) != null }
        // Sending the code by hand rebuilds the task list now, so the rows below reflect the
        // loaded sign list.
        my.handler.sendEmptyMessage(2233)
        TestSupport.waitFor("the task list") { tasks(main).childCount == tasks(main).adapter!!.itemCount }
        // The first row is the sign-in task; tapping it opens the sign popup.
        tasks(main).getChildAt(0).findViewById<View>(R.id.rl_item_task).performClick()
        val pop = shadowOf(app).latestPopupWindow
        // A new user has signed in on zero days.
        assertEquals("已经累计签到0天", pop.contentView.findViewById<TextView>(R.id.tv_sign_pop_dayNumber).text)
        // Signs in for today from the popup.
        pop.contentView.findViewById<View>(R.id.iv_sign_pop01).performClick()
        TestSupport.waitFor("the signed task") {
            // The tick on the first row shows once the sign-in is stored and the list has
            // refreshed.
            tasks(main).getChildAt(0)?.findViewById<View>(R.id.iv_task_complete)?.visibility == View.VISIBLE
        }
        // The same popup updates its count to 1 in place.
        assertEquals("已经累计签到1天", pop.contentView.findViewById<TextView>(R.id.tv_sign_pop_dayNumber).text)
        // The server's sign list also holds one sign for this user.
        assertTrue(TestSupport.call(Constant.signList + SharedPreferencesUtils.getUid(app)).contains("\"sign_count\":1"))
    }

    /** The "my" tab of a new user who bought lesson [lid], paid as the payment SDK reports it. */
    private fun buyersTab(mobile: String, lid: Int): MainTwoActivity {
        val uid = TestSupport.register(mobile)
        // The purchase is recorded before the tab loads, so the course card is built from it.
        TestSupport.buy(uid, lid, 1)
        val main = myTab(mobile)
        // The card stays hidden until the bought lesson arrives.
        TestSupport.waitFor("the course card") { main.findViewById<View>(R.id.rl_my_course).visibility == View.VISIBLE }
        return main
    }

    @Test
    fun myCourseCardOpensTheVideoCourseOrEntersTheLiveRoom() {
        // Lesson 13 is a recorded course: its card shows the course type and name, and entering it
        // plays the lesson.
        val video = buyersTab("13712000015", 13)
        assertEquals("录播课", text(video, R.id.tv_frag_my_title))
        assertEquals("日语发音特训", text(video, R.id.tv_text_class_name))
        myView(video).findViewById<View>(R.id.btn_my_course_into).performClick()
        val play = shadowOf(video).nextStartedActivity
        assertEquals(MyLessonPlayActivity::class.java.name, play.component!!.className)
        assertEquals("日语发音特训", play.getStringExtra("title"))
        // Entering also stores the lesson id, as a string, in preferences.
        assertEquals("13", SharedPreferencesUtils.getMyLessonId(app))

        // Lesson 11 is live and valid, so entering hands off to the live SDK, whose answer shows
        // as a toast.
        val live = buyersTab("13712000016", 11)
        assertEquals("课程有效中", text(live, R.id.tv_frag_my_title))
        myView(live).findViewById<View>(R.id.btn_my_course_into).performClick()
        TestSupport.waitFor("the live SDK's answer") { ShadowToast.getTextOfLatestToast() == "live classes are not available here" }

        // Lesson 12 has not started yet, so its enter button is hidden.
        val soon = buyersTab("13712000017", 12)
        assertEquals("即将开课", text(soon, R.id.tv_frag_my_title))
        assertEquals(View.GONE, myView(soon).findViewById<View>(R.id.btn_my_course_into).visibility)
    }

    @Test
    fun loggingOutClearsTheUserAndOpensTheLogIn() {
        val main = myTab("13712000014")
        // The exit row asks for confirmation in an AlertDialog first.
        main.findViewById<View>(R.id.tv_my_exit).performClick()
        // The last AlertDialog shown is the exit confirmation.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming resets the stored uid to "0", the logged-out value.
        TestSupport.waitFor("the dialog's answer") { SharedPreferencesUtils.getUid(app) == "0" }
        // The login screen opens and the main screen finishes.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
