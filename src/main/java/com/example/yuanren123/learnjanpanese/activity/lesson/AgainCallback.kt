/*
 * Click handler for EarlyReadingActivity. Each time its onNoDoubleClick runs, it opens a
 * PostingPopWindow1 bound to that activity.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.view.Gravity
import android.view.View
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow1

class AgainCallback(private val activity: EarlyReadingActivity) : NoDoubleClickListener() {

    override fun onNoDoubleClick(v: View?) {
        // The popup receives activity.handler2. It is shown at the bottom centre of v's window
        // with no offset.
        val mPopWindow = PostingPopWindow1(activity, activity.handler2)
        // A new popup is built on every such click, and none is kept between clicks.
        mPopWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }
}
