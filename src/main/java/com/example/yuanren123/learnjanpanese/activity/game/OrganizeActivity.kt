/*
 * Shows a paged list of teams for one ac_id and a separate search list, both filled from the same
 * team-list endpoint. initData registers for events, creates the two handlers and loads page one
 * of five rows, the load-more listener fetches later pages, and the search button replaces the
 * list with up to 100 matches. Handler1 reloads the list when a message reaches it. Handler2 moves
 * ids between the liked and unliked lists and passes both lists to the adapter. Every path reads
 * or replaces the one adapter field, so later updates go to whichever adapter a request installed
 * last.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.adapter.game.OrganizeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MessageCloseBean
import com.example.yuanren123.learnjanpanese.model.TeamListDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

import java.lang.ref.WeakReference

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class OrganizeActivity : BaseKtActivity() {
    lateinit var adapter: OrganizeAdapter
    /**
     * Set in initView and read in initData and Handler1, so initView must run before initData;
     * otherwise this lateinit read throws.
     */
    lateinit var acId: String
    /**
     * The total page count from the first response. It stays 0 until that response arrives, so an
     * earlier load-more shows the no-more toast, because 0 < 2.
     */
    private var pageSize: Int = 0
    /**
     * Ids kept as strings made from Message.what. Both lists are seeded with "-1" in initView, so
     * neither is ever empty when given to the adapter.
     */
    private val dataLike = mutableListOf<String>()
    private val dataUnLike = mutableListOf<String>()
    /**
     * Starts at 2 because initData already fetches page 1. It is the next page for onLoadMore to
     * request, goes up only after a successful response and returns to 2 when Handler1 reloads page 1.
     */
    var page = 2
    /**
     * Both handlers are created in initData before the first request, so every adapter built
     * afterwards receives initialized handlers.
     */
    lateinit var handler: Handler1
    lateinit var handler2: Handler2

    /**
     * Any MessageCloseBean posted on the default bus closes this screen on the main thread, from
     * registration in initData until onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(message: MessageCloseBean) {
        finish()
    }

    /**
     * While the search list shows, runs the search again, so the list keeps its matches. Otherwise
     * reloads the first page of five with an empty search and replaces the adapter's data. The
     * weak reference means a message handled after the activity is collected does nothing.
     */
    class Handler1(activity: OrganizeActivity) : Handler() {
        private val activityWeakReference: WeakReference<OrganizeActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Clicking the search button sends the EditText's current text again. If the text
                // changed after the last search, the refreshed list reflects the new text.
                if (activity.findViewById<RecyclerView>(R.id.rv_organize_search).visibility == View.VISIBLE) {
                    activity.findViewById<ImageView>(R.id.iv_organize_search).performClick()
                    return
                }
                val jsonM = JSONObject()
                try {
                    jsonM.put("search_str", "")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val json = JSONObject()
                try {
                    json.put("page", 1)
                    json.put("limit", 5)
                    json.put("uid", SharedPreferencesUtils.getUid(activity))
                    json.put("where", jsonM)
                    json.put("ac_id", activity.acId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                // onError does nothing, so a failed reload leaves the list and page unchanged.
                OkHttpManagerKt.postAsync(activity, Constant.postGetTeamListData, params, object : ResultCallback<TeamListDataBean>() {
                    override fun onError(request: Request, exception: Exception) {


                    }

                    override fun onResponse(response: TeamListDataBean) {
                        // Only the first five rows replace the data. pageSize is not updated here
                        // and keeps the value from initData.
                        activity.adapter.refreshData(response.rv.data)
                        activity.page = 2
                    }
                }, "加载中")
            }
        }
    }

    /**
     * Handles a like toggle. msg.what carries the id, and the bundle key "isLike" picks the
     * branch: "like" selects it, and any other value or a missing key counts as unlike.
     */
    class Handler2(activity: OrganizeActivity) : Handler() {
        private val activityWeakReference: WeakReference<OrganizeActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Example: what = 12 with isLike "like" appends "12" to dataLike, removes one "12"
                // from dataUnLike if present, and hands both lists to clickLike.
                if (msg.data.getString("isLike") == "like") {
                    activity.dataLike.add(msg.what.toString())
                    activity.dataUnLike.remove(msg.what.toString())
                    activity.adapter.clickLike(activity.dataLike, activity.dataUnLike)
                    Log.d("dsaklksadsad", "like")
                    for (i in 0 until activity.dataLike.size) {
                        Log.d("dsaklksadsad", activity.dataLike[i])
                    }
                } else {
                    // The mirror case: the id moves to dataUnLike, and the adapter gets the same
                    // two list objects again.
                    activity.dataUnLike.add(msg.what.toString())
                    activity.dataLike.remove(msg.what.toString())
                    activity.adapter.clickLike(activity.dataLike, activity.dataUnLike)
                    Log.d("dsaklksadsad", "unlike")
                    for (i in 0 until activity.dataUnLike.size) {
                        Log.d("dsaklksadsad", activity.dataUnLike[i])
                    }
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // The "-1" seeds are added before any request can send a message to Handler2.
        dataLike.add("-1")
        dataUnLike.add("-1")
        val img = intent.getStringExtra("img")
        // The !! throws if the intent lacks ac_id, so the screen fails before any request is made.
        acId = intent.getStringExtra("ac_id")!!
        findViewById<ImageView>(R.id.iv_organize_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_create_team).setOnClickListener {
            val intent = Intent(this, CreateTeamActivity::class.java)
            intent.putExtra("ac_id", acId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.tv_organize_rule).setOnClickListener {
            val intent = Intent(this, OrganizeRulesActivity::class.java)
            intent.putExtra("img", img)
            startActivity(intent)

        }
        // Search always requests page 1 with a limit of 100 and has no paging, so at most 100
        // matches show.
        findViewById<ImageView>(R.id.iv_organize_search).setOnClickListener {
            val searchStr = findViewById<EditText>(R.id.et_organize_search).text.toString()
            val jsonM = JSONObject()
            try {
                jsonM.put("search_str", searchStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val json = JSONObject()
            try {
                json.put("page", 1)
                json.put("limit", 100)
                json.put("uid", SharedPreferencesUtils.getUid(this))
                json.put("where", jsonM)
                json.put("ac_id", acId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val params = HashMap<String, String>()
            params["param"] = json.toString()
            Log.d("dsadklkxzcxz", json.toString())
            OkHttpManagerKt.postAsync(this, Constant.postGetTeamListData, params, object : ResultCallback<TeamListDataBean>() {
                override fun onError(request: Request, exception: Exception) {


                }

                override fun onResponse(response: TeamListDataBean) {
                    // The search builds a new adapter and stores it in the shared field. From then
                    // on, Handler2 and load-more act on the search adapter, not the one attached to
                    // rv_organize, and Handler1 runs the search again.
                    adapter = OrganizeAdapter(this@OrganizeActivity, response.rv.data, handler, acId, handler2)
                    // Both branches install the new adapter and swap rv_organize for the search
                    // list. The only difference is the no-match text, which shows when the result
                    // is empty.
                    if (response.rv.data.size != 0) {
                        findViewById<RecyclerView>(R.id.rv_organize_search).adapter = adapter
                        findViewById<XRecyclerView>(R.id.rv_organize).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_organize_search).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_game_match_no).visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(R.id.rv_organize_search).adapter = adapter
                        findViewById<XRecyclerView>(R.id.rv_organize).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_organize_search).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_game_match_no).visibility = View.VISIBLE
                    }
                }
            }, "加载中")

        }

    }

    override fun initData() {
        // Registered before the first request so a close event arriving during loading still
        // finishes the screen.
        EventBus.getDefault().register(this)
        handler = Handler1(this)
        handler2 = Handler2(this)
        val jsonM = JSONObject()
        try {
            jsonM.put("search_str", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val json = JSONObject()
        try {
            json.put("page", 1)
            json.put("limit", 5)
            json.put("uid", SharedPreferencesUtils.getUid(this))
            json.put("where", jsonM)
            json.put("ac_id", acId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params = HashMap<String, String>()
        params["param"] = json.toString()
        Log.d("3213213dsadsadsad", json.toString())

        OkHttpManagerKt.postAsync(this, Constant.postGetTeamListData, params, object : ResultCallback<TeamListDataBean>() {
            override fun onError(request: Request, exception: Exception) {


            }

            override fun onResponse(response: TeamListDataBean) {
                // Example: page_count 3 lets load-more request pages 2 and 3. After that, page
                // becomes 4, the check 3 < 4 holds, and the toast shows.
                pageSize = response.rv.page_count
                adapter = OrganizeAdapter(this@OrganizeActivity, response.rv.data, handler, acId, handler2)
                // The adapter is attached only when this response arrives. Until then the adapter
                // field is uninitialized, and any code that reads it throws.
                findViewById<XRecyclerView>(R.id.rv_organize).adapter = adapter


            }
        }, "加载中")

        // Pull refresh is disabled, so the empty onRefresh is never triggered; reloading page 1
        // goes through Handler1 instead.
        findViewById<XRecyclerView>(R.id.rv_organize).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.rv_organize).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {


            }

            override fun onLoadMore() {

                // Stops once page is past the total. Exactly when page equals pageSize, the last
                // page is still requested.
                if (pageSize < page) {
                    ToastUtil.showShortToast("没有更多了")
                    findViewById<XRecyclerView>(R.id.rv_organize).refreshComplete()

                } else {
                    val jsonM = JSONObject()
                    try {
                        // Load-more always sends an empty search string, so it pages through the
                        // unfiltered list even after a search has replaced the adapter.
                        jsonM.put("search_str", "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val json = JSONObject()
                    try {
                        json.put("page", page)
                        json.put("limit", 5)
                        json.put("uid", SharedPreferencesUtils.getUid(this@OrganizeActivity))
                        json.put("where", jsonM)
                        json.put("ac_id", acId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"] = json.toString()
                    OkHttpManagerKt.postAsync(this@OrganizeActivity, Constant.postGetTeamListData, params, object : ResultCallback<TeamListDataBean>() {
                        override fun onError(request: Request, exception: Exception) {
                            // Releases the load-more indicator on failure without changing page,
                            // so the next pull retries the same page.
                            findViewById<XRecyclerView>(R.id.rv_organize).refreshComplete()

                        }

                        override fun onResponse(response: TeamListDataBean) {
                            // Appends to whichever adapter is current, then releases the load-more
                            // indicator. On error only the indicator is released, and page stays the same.
                            adapter.addData(response.rv.data)
                            page++
                            findViewById<XRecyclerView>(R.id.rv_organize).refreshComplete()

                        }
                    }, "加载中")
                }
            }
        })
    }

    /**
     * The layout returned here must contain every view id this class looks up, or findViewById
     * returns null and the typed calls fail.
     */
    override fun setLayout(): Int {
        return R.layout.activity_organize
    }

}
