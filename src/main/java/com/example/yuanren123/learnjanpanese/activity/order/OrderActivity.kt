/*
 * Sets up an orders screen: a toolbar whose up arrow finishes the activity, and a pager of three
 * order fragments served by OrderAdapter and mirrored by tabLayout_tone. A page transformer fades
 * pages and shrinks their height by distance from centre, using the constants at the end of the
 * class.
 */
package com.example.yuanren123.learnjanpanese.activity.order

import androidx.fragment.app.Fragment
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.order.OrderAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.order.OrderFragment
import com.example.yuanren123.learnjanpanese.fragment.order.OrderThreeFragment
import com.example.yuanren123.learnjanpanese.fragment.order.OrderTwoFragment
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // The toolbar's own title is cleared before it becomes the action bar, and the heading
        // text is put on tv_title instead.
        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        tv_title.text = "我的订单"
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The order of this list is the page order, and setupWithViewPager below makes one tab per
        // page.
        val arrManager: MutableList<Fragment> = ArrayList()
        arrManager.add(OrderFragment())
        arrManager.add(OrderTwoFragment())
        arrManager.add(OrderThreeFragment())
        val adapter =
            OrderAdapter(supportFragmentManager, arrManager)
        viewPager_tone.adapter = adapter
        tabLayout_tone.setupWithViewPager(viewPager_tone)

        viewPager_tone.setPageTransformer(true) { page, position ->
            when {
                position < -1 -> { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.alpha = mMinAlpha
                    page.scaleY = leftScaleY
                }
                position <= 1 -> { // [-1,1]
                    // Modify the default slide transition to shrink the page as well

                    if (position <= 0) { //[-1,0]
                        // 使用渐变进行动画
                        page.alpha = mMinAlpha + (1 - mMinAlpha) * (1 + position)
                        // 使用缩放进行动画
                        page.scaleY = leftScaleY + (1 - leftScaleY) * (1 + position)
                    } else { //(0,1]
                        // 使用渐变进行动画
                        page.alpha = mMinAlpha + (1 - mMinAlpha) * (1 - position)
                        // 使用缩放进行动画
                        page.scaleY = rightScaleY + (1 - rightScaleY) * (1 - position)
                    }
                }
                else -> { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.alpha = mMinAlpha
                    page.scaleY = rightScaleY
                }
            }
        }
    }

    override fun initData() {

    }

    // These initializers run at construction, before initView, so the transformer reads set
    // values. Pages left of centre bottom out at 0.9 height and pages to the right at 0.5.
    private val mMinAlpha = 0.3f
    private val leftScaleY = 0.9f
    private val rightScaleY = 0.5f

}
