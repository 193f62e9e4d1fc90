/*
 * Lists the words whose ids the server returns for the user, page by page, and keeps a mark flag
 * for each word in step with the adapter. refresh() posts a type 3 request for the full id list
 * and turns the ids into local WordDatabase rows: all at once when there are fewer than 10 ids,
 * otherwise only the first 10. It then posts a type 6 request whose ids decide each word's mark,
 * and sends message 2 so handler can build WordAdapter2 from dataBase and booleanData. onLoadMore
 * appends later pages through message 4785. The adapter reports back through handler1 (removal or
 * mark change) and aHandler (play).
 */
package com.example.yuanren123.learnjanpanese.fragment.wordbook

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.wordbook.WordAdapter2
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.WordBookNewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal

class NotLearningFragment : BaseKtFragment() {

    private var adapter: WordAdapter2? = null
    private var uid: String? = null
    private var bid: String? = null
    /**
     * Becomes false only in onDestroy; refresh checks it before sending the type 6 request, so a
     * type 3 response that arrives after destruction never builds the list.
     */
    private var isFinish = true
    /**
     * Page size, normally 10, but onLoadMore overwrites it with the leftover count on the last
     * page; only refresh puts it back to 10.
     */
    private var pageDataNumber = 10//每页条数
    private var dataPage = 1//当前页

    /**
     * Number of full pages, by integer division: 25 ids give 2 and 7 ids give 0, which sends
     * refresh down its load-everything branch.
     */
    private var dataSize = 0//总页数
    /**
     * Full id list from the type 3 request; onLoadMore reads it, so it must be set before the
     * first load-more.
     */
    internal lateinit var resultBean: WordBookNewBean
    internal lateinit var dataBase: MutableList<WordDatabase>
    /**
     * One mark per word, kept at the same index as the word in the adapter's list; handler1 writes
     * into it by that index.
     */
    internal lateinit var booleanData: MutableList<Boolean>
    /**
     * Rows for the most recent load-more page, handed to the adapter when message 4785 is handled.
     */
    private lateinit var dataBase1: MutableList<WordDatabase>
    /**
     * Passed unchanged to WordAdapter2; nothing here assigns it.
     */
    private var lessonId = "-1"

    override fun initView() {
        uid = SharedPreferencesUtils.getUid(activity)
        bid = SharedPreferencesUtils.getSBid(activity)
        // Pull-to-refresh is off and onRefresh is empty, so the list reloads only from initData or
        // when handler1 finds the adapter empty.
        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).isLoadingMoreEnabled = true
        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).setPullRefreshEnabled(false)
        requireView().findViewById<RelativeLayout>(R.id.rl_words_play).visibility = View.GONE

    }

    override fun setLayout(): Int {
        return R.layout.fragment_word_book
    }


    /**
     * Handler() with no Looper argument binds to the thread that creates the fragment, so these
     * messages run on the main thread; the annotation only silences the lint warning about inner
     * handler classes.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Message 2 is sent after both requests finish; the view check drops it when the view
            // is already gone.
            if (msg.what == 2 && view != null) {
                val manager = LinearLayoutManager(activity)
                manager.orientation = LinearLayoutManager.VERTICAL
                val recyclerView = requireView().findViewById<XRecyclerView>(R.id.rv_word_book)
                recyclerView.layoutManager = manager
                // handler1 and aHandler are how the adapter reports removals, mark changes and
                // play requests back to this fragment.
                adapter = WordAdapter2(activity!!, dataBase, booleanData, handler1, aHandler, lessonId)
                requireView().findViewById<XRecyclerView>(R.id.rv_word_book).adapter = adapter
                // Shows the number of ids from the server, not the number of local rows found.
                requireView().findViewById<TextView>(R.id.tv_words_number).text = resultBean.rv.size.toString()
            } else if (msg.what == 4785) {
                // dataPage advances only here, so a page counts as loaded once its rows reach the
                // adapter.
                adapter!!.add(dataBase1)
                dataPage++
                requireView().findViewById<XRecyclerView>(R.id.rv_word_book).loadMoreComplete()
            }
        }
    }

    @SuppressLint("HandlerLeak")
    var aHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what 9999 is passed to play as -1; any other what value is passed through unchanged.
            if (msg.what == 9999) {
                adapter!!.play(-1)
            } else {
                adapter!!.play(msg.what)
            }

        }
    }

    //了如指掌
    @SuppressLint("HandlerLeak")
    var handler1: Handler = object : Handler() {
        // Both branches use the Bundle under the key "Result", but with different types: an Int
        // position for 9999 and a Boolean otherwise.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌")
                val result = msg.data
                val data = result.getInt("Result")
                // The int from the bundle is the position given to removeData.
                adapter!!.removeData(data)

                // Reads back the count written at message 2 or in refresh, so the label must still
                // hold a plain integer.
                val number = requireView().findViewById<TextView>(R.id.tv_words_number).text.toString().toInt()
                requireView().findViewById<TextView>(R.id.tv_words_number).text = (number - 1).toString()
                // When the last word is removed, refresh fetches the list again instead of leaving
                // an empty view.
                if (adapter!!.itemCount == 0) {
                    refresh()
                }
            } else {
                val result = msg.data
                val data = result.getBoolean("Result")
                if (data) {
                    // Here msg.what is the word's index in booleanData, and the whole list is
                    // passed back to the adapter afterwards.
                    booleanData[msg.what] = true
                    adapter!!.refresh(booleanData)
                    Toast.makeText(activity, "标记成功", Toast.LENGTH_SHORT).show()
                } else {
                    booleanData[msg.what] = false
                    adapter!!.refresh(booleanData)
                    Toast.makeText(activity, "取消了标记", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing this flag stops a pending refresh before its second request.
        isFinish = false
    }

    fun refresh() {
        pageDataNumber = 10//每页条数
        dataPage = 1//当前页
        dataSize = 0//总页数
        // New lists are created, so a later refresh gathers words and marks from empty.
        dataBase = ArrayList()//全部数据
        booleanData = ArrayList()//拿取的状态数据
        dataBase1 = ArrayList()//数据

        val params = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("type", 3)
            json.put("uid", SharedPreferencesUtils.getUid(activity!!))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        params["param"] = json.toString()
        Log.d("dsakdlkxcz", json.toString())
        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: WordBookNewBean) {
                // The response arrives asynchronously; if the view is gone it is ignored.
                if (view == null) return
                resultBean = response
                //拿数据
                dataSize = response.rv.size / pageDataNumber
                requireView().findViewById<TextView>(R.id.tv_words_number).text = resultBean.rv.size.toString()

                // Fewer than 10 ids: every id is resolved now and load-more has nothing to add.
                if (dataSize <= 0) {
                    // All of the book's rows are read once and compared by tag string with each
                    // id; every matching row is added, so dataBase follows the id order.
                    val dateBases = LitePal.where("Bid = ?", bid).find(WordDatabase::class.java)

                    val rvSize = response.rv.size
                    if (response.rv != null && response.rv.size != 0) {
                        for (i in 0 until rvSize) {
                            val dateBase = resultBean.rv[i]
                            for (sDateBases in dateBases) {
                                if ("" + sDateBases.tag == dateBase) {
                                    dataBase.add(sDateBases)
                                }
                            }
                        }


                        val params = HashMap<String, String>()
                        val json = JSONObject()
                        // If there is no uid, or the fragment was destroyed, message 2 is never
                        // sent and no adapter is built.
                        if (SharedPreferencesUtils.getUid(activity) != null) {
                            if (isFinish) {
                                try {
                                    json.put("type", 6)
                                    json.put("uid", SharedPreferencesUtils.getUid(activity))
                                    json.put("timer", 111111)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                params["param"] = json.toString()
                                OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                                    override fun onError(request: Request, exception: Exception) {}

                                    override fun onResponse(response: WordBookNewBean) {
                                        // In this branch the marks cover exactly the rows already
                                        // in dataBase.
                                        val itemNumber = response.rv.size
                                        val groupNumber = dataBase.size
                                        for (h in 0 until groupNumber) {
                                            booleanData.add(h, false)
                                        }
                                        // Each word starts as false and becomes true when its tag
                                        // is in the type 6 list; the break stops at the first
                                        // match.
                                        for (i in 0 until groupNumber) {
                                            for (j in 0 until itemNumber) {
                                                if (response.rv[j] == dataBase[i].tag.toString() + "") {
                                                    booleanData[i] = true
                                                    break
                                                }
                                            }
                                        }

                                        handler.sendEmptyMessage(2)
                                    }
                                })
                            }
                        }
                    }
                } else {
                    if (response.rv != null && response.rv.size != 0) {
                        // The first page looks up by tag alone, without the book filter. An id
                        // with no local row is skipped, and only the first row is used.
                        for (j in 0 until pageDataNumber) {
                            val dateBases: List<WordDatabase> = LitePal.where("Tag = ?", resultBean.rv[j]).find(WordDatabase::class.java)
                            dateBases.firstOrNull()?.let { dataBase.add(it) }
                        }

                        val params = HashMap<String, String>()
                        val json = JSONObject()
                        if (SharedPreferencesUtils.getUid(activity) != null) {
                            if (isFinish) {
                                try {
                                    json.put("type", 6)
                                    json.put("uid", SharedPreferencesUtils.getUid(activity))
                                    json.put("timer", 111111)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                params["param"] = json.toString()
                                OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                                    override fun onError(request: Request, exception: Exception) {}

                                    override fun onResponse(response: WordBookNewBean) {
                                        val itemNumber = response.rv.size
                                        // In this branch the marks cover the first page and
                                        // every later id that onLoadMore will append, so words
                                        // appended later already have an entry.
                                        val groupNumber = resultBean.rv.size
                                        // A new list replaces the old one; its first entries
                                        // follow dataBase one to one.
                                        booleanData = ArrayList()

                                        for (word in dataBase) {
                                            booleanData.add(response.rv.contains(word.tag.toString()))
                                        }

                                        // Only ids from index 10 on that have a row in this book
                                        // get an entry. With 25 ids and every lookup found, that
                                        // is 10 entries for the first page plus 15 more, 25 in
                                        // all.
                                        val bookTags = LitePal.where("Bid = ?", bid).find(WordDatabase::class.java).map { "" + it.tag }
                                        for (i in pageDataNumber until groupNumber) {
                                            if (bookTags.contains(resultBean.rv[i])) {
                                                booleanData.add(itemNumber > 0 && response.rv.contains(resultBean.rv[i]))
                                            }
                                        }
                                        // The adapter is built only after the marks are complete.
                                        handler.sendEmptyMessage(2)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The first load starts before the listener is attached; onLoadMore relies on the results of
     * that load.
     */
    override fun initData() {
        refresh()



        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {}

            override fun onLoadMore() {
                // With 25 ids, dataSize is 2: calls run for dataPage 1 and 2, and the third call
                // reaches the "no more" branch.
                if (dataPage <= dataSize) {
                    dataBase1 = ArrayList()
                    val dateBases = LitePal.where("Bid = ?", bid).find(WordDatabase::class.java)
                    val dateBasesSize = dateBases.size
                    // Checks whether the page after this one would run past the end. With 25 ids
                    // and dataPage 2: 25 - 10*3 = -5, so this is the last, partial page.
                    if (resultBean.rv.size - pageDataNumber * (dataPage + 1) < 0) {
                        // Leftover count: 25 - 10*2 = 5 ids, at indices 20 to 24.
                        pageDataNumber = resultBean.rv.size - pageDataNumber * dataPage
                        // With 30 ids and dataPage 3, the leftover is 30 - 30 = 0, so nothing is
                        // added and only the loading indicator is closed.
                        if (pageDataNumber == 0) {
                            ToastUtil.showShortToast("没有更多了")
                            requireView().findViewById<XRecyclerView>(R.id.rv_word_book).loadMoreComplete()
                        } else {
                            for (j in 0 until pageDataNumber) {
                                for (k in 0 until dateBasesSize) {
                                    // 起始位置按每页10条计算，pageDataNumber此时已是剩余条数
                                    if (dataPage * 10 + j < resultBean.rv.size && resultBean.rv[dataPage * 10 + j] == "" + dateBases[k].tag) {
                                        dataBase1.add(dateBases[k])
                                        break
                                    }
                                }
                            }
                            handler.sendEmptyMessage(4785)
                        }
                    } else {
                        // Full page: indices dataPage*10 to dataPage*10+9. Only the first book row
                        // for each id is taken, and ids with no book row are skipped, so a page
                        // can come out shorter than 10.
                        for (j in 0 until pageDataNumber) {
                            for (k in 0 until dateBasesSize) {
                                if (resultBean.rv[dataPage * 10 + j] == "" + dateBases[k].tag) {
                                    dataBase1.add(dateBases[k])
                                    break
                                }
                            }
                        }
                        handler.sendEmptyMessage(4785)
                    }
                } else {
                    // dataPage is past the last full page, so there is nothing left to load.
                    ToastUtil.showShortToast("没有更多了")
                    requireView().findViewById<XRecyclerView>(R.id.rv_word_book).loadMoreComplete()
                }
            }
        })
    }

}
