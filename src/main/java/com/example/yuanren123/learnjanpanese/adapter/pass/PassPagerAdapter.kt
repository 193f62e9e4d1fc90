/*
 * Builds each ViewPager page on demand as a bare ImageView of imgRes[position] and adds it to the
 * container. The page is removed again when the pager releases it.
 */
package com.example.yuanren123.learnjanpanese.adapter.pass

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per level picture of a kana category (region); a page is the picture alone, the screen
 * around it names the level and starts it.
 */
class PassPagerAdapter(private val context: Context, private val imgRes: IntArray, private val region: Int) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setImageResource(imgRes[position])
        container.addView(view)
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem casts the key back to View.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = imgRes.size

    override fun isViewFromObject(view: View, o: Any): Boolean = view === o
}
