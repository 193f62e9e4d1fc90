/*
 * Loads an ad's sign-up page in a WebView with JavaScript and DOM storage on. The WebView keeps
 * every link inside itself and takes its title from the loaded page. The toolbar's up arrow and
 * the back key both end in leave, which decides whether the main screen must be started. web is
 * set in initView and read by initData and onKeyDown, so both rely on initView having run first.
 */
package com.example.yuanren123.learnjanpanese.activity.form

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * Course sign-up page of an ad: shows the "url" extra in a WebView. With "from" = 1 it was opened
 * from the splash screen, which has finished, so leaving goes on to the main screen.
 */
class FormClassActivity : BaseKtActivity() {

    private lateinit var web: WebView

    override fun setLayout(): Int = R.layout.activity_form_class

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { leave() }
        web = findViewById(R.id.web_form_class)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            // Links open inside this page rather than in a browser.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Until a page reports a non-empty title, the fixed title set in initData stays.
                if (!view.title.isNullOrEmpty()) findViewById<TextView>(R.id.tv_title).text = view.title
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "课程报名"
        val url = intent.getStringExtra("url")
        // With no url extra, or an empty one, nothing is loaded, and back goes straight to leave.
        if (!url.isNullOrEmpty()) web.loadUrl(url)
    }

    /** Back steps through the page history first. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) web.goBack() else leave()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun leave() {
        // Any other value of from, or none, just closes this screen and returns to whatever opened
        // it.
        if (intent.getIntExtra("from", 0) == 1) startActivity(Intent(this, MainTwoActivity::class.java))
        finish()
    }
}
