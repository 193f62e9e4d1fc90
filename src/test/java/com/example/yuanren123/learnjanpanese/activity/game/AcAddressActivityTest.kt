/*
 * Checks that a new user can save a prize delivery address for activity 1. The saved address is
 * then confirmed by asking the server directly.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AcAddressActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savesTheDeliveryAddressForThePrizes() {
        val mobile = "13811110007"
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        val screen = Robolectric.buildActivity(AcAddressActivity::class.java, Intent().putExtra("acId", "1")).setup().get()
        // A user who was just registered has no address, so opening the screen shows 没有创建收货地址.
        TestSupport.waitFor("the address") { ShadowToast.getTextOfLatestToast() == "没有创建收货地址" }

        screen.findViewById<EditText>(R.id.et_address_username).setText("王小明")
        screen.findViewById<EditText>(R.id.et_address_phoneNumber).setText("13811110007")
        screen.findViewById<EditText>(R.id.et_address_detail).setText("学院路1号")
        screen.findViewById<Button>(R.id.btn_add_address_save).performClick()
        TestSupport.waitFor("the save") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // The toast alone does not show what was stored, so the address is fetched from the server
        // until it includes the entered user name.
        TestSupport.waitFor("the saved address") {
            TestSupport.call(Constant.postGetUserAcAddress, """{"ac_id":"1","uid":"$uid"}""").contains("\"user_name\":\"王小明\"")
        }
    }
}
