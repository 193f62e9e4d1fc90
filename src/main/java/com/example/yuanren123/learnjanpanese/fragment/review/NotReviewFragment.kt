/*
 * Shows the words due for review as a checkable list and starts a spelling review with the checked
 * ones. Each load posts the user id and the chosen interval in days to the server, looks up each
 * returned tag in LitePal on a background thread, then builds the list on the main thread through
 * handler2. A load starts when the data is first set up, when a tab is chosen, or when handler1
 * receives message 9999. loadId links each load to its result, so only the newest load reaches the
 * screen. allData is shared: handler2 replaces it, the choose button flips its flags, and the
 * start button reads it.
 */
package com.example.yuanren123.learnjanpanese.fragment.review

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.spelling.NewSpellActivity
import com.example.yuanren123.learnjanpanese.activity.update.UpDataActivity
import com.example.yuanren123.learnjanpanese.adapter.review.ReviewListAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.fragment.review.adapter.ReviewTitleAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewReviewBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import okhttp3.Request
import org.litepal.LitePal

class NotReviewFragment : BaseKtFragment() {
    /**
     * Tags from the latest server reply, in reply order; a new list is made for each reply.
     */
    private lateinit var dataBase1: MutableList<String>
    /**
     * Number of tags in the latest reply; it also bounds how many entries the start button scans.
     */
    private var countNum: Int = 0
    private lateinit var allData: MutableList<WordDatabase>
    private lateinit var adapter: ReviewListAdapter
    private lateinit var  reviewData: ArrayList<String>
    var days:Int=3;
    /**
     * Raised by every load; a result whose number no longer matches is dropped.
     */
    private var loadId = 0

    var tabNum: Int = 0
    override fun initView() {
        view!!.findViewById<Button>(R.id.btn_start_review).setOnClickListener {
            reviewData = ArrayList<String>()

            // Tags with no local row are skipped, so allData can be shorter than countNum; with 10
            // tags and 8 rows found, the loop stops at i = 8.
            for (i in 0 until countNum) {
                if (i >= allData.size) break
                if (allData[i].isCheck) {
                    reviewData.add(allData[i].tag.toString())
                }
            }
            // At least four checked words are needed; three or fewer only show a toast.
            if (reviewData.size <= 3) {
                ToastUtil.showShortToast("再多选几个单词吧QAQ")
            } else {
                // Resets the stored "review" value to 0 before the spelling screen opens.
                activity!!.getSharedPreferences("review", Context.MODE_PRIVATE).edit().apply {
                    putInt("review",0)
                    apply()
                }
                startActivity(Intent(activity!!, NewSpellActivity::class.java).apply {
                    putStringArrayListExtra("reviewData", reviewData)
                })
            }
        }
    }
      private fun addMainData() {
        val uid = SharedPreferencesUtils.getUid(activity!!)
        val js = JsonObject()
        js.addProperty("uid",uid)
        js.addProperty("timer",111111)
          // The selected tab picks the review interval in days
          when(tabNum){
              // Tab 0 sends 0; a tabNum outside 0..5 leaves days unchanged, and days starts at 3.
              0->days=0
              1->days=3
              2->days=7
              3->days=14
              4->days=21
              5->days=30
          }
        js.addProperty("review_time",days)
        val params = HashMap<String,String>()
        params["param"] = js.toString()
        // onError is empty, so a failed request leaves the list that is already shown.
        OkHttpManagerKt.postAsyncNoDialog(activity!!,Constant.postGetUserReviewWordIds,params,object:ResultCallback<NewReviewBean>(){
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: NewReviewBean) {
                try{
                    // Any exception while handling the reply, such as from reading rv, is caught
                    // below; it opens UpDataActivity and closes the host activity.
                    countNum = response.rv.size
                // An empty result still goes through the load below, so the list and the count
                // label are cleared.

                dataBase1 = mutableListOf<String>()
                allData = mutableListOf<WordDatabase>()
                for (i in 0 until countNum) {

                    try{
                        dataBase1.add(response.rv[i])
                    }catch (e:Exception){
                        break
                    }
                }


                // The label shows the reply's count, not how many rows are found locally.
                view!!.findViewById<TextView>(R.id.tv_not_reviewwords).text = "${countNum}个单词"


                        // The LitePal lookups run off the main thread. handler2 then stores the
                        // loaded words in allData and builds the list on the main thread.
                        val ids = dataBase1
                        val loaded = mutableListOf<WordDatabase>()
                        // This run's number travels with the result in arg1, so handler2 can
                        // compare it with loadId.
                        val load = ++loadId
                        Thread {
                            Log.d("cxlzkclxzcxzcx",System.currentTimeMillis().toString())
                            for (i in ids.indices) {
                                // Only the first matching row per tag is used, and tags with no
                                // row are skipped.
                                val temp =
                                    LitePal.where("Tag = ?", ids[i]).find(WordDatabase::class.java).firstOrNull() ?: continue

                                try{
                                    loaded.add(temp)
                                }catch (e:Exception){
                                    break
                                }
                            }
                            Log.d("cxlzkclxzcxzcx5",System.currentTimeMillis().toString())
                            handler2.obtainMessage(0, load, 0, loaded).sendToTarget()

                    }.start()

                    }

                catch (e:Exception){
                    startActivity(
                        Intent(
                            activity!!,
                            UpDataActivity::class.java
                        )
                    )

                    activity!!.finish()
                }
            }
        })

    }

    /**
     * handler1 is handed to ReviewListAdapter; message 9999 reruns the load for the current tab.
     */
    val handler1 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                9999 -> {
                   addMainData()
                }
            }
        }

    }
    val handler2 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A slower, older load that finishes after a newer one is ignored here.
            if (msg.arg1 != loadId) return
            allData = msg.obj as MutableList<WordDatabase>
            // If the fragment has lost its activity or view, the result is discarded.
            val act = activity ?: return
            val root = view ?: return
            adapter = ReviewListAdapter(allData, act, false, handler1)
            val rv: RecyclerView =
                root.findViewById<RecyclerView>(R.id.rv_not_reviewwords)
            rv.adapter = adapter
            root.findViewById<Button>(R.id.btn_choose).setOnClickListener {
                for (j in allData.indices) {
                    // Each word's check is inverted, so checked words become unchecked rather than
                    // all becoming checked.
                    allData[j].isCheck = !allData[j].isCheck!!
                }
                adapter.changeVisibility()
            }
        }

    }

    override fun initData() {
        // tabNum starts at 0, so the first load sends 0 days.
        addMainData()
        view!!.findViewById<RecyclerView>(R.id.rv_nr_title).adapter =
            ReviewTitleAdapter(
                activity!!,
                arrayOf("全部", "3天", "7天", "14天", "21天", "30天"),
                object : ReviewTitleAdapter.RtCallBack() {
                    // position indexes the titles above and matches the when mapping; position 1
                    // ("3天") gives 3 days.
                    override fun call(position: Int) {
                        tabNum = position
                        addMainData()
                    }
                })
    }

    override fun setLayout(): Int {
        return R.layout.fragment_not_review
    }
}
