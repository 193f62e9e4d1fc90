/*
 * Loads the user's orders once the view exists, keeps those that pass keep, and shows them in a
 * list, with an empty-state frame whenever nothing is left. The reply arrives on a callback that
 * refills a single list object; the row adapter gets that same list and the handler, and showEmpty
 * checks that list again when message 2 arrives.
 */
package com.example.yuanren123.learnjanpanese.fragment.order

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.order.OrderRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.OrderBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Request

/**
 * "全部" tab of the order screen: every order of the user from Constant.orderList, whose reply
 * is {"rv": [order, ...]}. The other tabs narrow the same list with [keep]. Rows delete themselves
 * through Constant.delorder and then send message 2, after which an emptied list shows fl_no_data.
 */
open class OrderFragment : BaseKtFragment() {

    /**
     * One list object for the fragment's lifetime: it is cleared and refilled rather than
     * replaced, so the adapter and showEmpty always look at the same list.
     */
    private val data: MutableList<OrderBean.RvBean> = ArrayList()

    /** Whether an order belongs on this tab. */
    open fun keep(order: OrderBean.RvBean): Boolean = true

    /**
     * Bound to the main looper, so showEmpty touches views on the main thread whichever thread
     * sends message 2.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 2) showEmpty()
        // Every message counts as handled; those other than 2 are simply dropped.
        true
    }

    override fun setLayout(): Int = R.layout.fragment_order

    override fun initView() {
        // Only the layout manager is set here; the adapter is attached once the reply arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_order).layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        val context = requireActivity()
        // With no network no request is sent, and the empty frame is left as the layout has it.
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            ToastUtil.showShortToast("当前网络不可用")
            return
        }
        // The uid is appended directly to the list address; a uid of "42" makes the request
        // Constant.orderList + "42".
        val uid = SharedPreferencesUtils.getUid(context)
        OkHttpManagerKt.getAsyncNoDialog(context, Constant.orderList + uid, object : ResultCallback<JsonObject>() {
            override fun onError(request: Request, exception: Exception) {
                // An error leaves the list untouched, so the frame shows whatever the last filled
                // list implies; the view check skips this once the view is gone.
                if (view != null) showEmpty()
            }

            override fun onResponse(response: JsonObject) {
                // The reply may come after the view is gone; then there is nothing to fill.
                val root = view ?: return
                // Cleared first, so a repeated reply never doubles the rows.
                data.clear()
                val rv = response.get("rv")
                // A missing or non-array rv leaves the list empty, which then shows the empty
                // frame.
                if (rv != null && rv.isJsonArray) {
                    // Parsing and filtering in one pass: statuses "1", "2", "1" give three rows on
                    // the all tab, two on the pending tab and one on the completed tab.
                    Gson().fromJson(rv, Array<OrderBean.RvBean>::class.java).filterTo(data) { keep(it) }
                }
                // A new adapter is made on every reply; requireActivity throws if the fragment was
                // detached by then.
                root.findViewById<RecyclerView>(R.id.rv_order).adapter = OrderRecycleAdapter(requireActivity(), data, handler)
                showEmpty()
            }
        })
    }

    private fun showEmpty() {
        // The safe calls make this do nothing once the view or the frame is gone.
        view?.findViewById<FrameLayout>(R.id.fl_no_data)?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }
}
