/*
 * Shows the user's privilege levels as an avatar, a list and a pager of level entries, and a
 * total-energy count. initData picks the avatar from the intent's pic extra. When the network is
 * up, it then starts two async requests whose callbacks store their result in a field and post a
 * message to Handler1. Handler1 fills the list and pager on message 0 and the energy text on any
 * other message, and after either one it moves both views to the user's saved level. The two
 * responses may arrive in either order, since each branch reads only its own field.
 */
package com.example.yuanren123.learnjanpanese.activity.privilege

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.privilege.PrivilegeAdapter
import com.example.yuanren123.learnjanpanese.adapter.privilege.PrivilegeViewPagerAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GetFirstBean
import com.example.yuanren123.learnjanpanese.model.getLevelDataBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.InterceptRecycleView
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.Request

class PrivilegeActivity : BaseKtActivity() {

    /**
     * Holds seven placeholder entries, "0" to "6", added in initData and passed to
     * PrivilegeAdapter.
     */
    private val data:MutableList<String> = ArrayList()
    private lateinit var handler : Handler1
    private var adapter:PrivilegeAdapter? = null
    private var getLevelDataBean : getLevelDataBean? = null
    private var getFirstBean : GetFirstBean? = null
    /**
     * The saved user level, used as the starting index for both the list and the pager.
     */
    private var level:Int = 0

    override fun initView() {
        findViewById<ImageView>(R.id.iv_privilege_back)!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    override fun initData() {
        handler = Handler1(this)
        level = SharedPreferencesUtils.getUserLevel(this)
        val uid = SharedPreferencesUtils.getUid(this)
        val pic = intent.getStringExtra("pic")

        if (pic == null){
            Picasso.with(this).load(R.mipmap.profilepic).into(findViewById<CircleImageView>(R.id.civ_privilege))
        }else{
            Picasso.with(this).load("http://$pic").into(findViewById<CircleImageView>(R.id.civ_privilege))
        }

        for (i in 0..6){
            data.add(i.toString())
        }

        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync(this,Constant.getLevelData,object :ResultCallback<getLevelDataBean>(){
                // A failed request sends no message, so its handler branch never runs and that
                // part of the screen stays unfilled.
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: getLevelDataBean) {
                    // The field is assigned before the message is sent, so the handler's !! read
                    // finds it set.
                    getLevelDataBean = response
                    handler.sendEmptyMessage(0)
                }

            },"加载中")
            OkHttpManagerKt.getAsync(this,Constant.getIsFirst + uid, object : ResultCallback<GetFirstBean>(){
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: GetFirstBean) {
                    getFirstBean = response
                    handler.sendEmptyMessage(9)
                }

            },"加载中")

        }else{
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_privilege
    }

    class Handler1(activity: PrivilegeActivity) : Handler() { //静态内部类，防止内存泄漏
        /**
         * Because the activity is held only weakly, a message handled after the activity is
         * collected is skipped by the null check below.
         */
        private val activityWeakReference:WeakReference<PrivilegeActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 0){
                    activity.adapter = PrivilegeAdapter(activity,activity.data,activity.level)
                    activity.findViewById<InterceptRecycleView>(R.id.rv_privilege)!!.adapter = activity.adapter
                    activity.findViewById<ViewPager>(R.id.vp_privilege)!!.pageMargin = 20
                    // Keeps three pages on each side of the current one built, while the 20 pixel
                    // margin separates neighbouring pages.
                    activity.findViewById<ViewPager>(R.id.vp_privilege).offscreenPageLimit = 3
                    activity.findViewById<ViewPager>(R.id.vp_privilege).adapter = PrivilegeViewPagerAdapter(activity,activity.getLevelDataBean!!.rv,activity.level)
                    activity.findViewById<ViewPager>(R.id.vp_privilege).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        // Keeps the list in step with the pager: selecting page 2 smooth-scrolls
                        // the list to position 2.
                        override fun onPageSelected(position: Int) {
                            activity.findViewById<InterceptRecycleView>(R.id.rv_privilege).smoothScrollToPosition(position)
                        }
                    })
                }else{
                    activity.findViewById<TextView>(R.id.tv_privilege_number)!!.text = activity.getFirstBean!!.rv.total_energy
                }
                // Runs after both branches, so each response re-centres the views on the level;
                // for example, level 3 selects page 3 and list position 3.
                activity.findViewById<InterceptRecycleView>(R.id.rv_privilege)!!.smoothScrollToPosition(activity.level)
                activity.findViewById<ViewPager>(R.id.vp_privilege)!!.currentItem = activity.level
            }
        }
    }
}
