/*
 * Shows a course page with a list of sale courses, a list of other courses and one ad banner, all
 * filled from a single POST to the new-lesson list. initView sets up pull-to-refresh and the
 * banner click, then calls update for the first load. Each update reply rebuilds both list
 * adapters and the banner. data and tagString keep the first ad's details from the last reply that
 * had ads, so a later banner click can use them.
 */
package com.example.yuanren123.learnjanpanese.fragment.classmate

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.View
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.form.FormClassActivity
import com.example.yuanren123.learnjanpanese.adapter.classmate.OtherCourseAdapter
import com.example.yuanren123.learnjanpanese.adapter.classmate.SaleCourseAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewLessonListBean
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_new_course.*
import okhttp3.Request

class NewCourseFragment : BaseKtFragment() {

    private lateinit var adapter: SaleCourseAdapter
    private lateinit var adapter1: OtherCourseAdapter

    /**
     * Ads from the last reply that had any; while it is empty, banner clicks do nothing.
     */
    private var data: List<NewLessonListBean.RvBean.AdListBean> = ArrayList()

    /**
     * Tag of the first ad, sent with the click record.
     */
    private var tagString: String = ""

    override fun initData() {
    }

    override fun initView() {


        sl_course.setScrollUpChild(nsv_course)

        sl_course.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light)

        sl_course.setOnRefreshListener {
            // The reload starts after a 1000 ms delay, and the spinner is hidden as soon as the
            // request is sent, not when the reply comes back.
            Handler().postDelayed(Runnable {
                // The delayed runnable can run after the user has left, when there is no activity
                // or view to update.
                if (activity == null || view == null) return@Runnable
                update();
                sl_course.setRefreshing(false);
            }, 1000);
        };


        banner_course.setOnClickListener {

            if (data.size != 0) {
                // The record joins "ZY-", the device brand and the ad tag, for example "ZY-" +
                // brand + "-" + tag.
                MyApplication.setTagRecord("", "查看课程上方广告", "ZY-" + Build.BRAND + "-" + tagString)

                val intent = Intent(activity, FormClassActivity::class.java)
                // Only the first ad is used; its link_url is passed under "url" to the form page.
                intent.putExtra("url", data[0].link_url)
                startActivity(intent)
            }
        }

        update()
    }

    private fun update() {
        val js = JsonObject()

        val params = HashMap<String, String>()
        // The request sends an empty JSON object, "{}", as its only field, "param".
        params["param"] = js.toString()

        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.newLessonList, params, object : ResultCallback<NewLessonListBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: NewLessonListBean) {
                // The reply can arrive after the fragment is gone, when the synthetic views and
                // activity!! would fail.
                if (activity == null || view == null) return
                adapter = SaleCourseAdapter(response.rv.active_lesson_data, activity!!)
                rv_sale_course.adapter = adapter

                adapter1 = OtherCourseAdapter(response.rv.lesson_data, activity!!)
                rv_other_course.adapter = adapter1



                //有广告
                if (response.rv.ad_list.size != 0) {
                    data = response.rv.ad_list

                    var datas = ArrayList<String>()

                    for (i in 0 until  response.rv.ad_list.size) {
                        datas.add(response.rv.ad_list[i].ad_img)
                    }

                    // The banner shows only the image of the first ad.
                    Glide.with(activity!!).load(response.rv.ad_list[0].ad_img).into(banner_course)

                    tagString = response.rv.ad_list[0].tag

                } else {
                    // With no ads the banner is hidden, and data keeps whatever an earlier reply
                    // stored.
                    banner_course.visibility = View.GONE
                }
            }

        })
    }

    override fun setLayout(): Int {
        return R.layout.fragment_new_course
    }

}
