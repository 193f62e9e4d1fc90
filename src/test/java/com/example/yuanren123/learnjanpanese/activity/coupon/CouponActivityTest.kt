/*
 * Tests the coupon screens under Robolectric against the TestSupport server. The screens are the
 * three-tab list of unused, used and expired coupons, a coupon bought in the exchange shop showing
 * up in the list, and picking a coupon while paying for a course. Every test starts logged in as
 * uid 1000. The second test replaces that login with a newly registered account. Lists are read by
 * waiting until each adapter's items all have child views.
 */
package com.example.yuanren123.learnjanpanese.activity.coupon

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.classmate.PayCourseActivity
import com.example.yuanren123.learnjanpanese.activity.shop.ExchangeActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CouponActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() = TestSupport.logIn(app, "1000", "13800000000")

    @Test
    fun listsUnusedUsedAndExpiredCoupons() {
        val screen = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager_coupon)
        // Each tab is selected in turn and its fragment's rv_coupon is read. The expected result
        // is two unused coupons, one used and one expired.
        val names = (0..2).map { tab ->
            pager.currentItem = tab
            val list = (pager.adapter as FragmentPagerAdapter).getItem(tab).requireView().findViewById<RecyclerView>(R.id.rv_coupon)
            TestSupport.waitFor("tab $tab") { list.adapter != null && list.childCount == list.adapter!!.itemCount }
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_coupon_name).text.toString() }
        }
        assertEquals(listOf(listOf("新人购课券", "大额购课券"), listOf("已用购课券"), listOf("春季购课券")), names)
    }

    @Test
    fun listsACouponBoughtWithCoins() {
        val uid = TestSupport.register("13911113002")
        TestSupport.logIn(app, uid, "13911113002")
        // The sign-in endpoint is called for the new uid before it shops. The test's name says the
        // coupon is paid for with coins.
        TestSupport.call(Constant.userSign + uid)
        val shop = Robolectric.buildActivity(ExchangeActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_exchange)
        TestSupport.waitFor("the coupons on sale") {
            // Each poll advances the main looper by 20 ms so that delayed posts run. The wait ends
            // when exactly two items are on sale.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shop.childCount == 2
        }
        shop.getChildAt(0).findViewById<View>(R.id.rl_item_exchange).performClick()
        // Tapping the item opens a popup. Its confirm button is found through the application
        // shadow's latest popup window, and success is judged by the 兑换成功 toast.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_shop_pop_sure).performClick()
        TestSupport.waitFor("the coupon bought") { ShadowToast.getTextOfLatestToast() == "兑换成功" }

        val pager = Robolectric.buildActivity(CouponActivity::class.java).setup().get().findViewById<ViewPager>(R.id.viewPager_coupon)
        val list = (pager.adapter as FragmentPagerAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.rv_coupon)
        // The new account's unused tab must hold exactly one coupon, the one just bought.
        TestSupport.waitFor("my coupons") { list.adapter != null && list.childCount == 1 }
        assertEquals("5元购课券", list.getChildAt(0).findViewById<TextView>(R.id.tv_coupon_name).text)
    }

    @Test
    fun picksAUsableCouponForThePurchase() {
        // The price is stored in hundredths: 19900 is shown as 199.00. Minus the 20.00 coupon that
        // gives the RMB 179.00 checked below.
        SharedPreferencesUtils.saveCourseDPrice(app, 19900)
        SharedPreferencesUtils.saveCourseName(app, "零基础日语入门班")
        // The payment screen is built before the picker and kept, because the discount and total
        // are read from its views after the pick.
        val pay = Robolectric.buildActivity(PayCourseActivity::class.java).setup().get()
        val pick = Robolectric.buildActivity(PayCouponActivity::class.java, Intent().putExtra("price", 19900)).setup().get()
        TestSupport.waitFor("the coupons") { pick.findViewById<LinearLayout>(R.id.ll_available_coupon).childCount > 0 }
        // One coupon is usable for this price and two are not, with each label's spacing exactly
        // as the app formats it.
        assertEquals("可用红包（ 1 张）", pick.findViewById<TextView>(R.id.tv_pay_course_able).text)
        assertEquals("不可用红包（2张）", pick.findViewById<TextView>(R.id.tv_pay_course_unable).text)
        pick.findViewById<LinearLayout>(R.id.ll_available_coupon).getChildAt(0).findViewById<RelativeLayout>(R.id.rl_available).performClick()
        // Picking a coupon closes the picker at once. The chosen coupon's id is saved in
        // preferences, and the last assertion reads it back.
        assertTrue(pick.isFinishing)
        TestSupport.waitFor("the discount") { pay.findViewById<TextView>(R.id.tv_pay_coupon).text == "-20.00" }
        assertEquals("RMB 179.00", pay.findViewById<TextView>(R.id.tv_pay_deal_price).text)
        assertEquals("1", SharedPreferencesUtils.getCouponId(app))
    }
}
