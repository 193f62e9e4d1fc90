/*
 * Builds three ViewPager pages, one each for the exam levels N3, N2 and N1, creating each in
 * instantiateItem and removing it in destroyItem. A page's position picks its title, background
 * and tip image from the parallel arrays. Its buttons open SelectiveClearanceActivity with a level
 * string and a cid number, or open ErrorBookActivity. Every click handler writes the shared level
 * field just before reading it into the intent, so no page depends on another page's value.
 */
package com.example.yuanren123.learnjanpanese.adapter.pass

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.pass.ErrorBookActivity
import com.example.yuanren123.learnjanpanese.activity.pass.SelectiveClearanceActivity
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class PassPagerHomeAdapter(private val context:Context): PagerAdapter(){
    /**
     * picHome, picTip and name are read by position, so each needs at least getCount() entries;
     * all three hold three.
     */
    private val picHome=intArrayOf(R.drawable.home_viewpager_one,R.drawable.home_viewpager_two,R.drawable.home_viewpager_three)
    private val picTip=intArrayOf(R.mipmap.tag_01_index,R.mipmap.tag_02_index,R.mipmap.tag_03_index)
    private val name= arrayOf("N3真题闯关","N2真题闯关","N1真题闯关")
    private var level="N3"
    /**
     * A new layout is inflated every time a page is created; no views are reused between
     * positions.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view:View= View.inflate(context, R.layout.item_home_training,null)
        val tv_name:TextView=view.findViewById(R.id.tv_home_item_training)
        val iv_home:ImageView=view.findViewById(R.id.iv_training_home)
        val iv_tip:ImageView=view.findViewById(R.id.iv_training_tip)
        val ll_one:LinearLayout=view.findViewById(R.id.tv_item_training1)
        val ll_two:LinearLayout=view.findViewById(R.id.tv_item_training2)
        val ll_three:LinearLayout=view.findViewById(R.id.tv_item_training3)
        val ll_four:LinearLayout=view.findViewById(R.id.tv_item_training4)
        val iv_go:ImageView=view.findViewById(R.id.iv_item_training)
        tv_name.text=name[position]
        ll_one.setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // position % 3 maps 0 to N3, 1 to N2 and 2 to N1; with getCount() fixed at 3, the
                // remainder equals position. This button also logs a tag record before starting
                // the activity, unlike the others.
                level = if (position %3 == 0) {
                    MyApplication.setTagRecord("","练习N3真题","ZY-"+Build.BRAND+"-JCRY-LXZTN3")
                    "N3"
                } else {
                    if (position%3 == 1) {
                        MyApplication.setTagRecord("","练习N2真题","ZY-"+Build.BRAND+"-JCRY-LXZTN2")
                        "N2"
                    } else {
                        MyApplication.setTagRecord("","练习N1真题","ZY-"+Build.BRAND+"-JCRY-LXZTN1")
                        "N1"
                    }
                }
                val intent1 = Intent(context, SelectiveClearanceActivity::class.java)
                intent1.putExtra("level",level)
                // This row sends cid 2, while the second row and the arrow image send 1 and the
                // third row sends 3.
                intent1.putExtra("cid",2)
                context.startActivity(intent1)
            }
        })
        ll_two.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                level = if (position %3 == 0) {
                    "N3"
                } else {
                    if (position%3 == 1) {
                        "N2"
                    } else {
                        "N1"
                    }
                }
                val intent1 = Intent(context, SelectiveClearanceActivity::class.java)
                intent1.putExtra("level",level)
                intent1.putExtra("cid",1)
                context.startActivity(intent1)
            }
        })
        ll_three.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                level = if (position %3 == 0) {
                    "N3"
                } else {
                    if (position %3 == 1) {
                        "N2"
                    } else {
                        "N1"
                    }
                }
                val intent1 = Intent(context, SelectiveClearanceActivity::class.java)
                intent1.putExtra("level",level)
                intent1.putExtra("cid",3)
                context.startActivity(intent1)
            }
        })
        ll_four.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The error book entry ignores the page's level and sends no extras.
                val intent1 = Intent(context, ErrorBookActivity::class.java)
                context.startActivity(intent1)
            }
        })
        iv_home.setBackgroundResource(picHome[position])
        // The tip image is loaded with Glide, while the large picture is set directly as the
        // background.
        Glide.with(context).load(picTip[position]).into(iv_tip)
        // The arrow image starts the same screen with the same extras as the second row.
        iv_go.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                level = if (position %3 == 0) {
                    "N3"
                } else {
                    if (position %3 == 1) {
                        "N2"
                    } else {
                        "N1"
                    }
                }
                val intent1 = Intent(context, SelectiveClearanceActivity::class.java)
                intent1.putExtra("level",level)
                intent1.putExtra("cid",1)
                context.startActivity(intent1)
            }
        })
        // The page must be added to the container here; destroyItem later removes this same view
        // object.
        container.addView(view)
        return view
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return 3
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Reference equality works because instantiateItem returns the page view itself as its
        // key.
        return view===o
    }
}
