/*
 * Walks the personal center through editing the nickname, choosing a sex, uploading a picture and
 * logging out, for a newly registered user. Each edit happens in a child activity built from the
 * intent the center started. The child must finish before the center is paused and resumed to show
 * the new values. The picture is sent by calling the center's `callBack` directly with a file
 * written to the cache directory. Success is confirmed by polling the server's user info. A second
 * test shows that submitting an untouched nickname form leaves the default nickname on the server.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewPersonalCenterActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savesNicknameSexAndPictureAndLogsOut() {
        val uid = TestSupport.register("13911110001")
        TestSupport.logIn(app, uid, "13911110001")
        val controller = Robolectric.buildActivity(NewPersonalCenterActivity::class.java).setup()
        val screen = controller.get()
        val nickname = screen.findViewById<TextView>(R.id.tv_person_nickname)
        // A new account's profile loads asynchronously with the default nickname. Waiting for that
        // text proves the load finished.
        TestSupport.waitFor("the profile") { nickname.text == "学员0001" }
        assertEquals(uid, screen.findViewById<TextView>(R.id.tv_person_id).text)
        // Text shown for a new user whose sex has not been chosen.
        assertEquals("忍者（にんじゃ）忍者", screen.findViewById<TextView>(R.id.tv_person_sex).text)

        screen.findViewById<View>(R.id.rl_person_nickname).performClick()
        val nick = Robolectric.buildActivity(NickNameActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        nick.findViewById<EditText>(R.id.et_nickname_input).setText("小林")
        // The tapped view is first checked to be the submit button by its label.
        TestSupport.tap(nick.findViewById<TextView>(R.id.tv_nickname_sub).also { assertEquals("提交", it.text) })
        TestSupport.waitFor("the nickname saved") { nick.isFinishing }

        screen.findViewById<View>(R.id.rl_person_sex).performClick()
        val sex = Robolectric.buildActivity(HeadPortraitActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The sex screen must list exactly three options, in this order, gathered from all texts
        // in each option row.
        assertEquals(listOf("男", "女", "保密"), listOf(R.id.rl_boy, R.id.rl_girl, R.id.rl_unknown).flatMap { TestSupport.texts(sex.findViewById(it)) })
        TestSupport.tap(sex.findViewById(R.id.rl_boy))
        TestSupport.tap(sex.findViewById<TextView>(R.id.tv_sex_sub).also { assertEquals("提交", it.text) })
        TestSupport.waitFor("the sex saved") { sex.isFinishing }

        // Pausing and resuming the center makes it show the saved nickname and sex.
        controller.pause().resume()
        TestSupport.waitFor("the new profile") { nickname.text == "小林" }
        assertEquals("イケメン　帅哥", screen.findViewById<TextView>(R.id.tv_person_sex).text)

        // A 4×4 JPEG at quality 90 is enough for an upload. `use` closes the stream before the
        // path is handed on.
        val picture = File(app.cacheDir, "head.jpg")
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Calls `callBack` with the path and "1", as if a picture had been picked.
        screen.callBack(picture.path, "1")
        // The upload is confirmed only when the server's user info has an avatar value beginning
        // with the expected avatar path.
        TestSupport.waitFor("the picture stored") { TestSupport.call(Constant.userInfo + uid).contains("\"avatar\":\"www.app-backend.example/avatar/") }

        screen.findViewById<View>(R.id.rl_person_login_out).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logging out is confirmed by the stored uid going back to "0". The center must also start
        // LoginActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0", SharedPreferencesUtils.getUid(app))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun submittingWithoutTypingKeepsTheNickname() {
        val uid = TestSupport.register("13922220001")
        TestSupport.logIn(app, uid, "13922220001")
        val screen = Robolectric.buildActivity(NewPersonalCenterActivity::class.java).setup().get()
        TestSupport.waitFor("the profile") { screen.findViewById<TextView>(R.id.tv_person_nickname).text == "学员0001" }
        screen.findViewById<View>(R.id.rl_person_nickname).performClick()
        val nick = Robolectric.buildActivity(NickNameActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Submits without typing anything into the nickname field.
        TestSupport.tap(nick.findViewById<TextView>(R.id.tv_nickname_sub))
        TestSupport.waitFor("the nickname sent") { nick.isFinishing }
        // The server keeps the default nickname when nothing was typed.
        assertTrue(TestSupport.call(Constant.userInfo + uid).contains("\"nickname\":\"学员0001\""))
    }
}
