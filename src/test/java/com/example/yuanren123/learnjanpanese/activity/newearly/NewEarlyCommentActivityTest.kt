/*
 * Checks that a teacher's reply to a student's early-reading comment, and the teacher's like on
 * it, reach that student's two notice screens. The backend is seeded through TestSupport calls
 * made as both users, and only then does the student log in. NewEarlyCommentActivity and
 * NewEarlyLikesActivity each fill a RecyclerView with the same id asynchronously, so every
 * assertion first waits for an adapter and exactly one row.
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewEarlyCommentActivityTest {
    @Test
    fun theTeachersReplyAndLikeReachTheStudent() {
        val uid = TestSupport.register("13900000605")
        TestSupport.buy(uid, 11, 19900)  // the test pays it
        // The new comment's id is cut from the JSON reply with a regex. It becomes the reply's
        // parent_id and the like's source_id, which ties both to this one comment.
        val mine = Regex("\"comment_id\":(\\d+)").find(TestSupport.call(Constant.addEarlyReadComment,
            """{"parent_id":"0","uid":"$uid","read_id":"r11-1","belong_uid":"","is_top":"N","source_type":"TEXT","content":"あさ","at_type":"-1"}"""))!!.groupValues[1]
        // the teacher answers and likes it
        TestSupport.call(Constant.addEarlyReadComment,
            """{"parent_id":"$mine","uid":"1000","read_id":"r11-1","belong_uid":"$uid","is_top":"N","source_type":"TEXT","content":"发音很好","at_type":"-1"}""")
        // uid 1000 acts as the teacher, and belong_uid names the student as the one the like is
        // for.
        TestSupport.call(Constant.userEarlyReadLikeOperation,
            """{"uid":"1000","belong_uid":"$uid","read_id":"r11-1","source_id":"$mine","operation":"LIKE","like_category":"COMMENT"}""")
        // Logging in after seeding means both screens load with the reply and the like already
        // stored.
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000605")

        val replies = Robolectric.buildActivity(NewEarlyCommentActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_new_comment)
        // Exactly one row is expected, the teacher's reply.
        TestSupport.waitFor("the replies") { replies.adapter != null && replies.childCount == 1 }
        assertTrue(TestSupport.texts(replies).containsAll(listOf("山田先生", "发音很好")))

        val likes = Robolectric.buildActivity(NewEarlyLikesActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_new_comment)
        TestSupport.waitFor("the likes") { likes.adapter != null && likes.childCount == 1 }
        assertTrue(TestSupport.texts(likes).contains("山田先生对你点了赞"))
    }
}
