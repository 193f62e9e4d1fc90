/*
 * Lets the user pick a coupon for a purchase whose price comes in the "price" intent extra.
 * initData wires a button that clears the saved choice and, when the network is up, fetches the
 * user's coupons and posts the raw JSON to Handler1 as message what=1. Handler1 parses it with
 * Gson and splits unused coupons into usable and unusable by comparing the price with each
 * threshold. It adds timed-out coupons to the unusable list and inflates one row per coupon into
 * two containers. Both "no coupon" and tapping a usable row save the choice to SharedPreferences,
 * send a local "useCoupon" broadcast with no extras, then finish.
 */
package com.example.yuanren123.learnjanpanese.activity.coupon

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CouponBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import okhttp3.Request
import java.lang.ref.WeakReference

class PayCouponActivity : BaseKtActivity() {
    private lateinit var handler: Handler1
    /**
     * Purchase price from the intent; a missing extra gives 0, so only coupons whose threshold is
     * 0 or less count as usable.
     */
    private var price=0
     /**
      * Coupons the price qualifies for; filled and read by Handler1, and indexed by the usable
      * rows' click listeners.
      */
     lateinit var dataSet:  MutableList<CouponBean.RvBean.NouseCouponsBean>
    /**
     * Coupons shown as unusable: below-threshold ones plus every timed-out coupon.
     */
    private lateinit var dataSet1:  MutableList<CouponBean.RvBean.NouseCouponsBean>
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title=""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text="我的购课券"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        val intent = intent
        // The handler is created here so that handleMessage runs on this thread's looper, where
        // the views are built.
        handler = Handler1(this)
        price = intent.getIntExtra("price", 0)
        findViewById<Button>(R.id.btn_pay_coupon_notUse).setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // Resets the saved coupon id and price before telling listeners, because the
                // broadcast itself carries nothing.
                SharedPreferencesUtils.SaveCouponId(this@PayCouponActivity,"")
                SharedPreferencesUtils.SaveCouponPrice(this@PayCouponActivity,0)
                val intent = Intent("useCoupon")
                // Only receivers registered with LocalBroadcastManager for "useCoupon" in this
                // process get this.
                LocalBroadcastManager.getInstance(this@PayCouponActivity).sendBroadcast(intent)
                finish()
            }
        })
        val uid = SharedPreferencesUtils.getUid(this)

        if(NetWorkUtils.isNetworkAvailable(this)){
            // The uid is appended directly to the coupon URL; the last argument is text passed
            // with the request.
            OkHttpManagerKt.getAsync1(this,
                Constant.getCoupon + uid,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                    }

                    // The response is not parsed here; it is wrapped in a Bundle under "Result"
                    // and handed to Handler1.
                    override fun onResponse(response: String) {
                        val msg: Message = Message.obtain()
                        msg.what=1
                        val bundle=Bundle()
                        bundle.putString("Result",response)
                        msg.data=bundle
                        handler.sendMessage(msg)
                    }

                },"加载中")
        }else{
            // Offline, no request is made, so both lists and their count labels stay as the layout
            // defines them.
            ToastUtil.showShortToast("当前网络不可用")
        }
    }


    override fun setLayout(): Int {
        return R.layout.activity_pay_coupon
    }
    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity
     * alive.
     */
    class Handler1(activity: PayCouponActivity) : Handler() {
        private val activityWeakReference: WeakReference<PayCouponActivity> = WeakReference(activity);

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: PayCouponActivity? = activityWeakReference.get()
            // If the activity has already been collected, the message is dropped without touching
            // any views.
            if(activity!=null){
                if(msg.what==1){
                    val data = msg.data
                    val jsonResult=data.getString("Result")
                    val g=Gson()
                    val gData =  g.fromJson<CouponBean>(jsonResult, CouponBean::class.java)
                    val noiseCouponsData = gData.rv.nouse_coupons
                    val timeOutCoupons = gData.rv.not_use_time_coupons
                    activity.dataSet = ArrayList()
                    activity.dataSet1 = ArrayList()
                    // coupons whose threshold the price reaches are usable, the rest are not
                    for (i in noiseCouponsData.indices) {
                        // Example: with price 5000, a coupon with full_money 3000 goes to dataSet
                        // and one with 8000 goes to dataSet1.
                        if (activity.price >= noiseCouponsData[i].full_money.toInt()) {
                            activity.dataSet.add(noiseCouponsData[i])
                        } else {
                            activity.dataSet1.add(noiseCouponsData[i])
                        }

                    }
                    val couponSize = activity.dataSet.size
                    activity.findViewById<TextView>(R.id.tv_pay_course_able).text =
                        "可用红包（ " + couponSize + " 张）"
                    for (i in 0 until couponSize) {
                        // Inflated with no parent, so the row gets no layout params from the
                        // container until addView below.
                        val couponItemView= View.inflate(activity,R.layout.item_coupon_available,null)
                        val iv=couponItemView.findViewById<ImageView>(R.id.iv_coupon_available)
                        val relativeLayout
                                = couponItemView.findViewById<RelativeLayout>(R.id.rl_available)
                        val tvName = couponItemView. findViewById<TextView>(R.id.tv_item_available_name)
                        val tvPrice = couponItemView.findViewById<TextView>(R.id.tv_item_coupon_price)
                        val tvTitle = couponItemView.findViewById<TextView>(R.id.tv_item_available_title)
                        val tvDate = couponItemView.findViewById<TextView>(R.id.tv_item_available_date)
                        // Each listener captures its own i, so tapping a row selects the coupon at
                        // that index in dataSet.
                        relativeLayout.setOnClickListener(object :NoDoubleClickListener(){
                            override fun onNoDoubleClick(v: View) {
                                iv.visibility=View.VISIBLE
                                // Integer division turns cents into whole yuan and drops any
                                // fraction, e.g. 1550 is saved as 15.
                                val coupon_price: Int =activity.dataSet[i].discount_money.toInt() / 100
                                SharedPreferencesUtils.SaveCouponId(activity,activity.dataSet[i].id)
                                SharedPreferencesUtils.SaveCouponPrice(activity,coupon_price)
                                //发广播
                                val intent = Intent("useCoupon")
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                                // Finishing right after the broadcast means the check mark shown
                                // above is only briefly visible.
                                activity.finish()
                            }
                        })
                        tvName.text=activity.dataSet[i].name
                        val coupon_price = activity.dataSet[i].discount_money.toInt()
                        val full_price = activity.dataSet[i].full_money.toInt()
                        // Whole-yuan amounts print without decimals (2000 shows "20"); others
                        // print as a double (1550 shows "15.5").
                        if (coupon_price % 100 == 0) {
                            tvPrice.text =
                                Integer.toString((coupon_price/100))
                            tvTitle.text = "等值" + coupon_price / 100 + "元，满" + full_price / 100 + "元付款后自动使用"
                        } else {
                            val cP = coupon_price / 100.0
                            val fP = full_price / 100.0
                            tvPrice.text = "" + cP
                            tvTitle.text = "等值" + cP + "元，满" + fP + "元付款后自动使用"
                        }

                        tvDate.text =
                            "有效期：" + activity.dataSet[i].start_time + "~" + activity.dataSet[i].end_time

                        activity.findViewById<LinearLayout>( R.id.ll_available_coupon).addView(couponItemView)
                    }

                    val size2 = timeOutCoupons.size
                    Log.d("Dsadlkadsad", "$size2!!!!!")
                    // Timed-out coupons are copied field by field into NouseCouponsBean so they
                    // fit the same list and row code.
                    for (i in 0 until size2) {
                        val bean =
                            CouponBean.RvBean.NouseCouponsBean()
                        bean.discount_money = timeOutCoupons[i].discount_money
                        bean.end_time = timeOutCoupons[i].end_time
                        bean.full_money = timeOutCoupons[i].full_money
                        bean.limit_condition = timeOutCoupons[i].limit_condition
                        bean.id = timeOutCoupons[i].id
                        bean.name = timeOutCoupons[i].name
                        bean.start_time = timeOutCoupons[i].start_time
                        activity.dataSet1.add(bean)

                    }

                    val couponSize2 = activity.dataSet1.size
                    // This count covers both below-threshold and timed-out coupons.
                    activity.findViewById<TextView>(R.id.tv_pay_course_unable).text= "不可用红包（" + couponSize2 + "张）"


                    // Unusable rows reuse the usable-coupon layout but get no click listener, so
                    // they cannot be chosen.
                    for (i in 0 until couponSize2) {
                        val couponItemView =
                            View.inflate(activity, R.layout.item_coupon_available, null)

                        val tvName =
                            couponItemView.findViewById<TextView>(R.id.tv_item_available_name)
                        val tvPrice =
                            couponItemView.findViewById<TextView>(R.id.tv_item_coupon_price)
                        val tvTitle =
                            couponItemView.findViewById<TextView>(R.id.tv_item_available_title)
                        val tvDate =
                            couponItemView.findViewById<TextView>(R.id.tv_item_available_date)
                        tvName.text = activity.dataSet1[i].name
                        val couponPrice = activity.dataSet1[i].discount_money.toInt()
                        val fullPrice = activity.dataSet1[i].full_money.toInt()
                        // Same amount formatting as the usable rows, e.g. 500 shows "5" and 250
                        // shows "2.5".
                        if (couponPrice % 100 == 0) {
                            tvPrice.text =
                                Integer.toString((couponPrice) / 100)
                            tvTitle.text =
                                "等值" + couponPrice / 100 + "元，满" + fullPrice / 100 + "元付款后自动使用"
                        } else {
                            val cP = couponPrice / 100.0
                            val fP = fullPrice / 100.0
                            tvPrice.text = "" + cP
                            tvTitle.text = "等值" + cP + "元，满" + fP + "元付款后自动使用"
                        }
                        tvDate.text = "有效期：" + activity.dataSet1[i].start_time + "~" + activity.dataSet1[i].end_time

                        activity.   findViewById<LinearLayout>(R.id.ll_unavailable_coupon).addView(couponItemView)
                    }

                }
            }

        }
    }
}
