/*
 * Shows the current user's used_coupons in the rv_coupon list. It follows the same sequence as the
 * sibling coupon fragments. initView sets a vertical layout manager, and initData fetches
 * Constant.getCoupon with the uid when the network check passes. The ResultCallback then toggles
 * fl_no_data and attaches a CouponTwoRecycleAdapter. Unlike the siblings, it keeps the adapter in
 * a field after it is created.
 */
package com.example.yuanren123.learnjanpanese.fragment.coupon

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.coupon.CouponTwoRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CouponBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request

class CouponTwoFragment : BaseKtFragment() {
    /**
     * Stays null until the first response is bound, and each later response replaces it with a new
     * adapter.
     */
    private var couponRecycleAdapter: CouponTwoRecycleAdapter? = null

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // This only works once the view exists, because requireView() throws before onCreateView
        // has returned one.
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_coupon)
        mRecyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        // The uid is read before the network check, so it is fetched even when the request is
        // skipped.
        val uid = SharedPreferencesUtils.getUid(activity)
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.getCoupon + uid, object : ResultCallback<CouponBean>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(couponBean: CouponBean) {
                    try {
                        // For example, a size of 0 makes the no-data frame VISIBLE, and any larger
                        // size sets it to GONE.
                        if (couponBean.rv.used_coupons.size == 0) {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<FrameLayout>(R.id.fl_no_data).visibility = View.GONE
                        }
                        // The field is assigned before the RecyclerView lookup, so it holds the
                        // new adapter even if that lookup throws.
                        couponRecycleAdapter = CouponTwoRecycleAdapter(activity!!, couponBean.rv.used_coupons)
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
     * Uses the shared fragment_coupon layout, whose rv_coupon and fl_no_data ids this class
     * depends on.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_coupon
    }

}
