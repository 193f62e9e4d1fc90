/*
 * Decides what a tap on the lesson status does, based on a status string fixed when the listener
 * was built; for a running lesson it joins the live room through the live SDK as a student, using
 * the first lesson's student code, the user's nickname and the avatar.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.view.View
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil

/**
 * Acts on the lesson's live status: UNSTART shows a toast, LESSONING enters the room, and any
 * other status does nothing.
 */
class LessonStatusClickListener(
    private val type: String,
    private val fragment: FragmentMy
) : NoDoubleClickListener() {
    override fun onNoDoubleClick(v: View) {
        // Matching is exact and case-sensitive, so a status such as "lessoning" falls through and
        // the tap does nothing.
        when (type) {
            "UNSTART" -> ToastUtil.showShortToast("即将开课")
            "LESSONING" -> {
                // This default name is kept when userBean cannot be read, since the exception is
                // swallowed below.
                var name: String? = "今川学员"
                // Declared without a value and assigned in both branches below, so it is always
                // set before enterRoom.
                val joinCodeEnterRoomModel: LPJoinCodeEnterRoomModel

                // Every exception is caught, a null userBean included, so a missing nickname never
                // stops the user from entering.
                try {
                    name = fragment.userBean!!.rv.nickname
                } catch (e: Exception) {
                    // 取不到昵称时使用默认名
                }
                if (fragment.pic == null) {
                    // myLessonBean must be loaded and hold at least one lesson, since the !! and
                    // rv[0] throw otherwise.
                    joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(fragment.myLessonBean!!.rv[0].student_code,
                            name, Constant.defaultAvatar, LPConstants.LPUserType.Student)
                } else {
                    joinCodeEnterRoomModel = LPJoinCodeEnterRoomModel(fragment.myLessonBean!!.rv[0].student_code,
                            name, "http://" + fragment.pic, LPConstants.LPUserType.Student)
                }

                // activity!! throws if the fragment is no longer attached when the tap arrives.
                LiveSDKWithUI.enterRoom(fragment.activity!!, joinCodeEnterRoomModel)
            }
        }
    }
}
