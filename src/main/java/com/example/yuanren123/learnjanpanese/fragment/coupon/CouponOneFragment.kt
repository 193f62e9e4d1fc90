/*
 * Shows the current user's nouse_coupons in a vertical list. initView gives the rv_coupon
 * RecyclerView its layout manager. initData checks connectivity, then requests Constant.getCoupon
 * with the stored uid and handles the reply in a ResultCallback<CouponBean>. On each response it
 * switches the fl_no_data frame from the list size and sets a new CouponRecycleAdapter over that
 * list. Views are looked up through requireView() each time rather than kept in fields.
 */
package com.example.yuanren123.learnjanpanese.fragment.coupon

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.coupon.CouponRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CouponBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request

class CouponOneFragment:BaseKtFragment() {

    /**
     * requireView() throws IllegalStateException if the fragment's view does not exist yet, so
     * this must run after the view is created.
     */
    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mRecyclerView = requireView().findViewById<View>(R.id.rv_coupon) as RecyclerView
        mRecyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        // The uid is concatenated straight onto Constant.getCoupon to build the request URL.
        val uid = SharedPreferencesUtils.getUid(activity)
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.getCoupon + uid, object : ResultCallback<CouponBean>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(couponBean: CouponBean) {
                    try {
                        // An empty list shows fl_no_data, but the adapter below is still set with
                        // that empty list, so no rows from an earlier response remain.
                        if (couponBean.rv.nouse_coupons.size == 0) {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.GONE
                        }
                        val couponRecycleAdapter = CouponRecycleAdapter(activity!!, couponBean.rv.nouse_coupons)
                        val mRecyclerView = requireView().findViewById<View>(R.id.rv_coupon) as RecyclerView
                        mRecyclerView.adapter = couponRecycleAdapter
                    } catch (e: Exception) {
                    }

                }
            })
        } else {
            // Without a network no request is made and only a short toast is shown.
            Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * All three coupon fragments here return fragment_coupon, so that layout must hold both
     * rv_coupon and fl_no_data.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_coupon
    }
}
