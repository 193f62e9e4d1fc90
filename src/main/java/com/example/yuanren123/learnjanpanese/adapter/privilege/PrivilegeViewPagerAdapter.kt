/*
 * Builds one ViewPager page per level entry: each page gets the entry's title, an experience line
 * and its level image, and the page at index nowLevel gets the current-level marker.
 * instantiateItem adds the inflated view to the container and returns that same view as the page
 * key, so isViewFromObject compares by identity and destroyItem removes it by casting the key back
 * to a View.
 */
package com.example.yuanren123.learnjanpanese.adapter.privilege

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.getLevelDataBean

class PrivilegeViewPagerAdapter(private val mContext: Context, private val data: List<getLevelDataBean.RvBean>,private var nowLevel:Int) : PagerAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(mContext, R.layout.view_vp_item, null)
        val iv = view.findViewById<ImageView>(R.id.iv_item_viewpager_bj)
        val ivNowLevel=view.findViewById<ImageView>(R.id.iv_item_now_level)
        val tv=view.findViewById<TextView>(R.id.tv_vp_exp)
        val tvTitle=view.findViewById<TextView>(R.id.tv_vp_title)
        // Only the page whose index equals nowLevel shows the marker; with nowLevel 2, only page 2
        // does.
        if(nowLevel==position){
            ivNowLevel.visibility=View.VISIBLE
        }else{
            ivNowLevel.visibility=View.GONE
        }
        // Pages up to and including nowLevel get the reached text, later pages get the needed
        // text; with nowLevel 2, page 2 counts as reached and page 3 does not.
        if(position<=nowLevel){
            tv.text=data[position].energy+"点经验已达成"
        }else{
            tv.text="升级所需"+data[position].energy+"点经验"
        }
        tvTitle.text=data[position].content
        Glide.with(mContext)
                .load("http://"+data[position].level_img)
                .into(iv)

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
