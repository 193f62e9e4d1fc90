/*
 * Loads the user's word list and shows it in a non-refreshing XRecyclerView with a word count. A
 * type-5 request returns word ids, each id is looked up by Tag in the local LitePal WordDatabase,
 * and the rows found are copied into dataBase. Message 1 to handler then sends a type-6 request,
 * marks each loaded word whose id appears in that reply, and builds a WordAdapter1 from dataBase
 * and booleanData. handler1 and aHandler are handed to that adapter and apply mark, remove and
 * play messages back onto it, so they expect the adapter to exist already.
 */
package com.example.yuanren123.learnjanpanese.fragment.wordbook

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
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

class CurrentTaskFragment : BaseKtFragment() {
    /**
     * Words shown in the list; it is lateinit and is assigned in a type-5 response, which in this
     * code comes before any message 1 that reads it.
     */
    lateinit var dataBase:MutableList<UpDateBean.RvBean.ListBean>
    @JvmField var adapter : WordAdapter1? = null
    private var uid: String? = null
    private var bid: String? = null
    /**
     * One flag per entry of dataBase, at the same index; true means the word's id was in the
     * type-6 reply or was marked since.
     */
    lateinit var booleanData: MutableList<Boolean>
    /**
     * Read from the launching Intent in initData and passed to every WordAdapter1 built here.
     */
    @JvmField var lessonId: String = "-1"
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) { // process incoming messages here
            when (msg.what) {
                1 -> {
                    // The message can arrive after the fragment's view is gone; returning here
                    // keeps requireView from throwing.
                    if (view == null) return
                    val params: MutableMap<String, String> = HashMap()
                    val `object` = JSONObject()
                    try {
                        // Type 6 fetches the ids used only for the marks, while the type-5
                        // requests fetch the words themselves.
                        `object`.put("type", 6)
                        `object`.put("uid", SharedPreferencesUtils.getUid(activity!!))
                        `object`.put("timer", 111111)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val jsondata = `object`.toString()
                    params["param"] = jsondata
                    OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
                        override fun onError(request: Request, exception: Exception) {}
                        override fun onResponse(response: WordBookNewBean) {
                            if (view == null) return
                            val linearLayoutManager = LinearLayoutManager(activity)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            requireView().findViewById<XRecyclerView>(R.id.rv_word_book).layoutManager = linearLayoutManager
                            // Example: dataBase wids 3, 7, 9 and reply ["7"] give booleanData
                            // [false, true, false]; ids are compared as strings, and a reply id
                            // with no loaded word sets nothing.
                            val a: Int = response.rv.size
                            val b: Int = dataBase.size
                            booleanData = ArrayList()
                            for (i in 0 until b) {
                                booleanData.add(i, false)
                            }
                            for (i in 0 until b) {
                                for (j in 0 until a) {
                                    // Appending "" leaves the string unchanged; the break stops at
                                    // the first matching id.
                                    if (response.rv[j] == dataBase[i].wid.toString() + "") {
                                        booleanData[i] = true
                                        break
                                    }
                                }
                            }
                            // A new adapter is made each time message 1 is handled, replacing any
                            // earlier one on the list.
                            adapter = WordAdapter1(activity!!, dataBase, booleanData, handler1, aHandler, lessonId)
                            requireView().findViewById<XRecyclerView>(R.id.rv_word_book).adapter = adapter
                            // The count is the number of words found locally, which can be below
                            // the number of ids returned.
                            requireView().findViewById<TextView>(R.id.tv_words_number).text = dataBase.size.toString()
                        }
                    })
                }
            }
        }
        // aHandler and handler1 are members of the handler object, created once with it, and the
        // response above refers to them.
        var aHandler: Handler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) { // process incoming messages here
                super.handleMessage(msg)
                // A what of 9999 is turned into play(-1); any other what is passed to play
                // unchanged.
                if (msg.what == 9999) {
                    adapter!!.play(-1)
                } else {
                    adapter!!.play(msg.what)
                }
            }
        }
        var handler1: Handler = object : Handler() {
            override fun handleMessage(msg: Message) { // process incoming messages here
                super.handleMessage(msg)
                // 9999 removes the row whose index is in the Bundle int Result and lowers the
                // shown count by one, parsing the number written by the type-6 response.
                if (msg.what == 9999) {
                    ToastUtil.showShortToast("该单词已了如指掌")
                    val result = msg.data
                    val data = result.getInt("Result")
                    adapter!!.removeData(data)
                    val number: Int = requireView().findViewById<TextView>(R.id.tv_words_number).text.toString().toInt()
                    requireView().findViewById<TextView>(R.id.tv_words_number).text = (number - 1).toString()
                } else {
                    // Otherwise what is the row index into booleanData and the Bundle boolean
                    // Result is its new mark; the whole list is handed to refresh.
                    val result = msg.data
                    val data = result.getBoolean("Result")
                    if (data) {
                        booleanData[msg.what] = true
                        adapter!!.refresh(booleanData)
                        Toast.makeText(activity, "标记成功", Toast.LENGTH_SHORT).show()
                    } else {
                        booleanData[msg.what] = false
                        adapter!!.refresh(booleanData)
                        Toast.makeText(activity, "取消了标记",  Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
   /**
    * Reloads the words like initData but without rereading the Intent or the stored ids; the
    * rebuilt list reaches the screen only through message 1.
    */
   fun refresh(){
       val params: MutableMap<String, String> = HashMap()
       val `object` = JSONObject()
       try {
           `object`.put("type", 5)
           `object`.put("uid", SharedPreferencesUtils.getUid(activity!!))
           `object`.put("timer", 111111)
       } catch (e: JSONException) {
           e.printStackTrace()
       }
       val jsondata = `object`.toString()
       params["param"] = jsondata
       OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
           override fun onError(request: Request, exception: Exception) {}
           override fun onResponse(response: WordBookNewBean) {
               // A fresh list is assigned, so the current adapter keeps the old list until message
               // 1 builds a new adapter.
               dataBase = ArrayList()
               val a: Int = response.rv.size
               for (i in 0 until a) {
                   try {
                       val list = LitePal.where("Tag = ?", response.rv[i])
                               .find(
                                       WordDatabase::class.java
                               )
                       // list[0] throws when no local WordDatabase row has this Tag. The catch
                       // then skips that id only, and loading goes on with the later ids. The
                       // message at the end is still sent with what was collected.
                       val dataBeanList = list[0]
                       val dataBase2 = UpDateBean.RvBean.ListBean()
                       dataBase2.setWord(dataBeanList.ja)
                       dataBase2.setType(dataBeanList.cx)
                       dataBase2.setWordTranslation(dataBeanList.ch)
                       dataBase2.setImage(dataBeanList.pic)
                       dataBase2.setExampleText(dataBeanList.je)
                       dataBase2.setExampleTranslate(dataBeanList.ce)
                       dataBase2.setWordsound(dataBeanList.jaudio)
                       dataBase2.setExampleSound(dataBeanList.jsentence)
                       dataBase2.setWid(dataBeanList.tag)
                       dataBase.add(dataBase2)
                   } catch (e: Exception) {
                       continue
                   }
               }
               // Going through handler runs the type-6 request and the adapter build on the thread
               // whose Looper handler was created on.
               handler.sendEmptyMessage(1)
           }
       })
   }
    override fun setLayout(): Int {
        return R.layout.fragment_word_book
    }

    override fun initView() {
        // Pull-to-refresh and load-more are turned off and the play bar layout is hidden.
        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).isLoadingMoreEnabled = false
        requireView().findViewById<XRecyclerView>(R.id.rv_word_book).setPullRefreshEnabled(false)
        requireView().findViewById<RelativeLayout>(R.id.rl_words_play).visibility = View.GONE
    }

    override fun initData() {
        // The !! throws if the launching Intent has no lessonId extra.
        lessonId = activity!!.intent.getStringExtra("lessonId")!!
        uid = SharedPreferencesUtils.getUid(activity)
        bid = SharedPreferencesUtils.getSBid(activity)
        val params: MutableMap<String, String> = HashMap()
        val `object` = JSONObject()
        try {
            `object`.put("type", 5)
            `object`.put("uid", SharedPreferencesUtils.getUid(activity!!))
            `object`.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsondata = `object`.toString()
        params["param"] = jsondata
        // Same type-5 load as refresh; an id with no local row is skipped the same way.
        OkHttpManagerKt.postAsyncNoDialog(activity!!, Constant.postGetUserWordIdsByType, params, object : ResultCallback<WordBookNewBean>() {
            override fun onError(request: Request, exception: Exception) {}
            override fun onResponse(response: WordBookNewBean) {
                dataBase = ArrayList()
                val a: Int = response.rv.size
                for (i in 0 until a) {
                    try {
                        val list = LitePal.where("Tag = ?", response.rv[i])
                                .find(
                                        WordDatabase::class.java
                                )
                        val dataBeanList = list[0]
                        val dataBase2 = UpDateBean.RvBean.ListBean()
                        dataBase2.setWord(dataBeanList.ja)
                        dataBase2.setType(dataBeanList.cx)
                        dataBase2.setWordTranslation(dataBeanList.ch)
                        dataBase2.setImage(dataBeanList.pic)
                        dataBase2.setExampleText(dataBeanList.je)
                        dataBase2.setExampleTranslate(dataBeanList.ce)
                        dataBase2.setWordsound(dataBeanList.jaudio)
                        dataBase2.setExampleSound(dataBeanList.jsentence)
                        dataBase2.setWid(dataBeanList.tag)
                        dataBase.add(dataBase2)
                    } catch (e: Exception) {
                        continue
                    }
                }
                handler.sendEmptyMessage(1)
            }
        })
    }


}
