/*
 * Opens the my-lessons screen from the my-class entry and passes the user's avatar address and
 * nickname as extras.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.Intent
import android.view.View
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.activity.newearly.NewMyLessonActivity
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

/**
 * Reads userBean and pic from the fragment at click time rather than when the listener is built.
 */
internal  class MyClassClickListener( // 打开我的课程页，带上头像和昵称

    private val fragment: FragmentMy
) : NoDoubleClickListener() {
    override fun onNoDoubleClick(v: View) {
        val intent = Intent(fragment.activity, NewMyLessonActivity::class.java)

        // userBean must already be loaded before this click, because the !! throws if it is null.
        val nickname = fragment.userBean!!.rv.nickname
        if (fragment.pic == null) {
            intent.putExtra(
                "avatar",
                Constant.defaultAvatar
            )
        } else {
            intent.putExtra(
                "avatar",
                "http://" + fragment.pic
            )
        }
        // The nickname was read before the avatar branch, so a null userBean stops the click
        // before any extra is set.
        intent.putExtra("name", nickname)
        fragment.startActivity(intent)
    }
}
