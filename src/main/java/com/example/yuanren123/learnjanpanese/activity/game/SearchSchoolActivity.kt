/*
 * Lets the user search schools by name. Every edit of et_create_school posts the whole text as
 * {"search_str": ...} to the school-list endpoint, and each reply is shown through a fresh
 * SchoolSearchAdapter. The adapter is given the activity's Handler1. A message sent to that
 * handler with "text1" and "text2" in its data is broadcast as a Message1Bean on the default
 * EventBus, and then the screen closes. Both nested classes hold the activity only through a
 * WeakReference.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.SchoolSearchAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.Message1Bean
import com.example.yuanren123.learnjanpanese.model.SchoolSearchBean
import kotlinx.android.synthetic.main.activity_search_school.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.HashMap

class SearchSchoolActivity : BaseKtActivity(){
    /**
     * Assigned in initData and read when a search reply arrives, so it must be set before the
     * first reply is handled.
     */
    lateinit var handler:Handler1
    override fun initView() {
        et_create_school.addTextChangedListener(MyTextWatcher(this))
        iv_search_back.setOnClickListener { finish() }
    }

    internal class MyTextWatcher(activity: SearchSchoolActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Runs on every change, so typing "abc" sends three separate requests, for "a", "ab" and
         * "abc".
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val activity = activityWeakReference.get()

            // Reads the field again instead of using s; at this point both hold the same text.
            @SuppressLint("CutPasteId") val name = activity!!.et_create_school.text.toString()
            val json = JSONObject()
            try {
                json.put("search_str", name)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val params1 = HashMap<String, String>()
            // The whole query travels as one "param" entry, e.g. param={"search_str":"abc"}.
            params1.put("param", json.toString())
            OkHttpManagerKt.postAsync(activity, Constant.postSchoolListData, params1, object : ResultCallback<SchoolSearchBean>() {
                override fun onError(request: Request, exception: Exception) {


                }

                override fun onResponse(response: SchoolSearchBean) {

                    // Each reply builds a new adapter that replaces the previous one, and the
                    // handler is passed along with the rows.
                    val adapter = SchoolSearchAdapter(activity, response.rv,activity.handler)
                    activity.rv_create_school.adapter = adapter
                }
            }, "加载中")
        }

        override fun afterTextChanged(s: Editable) {

        }

        /**
         * Weak, so that a watcher still attached to the field does not hold the activity itself
         * strongly.
         */
        private val activityWeakReference: WeakReference<SearchSchoolActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }
    }

    class Handler1(activity: SearchSchoolActivity): Handler(){
        private val activityWeakReference: WeakReference<SearchSchoolActivity>
        init {
            activityWeakReference = WeakReference(activity)
        }

        /**
         * Does nothing if the activity has already been collected. Otherwise it posts the "text1"
         * and "text2" values as one event and then finishes the screen.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityWeakReference.get()?.let {
                val school_names = msg.data.getString("text1")
                val school_ids = msg.data.getString("text2")
                EventBus.getDefault().post(Message1Bean(school_names,school_ids))
                it.finish()
            }
        }

    }

    override fun initData() {
        handler = Handler1(this)
    }

    override fun setLayout(): Int {
       return R.layout.activity_search_school
    }
}
