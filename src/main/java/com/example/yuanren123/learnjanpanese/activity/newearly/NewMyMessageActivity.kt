/*
 * Entry screen for new messages. It opens either the list of replies received
 * (NewEarlyCommentActivity) or the list of likes received (NewEarlyLikesActivity).
 */
package com.example.yuanren123.learnjanpanese.activity.newearly

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 新消息：收到的回复和收到的赞
 */
class NewMyMessageActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_new_my_message
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_new_early_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_my_message_comment).setOnClickListener {
            // Neither link finishes this screen, so each list returns here on back.
            startActivity(Intent(this, NewEarlyCommentActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_my_message_like).setOnClickListener {
            startActivity(Intent(this, NewEarlyLikesActivity::class.java))
        }
    }

    override fun initData() {
    }
}
