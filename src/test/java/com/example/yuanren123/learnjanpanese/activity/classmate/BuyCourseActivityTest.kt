/*
 * Covers course checkout and its refusals. The @Before step logs in and saves the chosen course's
 * id, prices and name. checkout() goes from CourseActivity through its pay row to
 * BuyCourseActivity by replaying each started intent. Each test then fills the form and presses a
 * next button. Outcomes are judged by toasts, by started activities, and by the order list,
 * fetched straight from the server with a separate OkHttp call. Together they show that an order
 * is made at the discounted price, that a failed Alipay payment leaves it unpaid, and that a
 * refusal or a missing consent or WeChat id keeps the user on the form.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuyCourseActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The user's orders as the stand-in lists them. */
    private fun orders() = OkHttpClient().newCall(Request.Builder().url(Constant.orderList + "1000").build()).execute().body!!.string()

    @Before
    fun chooseACourse() {
        TestSupport.logIn(app, "1000", "13800000000")
        // as the course list stores a chosen course
        SharedPreferencesUtils.saveLid(app, 12)
        // Both an original price of 59900 and a discounted price of 49950 are saved. The order
        // check expects 49950, so the discounted one is charged.
        SharedPreferencesUtils.saveCourseOPrice(app, 59900)
        SharedPreferencesUtils.saveCourseDPrice(app, 49950)
        SharedPreferencesUtils.saveCourseName(app, "N2冲刺精讲")
    }

    private fun checkout(): BuyCourseActivity {
        val course = Robolectric.buildActivity(CourseActivity::class.java, Intent().putExtra("title", "N2冲刺精讲")).setup().get()
        course.findViewById<RelativeLayout>(R.id.rl_pay).performClick()
        // The intent that CourseActivity starts for its pay row is replayed, so whatever extras it
        // adds reach the checkout screen.
        return Robolectric.buildActivity(BuyCourseActivity::class.java, shadowOf(course).nextStartedActivity).setup().get()
    }

    @Test
    fun createsTheOrderAndPaysNothingThroughAlipay() {
        val buy = checkout()
        buy.findViewById<EditText>(R.id.et_buy_qq).setText("12345678")
        buy.findViewById<EditText>(R.id.et_buy_wx).setText("wx_yamada")
        buy.findViewById<CheckBox>(R.id.cb_buy).performClick()
        buy.findViewById<Button>(R.id.btn_buy_next).performClick()
        // The order is created asynchronously. The payment screen being queued marks success, and
        // by then the order id has been saved to shared preferences.
        TestSupport.waitFor("the payment screen") { shadowOf(buy).peekNextStartedActivity() != null }
        val oid = SharedPreferencesUtils.getOid(buy)
        // The JSON text must list the new order with status "1", the course title and the price
        // 49950, in exactly this field order.
        assertTrue(orders().contains("\"oid\":\"$oid\",\"status\":\"1\",\"title\":\"N2冲刺精讲\",\"price\":49950"))

        val pay = Robolectric.buildActivity(PayCourseActivity::class.java, shadowOf(buy).nextStartedActivity).setup().get()
        pay.findViewById<Button>(R.id.btn_pay).performClick()
        // The Alipay attempt is expected to end in the failure toast. Afterwards the pay button
        // must be enabled again, and the order must still be at status "1".
        TestSupport.waitFor("Alipay's answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertTrue(pay.findViewById<Button>(R.id.btn_pay).isEnabled)
        assertTrue(orders().contains("\"oid\":\"$oid\",\"status\":\"1\""))
    }

    @Test
    fun aRefusedOrderIsReportedAndTheFormStays() {
        val buy = checkout()
        // The lid is changed after the form is built, so the order sends the value stored at click
        // time. Lid 99 is one the server refuses.
        SharedPreferencesUtils.saveLid(app, 99) // a course the stand-in does not sell, so it refuses the order
        buy.findViewById<EditText>(R.id.et_buy_qq).setText("12345678")
        buy.findViewById<EditText>(R.id.et_buy_wx).setText("wx_yamada")
        buy.findViewById<CheckBox>(R.id.cb_buy).performClick()
        buy.findViewById<Button>(R.id.btn_buy_next).performClick()
        TestSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "下单失败，请重试" }
        // A refused order starts no activity and leaves the form open.
        assertEquals(null, shadowOf(buy).peekNextStartedActivity())
        assertFalse(buy.isFinishing)
    }

    @Test
    fun refusesWithoutConsentOrWeChatId() {
        val buy = checkout()
        // btn_buy_next_two is the one clicked here. btn_buy_next is hidden once the WeChat id is
        // empty, while this button still runs the checks and reports each missing item as a toast.
        val next = buy.findViewById<Button>(R.id.btn_buy_next_two)
        buy.findViewById<EditText>(R.id.et_buy_qq).setText("12345678")
        buy.findViewById<EditText>(R.id.et_buy_wx).setText("wx_yamada")
        next.performClick()
        assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast())
        buy.findViewById<CheckBox>(R.id.cb_buy).performClick()
        buy.findViewById<EditText>(R.id.et_buy_wx).setText("")
        assertEquals(View.GONE, buy.findViewById<Button>(R.id.btn_buy_next).visibility)
        next.performClick()
        assertEquals("请填写微信号", ShadowToast.getTextOfLatestToast())
        // Neither refusal may start the payment screen.
        assertEquals(null, shadowOf(buy).peekNextStartedActivity())
    }
}
