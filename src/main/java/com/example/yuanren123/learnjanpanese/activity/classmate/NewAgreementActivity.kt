/*
 * Shows the purchase agreement page, whose URL the caller passes, under a fixed title.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.webkit.WebView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 购买协议: the page at the protocol_url extra.
 */
class NewAgreementActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_web_agreement
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "购买协议"
        // The caller must pass protocol_url, because the !! throws when the extra is missing.
        findViewById<WebView>(R.id.web_agreement).loadUrl(intent.getStringExtra("protocol_url")!!)
    }

    override fun initData() {
    }
}
