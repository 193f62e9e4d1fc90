/*
 * Shows a list of stages ("barriers") fetched over HTTP in reverse order, under a header that
 * highlights one stage and offers jumps to it or to the last row. initData starts the first
 * request, and its reply reaches Handler2 as message 1, which builds the adapter, header, footer
 * and click handlers. A "barriersComplete" local broadcast repeats the request as message 2, which
 * only rebuilds the adapter and refreshes the header text and image. Handler1 is handed to the
 * popup: a message 1 to it requests the list again with a category_id and loops its reply back to
 * itself to rebuild the list and dismiss the popup. Both handlers write shared activity fields,
 * and the header views they use exist only after Handler2's message 1 has run.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.selective.OnScrollYListener
import com.example.yuanren123.learnjanpanese.adapter.selective.SelectiveAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.SelectiveBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.SelectivePopWindow
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

import okhttp3.Request

class SelectiveClearanceActivity : BaseKtActivity() {
    private lateinit var tvName: TextView
    private var level: String? = null
    private var cid: Int = 0
    private var uid: String? = null
    /**
     * Position in the reversed list of the highlighted stage, which btn_head_go scrolls to; it
     * keeps its old value (initially 0) when no stage has limit_flag "N".
     */
    private var savedPosition = 0
    /**
     * Kept only so onDestroy can unregister the receiver created in initData.
     */
    private var barriersReceiver: BroadcastReceiver? = null
    /**
     * handler takes replies for the first load and for broadcast refreshes; handler1 takes the
     * popup's category flow.
     */
    lateinit var handler: Handler2
    lateinit var handler1: Handler1
    lateinit var adapter: SelectiveAdapter
    /**
     * Replaced by every parsed reply; the down-arrow click reads category_data from whichever
     * reply came last.
     */
    lateinit var selectiveBean: SelectiveBean
    /**
     * Assigned only when the down arrow is clicked; Handler1's rebuild path dismisses it.
     */
    lateinit var mPopWindow: SelectivePopWindow
    /**
     * 76 entries indexed by row position in the reversed list, both here for the header image and
     * inside the adapter, so a position maps to an image only for 0 to 75.
     */
    private val starImages = intArrayOf(R.mipmap.star_01, R.mipmap.star_02, R.mipmap.star_03, R.mipmap.star_04,
            R.mipmap.star_05, R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05,
            R.mipmap.star_04, R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_01, R.mipmap.star_02, R.mipmap.star_03, R.mipmap.star_04,
            R.mipmap.star_05, R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05,
            R.mipmap.star_04, R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05, R.mipmap.star_04,
            R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05, R.mipmap.star_04,
            R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_01, R.mipmap.star_02, R.mipmap.star_03, R.mipmap.star_04,
            R.mipmap.star_05, R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05,
            R.mipmap.star_04, R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_01, R.mipmap.star_02, R.mipmap.star_03, R.mipmap.star_04,
            R.mipmap.star_05, R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05,
            R.mipmap.star_04, R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05, R.mipmap.star_04,
            R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01,
            R.mipmap.star_06, R.mipmap.star_06, R.mipmap.star_05, R.mipmap.star_04,
            R.mipmap.star_03, R.mipmap.star_02, R.mipmap.star_01)

    /**
     * Header views assigned in Handler2 message 1; as lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivHead: ImageView
    override fun setLayout(): Int {
        return R.layout.activity_selective_clearance
    }

    override fun onDestroy() {
        // Unregistering stops later broadcasts from starting requests for a destroyed screen;
        // nulling makes a repeat call do nothing.
        barriersReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        barriersReceiver = null
        super.onDestroy()
    }

    override fun initView() {
        // The listener gets the same ListView and reports its vertical scroll offset.
        findViewById<ListView>(R.id.lv_selective)!!.setOnScrollListener(object : OnScrollYListener(findViewById(R.id.lv_selective)) {
            override fun onScrollY(scrolledY: Int) {
                // Moves the scroll view at half the list's speed, e.g. a list offset of 300 px
                // scrolls sv_selective to 150.
                findViewById<NestedScrollView>(R.id.sv_selective)!!.scrollTo(0, scrolledY / 2)
            }
        })
        findViewById<ImageView>(R.id.iv_selective_back)!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    override fun initData() {
        // Both handlers must exist before any request or broadcast, since the callbacks post to
        // them; Handler() binds to the looper of the thread running initData.
        handler1 = Handler1(this)
        handler = Handler2(this)
        val intent = intent
        // cid defaults to 0 when the extra is missing; a null uid or level is concatenated into
        // the URL as the text "null".
        cid = intent.getIntExtra("cid", 0)
        uid = SharedPreferencesUtils.getUid(this)
        level = intent.getStringExtra("level")
        // Offline, only a toast is shown and no list or header is built.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Query built by concatenation, e.g. uid "42", cid 3, level "N2" gives
            // Constant.barriers + "42&cid=3&level=N2"; the empty onError leaves the screen
            // unchanged on failure.
            OkHttpManagerKt.getAsync1(this, Constant.barriers + uid + "&cid=" + cid + "&level=" + level,  object :ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                }
                override fun onResponse(response: String) {
                    val message = Message.obtain()
                    // what 1 selects Handler2's first-load branch, which adds the header and
                    // footer.
                    message.what = 1
                    val data = Bundle()
                    data.putString("Result", response)
                    message.data = data
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
        val mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(this)// 获取实例
        val intentFilter = IntentFilter()
        intentFilter.addAction("barriersComplete")
        // Repeats the initial request but tags the reply as message 2, so the header and footer
        // are not added again; exceptions while starting the request are swallowed.
        val mReceiver1 = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (NetWorkUtils.isNetworkAvailable(this@SelectiveClearanceActivity)) {
                        OkHttpManagerKt.getAsync1(this@SelectiveClearanceActivity, Constant.barriers + uid
                                + "&cid=" + cid + "&level=" + level, object :
                            ResultCallback<String>() {
                            override fun onError(request: Request, e: Exception) {
                            }
                            override fun onResponse(response: String) {
                                val message = Message.obtain()
                                message.what = 2
                                val data = Bundle()
                                data.putString("Result", response)
                                message.data = data
                                handler.sendMessage(message)
                            }
                        }, "加载中")
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }

                } catch (e: Exception) {

                }
            }
        }
        // Registered through LocalBroadcastManager, so only broadcasts sent through that manager
        // in this process reach it.
        mLocalBroadcastManager.registerReceiver(mReceiver1, intentFilter) // 注册本地广播监听器
        barriersReceiver = mReceiver1
    }

    /**
     * Handles the popup's two-step flow: message 1 starts a category-filtered request, and any
     * other message rebuilds the list from a reply.
     */
    class Handler1(activity: SelectiveClearanceActivity) : Handler() {
        private val activityWeakReference: WeakReference<SelectiveClearanceActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val bundle = msg.data
                    // Here "Result" holds a category value that is appended as category_id
                    // alongside the same uid, cid and level.
                    val fileName = bundle.getString("Result")

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync1(activity, Constant.barriers + activity.uid + "&cid="
                                + activity.cid + "&category_id=" + fileName + "&level=" + activity.level, object :
                            ResultCallback<String>() {
                            override fun onError(request: Request, e: Exception) {

                            }

                            override fun onResponse(response: String) {
                                val message = Message.obtain()
                                message.what = 2
                                val data = Bundle()
                                data.putString("Result", response)
                                message.data = data
                                // The reply is sent to handler1 itself, not handler, so it lands
                                // in the rebuild branch below.
                                activity.handler1.sendMessage(message)
                            }
                        }, "加载中")
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }
                } else {
                    val bundle = msg.data
                    val fileName = bundle.getString("Result")
                    val gson = Gson()
                    activity.selectiveBean = SelectiveBean()
                    // The empty bean is replaced at once by the parsed reply.
                    activity.selectiveBean = gson.fromJson(fileName, SelectiveBean::class.java)
                    val barriers_data = activity.selectiveBean.rv.barriers_data
                    // Reversed so the server's last stage becomes row 0.
                    val dataBeans = barriers_data.reversed()
                    // A new adapter replaces the old rows; the header and footer stay because they
                    // belong to the ListView.
                    activity.adapter = SelectiveAdapter(activity, dataBeans, activity.starImages)

                    activity.findViewById<ListView>(R.id.lv_selective)!!.adapter = activity.adapter
                    val size2 = dataBeans.size
                    // This walks the reversed list from its end. Each "N" row overwrites the
                    // previous one, so the earliest such row in the reversed list wins. Position
                    // is mmm itself.
                    for (mmm in size2 - 1 downTo 0) {
                        if (dataBeans[mmm].limit_flag == "N") {
                            activity.tvName.text = dataBeans[mmm].title
                            Picasso.with(activity).load(activity.starImages[mmm]).into(activity.ivHead)
                            activity.savedPosition = mmm
                        }
                    }
                    // Relies on mPopWindow having been set by the down-arrow click; dismissing
                    // fires the listener that calls backgroundAlpha with 1.0f.
                    activity.mPopWindow.dismiss()
                }
            }
        }
    }

    /**
     * Handles the first load (message 1) and broadcast refreshes (message 2) with the same parse,
     * reverse and highlight steps.
     */
    class Handler2(activity: SelectiveClearanceActivity) : Handler() {
        private val activityWeakReference: WeakReference<SelectiveClearanceActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val bundle = msg.data
                    val fileName = bundle.getString("Result")
                    val gson = Gson()
                    activity.selectiveBean = gson.fromJson(fileName, SelectiveBean::class.java)
                    // Logs the parsed bean re-serialized to JSON under the tag "livetime".
                    val test = gson.toJson(activity.selectiveBean)
                    Log.i("livetime", test)
                    val barriers_data = activity.selectiveBean.rv.barriers_data
                    val dataBeans = barriers_data.reversed()
                    activity.adapter = SelectiveAdapter(activity, dataBeans, activity.starImages)
                    activity.findViewById<ListView>(R.id.lv_selective)!!.adapter = activity.adapter
                    // This header's views become ivHead and tvName, which later refreshes and
                    // Handler1 update in place.
                    val head = View.inflate(activity, R.layout.item_selective_head, null)

                    activity.ivHead = head.findViewById(R.id.iv_head_selective)
                    activity.tvName = head.findViewById(R.id.tv_selective_number)
                    val size = activity.selectiveBean.rv.barriers_data.size
                    // Walks the list in server order; server index mm sits at reversed position
                    // size-1-mm, and the last "N" in server order wins. Example: size 5 with "N"
                    // at 1 and 3 ends at mm=3, giving position 1 and starImages[1].
                    for (mm in 0 until size) {
                        if (activity.selectiveBean.rv.barriers_data[mm].limit_flag == "N") {
                            activity.tvName.text = activity.selectiveBean.rv.barriers_data[mm].title
                            Picasso.with(activity).load(activity.starImages[size - 1 - mm]).into(activity.ivHead)
                            activity.savedPosition = size - 1 - mm
                        }
                    }

                    val rlToBottom = head.findViewById<RelativeLayout>(R.id.rl_head_toBottom)
                    val btn = head.findViewById<Button>(R.id.btn_head_go)
                    // Header and footer are added once here; the later refresh paths skip this so
                    // rows are not duplicated.
                    activity.findViewById<ListView>(R.id.lv_selective).addHeaderView(head)
                    val foot = View.inflate(activity, R.layout.item_selective_foot, null)
                    activity.findViewById<ListView>(R.id.lv_selective).addFooterView(foot)
                    activity.findViewById<ImageView>(R.id.iv_selective_down)!!.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View) {
                            // Built at click time from the current category_data, with handler1 so
                            // category choices go through Handler1.
                            activity.mPopWindow = SelectivePopWindow(activity, activity.selectiveBean.rv.category_data, activity.handler1)
                            activity.mPopWindow.showAtLocation(v, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                            activity.mPopWindow.setOnDismissListener { activity.mPopWindow.backgroundAlpha(activity, 1.0f) }
                        }
                    })
                    btn.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View) {
                            // savedPosition is read at click time, so it follows the latest
                            // refresh or category rebuild.
                            activity.findViewById<ListView>(R.id.lv_selective).setSelection(activity.savedPosition)
                        }
                    })
                    rlToBottom.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View) {
                            // adapter.count - 1 is the last row of whichever adapter is current at
                            // click time.
                            activity.findViewById<ListView>(R.id.lv_selective).setSelection(activity.adapter.count - 1)
                        }
                    })
                } else if (msg.what == 2) {
                    // Refresh path: reparses and rebuilds without touching the header or footer,
                    // so message 1 must have run first.
                    val bundle = msg.data
                    val fileName = bundle.getString("Result")
                    val gson = Gson()
                    activity.selectiveBean = gson.fromJson(fileName, SelectiveBean::class.java)
                    val barriers_data = activity.selectiveBean.rv.barriers_data
                    val dataBeans = barriers_data.reversed()
                    activity.adapter = SelectiveAdapter(activity, dataBeans, activity.starImages)
                    activity.findViewById<ListView>(R.id.lv_selective)!!.adapter = activity.adapter
                    val size1 = activity.selectiveBean.rv.barriers_data.size
                    // Same server-index to reversed-position mapping as the first-load loop.
                    for (mm in 0 until size1) {
                        if (activity.selectiveBean.rv.barriers_data[mm].limit_flag == "N") {
                            activity.tvName.text = activity.selectiveBean.rv.barriers_data[mm].title
                            Picasso.with(activity).load(activity.starImages[size1 - 1 - mm]).into(activity.ivHead)
                            activity.savedPosition = size1 - 1 - mm
                        }
                    }
                }
            }
        }
    }
}
