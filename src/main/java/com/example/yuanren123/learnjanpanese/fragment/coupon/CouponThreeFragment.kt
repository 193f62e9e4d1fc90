/*
 * Shows the current user's time_out_coupons from the same coupon response used by the other coupon
 * fragments. initView attaches a vertical LinearLayoutManager to rv_coupon. initData requests
 * Constant.getCoupon plus the stored uid only when a network is reported available. On the reply
 * it toggles fl_no_data and binds a CouponThreeRecycleAdapter. The adapter is not kept, so each
 * response replaces it.
 */
package com.example.yuanren123.learnjanpanese.fragment.coupon

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.coupon.CouponThreeRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CouponBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request

class CouponThreeFragment : BaseKtFragment() {

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The typed findViewById<RecyclerView> avoids the cast used in CouponOneFragment and has
        // the same result.
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_coupon)
        mRecyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(activity)
        // When this check fails, the else branch shows a toast and the list keeps whatever adapter
        // it already has.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.getCoupon + uid, object : ResultCallback<CouponBean>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(couponBean: CouponBean) {
                    try {
                        // For example, a reply with zero time_out_coupons shows the no-data frame,
                        // while three entries hide it and show three rows.
                        if (couponBean.rv.time_out_coupons.size == 0) {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.GONE
                        }
                        // activity!! throws if the fragment is detached by the time the callback
                        // runs, and that exception lands in the catch below.
                        val couponRecycleAdapter = CouponThreeRecycleAdapter(activity!!, couponBean.rv.time_out_coupons)
                        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_coupon)
                        mRecyclerView.adapter = couponRecycleAdapter
                    } catch (e: Exception) {
                    }

                }
            })
        } else {
            Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This is the same layout as the other coupon tabs, which differ only in the list they read
     * and the adapter they build.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_coupon
    }
}
