/*
 * Shows the user's word list for type 4, built by asking the server for word tags and filling each
 * one in from the local LitePal WordDatabase table. refresh(), called on every resume, and the
 * pull-to-refresh listener set up in initData() send the same request. Each builds the ListBean
 * rows, puts them in dataBase and sends what=1 to handler, which rebuilds booleanData and a new
 * WordTwoAdapter. The adapter reports back through handler1: what=9999 removes a row, and any
 * other what is a row index whose mark flag is set or cleared.
 */
package com.example.yuanren123.learnjanpanese.fragment.review

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.wordbook.WordTwoAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UpDateBean
import com.example.yuanren123.learnjanpanese.model.WordBookNewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal

class MasterFragment : BaseKtFragment() {
    /**
     * A new adapter is made on every what=1 message, so this stays null until the first load;
     * handler1 dereferences it and therefore assumes a load has already finished.
     */
    private var adapter: WordTwoAdapter? = null
    /**
     * Never reassigned here; it is passed to WordTwoAdapter unchanged.
     */
    private var lessonId = "-1"
    /**
     * Holds one flag per row of dataBase, reset to all false on each load; handler1 indexes it by
     * msg.what.
     */
    private lateinit var booleanData: MutableList<Boolean>
    /**
     * Being lateinit, reading it before the first assignment throws; both load paths assign it
     * before they send what=1.
     */
    lateinit var dataBase: MutableList<UpDateBean.RvBean.ListBean>

    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_words_play)!!.visibility = View.GONE
    }

    override fun onResume() {
        // Reloads the list each time the fragment resumes, for example on returning from another
        // screen.
        refresh()
        super.onResume()
    }

    //重新请求单词列表，在子线程中从本地库查出单词后刷新列表
    fun refresh() {
        val params = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("type", 4)
            json.put("uid", SharedPreferencesUtils.getUid(activity!!))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val param = json.toString()
        // The request carries a single "param" entry whose value is the JSON text.
        params["param"] = param
        // onError does nothing here, so a failed request leaves the current list on screen.
        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, exception: Exception) {}
            override fun onResponse(response: WordBookNewBean) {
                // Filled on the worker thread below and handed to dataBase only inside
                // handler.post, so dataBase is replaced in one step.
                val words: MutableList<UpDateBean.RvBean.ListBean> = ArrayList()
                val count = response.rv.size
                // Runs the database lookups on a new thread so the callback does not block while
                // every tag is queried.
                Thread(Runnable {
                    for (i in 0 until count) {
                        try {
                            // Only the first row that matches the tag is used.
                            val phraseBeans = LitePal.where("Tag = ?", response.rv[i]).find(WordDatabase::class.java)[0]
                            val dataBase2 = UpDateBean.RvBean.ListBean()
                            dataBase2.word = phraseBeans.ja
                            dataBase2.type = phraseBeans.cx
                            dataBase2.wordTranslation = phraseBeans.ch
                            dataBase2.image = phraseBeans.pic
                            dataBase2.exampleText = phraseBeans.je
                            dataBase2.exampleTranslate = phraseBeans.ce
                            dataBase2.wordsound = phraseBeans.jaudio
                            dataBase2.exampleSound = phraseBeans.jsentence
                            dataBase2.wid = phraseBeans.tag
                            words.add(dataBase2)
                        } catch (e: Exception) {
                            // A tag with no local row makes find() return an empty list, so [0]
                            // throws; that tag is skipped and the later words are still loaded.
                            continue
                        }
                    }
                    // The assignment runs on the handler's thread, and the what=1 message sent
                    // afterwards is queued behind it, so handler reads the new list.
                    handler.post {
                        dataBase = words
                        val message = Message.obtain()
                        message.what = 1
                        handler.sendMessage(message)
                    }
                }).start()
            }
        })
    }

    /**
     * Builds the request params once; every pull-to-refresh reuses this same map.
     */
    override fun initData() {
        val params: MutableMap<String, String> = HashMap()
        val json = JSONObject()
        try {
            json.put("type", 4)
            json.put("uid", SharedPreferencesUtils.getUid(activity!!))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val param = json.toString()
        params["param"] = param
        // Pull-to-refresh repeats the request from refresh(), but the lookups run directly in this
        // callback rather than on a new thread.
        view!!.findViewById<XRecyclerView>(R.id.rv_word_book)!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                    override fun onError(request: Request, exception: Exception) {
                        // Uses view?. so that a view that is already gone is skipped instead of
                        // crashing.
                        view?.findViewById<XRecyclerView>(R.id.rv_word_book)?.refreshComplete()
                        ToastUtil.showShortToast("刷新失败")
                    }
                    override fun onResponse(response: WordBookNewBean) {
                        // dataBase is replaced before the loop and then filled in place, unlike
                        // refresh(), which swaps in a finished list.
                        dataBase = ArrayList()
                        var count = 0
                        // If rv cannot be read, count stays 0, the list becomes empty and what=1
                        // is still sent, which ends the refresh spinner.
                        try {
                            count = response.rv.size
                        } catch (e: Exception) {
                        }
                        for (i in 0 until count) {
                            try {
                                val phraseBeans = LitePal.where("Tag = ?", response.rv[i])
                                        .find(WordDatabase::class.java)[0]
                                val dataBase2 = UpDateBean.RvBean.ListBean()
                                dataBase2.word = phraseBeans.ja
                                dataBase2.type = phraseBeans.cx
                                dataBase2.wordTranslation = phraseBeans.ch
                                dataBase2.image = phraseBeans.pic
                                dataBase2.exampleText = phraseBeans.je
                                dataBase2.exampleTranslate = phraseBeans.ce
                                dataBase2.wordsound = phraseBeans.jaudio
                                dataBase2.exampleSound = phraseBeans.jsentence
                                dataBase2.wid = phraseBeans.tag
                                dataBase.add(dataBase2)
                            } catch (e: Exception) {
                                continue
                            }
                        }
                        val message: Message = Message.obtain()
                        message.what = 1
                        handler.sendMessage(message)
                    }
                })
            }

            override fun onLoadMore() {
                // Nothing is paged, so load-more only reports that there is no more and ends the
                // loading state.
                ToastUtil.showShortToast("没有更多了")
                view!!.findViewById<XRecyclerView>(R.id.rv_word_book).loadMoreComplete()
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.fragment_word_book
    }

    /**
     * Handles what=1, which both load paths send once dataBase holds the new rows.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // A detached fragment has no activity, so the message is dropped.
                if (activity == null) return
                view!!.findViewById<XRecyclerView>(R.id.rv_word_book).refreshComplete()
                var size = dataBase.size
                // For example, 5 loaded words give booleanData = [false, false, false, false,
                // false] and a count label of "5".
                booleanData = ArrayList()
                for (i in 0 until size) {
                    booleanData.add(i, false)
                }
                // The adapter gets handler1 so that it can send restore and mark events back; the
                // last argument, 3, is passed as it stands.
                adapter = WordTwoAdapter(activity, dataBase, booleanData, handler1, lessonId, 3)
                view!!.findViewById<XRecyclerView>(R.id.rv_word_book)!!.adapter = adapter
                view!!.findViewById<TextView>(R.id.tv_words_number)!!.text = dataBase.size.toString()
            }
        }
    }

    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 9999 means restored: "Result" holds the position to remove, and the count label is
            // parsed and reduced by one, for example "5" becomes "4".
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已恢复")
                val result = msg.data
                val data = result.getInt("Result")
                adapter!!.removeData(data)
                val tv_words_number: TextView = view!!.findViewById(R.id.tv_words_number)
                val number = tv_words_number.text.toString().toInt()
                view!!.findViewById<TextView>(R.id.tv_words_number).text = (number - 1).toString()
            } else {
                // Any other what is taken as a row index. For example, what=2 with "Result" true
                // sets booleanData[2] to true and redraws the rows through adapter.refresh.
                val result = msg.data
                val data = result.getBoolean("Result")
                if (data) {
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
}
