/*
 * First step of cancelling the account: shows the notice, and the button opens
 * LogoutConfirmActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.logout

import android.content.Intent
import android.widget.Button
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 注销账号: the notice before the account is cancelled; goes on to the code check.
 */
class LogoutActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_logout
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // This screen is not finished here, so backing out of the confirmation returns to it.
            startActivity(Intent(this, LogoutConfirmActivity::class.java))
        }
    }

    override fun initData() {
    }
}
