/*
 * Drives the materials screen end to end: it waits for the list to fill, presses one row's button,
 * and then works through the pop-up that asks for a mobile and an SMS code before the row's page
 * opens. The pop-up is reached through the application shadow's latest popup window. The sent code
 * is read back with TestSupport.smsCode for the typed mobile. The result is checked in two places:
 * the activity shadow's started intent and the system clipboard. The steps must run in this order,
 * because the last row click relies on the code already given earlier in the same test.
 */
package com.example.yuanren123.learnjanpanese.activity.information

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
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
class InformationCollectionActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun asksForTheMobileOnceThenGivesTheCodeAndPage() {
        val screen = Robolectric.buildActivity(InformationCollectionActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_information_collection)
        TestSupport.waitFor("the materials") {
            // Each poll advances the paused main looper by 20 ms, so posted UI work such as
            // adapter updates and layout can run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The adapter must hold four items and at least three children must be laid out,
            // because the next step reads the child at index 2.
            list.adapter?.itemCount == 4 && list.childCount >= 3
        }
        val row = list.getChildAt(2)
        assertEquals("N5核心词汇800", row.findViewById<TextView>(R.id.tv_information_name).text)
        row.findViewById<View>(R.id.btn_information).performClick()

        // The pop-up is not reachable from the activity's views, so its content view comes from
        // the application shadow.
        val popup = shadowOf(app).latestPopupWindow.contentView
        val send = popup.findViewById<View>(R.id.btn_pop_send_code)
        val login = popup.findViewById<View>(R.id.btn_pop_login)
        send.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.et_pop_mobile).setText("13911110009")
        Thread.sleep(1100) // one click a second
        send.performClick()
        TestSupport.waitFor("the SMS code") { TestSupport.smsCode("13911110009") != null }
        val code = TestSupport.smsCode("13911110009")!!
        Thread.sleep(500) // the answer reaches the pop-up after the log line
        shadowOf(Looper.getMainLooper()).idle()
        // Picks a code that cannot match the sent one: if the sent code is 1000 it types 1001,
        // otherwise it types 1000.
        popup.findViewById<EditText>(R.id.et_pop_code).setText(if (code == "1000") "1001" else "1000")
        login.performClick()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.et_pop_code).setText(code)
        // This wait keeps the second login click more than a second after the first one.
        Thread.sleep(1100)
        login.performClick()
        TestSupport.waitFor("the page") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("https://pan.example/s/n5-words", shadowOf(screen).nextStartedActivity.dataString)
        // The primary clip's first item must hold the code that goes with the opened page.
        assertEquals("n5w8", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        // Once given, a row opens at once.
        list.getChildAt(1).findViewById<View>(R.id.btn_information).performClick()
        TestSupport.waitFor("the first page") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("https://pan.example/s/kana-chart", shadowOf(screen).nextStartedActivity.dataString)
    }
}
