package com.example.yuanren123.learnjanpanese.activity.web

/**
 * A document page from the about screen (SDK notes, privacy summary), shown as BannerWebActivity shows a page.
 */
class WebSDKActivity : BannerWebActivity()
