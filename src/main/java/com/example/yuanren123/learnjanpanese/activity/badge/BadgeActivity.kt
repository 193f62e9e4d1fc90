/*
 * Shows the user's badges by fetching their decoration data for the stored uid and binding it to
 * two lists. The network callback only stores the response in userDecorationBean and posts a
 * message to Handler1, which touches the views. Message 1 binds earned badges to the horizontal
 * list and unearned ones to the vertical list. Message 2 fetches again and then posts message 3,
 * which rebuilds only the horizontal list; the handler is also passed to the horizontal adapter.
 */
package com.example.yuanren123.learnjanpanese.activity.badge

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.badge.BadgeHorizontalRecycleAdapter
import com.example.yuanren123.learnjanpanese.adapter.badge.BadgeVerticalRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UserDecorationBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import java.lang.ref.WeakReference
import okhttp3.Request

class BadgeActivity : BaseKtActivity() {
    /**
     * Set only in onResponse callbacks; messages 1 and 3 read it, so handling either before a
     * response arrives would throw for an uninitialized lateinit property.
     */
    lateinit var userDecorationBean: UserDecorationBean
    /**
     * Read once in initData and reused by the message 2 request to build the same URL.
     */
    private var uid: String? = null
    lateinit var handler: Handler1
    override fun setLayout(): Int {
        return R.layout.activity_badge
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "徽章"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // Must exist before the request starts, because onResponse sends through it.
        handler = Handler1(this)
        uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {

            //根据uid查询该用户装饰
            OkHttpManagerKt.getAsync(
                this,
                Constant.getUserDecoration + uid,
                 object : ResultCallback<UserDecorationBean>() {
                    // Failures are ignored, so the lists simply stay unbound and no message is
                    // sent.
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: UserDecorationBean) {
                        userDecorationBean = response
                        // UI work is deferred to the handler, which runs on the looper of the
                        // thread that created it in initData.
                        handler.sendEmptyMessage(1)
                    }
                },  "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a finished activity alive; if
     * it has been collected, the message is dropped.
     */
    class Handler1(activity: BadgeActivity) : Handler() {
        private val activityWeakReference: WeakReference<BadgeActivity> =
            WeakReference<BadgeActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val rv1 = BadgeHorizontalRecycleAdapter(
                        activity, activity.userDecorationBean.rv.is_have,activity.handler
                    )
                    activity.findViewById<RecyclerView>(R.id.rv_badge_horizontal)
                        .setAdapter(rv1)
                    activity.findViewById<RecyclerView>(R.id.rv_badge_vertical).setAdapter(
                        BadgeVerticalRecycleAdapter(
                            activity, activity.userDecorationBean.rv.no_have
                        )
                    )
                    //没有获得则隐藏
                    if (activity.userDecorationBean.rv.getIs_have().size == 0) {
                        activity.findViewById<TextView>(R.id.tv_badge_have).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_badge_horizontal).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.tv_badge_have).visibility = View.VISIBLE
                        activity.findViewById<RecyclerView>(R.id.rv_badge_horizontal).visibility = View.VISIBLE
                    }
                }else if(msg.what == 2){
                    OkHttpManagerKt.getAsync(
                        activity,
                        Constant.getUserDecoration + activity.uid,
                        object : ResultCallback<UserDecorationBean>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: UserDecorationBean) {
                                activity.userDecorationBean = response
                                activity.handler.sendEmptyMessage(3)
                            }
                        },   "加载中")
                }else if(msg.what == 3){

                    // Only the horizontal adapter is replaced; the vertical list and the
                    // visibility of the earned section keep their earlier state.
                    activity.findViewById<RecyclerView>(R.id.rv_badge_horizontal)
                        .setAdapter(BadgeHorizontalRecycleAdapter(
                            activity, activity.userDecorationBean.rv.is_have,activity.handler
                        ))

                }

            }
        }
    }
}
