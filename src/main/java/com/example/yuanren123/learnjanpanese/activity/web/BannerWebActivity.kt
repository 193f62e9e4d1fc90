/*
 * Shows a web page in a plain WebView under the title the caller passes. WebSDKActivity,
 * WebViewTwoActivity and WelcomeWebViewActivity reuse it unchanged.
 */
package com.example.yuanren123.learnjanpanese.activity.web

import android.webkit.WebView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * An article or banner page: the "url" extra shown under its "title".
 */
open class BannerWebActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_web_agreement
    }

    override fun initView() {
        // A missing title extra leaves the title text empty.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<WebView>(R.id.web_agreement).loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
