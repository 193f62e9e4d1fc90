/*
 * Exercises the address book end to end: it adds two addresses, edits one, makes it the default
 * and deletes the other. It checks both the list rows and the addresses the server finally holds.
 * `save` fills and submits the add and edit forms, which share field ids. `swipeAndTap` drags a
 * row left to expose its menu and clicks one menu item. `rows` reads only laid-out address rows.
 * After each form closes, the list screen is paused and resumed before the test waits for the new
 * rows.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper for 20 ms, then keeps only the children that contain a username view.
     * Other child views of the ListView are skipped. The survivors are cast to ViewGroup so that
     * `swipeAndTap` can reach the row's menu child.
     */
    private fun rows(list: ListView): List<ViewGroup> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_item_address_username) != null }.map { it as ViewGroup }
    }

    /** Swipes [row] to the left and taps its menu item [index]. */
    private fun swipeAndTap(list: ListView, row: ViewGroup, index: Int) {
        // Uses the row's vertical middle in the list's coordinates, so every event lands on that
        // row.
        val y = row.top + row.height / 2f
        // All four events share one down time and one event time, taken once here.
        val t = SystemClock.uptimeMillis()
        // DOWN at x=250, MOVE to 150, MOVE to 40, then UP at 40: a 210 px leftward drag sent
        // through the list so that its touch handling sees the swipe.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
        // The row's second child is its swipe menu. Asserting it is VISIBLE makes a failed swipe
        // fail here instead of clicking a hidden item.
        val menu = row.getChildAt(1) as ViewGroup
        assertEquals(View.VISIBLE, menu.visibility)
        menu.getChildAt(index).performClick()
    }

    /**
     * Works for both AddAddressActivity and EditAddressActivity because they share the same field
     * and button ids.
     */
    private fun save(screen: AddAddressActivity, name: String, phone: String, detail: String) {
        screen.findViewById<EditText>(R.id.et_address_username).setText(name)
        screen.findViewById<EditText>(R.id.et_address_phoneNumber).setText(phone)
        screen.findViewById<EditText>(R.id.et_address_detail).setText(detail)
        val region = screen.findViewById<View>(R.id.ll_add_address_place)
        // The first text inside the region row is its label. This confirms the test is tapping the
        // region picker.
        assertEquals("所在地区：", TestSupport.texts(region).first())
        TestSupport.tap(region)
        // The picker must appear as a dialog. It is then dismissed without choosing a region, and
        // the form is saved anyway.
        ShadowDialog.getLatestDialog().apply { assertTrue(isShowing) }.dismiss()
        screen.findViewById<View>(R.id.btn_add_address_save).performClick()
        // Completion is judged by the form activity finishing, which only happens after the save
        // button has run.
        TestSupport.waitFor("the address saved") { screen.isFinishing }
    }

    @Test
    fun addsEditsSetsDefaultAndDeletes() {
        val uid = TestSupport.register("13911110002")
        TestSupport.logIn(app, uid, "13911110002")
        val controller = Robolectric.buildActivity(AddressActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(R.id.rv_address)
        // Each address is added through the activity started by the list's add button, built from
        // that exact intent.
        for ((name, detail) in listOf("田中" to "一丁目1号", "佐藤" to "二丁目2号")) {
            screen.findViewById<View>(R.id.btn_add_address).performClick()
            save(Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get(), name, "13900000000", detail)
        }
        // Pausing and resuming the list screen is the step that the following wait relies on to
        // show the added rows.
        controller.pause().resume()
        TestSupport.waitFor("two addresses") { rows(list).size == 2 }
        // The first address saved becomes the default (active marker shown), and the second does
        // not.
        assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.tv_item_address_is_active).visibility)
        assertEquals(View.GONE, rows(list)[1].findViewById<View>(R.id.tv_item_address_is_active).visibility)

        rows(list)[1].findViewById<View>(R.id.iv_item_address_edit).performClick()
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("佐藤", edit.findViewById<EditText>(R.id.et_address_username).text.toString())
        save(edit, "佐藤", "13900000001", "三丁目3号")
        controller.pause().resume()
        // Only the end of the detail text is compared, so any prefix the row adds before the
        // detail does not matter.
        TestSupport.waitFor("the edited address") { rows(list).size == 2 && rows(list)[1].findViewById<TextView>(R.id.tv_item_address_detail).text.endsWith("三丁目3号") }

        // Menu item 1 on the second row makes it the default. Menu item 0 on the first row then
        // deletes that row.
        swipeAndTap(list, rows(list)[1], 1)
        TestSupport.waitFor("the second address as default") { rows(list).size == 2 && rows(list)[1].findViewById<View>(R.id.tv_item_address_is_active).visibility == View.VISIBLE }
        swipeAndTap(list, rows(list)[0], 0)
        TestSupport.waitFor("one address left") { rows(list).size == 1 }
        // The server must hold exactly one record, counted by its `"id"` keys. That record must be
        // active and carry the edited phone.
        val held = TestSupport.call(Constant.userAddressList + uid)
        assertEquals(1, Regex("\"id\"").findAll(held).count())
        assertEquals(true, held.contains("\"is_active\":\"1\",\"user_name\":\"佐藤\",\"user_phone\":\"13900000001\""))
    }
}
