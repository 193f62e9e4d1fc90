/*
 * Requests the error-book entries with cid=2 for the stored uid and displays them in rv_error_book
 * from the fragment_error_book layout. The uid is read from SharedPreferences, connectivity is
 * checked, and an asynchronous GET without a dialog is sent. The response's rv list becomes the
 * data of a new ErrorBookRecycleAdapter under a vertical LinearLayoutManager. No network means a
 * toast and no request, and an error response changes nothing.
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
 * Description 词汇
 */

class ErrorWordsFragment : BaseKtFragment(){

    /**
     * No view setup is done here. The RecyclerView is configured only inside the response
     * callback.
     */
    override fun initView() {


    }

    override fun initData() {

        //获取用户的uid
        val uid : String = SharedPreferencesUtils.getUid(activity)

        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // The query is assembled by plain concatenation, errorBookList + uid + "&cid=2", so a
            // uid of 5 yields errorBookList + "5&cid=2".
            OkHttpManagerKt.getAsyncNoDialog(activity!!, Constant.errorBookList+uid+"&cid=2", object : ResultCallback<ErrorBookBean>() {
                override fun onResponse(response: ErrorBookBean) {

                    // The response is skipped if the fragment no longer has its activity or view when this
                    // asynchronous response comes back.
                    val act = activity ?: return
                    val v = view ?: return
                    val adapter = ErrorBookRecycleAdapter(act, response.rv)
                    v.findViewById<RecyclerView>(R.id.rv_error_book)!!.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
                    //设置适配器
                    v.findViewById<RecyclerView>(R.id.rv_error_book).adapter = adapter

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
