/*
 * Runs account cancellation from start to end. A registered, logged-in user opens the notice
 * screen, and the confirm screen is built from the intent its button starts. The test asks for a
 * code for the stored mobile, enters it and accepts the AlertDialog. It then expects the log-in
 * screen, a stored uid of 0, and a server reply for the cancelled uid that no longer contains 200.
 */
package com.example.yuanren123.learnjanpanese.activity.logout

import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutConfirmActivityTest {
    @Test
    fun cancelsTheAccountWithTheCodeSentToTheStoredMobile() {
        val mobile = "13900000003"
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, mobile)

        val notice = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        notice.findViewById<Button>(R.id.btn_logout).performClick()
        val screen = Robolectric.buildActivity(LogoutConfirmActivity::class.java, shadowOf(notice).nextStartedActivity).setup().get()
        screen.findViewById<Button>(R.id.btn_logout_send_code).performClick()
        // The test waits for both the server-side code and a changed send-button label, so the
        // code is typed only after the screen has handled the reply.
        TestSupport.waitFor("the code") { TestSupport.smsCode(mobile) != null && screen.findViewById<Button>(R.id.btn_logout_send_code).text != "发送验证码" }
        screen.findViewById<EditText>(R.id.et_logout_code).setText(TestSupport.smsCode(mobile))
        // Confirming opens an AlertDialog, and clicking its positive button completes the
        // cancellation.
        screen.findViewById<Button>(R.id.btn_logout_confirm).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor("the log-in screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("0", SharedPreferencesUtils.getUid(screen))
        // contains("200") is a plain text search of the reply body.
        assertFalse(TestSupport.call(Constant.logoutUrl, """{"keyword":"x","uid":"$uid"}""").contains("200"))
    }
}
