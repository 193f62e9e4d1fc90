/*
 * Tests the home fragment inside MainTwoActivity. mainScreen registers a user with book 1 at two
 * words a day, logs in, grants storage write, and waits for the progress 0/8 that every test
 * starts from. The tests click each home entry and read the intent MainTwoActivity records,
 * checking its target class and extras. Others change the plan on the server through wordRecord,
 * postSetDayWords and postAddBookPlan. They then use onRefresh or the start button and check the
 * progress, the book name, and the pop-ups for a finished lesson or book.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.AtEightThirtyActivity
import com.example.yuanren123.learnjanpanese.activity.MusicLearnActivity
import com.example.yuanren123.learnjanpanese.activity.card.CardActivity
import com.example.yuanren123.learnjanpanese.activity.circle.CircleListHomeActivity
import com.example.yuanren123.learnjanpanese.activity.classmate.BuyCourseActivity
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.activity.clock.ClockWordActivity
import com.example.yuanren123.learnjanpanese.activity.competition.CompetitionInformationActivity
import com.example.yuanren123.learnjanpanese.activity.fifty.FiftyToneActivity
import com.example.yuanren123.learnjanpanese.activity.form.FormTeacherActivity
import com.example.yuanren123.learnjanpanese.activity.game.GameHomeActivity
import com.example.yuanren123.learnjanpanese.activity.goodLesson.GoodLessonActivity
import com.example.yuanren123.learnjanpanese.activity.information.InformationCollectionActivity
import com.example.yuanren123.learnjanpanese.activity.knowledge.KnowledgePointsActivity
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassActivity
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassListActivity
import com.example.yuanren123.learnjanpanese.activity.oral.OralActivity
import com.example.yuanren123.learnjanpanese.activity.pass.ErrorBookActivity
import com.example.yuanren123.learnjanpanese.activity.pass.SelectiveClearanceActivity
import com.example.yuanren123.learnjanpanese.activity.plan.PlanActivity
import com.example.yuanren123.learnjanpanese.activity.rank.RankActivity
import com.example.yuanren123.learnjanpanese.activity.reception.ReceptionClassActivity
import com.example.yuanren123.learnjanpanese.activity.review.NewHomeReviewActivity
import com.example.yuanren123.learnjanpanese.activity.search.SearchActivity
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateActivity
import com.example.yuanren123.learnjanpanese.activity.wordbook.UpWordBookActivity
import com.example.yuanren123.learnjanpanese.activity.wordbook.UpWordBookTwoActivity
import com.example.yuanren123.learnjanpanese.kt.video.VideoStudyActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FragmentHomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A new user who planned book 1 at two words a day, logged in, on the main screen as the app starts it. */
    private fun mainScreen(mobile: String): MainTwoActivity {
        val uid = TestSupport.register(mobile)
        // dcount is sent as the string "2", so the plan is two words a day.
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"1","dcount":"2"}""")
        TestSupport.logIn(app, uid, mobile)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainTwoActivity::class.java).setup().get()
        // The ?. keeps this false until the progress view exists. 0/8 means none of book 1's eight
        // words is learned yet.
        TestSupport.waitFor("the plan") { main.findViewById<TextView>(R.id.tv_progress_home)?.text == "0/8" }
        return main
    }

    /**
     * Returns the text as a String so it can be compared with string literals.
     */
    private fun text(main: MainTwoActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTodaysPlanAndOpensEachScreenWithItsExtras() {
        val main = mainScreen("13712000001")
        assertEquals("JLPT N5 核心词汇(第1课)", text(main, R.id.tv_frag_home_book_name))
        assertEquals("2", text(main, R.id.tv_words_number))
        // 4 matches eight words at two a day.
        assertEquals("4", text(main, R.id.tv_frag_home_day))
        assertEquals("开始背单词", text(main, R.id.btn_home_start))
        // These three views are set up by later loads, so the clicks below wait until the button
        // is visible and both views have click listeners.
        TestSupport.waitFor("the mock exam, good lessons and course ad") {
            main.findViewById<View>(R.id.btn_go_match).visibility == View.VISIBLE &&
                main.findViewById<View>(R.id.tv_home_good_all).hasOnClickListeners() && main.findViewById<View>(R.id.home_ad_img).hasOnClickListeners()
        }
        // Pairs each clickable view with the activity it must start, in click order. The indexes
        // checked below follow this order: 0 review, 1 word book, 12 circle home, 13 teacher form,
        // 17 competition, 18 the second word book.
        val opens = listOf(
            R.id.btn_home_review to NewHomeReviewActivity::class.java, R.id.btn_home_word_book to UpWordBookActivity::class.java,
            R.id.btn_home_card to CardActivity::class.java, R.id.iv_change_plan to PlanActivity::class.java,
            R.id.tv_fifty_tone to FiftyToneActivity::class.java, R.id.tv_at_eight_thirty to VideoStudyActivity::class.java,
            R.id.tv_clock_word to KnowledgePointsActivity::class.java, R.id.tv_brilliant_video to OralActivity::class.java,
            R.id.tv_word_book to InformationCollectionActivity::class.java, R.id.tv_card_study to ClockWordActivity::class.java,
            R.id.tv_talk to AtEightThirtyActivity::class.java, R.id.rl_small_class_study to ReceptionClassActivity::class.java,
            R.id.fl_home_early_reading to CircleListHomeActivity::class.java, R.id.rl_home_appointment to FormTeacherActivity::class.java,
            R.id.rl_home_all to MusicLearnActivity::class.java, R.id.iv_home_rank to RankActivity::class.java,
            R.id.tv_game_activity to GameHomeActivity::class.java, R.id.btn_go_match to CompetitionInformationActivity::class.java,
            R.id.tv_home_frag_title1 to UpWordBookTwoActivity::class.java, R.id.home_ad_img to CourseActivity::class.java,
            R.id.tv_home_good_all to GoodLessonActivity::class.java)
        // Each click is followed at once by taking the started intent, so started lines up with
        // opens by index. A click that starts nothing yields null there.
        val started = opens.map { (id, _) ->
            main.findViewById<View>(id).performClick()
            shadowOf(main).nextStartedActivity
        }
        // Comparing the whole lists reports every wrong or missing target in a single failure.
        assertEquals(opens.map { it.second.name }, started.map { it?.component?.className })
        // The review gets lessonId as an Int, while the word book at index 1 gets it as a String;
        // both are 101.
        assertEquals(101, started[0].getIntExtra("lessonId", -1))
        assertEquals("101", started[1].getStringExtra("lessonId"))
        // The circle home opens circle "1", and the teacher form gets from = 1.
        assertEquals("1", started[12].getStringExtra("id"))
        assertEquals(1, started[13].getIntExtra("from", 0))
        // The competition screen gets belong_id "1". The second word book gets lessonId "101" as a
        // String.
        assertEquals("1", started[17].getStringExtra("belong_id"))
        assertEquals("101", started[18].getStringExtra("lessonId"))
    }

    @Test
    fun searchBarriersBannerGoodLessonsAndLiveRoomsOpenTheirScreens() {
        val main = mainScreen("13712000004")
        main.findViewById<View>(R.id.rl_home_search).performClick()
        // Clicking the search bar adds a fragment tagged SearchFragment. This waits until that
        // fragment's view exists.
        TestSupport.waitFor("the search box") { main.supportFragmentManager.findFragmentByTag("SearchFragment")?.view != null }
        val box = main.supportFragmentManager.findFragmentByTag("SearchFragment")!!.requireView() as ViewGroup
        (box.getChildAt(0) as EditText).setText("学生")
        box.getChildAt(1).performClick()
        val search = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("学生", search.getStringExtra("key"))

        val pager = main.findViewById<ViewPager>(R.id.vp_home_pass)
        // Finds the N2 page among the pages the pager has created, by its title. first throws if
        // that page has not been created.
        val n2 = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_home_item_training).text == "N2真题闯关" }
        n2.findViewById<View>(R.id.tv_item_training1).performClick()
        val barrier = shadowOf(main).nextStartedActivity
        assertEquals(SelectiveClearanceActivity::class.java.name, barrier.component!!.className)
        assertEquals("N2", barrier.getStringExtra("level"))
        // The barrier screen gets level N2 together with cid 2.
        assertEquals(2, barrier.getIntExtra("cid", 0))
        // The fourth item on the same page opens the error book.
        n2.findViewById<View>(R.id.tv_item_training4).performClick()
        assertEquals(ErrorBookActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The banner's first child is its inner ViewPager, and its page views are clicked
        // directly.
        val banner = main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager
        TestSupport.waitFor("the banner") { banner.childCount > 0 }
        banner.getChildAt(0).performClick()
        val course = shadowOf(main).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, course.component!!.className)
        // The first banner page opens the beginner course, whose title is passed as an extra.
        assertEquals("零基础日语入门班", course.getStringExtra("title"))
        // page 2, the fifty-tone course, shows its details
        TestSupport.waitFor("the banner's second page") { banner.childCount > 1 }
        banner.getChildAt(1).performClick()
        val fifty = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("五十音速成", fifty.findViewById<TextView>(R.id.tv_title).text)
        val details = fifty.findViewById<ListView>(R.id.lv_course)
        // The fifty-tone course has loaded once its list shows two detail rows.
        TestSupport.waitFor("the course details") { details.adapter?.count == 2 }

        val lessons = main.findViewById<RecyclerView>(R.id.rv_home_good_lesson)
        TestSupport.waitFor("the good lessons") { lessons.childCount > 0 }
        // The good lesson's row shows the price 199, and the original price with the currency sign
        // and a space.
        assertEquals("199", lessons.getChildAt(0).findViewById<TextView>(R.id.tv_good_lesson_price).text)
        assertEquals("￥ 399", lessons.getChildAt(0).findViewById<TextView>(R.id.tv_good_price_before).text)
        lessons.getChildAt(0).findViewById<View>(R.id.btn_my_course_into).performClick()
        val buy = shadowOf(main).nextStartedActivity
        assertEquals(BuyCourseActivity::class.java.name, buy.component!!.className)
        // The row's button starts the buy screen with the course title as titleName.
        assertEquals("零基础日语入门班", buy.getStringExtra("titleName"))

        val rooms = main.findViewById<RecyclerView>(R.id.rv_home_horizontal)
        // Waits for both rooms in the adapter and at least one laid-out row, because getChildAt(0)
        // needs a real view.
        TestSupport.waitFor("the live rooms") { rooms.adapter?.itemCount == 2 && rooms.childCount > 0 }
        rooms.getChildAt(0).findViewById<View>(R.id.btn_home_live).performClick()
        // The room start comes after the click returns, so the intent is peeked until it is
        // queued.
        TestSupport.waitFor("the open class") { shadowOf(main).peekNextStartedActivity() != null }
        val room = shadowOf(main).nextStartedActivity
        assertEquals(OpenClassActivity::class.java.name, room.component!!.className)
        // The first room's id reaches OpenClassActivity as room_id.
        assertEquals("9001", room.getStringExtra("room_id"))
        main.findViewById<View>(R.id.tv_home_open_class_all).performClick()
        assertEquals(OpenClassListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun startOpensTheWordStudyWithTheLesson() {
        val main = mainScreen("13712000002")
        main.findViewById<Button>(R.id.btn_home_start).performClick()
        // The start is not recorded right after the click, so the queue is peeked until the intent
        // arrives.
        TestSupport.waitFor("the word study") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewUpdateActivity::class.java.name, intent.component!!.className)
        // Start leads to the download screen for lesson 101, passed as an Int.
        assertEquals(101, intent.getIntExtra("lessonId", -1))
    }

    @Test
    fun aFinishedBookShowsTheBookPopUpWhichLearnsItAgain() {
        val main = mainScreen("13712000005")
        // This is the uid that logIn stored during mainScreen.
        val uid = SharedPreferencesUtils.getUid(app)
        // Records wids 1 to 4 and 12 to 15 as right. These are all eight words of book 1, so the
        // book counts as finished.
        for (wid in (1..4) + (12..15)) TestSupport.post(Constant.wordRecord, """{"uid":"$uid","wid":"$wid","isRight":"1"}""")
        (main.supportFragmentManager.findFragmentById(R.id.fl_main) as FragmentHome).onRefresh()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The progress reaches 8/8 once the refresh has read the eight records.
        TestSupport.waitFor("the book learnt") { text(main, R.id.tv_progress_home) == "8/8" }
        main.findViewById<Button>(R.id.btn_home_start).performClick()
        // The pop-up is a PopupWindow, found as the latest one on the app's shadow.
        TestSupport.waitFor("the book pop-up") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val pop = shadowOf(app).latestPopupWindow.contentView
        assertEquals("您已经学完了本书单词", pop.findViewById<TextView>(R.id.tv_pop_word_title).text)
        // A finished book offers no next lesson, so the next button is hidden.
        assertEquals(View.GONE, pop.findViewById<View>(R.id.tv_home_book_next).visibility)
        pop.findViewById<View>(R.id.tv_home_book_again).performClick()
        // Learning the book again resets the progress to 0/8, and the server plan reports is_end
        // 0.
        TestSupport.waitFor("the book learnt again") { text(main, R.id.tv_progress_home) == "0/8" }
        assertTrue(TestSupport.call(Constant.postGetBookPlanWords, """{"uid":"$uid"}""").contains("\"is_end\":0"))
    }

    @Test
    fun aFinishedLessonShowsTheLessonPopUpWhichGoesOnToTheNext() {
        val main = mainScreen("13712000006")
        val uid = SharedPreferencesUtils.getUid(app)
        // Sets the day to two words limited to lesson 101, then records that lesson's four words,
        // 1 to 4. The lesson is done while the book is not.
        TestSupport.call(Constant.postSetDayWords, """{"uid":"$uid","bid":"1","dcount":2,"category":2,"lesson_ids":["101"]}""")
        for (wid in 1..4) TestSupport.post(Constant.wordRecord, """{"uid":"$uid","wid":"$wid","isRight":"1"}""")
        main.findViewById<Button>(R.id.btn_home_start).performClick()
        TestSupport.waitFor("the lesson pop-up") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val pop = shadowOf(app).latestPopupWindow.contentView
        assertEquals("您已经学完了本课单词", pop.findViewById<TextView>(R.id.tv_pop_word_title).text)
        // Next starts the download screen for the following lesson. The server plan's list then
        // holds wids 12 and 13, two words as the day allows.
        pop.findViewById<TextView>(R.id.tv_home_book_next).performClick()
        TestSupport.waitFor("the word study") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(NewUpdateActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(TestSupport.call(Constant.postGetBookPlanWords, """{"uid":"$uid"}""").contains("\"list\":[\"12\",\"13\"]"))
    }

    @Test
    fun pullToRefreshReloadsThePlan() {
        val main = mainScreen("13712000003")
        // Registers the same mobile again to get the logged-in user's uid. That user's plan is
        // then moved to book 2 at one word a day.
        val uid = TestSupport.register("13712000003")
        TestSupport.call(Constant.postAddBookPlan, """{"uid":"$uid","bid":"2","dcount":"1"}""")
        (main.supportFragmentManager.findFragmentById(R.id.fl_main) as FragmentHome).onRefresh()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the refresh the name shows the N4 book, and its progress restarts at 0/8.
        TestSupport.waitFor("the new plan") { text(main, R.id.tv_frag_home_book_name) == "JLPT N4 核心词汇(第1课)" }
        assertEquals("0/8", text(main, R.id.tv_progress_home))
    }
}
