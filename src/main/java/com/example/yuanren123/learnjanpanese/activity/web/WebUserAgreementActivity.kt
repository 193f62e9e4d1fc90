/*
 * Shows the user agreement page under a fixed title. It differs from the privacy page only in its
 * title and path.
 */
package com.example.yuanren123.learnjanpanese.activity.web

import android.webkit.WebView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 用户协议
 */
class WebUserAgreementActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_web_agreement
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "用户协议"
        // Constant.agreementUrl is appended as it is, with no encoding, as the query's type value.
        findViewById<WebView>(R.id.web_agreement).loadUrl("https://www.service-host.example/service/jcryyhxy?type=" + Constant.agreementUrl)
    }

    override fun initData() {
    }
}
