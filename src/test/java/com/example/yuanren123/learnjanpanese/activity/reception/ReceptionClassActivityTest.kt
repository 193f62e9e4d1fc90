/*
 * Drives the class screens under Robolectric against the backend that TestSupport calls. A
 * registered, logged-in user browses random class batches, joins one class by its button and
 * another by code, then creates a class with a picked picture. The test then checks the coin
 * record and the class's detail, rank and members, and finally quits a class. Each later screen is
 * built from the intent the previous one started, read through shadowOf(...).nextStartedActivity,
 * so the clicks must keep the order shown. Server state is checked by counting "class_id" keys in
 * the raw user-class JSON. The second test checks that a join opens the class that was tapped,
 * even if the list is replaced before the answer arrives.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.coin.CoinActivity
import com.example.yuanren123.learnjanpanese.adapter.reception.ReceptionClassAdapter
import com.example.yuanren123.learnjanpanese.model.RandomClassBean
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
class ReceptionClassActivityTest {
    /**
     * The Robolectric application; the latest popup is read through its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Types code into the latest popup's join field, clicks submit and waits until the latest
     * toast equals answer. The join popup must already be open when this is called.
     */
    private fun joinByCode(screen: ReceptionClassActivity, code: String, answer: String) {
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.et_join_code).setText(code)
        Thread.sleep(1100) // one click a second
        popup.findViewById<View>(R.id.btn_join_sub).performClick()
        TestSupport.waitFor(answer) { ShadowToast.getTextOfLatestToast() == answer }
        // The empty-code answer leaves the popup in place, so it is reused as it is. After every
        // other answer the join entry is clicked again, so the next call finds a fresh popup.
        if (answer != "请输入班级码") screen.findViewById<View>(R.id.ll_join_class).performClick()
    }

    @Test
    fun joinsCreatesShowsAndQuitsClasses() {
        // The same mobile serves as the login. userSign gives the account coins, and the coin list
        // later shows 20 of them spent on creating a class.
        val uid = TestSupport.register("13911110008")
        TestSupport.logIn(app, uid, "13911110008")
        TestSupport.call(Constant.userSign + uid)
        var screen = Robolectric.buildActivity(ReceptionClassActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_reception)
        // The adapter can be set before the batch card is visible, so both must hold before the
        // rows are counted.
        TestSupport.waitFor("a random batch") { list.adapter != null && screen.findViewById<View>(R.id.rl_reception_1).visibility == View.VISIBLE }
        // Header views are adapter rows too, so they are subtracted; a batch must hold 1 to 3
        // classes.
        val batch = list.adapter.count - list.headerViewsCount
        assertTrue(batch in 1..3)
        val first = list.adapter.getItem(list.headerViewsCount)
        screen.findViewById<View>(R.id.rl_reception_refresh).performClick()
        // Identity (!==) is compared, so any newly delivered item object counts as another batch,
        // even if its content is the same.
        TestSupport.waitFor("another batch") { list.adapter.getItem(list.headerViewsCount) !== first }

        // Join the first class of the batch by its button.
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertTrue(row.findViewById<TextView>(R.id.tv_reception_title).text.isNotEmpty())
        row.findViewById<View>(R.id.btn_reception_add).performClick()
        TestSupport.waitFor("the join") { shadowOf(screen).peekNextStartedActivity() != null }
        // The started intent carries the joined class's id as a string extra; !! fails the test if
        // the extra is missing.
        val joined = shadowOf(screen).nextStartedActivity.getStringExtra("class_id")!!

        // Join by code: an empty code, an unknown one, one already joined, then another class.
        screen = Robolectric.buildActivity(ReceptionClassActivity::class.java).setup().get()
        val card = screen.findViewById<View>(R.id.rl_reception_2)
        TestSupport.waitFor("my class") { TestSupport.seen(card) }
        // The card's texts are the assertion message, so a failure shows what was on screen.
        assertTrue(TestSupport.texts(card).toString(), TestSupport.texts(card).any { it.startsWith("完成率") })
        // Opens the join popup that joinByCode reads.
        screen.findViewById<View>(R.id.ll_join_class).performClick()
        joinByCode(screen, "", "请输入班级码")
        joinByCode(screen, "XX9999", "该班级不存在")
        // The id is zero-padded to four digits behind JP, so id 7 gives JP0007; this is the class
        // already joined.
        joinByCode(screen, String.format("JP%04d", joined.toInt()), "已经在这个班级当中了")
        // Picks whichever of classes 1 and 2 was not joined by the button, so this join succeeds.
        joinByCode(screen, if (joined == "1") "JP0002" else "JP0001", "加入小班成功")

        // Create a third class with the second picture.
        screen.findViewById<View>(R.id.rl_head_reception_create).performClick()
        // Built from the intent that the header click started.
        val create = Robolectric.buildActivity(CreateClassActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        create.findViewById<View>(R.id.btn_to_create).performClick()
        // With no name entered, the create button answers with a toast at once.
        assertEquals("小班名称不能为空", ShadowToast.getTextOfLatestToast())
        // data is private, so it is read through reflection. The test waits until it is non-null
        // before tapping the head row.
        val pictures = CreateClassActivity::class.java.getDeclaredField("data").apply { isAccessible = true }
        TestSupport.waitFor("the pictures") { pictures.get(create) != null }
        assertEquals(listOf("小班头像"), TestSupport.texts(create.findViewById(R.id.rl_go_head)))
        TestSupport.tap(create.findViewById(R.id.rl_go_head))
        val pickIntent = shadowOf(create).nextStartedActivity
        val pick = Robolectric.buildActivity(HeadPortraitClassActivity::class.java, pickIntent).setup().get()
        val grid = pick.findViewById<GridView>(R.id.gv_head_portrait)
        // Selects grid position 1, the second picture; the created class is later expected to
        // carry class/2.png.
        grid.adapter.getView(1, null, grid).findViewById<View>(R.id.iv_item_select).performClick()
        // Runs the work that the selection posted to the main looper before the pick is submitted.
        shadowOf(Looper.getMainLooper()).idle()
        pick.findViewById<View>(R.id.btn_sub).performClick()
        // Hands the picker's result intent back to the create screen, as a return from
        // startActivityForResult would.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).resultIntent)
        create.findViewById<EditText>(R.id.et_create_name).setText("周末读书会")
        // The same one-second spacing as in joinByCode, so this click comes more than a second
        // after the last one.
        Thread.sleep(1100)
        create.findViewById<View>(R.id.btn_to_create).performClick()
        // A finishing create screen marks the creation as done.
        TestSupport.waitFor("the class created") { create.isFinishing }
        // A fresh coin screen is expected to show two record rows, with the 20-coin spend at index
        // 0.
        val coins = Robolectric.buildActivity(CoinActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_coin)
        TestSupport.waitFor("the coins spent") {
            // Idles the main looper inside the poll, so posted adapter updates reach the list.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            coins.childCount == 2
        }
        assertEquals("积分商城兑换商品消耗今币-20", coins.getChildAt(0).findViewById<TextView>(R.id.tv_item_coin_title).text)
        val mine = TestSupport.call(Constant.userClassList + uid)
        // Three classes: the one joined by button, the one joined by code and the one created.
        assertEquals(3, Regex("\"class_id\"").findAll(mine).count())
        assertTrue(mine.contains("\"img\":\"images.example/class/2.png\",\"name\":\"周末读书会\""))
        // The last class_id in the list is taken to be the created class.
        val created = Regex("\"class_id\":\"(\\d+)\"").findAll(mine).last().groupValues[1]

        // The class, its members and rank, then quit.
        val detail = Robolectric.buildActivity(ClassDetailActivity::class.java, android.content.Intent().putExtra("class_id", created)).setup().get()
        TestSupport.waitFor("the class") { detail.findViewById<TextView>(R.id.tv_reception_title2).text == "周末读书会" }
        // A new class has only its creator, so it shows one member and a 100% rate.
        assertEquals("1人", detail.findViewById<TextView>(R.id.tv_reception_person2).text)
        assertEquals("完成率100%", detail.findViewById<TextView>(R.id.tv_reception_rate2).text)
        detail.findViewById<View>(R.id.rl_to_detail_class).performClick()
        val rank = Robolectric.buildActivity(RankClassActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        TestSupport.waitFor("the rank") { rank.findViewById<TextView>(R.id.tv_rank_class_number1).text == "1" }
        // The name is 学员 followed by the last four digits of the mobile, so 13911110008 gives
        // 0008.
        assertEquals("学员0008", rank.findViewById<TextView>(R.id.tv_rank_class_name).text)

        // Reopens the class joined by button, to quit it.
        val again = Robolectric.buildActivity(ClassDetailActivity::class.java, android.content.Intent().putExtra("class_id", joined)).setup().get()
        TestSupport.waitFor("the joined class") { again.findViewById<RecyclerView>(R.id.rv_class_detail).adapter != null }
        // Spaces this click more than a second from the one before.
        Thread.sleep(1100)
        again.findViewById<View>(R.id.iv_class_detail).performClick()
        val settings = Robolectric.buildActivity(DetailClassActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.tv_detail_to_more).performClick()
        val members = Robolectric.buildActivity(MoreMembersActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The member grid holds at least the user.
        assertTrue(members.findViewById<GridView>(R.id.gv_more).adapter.count >= 1)
        settings.findViewById<View>(R.id.btn_to_exit).performClick()
        TestSupport.waitFor("the class quit") { settings.isFinishing }
        // Quitting drops the count from 3 to 2.
        assertEquals(2, Regex("\"class_id\"").findAll(TestSupport.call(Constant.userClassList + uid)).count())
    }

    @Test
    fun aJoinOpensTheClassJoinedWhenTheListChangedMeanwhile() {
        val uid = TestSupport.register("13911110028")
        TestSupport.logIn(app, uid, "13911110028")
        val screen = Robolectric.buildActivity(ReceptionClassActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_reception)
        TestSupport.waitFor("a random batch") { list.adapter != null && screen.findViewById<View>(R.id.rl_reception_1).visibility == View.VISIBLE }
        // The tapped row's bean is kept so that its id can be compared after the list is emptied.
        val tapped = list.adapter.getItem(list.headerViewsCount) as RandomClassBean.RvBean
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(R.id.btn_reception_add).performClick()
        // the list is refreshed before the join answers
        ((list.adapter as HeaderViewListAdapter).wrappedAdapter as ReceptionClassAdapter).refresh(emptyList())
        TestSupport.waitFor("the join") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(tapped.id, shadowOf(screen).nextStartedActivity.getStringExtra("class_id"))
    }
}
