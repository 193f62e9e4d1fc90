/*
 * Sets each page's alpha from its offset. With minAlpha 0.4, position 0 gives 1, ±0.5 gives 0.4 +
 * 0.6 × 0.5 = 0.7, and ±1 or beyond gives 0.4.
 */
package com.example.yuanren123.learnjanpanese.adapter

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Fades pages as they move off centre, down to the alpha its caller passes for a page a full width
 * away or more.
 */
class AlphaPageTransformer(private val minAlpha: Float) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = if (abs(position) >= 1) minAlpha else minAlpha + (1 - minAlpha) * (1 - abs(position))
    }
}
