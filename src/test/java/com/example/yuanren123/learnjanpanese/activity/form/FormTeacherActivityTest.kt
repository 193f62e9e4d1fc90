/*
 * Checks that the teacher form is sent only once both name and phone are filled in. The server's
 * request log must then hold exactly one pushForm.php request carrying that phone and name.
 */
package com.example.yuanren123.learnjanpanese.activity.form

import android.widget.Button
import android.widget.EditText
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FormTeacherActivityTest {
    @Test
    fun sendsAFilledFormOnly() {
        val form = Robolectric.buildActivity(FormTeacherActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.et_form_name).setText("李明")
        form.findViewById<Button>(R.id.btn_form_sub).performClick()
        // Only the name is filled in, so the form reports 姓名和电话不能为空.
        assertEquals("姓名和电话不能为空", ShadowToast.getTextOfLatestToast())

        // Keeps the second tap on the submit button more than a second after the first.
        Thread.sleep(1100)
        // This is a fresh eleven-digit number on every run, so the log count below matches only
        // this run's request.
        val phone = "134" + (10000000 + System.nanoTime() % 89999999)
        form.findViewById<EditText>(R.id.et_form_phone).setText(phone)
        form.findViewById<Button>(R.id.btn_form_sub).performClick()
        TestSupport.waitFor("the form sent") { ShadowToast.getTextOfLatestToast() == "提交成功我们会尽快联系您" }
        // server.log names the file where the test server writes one line per request.
        val log = File(System.getProperty("server.log")).readLines()
        assertEquals(1, log.count { it.startsWith("GET /more/pushForm.php ") && it.contains("\"mobile\":\"$phone\",\"name\":\"李明\"") })
    }
}
