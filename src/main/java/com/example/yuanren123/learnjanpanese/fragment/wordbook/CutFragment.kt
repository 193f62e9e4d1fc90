/*
 * Shows the user's word list in an XRecyclerView and lets rows be flagged or removed. Each load
 * posts a type 4 request to postGetUserWordIdsByType, turns each returned id into a ListBean by
 * looking up the WordDatabase row whose Tag matches, stores them in dataBase and then sends
 * message 1 to handler. That handler ends the pull-to-refresh, posts a type 6 request and marks in
 * booleanData each row whose wid is among the ids it returns, then creates a new WordTwoAdapter.
 * handler1, which is passed to that adapter, handles its messages and keeps booleanData, the
 * adapter and the count label in step.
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

class CutFragment : BaseKtFragment() {
    /**
     * Words in the order of the returned ids. Each type 4 callback assigns it before sending
     * message 1, so handler can read it.
     */
    lateinit var dataBase: MutableList<UpDateBean.RvBean.ListBean>
    /**
     * Null until handler gets its first type 6 response; handler1 dereferences it with !!.
     */
    var adapter: WordTwoAdapter? = null
    /**
     * Parallel to dataBase: index i says whether dataBase[i] is flagged. The type 6 callback
     * rebuilds it and handler1 updates it in place.
     */
    lateinit var booleanData: MutableList<Boolean>
    /**
     * Holds "-1" until initData reads the lessonId extra; it is passed to every adapter created.
     */
    var lessonId = "-1"
    /**
     * Only message 1 is handled. It is sent after dataBase has been rebuilt, and it turns that
     * list into a fresh adapter.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // The view can be gone by the time the message arrives; returning here also skips
                // the type 6 request.
                if (view == null) return
                requireView().findViewById<XRecyclerView>(R.id.rv_word_book).refreshComplete()//刷新完成
                val params: MutableMap<String, String> = HashMap()
                val json = JSONObject()
                try {
                    json.put("type", 6)
                    json.put("uid", SharedPreferencesUtils.getUid(activity!!))
                    json.put("timer", 111111)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val s = json.toString()
                params["param"] = s
                // Errors are ignored. On failure the list keeps its previous adapter, or has none
                // if this was the first load.
                OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                    override fun onError(request: Request, e: Exception) {}
                    override fun onResponse(response: WordBookNewBean) {
                        // Checked again because the response arrives after the message was
                        // handled, and the view may be destroyed by then.
                        if (this@CutFragment.view == null) return
                        val linearLayoutManager = LinearLayoutManager(activity)
                        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                        requireView().findViewById<XRecyclerView>(R.id.rv_word_book)!!.layoutManager = linearLayoutManager
                        val a = response.rv.size
                        val b = dataBase.size
                        // Starts all false with one entry per word, so indexes line up with
                        // dataBase.
                        booleanData = mutableListOf()
                        for (i in 0 until b) {
                            booleanData.add(i, false)
                        }
                        //标记服务器返回的单词
                        for (i in 0 until b) {
                            for (j in 0 until a) {
                                // wid is turned into a string to compare with the string ids. For
                                // wids 12, 40, 7 and returned ids "40", "9", booleanData ends as
                                // false, true, false.
                                if (response.rv[j] == "${dataBase[i].wid}") {
                                    booleanData[i] = true
                                    // Stops at the first match because the flag is already set.
                                    break
                                }
                            }
                        }
                        adapter = WordTwoAdapter(activity, dataBase, booleanData, handler1, lessonId, 3)
                        requireView().findViewById<XRecyclerView>(R.id.rv_word_book)!!.adapter = adapter
                        // The label holds the count as plain digits, which handler1 later parses
                        // back.
                        requireView().findViewById<TextView>(R.id.tv_words_number)!!.text = dataBase.size.toString()
                    }
                })
            }
        }
    }

    /**
     * Reloads the list with the same type 4 request as initData. The result is shown only once
     * handler processes message 1.
     */
    fun refresh() {
        val params: MutableMap<String, String> = HashMap()
        val json = JSONObject()
        try {
            json.put("type", 4)
            json.put("uid", SharedPreferencesUtils.getUid(activity!!))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val s = json.toString()
        params["param"] = s
        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, e: Exception) {}
            override fun onResponse(response: WordBookNewBean) {
                // A fresh list each time, so words from the previous load are not kept.
                dataBase = mutableListOf()
                val a = response.rv.size
                Log.d("dajksjdaksd", "了如指掌$a")
                for (l in 0 until a) {
                    try {
                        // [0] throws when no local row has this Tag. The catch then skips that id
                        // and the remaining ids are still shown.
                        val phraseBeans =
                            LitePal.where(
                                "Tag = ?",
                                response.getRv().get(l)
                            ).find(
                                WordDatabase::class.java
                            )[0]
                        val dataBase2 = UpDateBean.RvBean.ListBean()
                        dataBase2.word = phraseBeans.ja
                        dataBase2.type = phraseBeans.cx
                        dataBase2.wordTranslation = phraseBeans.ch
                        dataBase2.image = phraseBeans.pic
                        dataBase2.exampleText = phraseBeans.je
                        dataBase2.exampleTranslate = phraseBeans.ce
                        dataBase2.wordsound = phraseBeans.jaudio
                        dataBase2.exampleSound = phraseBeans.jsentence
                        // wid comes from the row's tag, which is the value the type 6 ids are
                        // compared against.
                        dataBase2.wid = phraseBeans.tag

                        dataBase.add(dataBase2)
                    } catch (e: Exception) {
                        continue
                    }
                }

                // Building the adapter is left to handler, which also makes the second request.
                val message = Message.obtain()
                message.what = 1
                handler.sendMessage(message)
            }
        })
    }

    /**
     * Layout resource for this fragment's view; the ids looked up in this class come from it.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_word_book
    }

    /**
     * Only hides the play row. The list itself is set up in initData and handler.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_words_play)!!.visibility =
            View.GONE //隐藏播放布局
    }

    var handler1: Handler = @SuppressLint("SetTextI18n")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 9999 marks a removal. The bundle's "Result" Int is the adapter position to drop.
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已恢复")
                val result = msg.data
                val data = result.getInt("Result")
                adapter!!.removeData(data)
                // The count is read back from the label, so the label must still hold plain digits
                // as written in handler. For example, "3" becomes "2".
                val number =
                    Integer.parseInt(requireView().findViewById<TextView>(R.id.tv_words_number)!!.text.toString())
                requireView().findViewById<TextView>(
                    R.id.tv_words_number
                ).text = (number - 1).toString()
                // Returning here keeps a removal from also being read as a flag change below.
                return
            }
            // Any other what is the row index into booleanData, and "Result" holds the new flag.
            // An index outside booleanData's range throws.
            val result = msg.data
            val data = result.getBoolean("Result")
            if (data) {
                //已标记
                booleanData[msg.what] = true
                // The adapter is handed the same list after each change.
                adapter!!.refresh(booleanData)
                Toast.makeText(activity, "标记成功", Toast.LENGTH_SHORT).show()
            } else {
                //取消标记
                booleanData[msg.what] = false
                adapter!!.refresh(booleanData)
                Toast.makeText(activity, "取消了标记", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
        // !! throws if the starting activity gave no lessonId extra.
        lessonId = activity!!.intent.getStringExtra("lessonId")!!
        val params: MutableMap<String, String> = HashMap()
        val json = JSONObject()
        try {
            json.put("type", 4)
            json.put("uid", SharedPreferencesUtils.getUid(activity!!))
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val s = json.toString()
        // params is kept and reused by the pull-to-refresh listener below, so each refresh repeats
        // this type 4 request.
        params["param"] = s
        // Same request and rebuild as refresh(). Ids without a local row are skipped in the
        // same way.
        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, e: Exception) {}
            override fun onResponse(response: WordBookNewBean) {
                dataBase = mutableListOf()
                val a = response.rv.size
                Log.d("dajksjdaksd", "了如指掌$a")
                for (l in 0 until a) {
                    try {
                        val phraseBeans =
                            LitePal.where(
                                "Tag = ?",
                                response.getRv().get(l)
                            ).find(
                                WordDatabase::class.java
                            )[0]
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

                val message = Message.obtain()
                message.what = 1
                handler.sendMessage(message)
            }
        })
        // The listener is attached right after the first request is sent, so a pull can start
        // before that request returns.
        val recyclerView = requireView().findViewById<XRecyclerView>(R.id.rv_word_book)!!
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                    override fun onError(request: Request, e: Exception) {
                        // On failure the refresh ends here and the list is left as it was.
                        recyclerView.refreshComplete()
                        ToastUtil.showShortToast("刷新失败")
                    }
                    override fun onResponse(response: WordBookNewBean) {
                        dataBase = mutableListOf()
                        // Starts at 0, so if reading rv throws the loop is skipped. An empty list
                        // is still passed on to handler, which then shows a count of 0.
                        var a = 0
                        try {
                            a = response.rv.size
                        } catch (e: Exception) {
                        }

                        for (l in 0 until a) {
                            try {
                                val phraseBeans =
                                    LitePal.where(
                                        "Tag = ?",
                                        response.getRv().get(l)
                                    ).find(
                                        WordDatabase::class.java
                                    )[0]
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

                        val message = Message.obtain()
                        message.what = 1
                        handler.sendMessage(message)
                    }
                })
            }

            // Everything arrives in one request, so load-more only shows a short toast and ends at
            // once.
            override fun onLoadMore() {
                ToastUtil.showShortToast("没有更多了")
                requireView().findViewById<XRecyclerView>(R.id.rv_word_book).loadMoreComplete()//加载更多完成
            }
        })
    }
}
