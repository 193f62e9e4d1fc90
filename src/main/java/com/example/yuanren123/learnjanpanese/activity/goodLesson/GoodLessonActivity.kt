/*
 * Shows the recommended-lessons list. Each time the screen resumes, it posts the stored uid with
 * type "ALL" to the recommendLesson endpoint. The parsed RecommendLessonBean is kept in a field,
 * and then Handler1 is signalled. Handler1 reads that field and sets a new GoodLessonAdapter on
 * rv_good_lesson. The toolbar back arrow closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.goodLesson

import android.os.Handler
import android.os.Message
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.goodlesson.GoodLessonAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RecommendLessonBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_good_lesson.*
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.HashMap

class GoodLessonActivity : BaseKtActivity() {
    private var recommendLessonBean: RecommendLessonBean? = null
    /**
     * Created in initData and later used with !! when a reply arrives.
     */
    private var handler1: Handler1? = null
    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "推荐好课"
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        handler1 = Handler1(this)
    }

    override fun setLayout(): Int {
        return R.layout.activity_good_lesson
    }
    /**
     * Refetches on every resume, so coming back from another screen reloads the list.
     */
    override fun onResume() {
        super.onResume()
        val uid = SharedPreferencesUtils.getUid(this@GoodLessonActivity)
        val params = HashMap<String, String>()
        params["uid"] = uid
        params["type"] = "ALL"
        OkHttpManagerKt.postAsync(
            this@GoodLessonActivity,
            Constant.recommendLesson,
            params,
            object : ResultCallback<RecommendLessonBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: RecommendLessonBean) {
                    // Stored before the message is sent, because the handler reads the bean from
                    // this field rather than from the message.
                    recommendLessonBean = response
                    handler1!!.sendEmptyMessage(0)
                }
            },
            "加载中"
        )
    }

    private class Handler1(activity: GoodLessonActivity) : Handler() {
        private val weakReference: WeakReference<GoodLessonActivity>

        init {
            weakReference = WeakReference(activity)
        }

        /**
         * Treats every message the same way and ignores msg.what; the rows come from
         * recommendLessonBean.rv.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = weakReference.get()
            val adapter = activity?.let { GoodLessonAdapter(it,activity.recommendLessonBean!!.rv) }
            activity!!.rv_good_lesson.adapter = adapter

        }
    }

}
