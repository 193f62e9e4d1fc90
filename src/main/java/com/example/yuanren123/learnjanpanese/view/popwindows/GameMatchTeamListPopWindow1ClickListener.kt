/*
 * Click listener that keeps the values given at creation and, on every click, passes them with the
 * clicked view to GameMatchTeamListPopWindow1.handleTeamClick.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.os.Handler
import android.view.View
import kotlin.jvm.internal.Ref

// 把点击事件转交给 GameMatchTeamListPopWindow1 处理
class GameMatchTeamListPopWindow1ClickListener(val ref: Ref.BooleanRef, val activity: Activity, val text1: String, val text2: String, val window: GameMatchTeamListPopWindow1, val handler: Handler) : View.OnClickListener {
   override fun onClick(view: View) {
      GameMatchTeamListPopWindow1.handleTeamClick(ref, activity, text1, text2, window, handler, view)
   }
}
