/*
 * Shows the privacy policy page under a fixed title and does nothing more.
 */
package com.example.yuanren123.learnjanpanese.activity.web

import android.webkit.WebView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 隐私政策
 */
class WebAgreementTwo : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_web_agreement
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "隐私政策"
        // The query's type value is Constant.agreementUrl, the same value the user agreement page
        // sends, so changing it affects both pages.
        findViewById<WebView>(R.id.web_agreement).loadUrl("https://www.service-host.example/service/jcryyszc?type=" + Constant.agreementUrl)
    }

    override fun initData() {
    }
}
