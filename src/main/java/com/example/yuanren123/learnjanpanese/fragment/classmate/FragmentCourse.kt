/*
 * Fetches the course list once when the view is built and turns each entry of its rv into one tab.
 * Each tab's title is that entry's tag, and its page is a RecommendFragment given the entry's
 * index. All pages go into view_course through a FragmentOrderListAdapter, and tab_course is bound
 * to that pager.
 */
package com.example.yuanren123.learnjanpanese.fragment.classmate

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.classmate.FragmentOrderListAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CourseListBean
import kotlinx.android.synthetic.main.fragment_course.*
import okhttp3.Request

class FragmentCourse : BaseKtFragment() {

    private lateinit var adapter: FragmentPagerAdapter

    /**
     * Number of tabs, taken from the size of the last reply's rv; it stays 0 until a reply
     * arrives.
     */
    var tabnum: Int = 0

    override fun initData() {
    }

    override fun initView() {
        OkHttpManagerKt.getAsync(activity!!, Constant.getCourse + "0", object : ResultCallback<CourseListBean>() {
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: CourseListBean) {
                // The reply can come after the fragment is detached or its view destroyed, when
                // the synthetic views and childFragmentManager cannot be used.
                if (!isAdded || view == null) return
                Log.i("shfiefuf", response.rv.size.toString())
                tabnum = response.rv.size

                var mFragmentList: MutableList<Fragment> = ArrayList()
                var title: MutableList<String> = ArrayList()
                for (i in 0 until tabnum) {
                    title.add(response.rv[i].tag)
                    mFragmentList.add(RecommendFragment(i))
                    // Each pass builds a new adapter over the lists filled so far, so after the
                    // last pass the pager holds all tabnum pages; an empty rv sets no adapter at
                    // all.
                    adapter = FragmentOrderListAdapter(childFragmentManager, mFragmentList, title)
                    view_course.adapter = adapter
                    // A limit equal to the page count keeps every page alive once created, so each
                    // one's own request is not repeated on swiping back.
                    view_course.offscreenPageLimit = tabnum
                    tab_course.setupWithViewPager(view_course)
                }
            }

        })


    }

    override fun setLayout(): Int {
        return R.layout.fragment_course
    }
}
