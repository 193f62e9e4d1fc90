/*
 * Handles a tap on the home ad whose reply names a live class room: the ad is hidden and the class
 * screen opens for that room.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassActivity
import com.example.yuanren123.learnjanpanese.model.GetAdListBean1
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.google.gson.Gson

/**
 * The raw reply text is kept instead of a parsed bean, so it must hold rv.param by the time of the
 * click, when it is dereferenced.
 */
internal class AdClickListener( // 广告点击事件
    private val fragment: FragmentMy,
    private val g: Gson,
    private val response: String?
) : NoDoubleClickListener() {
    override fun onNoDoubleClick(v: View) {
        // The ad image is hidden before leaving for the class screen.
        fragment.view!!.findViewById<ImageView>(R.id.iv_my_go_adv)
            .visibility = View.GONE
        // The saved response string is parsed on every click rather than when the listener is
        // built; room_id comes from rv.param.
        val bean2 = g.fromJson(response, GetAdListBean1::class.java)
        // The screen is started from the fragment rather than its activity.
        val intent = Intent(fragment.activity, OpenClassActivity::class.java)
        // The room_id extra is read from the key "room_id" by the class screen.
        intent.putExtra("room_id", bean2.rv.param.room_id)
        fragment.startActivity(intent)
    }
}
