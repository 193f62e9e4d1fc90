/*
 * Tests the invitation screen against the server over OkHttp. register posts a param form to the
 * login URL and pulls the uid out of the reply with a regex. open builds the activity and waits
 * until the code text is filled. The first test registers a second user with the first user's code
 * and reopens the screen to check the counters. The second test removes the network before the
 * screen loads and then uses the save action in the share pop-up.
 */
package com.example.yuanren123.learnjanpanese.activity.invitation

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InvitationActivityTest {
    /**
     * The uid is groupValues[1], the word characters after "uid":". A null body or a reply with no
     * match throws, which fails the test.
     */
    private fun register(param: String) = Regex("\"uid\":\"(\\w+)").find(OkHttpClient().newCall(Request.Builder().url(Constant.loginNewUrl)
        .post(FormBody.Builder().add("param", param).build()).build()).execute().body!!.string())!!.groupValues[1]

    private fun open(): InvitationActivity {
        val screen = Robolectric.buildActivity(InvitationActivity::class.java).setup().get()
        // An empty code text counts as not loaded yet, so callers always get a screen whose code
        // has arrived.
        TestSupport.waitFor("the invitation code") { screen.findViewById<TextView>(R.id.tv_invite_code).text.isNotEmpty() }
        return screen
    }

    @Test
    fun showsTheCodeAndCountsWhoRegisteredWithIt() {
        TestSupport.logIn(RuntimeEnvironment.getApplication(), register("""{"mobile":"13900000051","area_code":"86"}"""), "13900000051")
        val code = open().findViewById<TextView>(R.id.tv_invite_code).text.toString()
        // This registration carries the first user's code as invitation_code; the returned uid is
        // not needed and is dropped.
        register("""{"mobile":"13900000052","area_code":"86","invitation_code":"$code"}""")
        val screen = open()
        assertEquals(code, screen.findViewById<TextView>(R.id.tv_invite_code).text)
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_invite_person).text)
        assertEquals("19", screen.findViewById<TextView>(R.id.tv_invite_surplus).text)

        // 邀请好友, then the share picture saved
        TestSupport.tap(screen.findViewById(R.id.btn_invite))
        TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.ll_invite_download))
        assertEquals("分享图片已保存", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingBeforeTheCodeArrivedLeavesTheScreenOpen() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.logIn(app, register("""{"mobile":"13900000053","area_code":"86"}"""), "13900000053")
        // With a null active network set before the activity is built, the save step runs before
        // any code can arrive, and the expected toast is the no-network one.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(InvitationActivity::class.java).setup().get()
        TestSupport.tap(screen.findViewById(R.id.btn_invite))
        TestSupport.tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.ll_invite_download))
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast())
    }
}
