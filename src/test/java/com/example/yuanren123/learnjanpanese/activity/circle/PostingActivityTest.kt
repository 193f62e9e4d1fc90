/*
 * Robolectric tests of the screen that writes a post to circle 3. The first test fills the title
 * and text and picks a picture through the popup's gallery item, returning a PNG written by the
 * test as the pick result. It then sends the post and reads it back from the circle's list. Other
 * tests resend a post that failed while offline, grant the camera permissions and cancel the
 * capture, and check that the send button is clickable only while the title has text. Each send
 * waits for the screen to finish, which is how success shows.
 */
package com.example.yuanren123.learnjanpanese.activity.circle

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.circleDetailListBean
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PostingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One intent shared by the tests, so every post goes to circle 3.
     */
    private val posting = Intent(app, PostingActivity::class.java).putExtra("circle_id", "3")

    @Test
    fun postsTextAndAPictureToTheCircle() {
        TestSupport.logIn(app, "1000", "13800000000")
        val screen = Robolectric.buildActivity(PostingActivity::class.java, posting).setup().get()
        screen.findViewById<EditText>(R.id.et_posting_title).setText("推荐一部番")
        screen.findViewById<EditText>(R.id.et_posting_content).setText("《夏目友人帐》台词很清楚")
        screen.findViewById<android.view.View>(R.id.rl_posting_img).performClick()
        // The gallery item must start an ACTION_PICK for a result. The test answers that request
        // with the URI of a 40 by 30 PNG it wrote to the cache.
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.item_popupwindows_Photo).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picture = File(app.cacheDir, "pick.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        screen.findViewById<Button>(R.id.tv_posting_sub).performClick()
        // The screen finishes only after a successful send, so finishing is the wait's signal; the
        // toast is checked after.
        TestSupport.waitFor("the post") { screen.isFinishing }
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast())

        // Reads the post back through the circle's own list screen, and expects the new post to be
        // its first item.
        val home = Robolectric.buildActivity(CircleListHomeActivity::class.java, Intent().putExtra("id", "3")).setup().get()
        val list = home.findViewById<XListView>(R.id.xl_circle_detail)
        TestSupport.waitFor("the circle's posts") { (list.adapter as? HeaderViewListAdapter)?.wrappedAdapter?.count ?: 0 > 0 }
        val post = (list.adapter as HeaderViewListAdapter).wrappedAdapter.getItem(0) as circleDetailListBean.RvBean
        assertEquals("推荐一部番", post.title)
        assertEquals("《夏目友人帐》台词很清楚", post.content)
        // The uploaded picture comes back as a stored image path, not as the inline data that was
        // sent.
        assertTrue(post.img_source.startsWith("images.example/circle/post/"))
    }

    @Test
    fun aPostThatFailedToSendCanBeSentAgain() {
        TestSupport.logIn(app, "1000", "13800000000")
        val screen = Robolectric.buildActivity(PostingActivity::class.java, posting).setup().get()
        screen.findViewById<EditText>(R.id.et_posting_title).setText("离线时写的帖子")
        val send = screen.findViewById<Button>(R.id.tv_posting_sub)
        // Offline, the send fails with its toast and the screen stays open for a retry.
        TestSupport.offline {
            send.performClick()
            TestSupport.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "发表失败" }
        }
        // The retry tap must come more than a second after the first, or the guard drops it.
        Thread.sleep(1100)
        send.performClick()
        TestSupport.waitFor("the post") { screen.isFinishing }
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantingTheCameraOpensIt() {
        val screen = Robolectric.buildActivity(PostingActivity::class.java, posting).setup().get()
        screen.findViewById<android.view.View>(R.id.rl_posting_img).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.item_popupwindows_camera).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        // The camera item asks for its permissions with request code 300. Both requested
        // permissions are granted, and the result is then delivered by hand.
        assertEquals(300, asked.requestCode)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(300, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        // Skips any other started activities until the image-capture request, which the grant must
        // have started.
        val camera = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.intent.action == "android.media.action.IMAGE_CAPTURE" }
        // cancelled: the picture's placeholder stays
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.iv_posting_up).visibility)
    }

    @Test
    fun anEmptyTitleCannotBeSent() {
        val screen = Robolectric.buildActivity(PostingActivity::class.java, posting).setup().get()
        val send = screen.findViewById<Button>(R.id.tv_posting_sub)
        // With an empty title the send button is not clickable. It follows the title's text both
        // ways, becoming clickable again once text is typed.
        assertFalse(send.isClickable)
        val title = screen.findViewById<EditText>(R.id.et_posting_title)
        title.setText("x")
        assertTrue(send.isClickable)
        title.setText("")
        assertFalse(send.isClickable)
    }
}
