/*
 * Shows the full answer analysis for one set of questions, named by the belong_id extra. Each load
 * posts uid, belong_id, a category_id and type "ALL" to Constant.getQuestionResolveList, and puts
 * the returned rv list into a fresh WrongAdapter. The three tabs map category_id 1, 2 and 3 to the
 * adapter modes 0, 1 and 2, and the type field carries that mode from each request to its
 * callback. When listen_complete_flag is "Y", the first tab is hidden and category 2 loads on
 * open; otherwise category 1 loads on open. Failed requests are ignored, so the list keeps
 * whatever it showed before.
 */
package com.example.yuanren123.learnjanpanese.activity.competition

import android.view.View
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.competition.WrongAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AllAnalysisBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_wrong_analysis.*
import okhttp3.Request

class AllAnalysisActivity : BaseKtActivity() {
    /**
     * Adapter mode shared between requests and their callbacks. It is written just before each
     * post and read only when the response arrives, so it holds the value set by the most recent
     * post.
     */
    private var type = 0
    override fun setLayout() = R.layout.activity_wrong_analysis

    override fun initView() {
        iv_wrong_analysis_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        tv_analysis.text = "全部解析"
    }

    override fun initData() {
        // Both extras are forced with !!, so opening the screen without either one throws before
        // any request is sent.
        val belong_id = intent.getStringExtra("belong_id")!!
        val listen_complete_flag = intent.getStringExtra("listen_complete_flag")!!
        // Only the exact string "Y" takes this branch. Any other value, including null-free
        // variants such as "y", loads category 1.
        if (listen_complete_flag == "Y") {
            type = 1
            // Hides the first tab and checks the second, so the tabs match the category-2 request
            // sent below.
            rg_reading_one.visibility = View.GONE

            rg_reading_one.isChecked = false
            rg_reading_two.isChecked = true
            rg_reading_three.isChecked = false
            val params = mutableMapOf<String, String>()

            val uid = SharedPreferencesUtils.getUid(this)
            params["uid"] = uid
            params["belong_id"] = belong_id
            params["category_id"] = "2"
            // The request parameter "ALL" is unrelated to the type field; the field only selects
            // the adapter mode.
            params["type"] = "ALL"

            // onError is empty, so a failed request leaves the list as it was and gives no
            // feedback.
            OkHttpManagerKt.postAsyncNoDialog(this, Constant.getQuestionResolveList, params, object : ResultCallback<AllAnalysisBean>() {
                /**
                 * post失败调用
                 *
                 * @param request
                 * @param exception
                 */
                override fun onError(request: Request, exception: Exception) {

                }

                /**
                 * post成功调用
                 *
                 * @param response
                 */
                override fun onResponse(response: AllAnalysisBean) {
                    // Each response builds a new adapter that replaces the whole previous list.
                    val adapter = WrongAdapter(this@AllAnalysisActivity, response.rv, type)
                    rv_wrong_analysis.adapter = adapter
                }
            })
        } else {
            type = 0
            // Only visibility changes here; which tab shows as checked is left to the layout.
            rg_reading_one.visibility = View.VISIBLE

            val params = mutableMapOf<String, String>()

            val uid = SharedPreferencesUtils.getUid(this)
            params["uid"] = uid
            params["belong_id"] = belong_id
            params["category_id"] = "1"
            params["type"] = "ALL"

            OkHttpManagerKt.postAsyncNoDialog(this, Constant.getQuestionResolveList, params, object : ResultCallback<AllAnalysisBean>() {
                /**
                 * post失败调用
                 *
                 * @param request
                 * @param exception
                 */
                override fun onError(request: Request, exception: Exception) {

                }

                /**
                 * post成功调用
                 *
                 * @param response
                 */
                override fun onResponse(response: AllAnalysisBean) {
                    val adapter = WrongAdapter(this@AllAnalysisActivity, response.rv, type)
                    rv_wrong_analysis.adapter = adapter
                }
            })
        }
        // Each tab listener rebuilds the same four parameters. Only category_id and the adapter
        // mode differ, and uid is read again on every click.
        rg_reading_one.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val params = mutableMapOf<String, String>()

                val uid = SharedPreferencesUtils.getUid(this@AllAnalysisActivity)
                params["uid"] = uid
                params["belong_id"] = belong_id
                params["category_id"] = "1"
                params["type"] = "ALL"
                // The mode is set before posting because the callback reads the field, not a
                // captured value.
                type = 0
                OkHttpManagerKt.postAsyncNoDialog(this@AllAnalysisActivity, Constant.getQuestionResolveList, params, object : ResultCallback<AllAnalysisBean>() {
                    /**
                     * post失败调用
                     *
                     * @param request
                     * @param exception
                     */
                    override fun onError(request: Request, exception: Exception) {

                    }

                    /**
                     * post成功调用
                     *
                     * @param response
                     */
                    override fun onResponse(response: AllAnalysisBean) {
                        val adapter = WrongAdapter(this@AllAnalysisActivity, response.rv, type)
                        rv_wrong_analysis.adapter = adapter
                    }
                })
            }
        })
        // The second tab requests category 2 with mode 1, the same pairing used on open when the
        // flag is "Y".
        rg_reading_two.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val params = mutableMapOf<String, String>()

                val uid = SharedPreferencesUtils.getUid(this@AllAnalysisActivity)
                params["uid"] = uid
                params["belong_id"] = belong_id
                params["category_id"] = "2"
                params["type"] = "ALL"
                type = 1
                OkHttpManagerKt.postAsyncNoDialog(this@AllAnalysisActivity, Constant.getQuestionResolveList, params, object : ResultCallback<AllAnalysisBean>() {
                    /**
                     * post失败调用
                     *
                     * @param request
                     * @param exception
                     */
                    override fun onError(request: Request, exception: Exception) {

                    }

                    /**
                     * post成功调用
                     *
                     * @param response
                     */
                    override fun onResponse(response: AllAnalysisBean) {
                        val adapter = WrongAdapter(this@AllAnalysisActivity, response.rv, type)
                        rv_wrong_analysis.adapter = adapter
                    }
                })
            }
        })
        // The third tab requests category 3 with mode 2. This tab is never loaded on open; it
        // loads only when clicked.
        rg_reading_three.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val params = mutableMapOf<String, String>()

                val uid = SharedPreferencesUtils.getUid(this@AllAnalysisActivity)
                params["uid"] = uid
                params["belong_id"] = belong_id
                params["category_id"] = "3"
                params["type"] = "ALL"
                // Across all tabs the mode is the category number minus one: category 3 gives mode
                // 2.
                type = 2
                OkHttpManagerKt.postAsyncNoDialog(this@AllAnalysisActivity, Constant.getQuestionResolveList, params, object : ResultCallback<AllAnalysisBean>() {
                    /**
                     * post失败调用
                     *
                     * @param request
                     * @param exception
                     */
                    override fun onError(request: Request, exception: Exception) {

                    }

                    /**
                     * post成功调用
                     *
                     * @param response
                     */
                    override fun onResponse(response: AllAnalysisBean) {
                        // The adapter is replaced here too, so switching tabs discards the list of
                        // the previous tab.
                        val adapter = WrongAdapter(this@AllAnalysisActivity, response.rv, type)
                        rv_wrong_analysis.adapter = adapter
                    }
                })
            }
        })
    }
}
