/*
 * Walks through the circle feature as seeded user 1000. The circle tab of MainTwoActivity lists
 * followed circles and other circles, and opening one starts CircleListHomeActivity with its id.
 * Joining hides the button and raises the member count. Leaving through ToCircleDetailActivity
 * toasts and brings the button back when the page is rebuilt. The home helper builds the circle
 * page and waits until both the posts and the header have loaded; it is reused for that rebuild.
 * The second test blanks a post's createtime and checks that its row still renders.
 */
package com.example.yuanren123.learnjanpanese.fragment.circle

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.HeaderViewListAdapter
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.circle.CircleListHomeActivity
import com.example.yuanren123.learnjanpanese.activity.circle.ToCircleDetailActivity
import com.example.yuanren123.learnjanpanese.model.circleDetailListBean
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun home(intent: android.content.Intent): CircleListHomeActivity {
        val home = Robolectric.buildActivity(CircleListHomeActivity::class.java, intent).setup().get()
        // The as? cast and the ?: 0 keep this check false rather than failing until the
        // header-wrapped adapter exists. Elvis binds tighter than >, so this tests (count ?: 0) >
        // 0.
        TestSupport.waitFor("the circle's page") { (home.findViewById<XListView>(R.id.xl_circle_detail).adapter as? HeaderViewListAdapter)?.wrappedAdapter?.count ?: 0 > 0 &&
                home.findViewById<TextView>(R.id.tv_head_circle_name).text.isNotEmpty() }
        return home
    }

    @Test
    fun listsCirclesOpensOneAndJoinsAndLeavesIt() {
        TestSupport.logIn(app, "1000", "13800000000")
        // Grants external storage write to the app before MainTwoActivity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainTwoActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_circle).performClick()
        // The ?. keeps the check false while the circle tab's list view is not yet present. The
        // list is ready once its first row has a view holder.
        TestSupport.waitFor("the circles") { main.findViewById<RecyclerView>(R.id.rv_circle)?.findViewHolderForAdapterPosition(0) != null }
        val mine = main.findViewById<RecyclerView>(R.id.rv_circle_my)
        val others = main.findViewById<RecyclerView>(R.id.rv_circle)
        assertEquals(2, mine.adapter!!.itemCount) // the seeded user follows circles 1 and 2
        assertEquals(2, others.adapter!!.itemCount)
        // Clicks the second of the other circles, whose intent below carries id "4".
        others.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_circle_item).performClick()
        // Runs the main looper's pending work, so the start from the click is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals("4", opened.getStringExtra("id"))

        // Declared as var because the page is built again from the same intent after leaving.
        var home = home(opened)
        assertEquals("日本旅行", home.findViewById<TextView>(R.id.tv_head_circle_name).text)
        assertEquals("京都三日游", home.findViewById<TextView>(R.id.tv_head_circle_top1).text)
        val posts = home.findViewById<XListView>(R.id.xl_circle_detail).adapter as HeaderViewListAdapter
        assertEquals("京都三日游", (posts.wrappedAdapter.getItem(0) as circleDetailListBean.RvBean).title)
        val join = home.findViewById<Button>(R.id.btn_head_circle_add)
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        // The join finishes asynchronously; the hidden button marks success, and the count then
        // reads 1.
        TestSupport.waitFor("the join") { join.visibility == View.GONE }
        assertEquals("人数：1", home.findViewById<TextView>(R.id.tv_head_circle_person).text)

        home.findViewById<View>(R.id.rl_head_circle_detail).performClick()
        val detail = Robolectric.buildActivity(ToCircleDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("旅行攻略与实用会话", detail.findViewById<TextView>(R.id.tv_introdution).text)
        detail.findViewById<Button>(R.id.btn_exit).performClick()
        TestSupport.waitFor("the leave") { detail.isFinishing }
        assertEquals("成功退出圈子", ShadowToast.getTextOfLatestToast())
        // The rebuilt page shows the join button again and a count of 0.
        home = home(opened)
        assertEquals(View.VISIBLE, home.findViewById<Button>(R.id.btn_head_circle_add).visibility)
        assertEquals("人数：0", home.findViewById<TextView>(R.id.tv_head_circle_person).text)
    }

    @Test
    fun aPostWhoseTimeCannotBeReadStillShows() {
        TestSupport.logIn(app, "1000", "13800000000")
        val home = home(android.content.Intent().putExtra("id", "4"))
        val list = home.findViewById<XListView>(R.id.xl_circle_detail)
        val posts = (list.adapter as HeaderViewListAdapter).wrappedAdapter
        (posts.getItem(0) as circleDetailListBean.RvBean).createtime = ""
        // getView must not throw on a blank createtime and leaves the time text empty.
        val row = posts.getView(0, null, list)
        assertEquals("", row.findViewById<TextView>(R.id.tv_circle_item_time).text)
    }
}
