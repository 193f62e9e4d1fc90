/*
 * Shows the course items of one entry of the course list in a recycler view. Each page requests
 * the whole list itself and takes entry i of its rv. The request is sent in onCreateView, and the
 * reply fills the list once the view exists.
 */
package com.example.yuanren123.learnjanpanese.fragment.classmate

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.classmate.RecommendAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CourseListBean
import kotlinx.android.synthetic.main.fragment_recommend.*
import okhttp3.Request

/**
 * i is this page's position in the course list's rv. It is kept in the arguments, so a page that
 * the system rebuilds through the no-argument constructor reads the same entry.
 */
class RecommendFragment(var i: Int = 0) : BaseKtFragment() {
    init {
        arguments = Bundle().apply { putInt("i", i) }
    }

    private lateinit var adapter : RecommendAdapter

    override fun initData() {

        // Both pull-to-refresh and load-more are off, so the list shows only what the single reply
        // holds.
        rv_recommend_course.setPullRefreshEnabled(false)
        rv_recommend_course.setLoadingMoreEnabled(false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The index is read back before the request is made, so the callback uses the value
        // restored from the arguments.
        i = arguments!!.getInt("i")


        OkHttpManagerKt.getAsync(activity!!, Constant.getCourse + "0",object : ResultCallback<CourseListBean>() {
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: CourseListBean) {
                // Skips the update when the page has been detached or its view is gone by the time
                // the reply lands.
                if (!isAdded || view == null) return
                Log.i("shfiefuf", response.rv.size.toString())

                // i must be below the size of rv; FragmentCourse gives out indices from 0 up to
                // the size of its own copy of the same list.
                adapter = RecommendAdapter(response.rv[i].data,activity!!)
                rv_recommend_course.adapter = adapter
            }

        })

        return inflater.inflate(setLayout(), container, false)
    }

    override fun initView() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_recommend
    }
}
