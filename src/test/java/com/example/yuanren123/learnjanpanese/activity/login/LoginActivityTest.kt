/*
 * Drives the log-in screen with codes the server really sends. sendCode types a mobile, taps send
 * and waits until loginCode no longer equals -9999, then reads the sent code through
 * TestSupport.smsCode. The tests cover a good log-in, a wrong code and an empty mobile, a country
 * code chosen through CountryActivity, and the two agreement links.
 */
package com.example.yuanren123.learnjanpanese.activity.login

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.web.WebAgreementTwo
import com.example.yuanren123.learnjanpanese.activity.web.WebUserAgreementActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * JUnit makes a new test-class instance for each test method, so every test gets a freshly
     * built screen.
     */
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun type(id: Int, text: String) = login.findViewById<EditText>(id).setText(text)

    private fun sendCode(mobile: String): String {
        type(R.id.et_login_mobile, mobile)
        login.findViewById<Button>(R.id.btn_login_send_code).performClick()
        TestSupport.waitFor("the code") { login.loginCode != -9999 }
        return TestSupport.smsCode(mobile)!!
    }

    @Test
    fun logsInWithTheCodeTheStandInSent() {
        val code = sendCode("13800000001")
        // The code the screen stored in loginCode must equal the one the server reports as sent.
        assertEquals(code, login.loginCode.toString())
        type(R.id.et_login_code, code)
        // Both log-in tests tick the agreement box, so in the wrong-code case only the code
        // differs.
        login.findViewById<CheckBox>(R.id.ck_login).isChecked = true
        login.findViewById<Button>(R.id.btn_login).performClick()
        // The screen finishing is the signal that log-in went through; the started activity is
        // checked after that.
        TestSupport.waitFor("the main screen") { login.isFinishing }
        assertEquals(MainTwoActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertNotEquals("0", SharedPreferencesUtils.getUid(login))
        assertEquals("13800000001", SharedPreferencesUtils.getMobile(login))
    }

    @Test
    fun refusesAWrongCodeAndAnEmptyNumber() {
        login.findViewById<Button>(R.id.btn_login_send_code).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        val code = sendCode("13800000002")
        // Picks a code that cannot match: 2222 if the sent code is 1111, otherwise 1111.
        type(R.id.et_login_code, if (code == "1111") "2222" else "1111")
        login.findViewById<CheckBox>(R.id.ck_login).isChecked = true
        login.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A refused log-in leaves the stored uid at 0.
        assertEquals("0", SharedPreferencesUtils.getUid(login))
    }

    @Test
    fun sendsTheChosenCountryCode() {
        login.findViewById<TextView>(R.id.tv_select_country).performClick()
        // The picker is started for a result, and its intent is reused both to build
        // CountryActivity and to route the result back.
        val pick = shadowOf(login).nextStartedActivityForResult
        val country = Robolectric.buildActivity(CountryActivity::class.java, pick.intent).setup().get()
        val list = country.findViewById<ListView>(R.id.lv_country)
        // The row is found by name in country_names, so the test does not depend on list order.
        val japan = country.resources.getStringArray(R.array.country_names).indexOf("日本")
        list.performItemClick(list, japan, 0)
        val result = shadowOf(country)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // receiveResult delivers the picker's result code and intent to the log-in screen.
        shadowOf(login).receiveResult(pick.intent, result.resultCode, result.resultIntent)
        assertEquals("81", login.areaCode)
        sendCode("9012345678")
        // The server.log property names the server's log file; this line there shows the request
        // carried area code 81 with the number.
        assertTrue(java.io.File(System.getProperty("server.log")).readText().contains("SMS code for 81 9012345678:"))
    }

    @Test
    fun agreementLinksOpenTheirScreens() {
        for ((link, screen) in listOf(R.id.ll_agreement to WebAgreementTwo::class.java, R.id.ll_agreement1 to WebUserAgreementActivity::class.java)) {
            login.findViewById<TextView>(link).performClick()
            val intent = shadowOf(login).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val web = Robolectric.buildActivity(screen, intent).setup().get()
            // Only the /service/ path segment is checked in the URL the WebView last loaded.
            assertTrue(shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_agreement)).lastLoadedUrl.contains("/service/"))
        }
    }
}
