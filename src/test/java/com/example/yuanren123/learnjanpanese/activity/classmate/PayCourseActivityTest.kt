/*
 * Checks that paying through WeChat or JD sends a request to the matching payment endpoint but
 * leaves the order unpaid. The order is first created by posting straight to the order endpoint.
 * Its oid, lid, price and course name are then saved to shared preferences, which is where the
 * payment screen, built with no intent, reads them. The server's request log shows what was sent,
 * and the order list shows that the status stayed at "1".
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.widget.Button
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PayCourseActivityTest {
    private val http = OkHttpClient()
    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().body!!.string()

    @Test
    fun weChatAndJdPayLeaveTheOrderUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, "1000", "13800000000")
        val order = http.newCall(Request.Builder().url(Constant.order).post(FormBody.Builder()
            .add("data", """{"uid":"1000","lid":11,"price":19900,"mobile":"13800000000","wxid":"wx","qq":"12345"}""").build()).build()).execute().body!!.string()
        // The oid is pulled from the JSON reply with a regex. The !! fails the test if the reply
        // holds none.
        val oid = Regex("\"oid\":\"(\\w+)").find(order)!!.groupValues[1]
        SharedPreferencesUtils.saveOid(app, oid)
        SharedPreferencesUtils.saveLid(app, 11)
        // Prices are kept in cents: the 19900 saved here appears as "199.00" in the WeChat request
        // below.
        SharedPreferencesUtils.saveCourseDPrice(app, 19900)
        SharedPreferencesUtils.saveCourseName(app, "零基础日语入门班")

        val pay = Robolectric.buildActivity(PayCourseActivity::class.java).setup().get()
        val log = File(System.getProperty("server.log"))
        pay.findViewById<RelativeLayout>(R.id.rl_pay_wx).performClick()
        pay.findViewById<Button>(R.id.btn_pay).performClick()
        // The logged body carries the order JSON as a string inside a data field, which is why its
        // quotes appear escaped.
        TestSupport.waitFor("the WeChat payment order") { log.readText().contains("/pay/wxpayorder.php {\"data\":\"{\\\"uid\\\":\\\"1000\\\",\\\"lid\\\":11,\\\"price\\\":\\\"199.00\\\"") }

        pay.findViewById<RelativeLayout>(R.id.rl_pay_jd).performClick()
        pay.findViewById<Button>(R.id.btn_pay).performClick()
        // JD pay is expected to end in the failure toast, though its order request must still show
        // in the log.
        TestSupport.waitFor("JD pay's answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertTrue(log.readText().contains("/pay/jdpayorder.php"))
        // After both attempts, the order list still shows status "1".
        assertTrue(get(Constant.orderList + "1000").contains("\"oid\":\"$oid\",\"status\":\"1\""))
    }
}
