/*
 * Robolectric tests for the about screen and the screens it opens. The first test registers a user
 * with the server and stores them as logged in. It then taps each row and builds the next screen
 * from the intent the tap started, taken from shadowOf(...).nextStartedActivity. In this way it
 * checks the version text, the update check, the four web pages, the report screen and a feedback
 * send with a picture. The second test sends feedback while connections fail, then sends it again
 * once they work.
 */
package com.example.yuanren123.learnjanpanese.activity.about

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.evaluate.EvaluateActivity
import com.example.yuanren123.learnjanpanese.activity.evaluate.MakeComplaintsActivity
import com.example.yuanren123.learnjanpanese.activity.report.ReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheAppInfoAndItsPagesAndSendsFeedback() {
        val uid = TestSupport.register("13911110007")
        TestSupport.logIn(app, uid, "13911110007")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.tv_about_version).text.startsWith("ver :"))
        val update = about.findViewById<View>(R.id.rl_my_update)
        // The version check answers asynchronously, and the row gets its click listener only after
        // that, so an earlier click would do nothing.
        TestSupport.waitFor("the latest version") { update.hasOnClickListeners() }
        update.performClick()
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())

        // the privacy, SDK, short privacy and user agreement pages, each a page of the app's own server
        for ((row, title) in listOf(R.id.rl_privacy to "隐私政策", R.id.rl_SDK to "第三方SDK说明", R.id.rl_privacy_easy to "隐私政策简明版", R.id.rl_user_agreement to "用户协议")) {
            // Each row starts a different screen, so the screen's class is read from the started
            // intent's component. The screen is built with that intent so it loads the page it was
            // handed.
            about.findViewById<View>(row).performClick()
            val intent = shadowOf(about).nextStartedActivity
            val web = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java), intent).setup().get()
            // The WebView loads nothing under Robolectric, so the test fetches the last URL the
            // screen asked for and checks that page's title itself.
            val page = TestSupport.call(shadowOf(web.findViewById<WebView>(R.id.web_agreement)).lastLoadedUrl)
            assertTrue(page, page.contains("<title>$title</title>"))
        }

        about.findViewById<View>(R.id.rl_my_report).performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("不良信息举报", report.findViewById<TextView>(R.id.tv_title).text)

        about.findViewById<View>(R.id.rl_my_evaluate).performClick()
        val evaluate = Robolectric.buildActivity(EvaluateActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals(listOf("意见反馈"), TestSupport.texts(evaluate.findViewById(R.id.rl_opinion)))
        // tap, unlike performClick, fails when the row is hidden or has no size.
        TestSupport.tap(evaluate.findViewById(R.id.rl_opinion))
        val feedback = Robolectric.buildActivity(MakeComplaintsActivity::class.java, shadowOf(evaluate).nextStartedActivity).setup().get()
        val submit = feedback.findViewById<View>(R.id.btn_makeComplaints_submit)
        // With the text box empty, submitting only shows the prompt toast and sends nothing.
        submit.performClick()
        assertEquals("请输入要反馈的内容", ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(R.id.et_makeComplaints).setText("单词发音听不清")
        val picture = File(app.cacheDir, "shot.jpg")
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Hands the JPEG's path straight to the screen's callback, skipping the picture picker;
        // the file must already exist at that path.
        feedback.callBack(picture.path, "1")
        // Without the pause, this second tap on the same button would fall inside the guard and be
        // dropped.
        Thread.sleep(1100) // the button lets one click a second through
        submit.performClick()
        TestSupport.waitFor("the feedback sent") { ShadowToast.getTextOfLatestToast() == "您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈" }
        // The last logged feedback POST shows what actually reached the server: the uid, the typed
        // text right after 版本, and the picture inline as base64.
        val sent = File(System.getProperty("server.log")).readLines().last { it.startsWith("POST /more/newfeedback.php") }
        assertTrue(sent.contains(uid) && sent.contains("版本单词发音听不清") && sent.contains("base64,"))
    }

    @Test
    fun feedbackThatFailedToSendCanBeSentAgain() {
        TestSupport.logIn(app, TestSupport.register("13911110010"), "13911110010")
        val feedback = Robolectric.buildActivity(MakeComplaintsActivity::class.java).setup().get()
        feedback.findViewById<EditText>(R.id.et_makeComplaints).setText("离线时的反馈")
        val submit = feedback.findViewById<View>(R.id.btn_makeComplaints_submit)
        // Every connection goes to a closed port here, so the send fails; any toast means the
        // attempt has ended.
        TestSupport.offline {
            submit.performClick()
            TestSupport.waitFor("the send to end") { ShadowToast.shownToastCount() > 0 }
        }
        assertEquals("提交失败，请检查网络", ShadowToast.getTextOfLatestToast())
        // Waits past the one-second guard so the retry tap counts; the connections work again by
        // now.
        Thread.sleep(1100)
        submit.performClick()
        TestSupport.waitFor("the feedback sent") { ShadowToast.getTextOfLatestToast() == "您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈" }
    }
}
