/*
 * Stores the window, activity, intent and views given at creation and forwards every chronometer
 * tick with them to the window's onChronometerTick.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Intent
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

// 把计时回调转交给 PostingPopWindow1 处理
class PostingPopWindow1TickListener(val window: PostingPopWindow1, val activity: Activity, val intent: Intent, val chronometer: Chronometer, val layout: RelativeLayout, val imageView: ImageView, val layout1: RelativeLayout, val textView1: TextView, val textView2: TextView, val frameLayout: FrameLayout) : Chronometer.OnChronometerTickListener {
   override fun onChronometerTick(chronometer: Chronometer) {
      // Passes the stored chronometer and the ticking one separately, since they can be different
      // objects.
      window.onChronometerTick(activity, intent, this.chronometer, layout, imageView, layout1, textView1, textView2, frameLayout, chronometer)
   }
}
