/*
 * Walks from the open-class detail screen to the trial booking form and through a booking. The
 * detail screen is built with no intent, so the lesson id 13 saved beforehand is what it loads.
 * Its pay row starts the booking screen, and that started intent is replayed to build it. The
 * submit button shows only for a valid mobile number. The booking is confirmed from the server's
 * request log, and the confirmation popup's button closes the form.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuditionsActivityTest {
    @Test
    fun showsTheOpenClassAndBooksATrialWithAValidMobile() {
        val app = RuntimeEnvironment.getApplication()
        SharedPreferencesUtils.saveLid(app, 13)
        val detail = Robolectric.buildActivity(AudDetailActivity::class.java).setup().get()
        TestSupport.waitFor("the lessons") { detail.findViewById<ListView>(R.id.lv_course).adapter != null }
        // Exactly one lesson is expected for lesson 13.
        assertEquals(1, detail.findViewById<ListView>(R.id.lv_course).adapter.count)
        detail.findViewById<RelativeLayout>(R.id.rl_pay).performClick()

        val aud = Robolectric.buildActivity(AuditionsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val submit = aud.findViewById<Button>(R.id.btn_aud_next)
        // Both numbers have 11 digits, yet the one starting 128 keeps submit hidden and the one
        // starting 139 shows it. So validation looks at more than length.
        aud.findViewById<EditText>(R.id.et_aud_mobile).setText("12812345678")
        assertEquals(View.GONE, submit.visibility)
        aud.findViewById<EditText>(R.id.et_aud_mobile).setText("13912345678")
        assertEquals(View.VISIBLE, submit.visibility)
        aud.findViewById<EditText>(R.id.et_aud_qq).setText("123456")
        aud.findViewById<EditText>(R.id.et_aud_wx).setText("wx_tanaka")
        submit.performClick()
        TestSupport.waitFor("the confirmation") { shadowOf(app).latestPopupWindow?.isShowing == true }
        // Of the lines in the log file named by the server.log property, the last one for the
        // feedback path is taken as this booking's request.
        val booked = File(System.getProperty("server.log")).readLines().last { it.contains("/more/feedback.php") }
        // The mobile goes into the contact field, while the QQ and WeChat ids are joined into one
        // piece of text.
        assertTrue(booked.contains("\"contact\":\"13912345678\"") && booked.contains("QQ号：123456微信号：wx_tanaka"))
        shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(R.id.btn_pop_try).performClick()
        // Pressing the popup's button must finish the booking screen at once, with no wait.
        assertTrue(aud.isFinishing)
    }
}
