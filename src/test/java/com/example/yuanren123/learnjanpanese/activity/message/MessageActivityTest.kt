/*
 * Checks the message menu and the screens it opens for uid 1000: comment messages, system messages
 * and a single post. The report request made over OkHttp before the menu opens creates the system
 * message that the second list waits for. Each sub-screen is built from the intent the menu click
 * started, read from the menu's shadow, so it gets the extras the menu sets.
 */
package com.example.yuanren123.learnjanpanese.activity.message

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.TestSupport.texts
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.model.CommentBean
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

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsCommentAndSystemMessagesAndOpensThePost() {
        TestSupport.logIn(app, "1000", "13800000000")
        // Another user's reply on the user's post is seeded; the user's own report makes a system message.
        OkHttpClient().newCall(Request.Builder().url(Constant.AddReport + "1000&comment_id=1").build()).execute().close()
        val menu = Robolectric.buildActivity(MessageActivity::class.java).setup().get()

        menu.findViewById<View>(R.id.rl_message_comment).performClick()
        val comments = Robolectric.buildActivity(MessageCommentActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val list = comments.findViewById<RecyclerView>(R.id.rv_message_comment)
        // texts gathers the visible text of the list's rows; the wait ends once the expected
        // sender text has been bound.
        TestSupport.waitFor("the comment messages") { texts(list).contains("佐藤") }
        assertTrue(texts(list).containsAll(listOf("おはよう！一緒に頑張ろう", "今日の一言")))

        menu.findViewById<View>(R.id.rl_message_system).performClick()
        val system = Robolectric.buildActivity(MessageSystemActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val notes = system.findViewById<RecyclerView>(R.id.rv_message_system)
        TestSupport.waitFor("the system messages") { texts(notes).any { it.contains("举报已收到") } }

        // The post screen is built directly with article_id 1, not through a click.
        val post = Robolectric.buildActivity(MessageCircleActivity::class.java, Intent().putExtra("article_id", "1")).setup().get()
        TestSupport.waitFor("the post") { post.findViewById<TextView>(R.id.tv_head_circle_title).text.isNotEmpty() }
        assertEquals("今日の一言", post.findViewById<TextView>(R.id.tv_head_circle_title).text)
        // The XListView wraps its adapter in a HeaderViewListAdapter, so wrappedAdapter gives the
        // data adapter, whose item 0 is the first reply.
        val replies = (post.findViewById<XListView>(R.id.xl_circle_detail1).adapter as HeaderViewListAdapter).wrappedAdapter
        assertEquals("おはよう！一緒に頑張ろう", (replies.getItem(0) as CommentBean.RvBean).content)
    }
}
