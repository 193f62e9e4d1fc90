/*
 * Robolectric tests of a circle post's detail screen, run as user 1000 against the server. The
 * main test opens a post from its circle's list and drives the detail screen through one cycle. It
 * comments, likes and unlikes, replies, reports, then deletes, checking both the screen and the
 * server's own answers. postIntent finds a post by title and returns the intent its row starts,
 * which open turns into a detail screen. The other tests create a post through the server first,
 * then check playback of its sound while offline, a recording made right after granting the
 * microphone, and saving a long-pressed picture.
 */
package com.example.yuanren123.learnjanpanese.activity.circle

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.circleDetailListBean
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class CircleDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads a URL directly, so the test can check what the server stored rather than what the
     * screen shows.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()

    /**
     * Answers -1 until the list has its wrapped adapter, so a wait for 0 passes only once an empty
     * list has actually loaded, not before loading.
     */
    private fun rows(list: ListView) = (list.adapter as? HeaderViewListAdapter)?.wrappedAdapter?.count ?: -1

    /** The row view the list shows for item i. */
    private fun row(list: ListView, i: Int): View = list.getChildAt(list.headerViewsCount + i - list.firstVisiblePosition)

    /** A second tap on the same button, past the app's one-second guard against double taps. */
    private fun tapAgain(v: View) {
        Thread.sleep(1100)
        v.performClick()
    }

    @Test
    fun commentsLikesRepliesAndReportsOnAPost() {
        // Logs in without registering; the uid 1000 also appears in the server URLs below.
        TestSupport.logIn(app, "1000", "13800000000")
        val home = Robolectric.buildActivity(CircleListHomeActivity::class.java, Intent().putExtra("id", "2")).setup().get()
        val posts = home.findViewById<XListView>(R.id.xl_circle_detail)
        TestSupport.waitFor("the posts") { rows(posts) > 0 }
        (posts.adapter as HeaderViewListAdapter).wrappedAdapter.getView(0, null, posts).findViewById<View>(R.id.rl_item_circle_list).performClick()
        val screen = Robolectric.buildActivity(CircleDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("N2语法", screen.findViewById<TextView>(R.id.tv_head_circle_title).text)
        val list = screen.findViewById<XListView>(R.id.xlv_detail)
        // The opened post starts with no comments; 0 here means loaded and empty, not that the
        // adapter is missing.
        TestSupport.waitFor("the comments") { rows(list) == 0 }

        screen.findViewById<View>(R.id.tv_circle_all_comment0).performClick()
        screen.findViewById<EditText>(R.id.edt_circle_comment2).setText("例句很有用")
        screen.findViewById<Button>(R.id.btn_circle_send2).performClick()
        // Besides the adapter count, waits for a laid-out row beyond the headers, because row()
        // reads a child view and would get null before layout.
        TestSupport.waitFor("the new comment") { rows(list) == 1 && list.childCount > list.headerViewsCount }
        assertEquals("例句很有用", row(list, 0).findViewById<TextView>(R.id.tv_circle_content).text)
        assertEquals("共1回复", screen.findViewById<TextView>(R.id.tv_circle_all_comment).text)

        // The server's detail answer for the opened post, article 3, seen as user 1000; the like
        // state is checked there as well as on screen.
        val detail = Constant.url + "circle/articleDetail.php?uid=1000&article_id=3"
        screen.findViewById<View>(R.id.ll_circle_ll).performClick()
        // The count changes on screen at once; the server's copy is confirmed separately by
        // polling.
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_ll_circle_like).text)
        TestSupport.waitFor("the like") { get(detail).contains("\"like_count\":\"1\",\"is_like\":\"Y\"") }
        // A second tap within a second would be dropped, so tapAgain waits before undoing the
        // like.
        tapAgain(screen.findViewById(R.id.ll_circle_ll))
        assertEquals("0", screen.findViewById<TextView>(R.id.tv_ll_circle_like).text)
        TestSupport.waitFor("the unlike") { get(detail).contains("\"like_count\":\"0\",\"is_like\":\"N\"") }

        // Tapping the comment row opens the replies screen for that comment, started with its
        // comment_id.
        row(list, 0).findViewById<View>(R.id.rl_circle_item_main).performClick()
        val replies = Robolectric.buildActivity(TwoLevelRecoveryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val replyList = replies.findViewById<RecyclerView>(R.id.rc_two_level)
        // A null adapter gives null, not 0, so this waits for the replies to load empty.
        TestSupport.waitFor("the replies") { replyList.adapter?.itemCount == 0 }
        replies.findViewById<View>(R.id.rl_comment).performClick()
        replies.findViewById<EditText>(R.id.et_comment).setText("同感")
        replies.findViewById<Button>(R.id.btn_sub).performClick()
        TestSupport.waitFor("the reply") { replyList.adapter?.itemCount == 1 }
        // The reply must be stored under the comment id the replies screen was started with.
        assertTrue(get(Constant.commentList + "1000&article_id=3&comment_id=" + replies.intent.getStringExtra("comment_id") + "&start_count=0").contains("同感"))

        row(list, 0).findViewById<View>(R.id.iv_list_detail_more).performClick()
        // The report item sits in the popup that the row's more button opened.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pop_report).performClick()
        TestSupport.waitFor("the report") { ShadowToast.getTextOfLatestToast() == "举报成功，我们会尽快处理" }
        // After the report, the system messages for user 1000 contain the reported comment's text.
        assertTrue(get(Constant.getSystemMessage + "1000").contains("例句很有用"))

        // The same more button was tapped just before, so this tap must clear the guard.
        tapAgain(row(list, 0).findViewById(R.id.iv_list_detail_more))
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pop_report_delete).performClick()
        TestSupport.waitFor("the deletion") { rows(list) == 0 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    /** The intent with which the row of the post titled [title] in circle [circle]'s list opens it. */
    private fun postIntent(circle: String, title: String): Intent {
        val home = Robolectric.buildActivity(CircleListHomeActivity::class.java, Intent().putExtra("id", circle)).setup().get()
        val posts = home.findViewById<XListView>(R.id.xl_circle_detail)
        TestSupport.waitFor("the posts") { rows(posts) > 0 }
        val rows = (posts.adapter as HeaderViewListAdapter).wrappedAdapter
        // Picks the row by title, not position, since posts added during the test can sit anywhere
        // in the list; first throws if no row matches.
        val i = (0 until rows.count).first { (rows.getItem(it) as circleDetailListBean.RvBean).title == title }
        rows.getView(i, null, posts).findViewById<View>(R.id.rl_item_circle_list).performClick()
        return shadowOf(home).nextStartedActivity
    }

    private fun open(circle: String, title: String): CircleDetailActivity =
        Robolectric.buildActivity(CircleDetailActivity::class.java, postIntent(circle, title)).setup().get()

    @Test
    fun theSpokenPostPlaysWhileItsCommentsCannotLoad() {
        TestSupport.logIn(app, "1000", "13800000000")
        TestSupport.post("http://www.app-service.example/circle/userAddArticle.php",
            """{"uid":"1000","circle_id":"3","title":"跟读练习","content":"请听","img_source":"","sound_source":"data:audio/mpeg;base64,SUQz"}""")
        val post = postIntent("3", "跟读练习")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        TestSupport.offline {
            val screen = Robolectric.buildActivity(CircleDetailActivity::class.java, post).setup().get()
            screen.findViewById<View>(R.id.rl_circle_head_play).performClick()
            // The play icon becoming R.mipmap.suspend is the sign that playback began.
            assertEquals(R.mipmap.suspend, shadowOf(screen.findViewById<ImageView>(R.id.iv_circle_head_play).drawable).createdFromResId)
        }
    }

    @Test
    fun aRecordingMadeRightAfterAllowingTheMicrophoneIsReadyToSend() {
        TestSupport.logIn(app, "1000", "13800000000")
        val screen = open("4", "京都三日游")
        screen.findViewById<View>(R.id.iv_mc).performClick()
        // The mic tap asks for permissions; the test grants them and then calls
        // onRequestPermissionsResult itself, since Robolectric does not deliver the answer.
        val asked = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Ending the recording right away in the popup must still leave a voice clip ready, shown
        // by the voice bar being visible.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_posting_complete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_circle_voice).visibility)
    }

    @Test
    fun theLongPressedPictureIsSaved() {
        TestSupport.logIn(app, "1000", "13800000000")
        // Fetches real PNG bytes and posts them inline as base64, so the detail screen has a
        // picture it can load.
        val png = OkHttpClient().newCall(Request.Builder().url("http://images.example/circle/sample.png").build()).execute().body!!.bytes()
        TestSupport.post("http://www.app-service.example/circle/userAddArticle.php",
            """{"uid":"1000","circle_id":"3","title":"岚山的照片","content":"竹林","img_source":"data:image/png;base64,${Base64.getEncoder().encodeToString(png)}","sound_source":""}""")
        val screen = open("3", "岚山的照片")
        val picture = screen.findViewById<ImageView>(R.id.iv_head_circle)
        TestSupport.waitFor("the picture") { picture.drawable != null }
        // A long press offers a dialog whose first item saves the picture.
        picture.performLongClick()
        try {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        } catch (e: NullPointerException) {
            // Robolectric's ImageDecoder can't read the saved copy back for the gallery; the file is written before that
            assertTrue(e.stackTrace.first().className == "android.graphics.ImageDecoder")
        }
        // Passes when any non-empty file was written to the save folder on external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "JinChuan").listFiles()?.any { it.length() > 0 } == true)
    }
}
