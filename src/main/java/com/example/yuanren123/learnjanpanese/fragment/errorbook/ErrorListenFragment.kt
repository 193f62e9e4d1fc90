/*
 * Loads the error-book list for cid=3 for the user whose uid is stored in SharedPreferences and
 * shows it as a vertical list. All the work happens in initData. When a network is available it
 * makes an asynchronous GET, and the callback builds an ErrorBookRecycleAdapter from response.rv
 * for rv_error_book. Otherwise a short toast appears. onError has an empty body, so a failed load
 * shows nothing.
 */
package com.example.yuanren123.learnjanpanese.fragment.errorbook

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.errorbook.ErrorBookRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ErrorBookBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request

/**
 * Description 听力
 */

class ErrorListenFragment : BaseKtFragment(){

    override fun initView() {
    }

    override fun initData() {

        //获取用户的uid
        val uid : String = SharedPreferencesUtils.getUid(activity)

        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // The request URL is Constant.errorBookList followed by the uid and "&cid=3", so uid 7
            // gives errorBookList + "7&cid=3". activity!! throws if the fragment has no activity
            // at this point.
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.errorBookList+uid+"&cid=3", object : ResultCallback<ErrorBookBean>() {
                override fun onResponse(response: ErrorBookBean) {

                    // The response may arrive later, when the activity or view may already be gone.
                    val act = activity ?: return
                    val root = view ?: return
                    val adapter = ErrorBookRecycleAdapter(act, response.rv)
                    // Each response installs a fresh adapter, so the list shows only the latest
                    // response.rv.
                    root.findViewById<RecyclerView>(R.id.rv_error_book)!!.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
                    //设置适配器
                    root.findViewById<RecyclerView>(R.id.rv_error_book).adapter = adapter

                }

                override fun onError(request: Request, exception: Exception) {
                }
            })
        }else{
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_error_book
    }

}
