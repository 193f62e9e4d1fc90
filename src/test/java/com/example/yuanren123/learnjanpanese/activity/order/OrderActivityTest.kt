/*
 * Checks the order list's three tabs and the deletion of an unpaid order. Orders are created and
 * one is paid by posting JSON form fields straight to the backend with OkHttp, and only then does
 * the user log in and open OrderActivity. Each tab's RecyclerView is read from the fragment behind
 * the pager. After the delete is confirmed, the backend's order list is polled until the order has
 * gone.
 */
package com.example.yuanren123.learnjanpanese.activity.order

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {
    private val http = OkHttpClient()
    /**
     * Sends json as the single form field named by field and returns the reply body. It fails on a
     * missing body.
     */
    private fun post(url: String, field: String, json: String) =
        http.newCall(Request.Builder().url(url).post(FormBody.Builder().add(field, json).build()).build()).execute().body!!.string()
    /**
     * Takes the first value after "key": whether quoted or not, but only word characters. For
     * example, "oid":"57" gives 57. !! fails the test when the key is absent.
     */
    private fun id(json: String, key: String) = Regex("\"$key\":\"?(\\w+)").find(json)!!.groupValues[1]

    @Test
    fun listsTheOrdersByStateAndDeletesOne() {
        val uid = id(post(Constant.loginNewUrl, "param", """{"mobile":"13900000041","area_code":"86"}"""), "uid")
        val unpaid = id(post(Constant.order, "data", """{"uid":"$uid","lid":13,"price":4900}"""), "oid")
        val paid = id(post(Constant.order, "data", """{"uid":"$uid","lid":14,"price":9900}"""), "oid")
        // Only the second order is paid, so the two orders end up in different tabs.
        post(Constant.alipayorder, "data", """{"uid":"$uid","oid":"$paid","type":2}""")  // the test pays this one
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, "13900000041")

        val screen = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager_tone)
        // The pager is moved to each tab before that tab's list is read.
        val tabs = (0..2).map { tab ->
            pager.currentItem = tab
            val list = (pager.adapter as FragmentPagerAdapter).getItem(tab).requireView().findViewById<RecyclerView>(R.id.rv_order)
            // Waits until every adapter item is laid out as a child, so the numbers read next are
            // complete.
            TestSupport.waitFor("tab $tab") { list.adapter != null && list.childCount == list.adapter!!.itemCount }
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_order_number).text.toString() }
        }
        // The tabs are all, unpaid and paid. The "all" tab lists the unpaid order first.
        assertEquals(listOf(listOf(unpaid, paid), listOf(unpaid), listOf(paid)), tabs)

        val page = (pager.adapter as FragmentPagerAdapter).getItem(1).requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_order)
        pager.currentItem = 1
        // Tab 1 holds only the unpaid order. Its delete icon opens a confirm dialog, and the
        // dialog's positive button sends the deletion.
        list.getChildAt(0).findViewById<ImageView>(R.id.iv_order_t).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls the backend's list for this uid until the unpaid order id no longer appears.
        TestSupport.waitFor("the deletion") { !http.newCall(Request.Builder().url(Constant.orderList + uid).build()).execute().body!!.string().contains(unpaid) }
        assertEquals(0, list.adapter!!.itemCount)
        // With the list empty, the no-data frame is shown.
        assertEquals(View.VISIBLE, page.findViewById<FrameLayout>(R.id.fl_no_data).visibility)
    }
}
