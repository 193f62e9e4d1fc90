/*
 * Checks NewWordsDetailActivity built from explicit extras. The not-like and like icons add and
 * remove the word's LitePal CollectBean, each with a toast. The error button opens
 * ReportErrorsActivity, which refuses an empty form and sends one checked item to the feedback
 * endpoint. A second report of the same word shows a toast instead of a form. A random tag tells
 * this run's log lines apart from others in the shared log.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import android.content.Intent
import android.view.View
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CollectBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewWordsDetailActivityTest {
    @Test
    fun aWordIsCollectedUncollectedAndReportedOnce() {
        // nextInt(800_000) gives 0 to 799,999, so the tag lies between 100,000 and 899,999.
        val tag = 100_000 + java.util.Random().nextInt(800_000)
        val intent = Intent(Study.app, NewWordsDetailActivity::class.java).putExtra("Ja", "みず（水）").putExtra("Cx", "名").putExtra("Ch", "水")
            .putExtra("Pic", "http://images.example/word/3.png").putExtra("Je", "").putExtra("Ce", "").putExtra("Jaudio", "").putExtra("Jsentence", "")
            .putExtra("tag", tag)
        val detail = Robolectric.buildActivity(NewWordsDetailActivity::class.java, intent).setup().get()

        detail.findViewById<View>(R.id.iv_detail_notLike).performClick()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // single() also fails if the collect added more than one row for the word.
        assertEquals("水", LitePal.where("ja = ?", "みず（水）").find(CollectBean::class.java).single().ch)
        detail.findViewById<View>(R.id.iv_detail_like).performClick()
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(0, LitePal.where("ja = ?", "みず（水）").find(CollectBean::class.java).size)

        detail.findViewById<View>(R.id.btn_sign_error).performClick()
        val report = Robolectric.buildActivity(ReportErrorsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // With nothing checked, the grey submit button only toasts a warning.
        report.findViewById<View>(R.id.btn_sub_error_gray).performClick()
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast())
        report.findViewById<View>(R.id.ck_report_ten).performClick()
        report.findViewById<View>(R.id.btn_sub_error).performClick()
        // The sent text holds the tag next to the label of the checked item.
        Study.logged("more/feedback.php", "第${tag}错误其他")

        // A second report of the same word opens no form and sends nothing.
        detail.findViewById<View>(R.id.btn_sign_error).performClick()
        assertNull(shadowOf(detail).nextStartedActivity)
        assertEquals("感谢您的报错，我们会尽快修改", ShadowToast.getTextOfLatestToast())
        // This counts every log line with the tag, so a second send would make the count 2.
        assertEquals(1, File(System.getProperty("server.log")).readLines().count { it.contains("第${tag}错误") })
    }
}
