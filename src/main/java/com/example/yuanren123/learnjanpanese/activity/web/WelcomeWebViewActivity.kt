package com.example.yuanren123.learnjanpanese.activity.web

/**
 * A form page (the prize winner's address form), shown as BannerWebActivity shows a page.
 */
class WelcomeWebViewActivity : BannerWebActivity()
