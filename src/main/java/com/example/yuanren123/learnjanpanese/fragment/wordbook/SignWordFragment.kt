/*
 * Lists a user's word book. It posts a request with type 6 and the user's uid, then takes each
 * returned word id, reads the matching row from the local LitePal WordDatabase table, and copies
 * its fields into a ListBean. initData and refresh send the same request, and each onResponse
 * rebuilds dataBase and booleanData before messaging aHandler1, which builds a new WordAdapter1
 * over those lists. The adapter is given handler1 and aHandler, so it sends mark results and play
 * requests back as messages whose what is a row index. Both lists must be assigned before
 * aHandler1 runs, and the callbacks ensure this by sending its message last.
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
import com.example.yuanren123.learnjanpanese.adapter.wordbook.WordAdapter1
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

class SignWordFragment : BaseKtFragment() {


    /**
     * Replaced by a new instance on every aHandler1 message; the !! uses in aHandler and handler1
     * assume one has already been built.
     */
    private var adapter: WordAdapter1? = null//适配器

    private lateinit var dataBase: MutableList<UpDateBean.RvBean.ListBean>//音频数据集合
    /**
     * Holds one flag per row, indexed the same way as dataBase; handler1 sets an entry to true by
     * the row index in msg.what.
     */
    private lateinit var booleanData: MutableList<Boolean>//判断who按钮状态的集合

    /**
     * Stays "-1" until initData reads the intent extra, and is then passed to every adapter that
     * is built.
     */
    private var lessonId: String = "-1"

    /**
     * Pull-to-refresh and load-more are both turned off, so the list only reloads through initData
     * or refresh.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_words_play).visibility = View.GONE
        //不显示学习全部单词按钮

        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).setPullRefreshEnabled(false)

    }

    /**
     * Sends the same request as initData, but does not reread lessonId and sizes the flag list by
     * the words actually loaded.
     */
    fun refresh() {
        Log.d("dsalklksda", "5@@@@@")

        val goldParams = HashMap<String, String>()

        val json = JSONObject()
        try {
            json.put("type", 6)
            json.put("uid", SharedPreferencesUtils.getUid(requireActivity()))
            // The timer field is always sent as this fixed value.
            json.put("timer", 111111)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonStr = json.toString()
        goldParams.put("param", jsonStr)

        OkHttpManagerKt.postAsyncNoDialog(requireActivity(), Constant.postGetUserWordIdsByType, goldParams, object : ResultCallback<WordBookNewBean>() {
            // Errors are ignored, so after a failed request the list and the count label keep
            // their previous contents.
            override fun onError(request: Request, e: Exception) {}


            override fun onResponse(response: WordBookNewBean) {

                // A fresh list is made each time, so an adapter built earlier keeps the old list
                // until aHandler1 replaces that adapter.
                dataBase = java.util.ArrayList()//音频数据集合

                val length = response.rv.size

                // The response can arrive after the fragment's view is gone. Returning here skips
                // the rebuild of booleanData and sends no message.
                if (view == null) return
                requireView().findViewById<TextView>(R.id.tv_words_number).text = length.toString()
                for (i in 0 until length) {
                    try {
                        if (response.rv[i] != null) {
                            // Each returned id is looked up by Tag in the local LitePal table. If
                            // no row matches, list[0] throws and the id is skipped.
                            val list = LitePal.where("Tag = ?", response.rv[i] as String).find(WordDatabase::class.java)
                            val word = list[0].ja
                            val type = list[0].cx
                            val trans = list[0].ch
                            val photo = list[0].pic
                            val example = list[0].je
                            val exampleTrans = list[0].ce
                            val sound = list[0].jaudio
                            val exampleSound = list[0].jsentence
                            val wid = list[0].tag
                            val dataBase2 = UpDateBean.RvBean.ListBean()
                            dataBase2.word = word
                            dataBase2.type = type
                            dataBase2.wordTranslation = trans
                            dataBase2.image = photo
                            dataBase2.exampleText = example
                            dataBase2.exampleTranslate = exampleTrans
                            dataBase2.wordsound = sound//音频地址
                            dataBase2.exampleSound = exampleSound
                            dataBase2.wid = wid
                            dataBase.add(dataBase2)
                        }
                    } catch (e: Exception) {
                        // A failing id is skipped and the later ids still load. The count shown
                        // above still reflects all returned ids.
                        continue
                    }

                }

                booleanData = java.util.ArrayList()

                // Gives exactly one flag per loaded row. For example, 5 returned ids with 1 absent
                // from LitePal give 4 rows and 4 flags, while the label shows 5.
                val dataLength = dataBase.size
                for (i in 0 until dataLength) {
                    booleanData.add(i, true)
                }

                // Sent only after both lists are assigned, because the handler passes both to the
                // adapter.
                aHandler1.sendEmptyMessage(0)
            }
        })
    }

    override fun initData() {
        // The !! throws if the hosting activity's intent has no lessonId string.
        lessonId = requireActivity().intent.getStringExtra("lessonId")!!
        val goldParams = HashMap<String, String>()

        val json = JSONObject()
        try {
            json.put("type", 6)
            json.put("uid", SharedPreferencesUtils.getUid(requireActivity()))
            json.put("timer", 111111)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonStr = json.toString()
        goldParams.put("param", jsonStr)
        Log.d("dsalkldsad", json.toString())

        // Errors are ignored here too, leaving the list and the label unchanged.
        OkHttpManagerKt.postAsyncNoDialog(requireActivity(), Constant.postGetUserWordIdsByType, goldParams, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, e: Exception) {


            }

            override fun onResponse(response: WordBookNewBean) {


                dataBase = java.util.ArrayList()//音频数据集合

                val length = response.rv.size

                // Uses the same guard as refresh for a view that has been destroyed.
                if (view == null) return
                requireView().findViewById<TextView>(R.id.tv_words_number).text = length.toString()
                for (i in 0 until length) {

                    try {
                        if (response.rv[i] != null) {
                            val list = LitePal.where("Tag = ?", response.rv[i] as String).find(WordDatabase::class.java)
                            val word = list[0].ja
                            val type = list[0].cx
                            val trans = list[0].ch
                            val photo = list[0].pic
                            val example = list[0].je
                            val exampleTrans = list[0].ce
                            val sound = list[0].jaudio
                            val exampleSound = list[0].jsentence
                            val wid = list[0].tag
                            val dataBase2 = UpDateBean.RvBean.ListBean()
                            dataBase2.word = word
                            dataBase2.type = type
                            dataBase2.wordTranslation = trans
                            dataBase2.image = photo
                            dataBase2.exampleText = example
                            dataBase2.exampleTranslate = exampleTrans
                            dataBase2.wordsound = sound//音频地址
                            dataBase2.exampleSound = exampleSound
                            dataBase2.wid = wid
                            dataBase.add(dataBase2)
                        }
                    } catch (e: Exception) {
                        continue
                    }

                }

                booleanData = java.util.ArrayList()

                // Here the flag count is the number of returned ids. With 5 ids of which 1 is
                // skipped, the adapter gets 4 rows and 5 flags.
                val dataLength = length
                for (i in 0 until dataLength) {
                    booleanData.add(i, true)
                }

                // Sent last, once dataBase and booleanData are both set.
                aHandler1.sendEmptyMessage(0)

            }
        })

    }

    override fun setLayout(): Int {
        return R.layout.fragment_word_book
    }

    //更新单词表数据
    var aHandler1: Handler = object : Handler() {
        // Every message creates a new layout manager and adapter rather than updating the old
        // ones. The adapter receives handler1 for mark results and aHandler for play requests.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            var aLayoutManager1 = LinearLayoutManager(activity)
            aLayoutManager1.orientation = LinearLayoutManager.VERTICAL
            requireView().findViewById<XRecyclerView>(R.id.rv_word_book).layoutManager = aLayoutManager1
            adapter = WordAdapter1(this@SignWordFragment.requireActivity(), dataBase, booleanData, handler1, aHandler, lessonId)
            requireView().findViewById<XRecyclerView>(R.id.rv_word_book).adapter = adapter

        }
    }

    /**
     * Handles play requests from the adapter. msg.what is a row index passed on to play, and the
     * 9999 code is passed as -1 instead.
     */
    var aHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // adapter!! throws if a play message arrives before aHandler1 has built an adapter.
            if (msg.what == 9999) adapter!!.play(-1)
            else
                adapter!!.play(msg.what)

        }
    }

    /**
     * Handles mark results from the adapter. msg.what carries the row index, and a Bundle boolean
     * under the key "Result" gives the outcome.
     */
    var handler1: Handler = @SuppressLint("SetTextI18n")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The 9999 code only shows the toast and changes neither the lists nor the label.
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌")
            } else if (msg.data.getBoolean("Result")) {//获取到bundle中key为Result的value
                // The index comes from the adapter's row, so it must be within booleanData's size.
                booleanData[msg.what] = true
                adapter!!.refresh(booleanData)
                Toast.makeText(activity, "标记成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "取消了标记", Toast.LENGTH_SHORT).show()
                // The row at msg.what is handed to adapter.removeData, and the count label is then
                // lowered by one.
                adapter!!.removeData(msg.what)

                // Parses the number currently in the label, so it depends on the label still
                // holding the integer set in onResponse. For example, "12" becomes "11".
                requireView().findViewById<TextView>(R.id.tv_words_number).text = (Integer.parseInt(requireView().findViewById<TextView>(R.id.tv_words_number).text.toString()) - 1).toString()
            }
        }
    }


}
