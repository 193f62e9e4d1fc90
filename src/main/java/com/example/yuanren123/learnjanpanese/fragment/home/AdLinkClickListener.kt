/*
 * Handles a tap on the home ad that carries a link: the ad is hidden and the form class screen
 * opens on the ad's link_url.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.form.FormClassActivity
import com.example.yuanren123.learnjanpanese.model.GetAdListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

/**
 * The bean is already parsed when the listener is built, so the click does no parsing and reads
 * link_url from whatever the bean held then.
 */
internal class AdLinkClickListener( // 广告点击事件

    private val fragment: FragmentMy,
    private val bean: GetAdListBean
) : NoDoubleClickListener() {
    override fun onNoDoubleClick(v: View) {
        // The ad image is hidden before the page opens, as in the other ad listener.
        fragment.view!!.findViewById<ImageView>(R.id.iv_my_go_adv)
            .visibility = View.GONE
        val intent =
            Intent(
                fragment.activity,
                FormClassActivity::class.java
            )
        // The ad's link_url is passed under the key "url".
        intent.putExtra("url", bean.rv.link_url)
        // The screen is started from the fragment rather than from its activity.
        fragment.startActivity(intent)
    }
}
