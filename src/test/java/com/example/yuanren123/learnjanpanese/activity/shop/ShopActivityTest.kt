/*
 * Checks the coin shop for a user who has the coins from signing in and a default address. One
 * test spends 20 coins in order: a 10-coin lesson through the confirm popup, then a 10-coin good
 * through the payment screen. It then checks the refusals once coins run short, and the two
 * exchange records. The other test buys a good from the shop's front grid. Balances are read both
 * from the screen and from the raw ShopHome JSON, through gold.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.mycourse.MyCourseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper for 20 ms so that pending adapter updates are applied, then returns
     * only the attached children; rows scrolled out of view are left out.
     */
    private fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_item_exchange_name).text.toString() }

    /**
     * Pulls user_gold out of the ShopHome JSON with a regex; !! fails the test if the field is
     * missing.
     */
    private fun gold(uid: String) = Regex("\"user_gold\":(\\d+)").find(TestSupport.call(Constant.ShopHome + "?uid=" + uid))!!.groupValues[1]

    /** A new user, logged in, with the sign-in's coins and a default address. */
    private fun signedInWithAddress(mobile: String): String {
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        // The sign-in gives the 20 coins that the balance checks start from.
        TestSupport.call(Constant.userSign + uid)
        // This address is the default that PayChangeActivity later shows.
        TestSupport.call(Constant.addNewAddress, """{"uid":"$uid","user_name":"田中","user_phone":"13900000000","level1":"北京市","level2":"北京市","level3":"东城区","detail":"一丁目1号"}""")
        return uid
    }

    @Test
    fun buysWithEnoughCoinsOnlyAndListsTheRecords() {
        val uid = signedInWithAddress("13911110004")
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        TestSupport.waitFor("the balance") { shop.findViewById<TextView>(R.id.tv_shop_coin_number).text == "我的今币：20" }

        // A lesson, through the confirm pop-up.
        val lessons = Robolectric.buildActivity(ExchangeTwoActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_exchange)
        TestSupport.waitFor("the lessons") { names(lessons) == listOf("五十音速成") }
        rows(lessons)[0].findViewById<View>(R.id.rl_item_exchange).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_shop_pop_sure).performClick()
        // The lesson costs 10 coins, so 20 falls to 10.
        TestSupport.waitFor("the lesson bought") { gold(uid) == "10" }
        // the lesson is the user's: my courses list it
        val mine = Robolectric.buildActivity(MyCourseActivity::class.java, Intent().putExtra("name", "")).setup().get().findViewById<RecyclerView>(R.id.rv_my_course)
        TestSupport.waitFor("my courses") { mine.childCount == 1 && TestSupport.texts(mine).contains("五十音速成") }

        // A real good, sent to the default address.
        val goods = Robolectric.buildActivity(ExchangeThreeActivity::class.java).setup().get()
        val goodsList = goods.findViewById<RecyclerView>(R.id.rv_exchange)
        TestSupport.waitFor("the goods") { names(goodsList) == listOf("日语单词本", "樱花帆布包") }
        rows(goodsList)[1].findViewById<View>(R.id.rl_item_exchange).performClick()
        // The second good costs more than the 10 coins left, so it is refused without opening the
        // payment screen.
        assertEquals("您的今币不足", ShadowToast.getTextOfLatestToast())
        rows(goodsList)[0].findViewById<View>(R.id.rl_item_exchange).performClick()
        // Built from the intent that the first good's click started.
        val pay = Robolectric.buildActivity(PayChangeActivity::class.java, shadowOf(goods).nextStartedActivity).setup().get()
        TestSupport.waitFor("the default address") { pay.findViewById<TextView>(R.id.tv_address_name).text == "田中" }
        // The detail line joins the three levels and the detail with no separator.
        assertEquals("北京市北京市东城区一丁目1号", pay.findViewById<TextView>(R.id.tv_address_detail).text)
        pay.findViewById<View>(R.id.btn_sub_pay).performClick()
        TestSupport.waitFor("the good bought") { pay.isFinishing }
        // The good costs the last 10 coins.
        assertEquals("0", gold(uid))

        // A coupon with no coins left.
        val coupons = Robolectric.buildActivity(ExchangeActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_exchange)
        TestSupport.waitFor("the coupons") { names(coupons) == listOf("5元购课券", "20元购课券") }
        rows(coupons)[0].findViewById<View>(R.id.rl_item_exchange).performClick()
        // With 0 coins even the first coupon is refused.
        assertEquals("您的今币不足", ShadowToast.getTextOfLatestToast())

        // The data extra holds an empty record list, yet two rows are expected, so the screen must
        // load the records itself.
        val records = Robolectric.buildActivity(ExchangeRecordsActivity::class.java, Intent().putExtra("data", """{"rc":0,"rv":[]}""")).setup().get()
        val recordList = records.findViewById<RecyclerView>(R.id.rv_record)
        TestSupport.waitFor("the records") { rows(recordList).size == 2 }
        // Newest first: the good bought after the lesson comes first.
        assertEquals(listOf("日语单词本", "五十音速成"), rows(recordList).map { it.findViewById<TextView>(R.id.tv_records_name).text.toString() })
    }

    @Test
    fun sendsAGoodOfTheFrontGridToTheDefaultAddress() {
        signedInWithAddress("13911113001")
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val grid = shop.findViewById<RecyclerView>(R.id.rv_shop)
        var book: View? = null
        TestSupport.waitFor("the book") {
            // Scrolls to the last item on every poll, so the book row gets bound and attached.
            grid.adapter?.let { grid.scrollToPosition(it.itemCount - 1) }
            // The safe call skips children that have no name view.
            book = rows(grid).firstOrNull { it.findViewById<TextView>(R.id.tv_item_shop_name)?.text == "日语单词本" }
            book != null
        }
        book!!.findViewById<View>(R.id.ll_shop_item).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_shop_pop_sure).performClick()
        TestSupport.waitFor("the good bought") { ShadowToast.getTextOfLatestToast() == "兑换成功" }
        // One 10-coin good takes the balance from 20 to 10.
        TestSupport.waitFor("the balance") { shop.findViewById<TextView>(R.id.tv_shop_coin_number).text == "我的今币：10" }
    }
}
