/*
 * Fetches the stored user's error-book entries for cid=1 and lists them in the rv_error_book
 * RecyclerView. initData reads the uid, checks connectivity and sends an asynchronous GET. Its
 * callback wraps response.rv in an ErrorBookRecycleAdapter and attaches it with a vertical
 * LinearLayoutManager. When offline only a toast is shown, and a failed request is ignored, so in
 * both cases the list stays empty.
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
 * Description 语法
 */

class ErrorGrammarFragment : BaseKtFragment(){

    override fun initView() {
    }

    override fun initData() {

        //获取用户的uid
        val uid : String = SharedPreferencesUtils.getUid(activity)

        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // The uid is appended directly after Constant.errorBookList, then cid=1 follows, so a
            // uid of 42 gives errorBookList + "42&cid=1". activity!! throws if the fragment has no
            // activity when initData runs.
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.errorBookList+uid+"&cid=1", object : ResultCallback<ErrorBookBean>() {
                override fun onResponse(response: ErrorBookBean) {

                    // The callback runs asynchronously, so the fragment may no longer have its
                    // activity and view when the response arrives.
                    val act = activity ?: return
                    val root = view ?: return
                    val adapter = ErrorBookRecycleAdapter(act, response.rv)
                    // Both the layout manager and the adapter are set on each response, so a
                    // repeated load replaces the earlier list rather than adding to it.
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
        // The layout must contain rv_error_book, because the response callback looks it up by id.
        return R.layout.fragment_error_book
    }

}
