/*
 * Feeds share responses straight to WXEntryActivity's onResp and checks that each answer finishes
 * the screen and leaves the matching toast. With the file flag and address stored, a success must
 * also start an ACTION_VIEW intent for that address and turn the flag off.
 */
package com.example.yuanren123.learnjanpanese.wxapi

import android.content.Intent
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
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

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    /**
     * Builds a new activity for every answer, so no screen state carries over between responses,
     * though stored preferences do.
     */
    private fun answer(code: Int): WXEntryActivity {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendMessageToWX.Resp().apply { errCode = code })
        return entry
    }

    @Test
    fun reportsSharesAndOpensASharedFile() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals("取消了分享", ShadowToast.getTextOfLatestToast())

        assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        SharedPreferencesUtils.setIsFile(app, true)
        SharedPreferencesUtils.setFileUrl(app, "https://pan.example/s/abc")
        val entry = answer(BaseResp.ErrCode.ERR_OK)
        // nextStartedActivity hands over the oldest started intent not yet taken, so this check
        // expects the two earlier answers to have started none.
        val open = shadowOf(entry).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://pan.example/s/abc", open.dataString)
        assertFalse(SharedPreferencesUtils.getIsFile(entry))
    }
}
