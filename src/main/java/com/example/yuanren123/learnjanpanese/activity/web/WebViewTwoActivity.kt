package com.example.yuanren123.learnjanpanese.activity.web

/**
 * An article page (word of the day, daily grammar), shown as BannerWebActivity shows a page.
 */
class WebViewTwoActivity : BannerWebActivity()
