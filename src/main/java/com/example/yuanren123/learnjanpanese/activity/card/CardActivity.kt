/*
 * Shows a word book's words as an expandable list of numbered books and opens a card screen for a
 * chosen block of words. initData posts the saved bid to the server. The response is parsed into
 * upDateBean, and a message to Handler1 then builds the groups, their child entries and the list
 * listeners on the handler's looper. Each group covers 100 words and each child one block of 20,
 * so a click maps straight back to a range of upDateBean's list. That range is turned into
 * CardBean objects and passed as JSON to CardShowActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.card

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.card.ExpandableListAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CardBean
import com.example.yuanren123.learnjanpanese.model.NewGetWordBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import java.util.Objects
import okhttp3.Request

class CardActivity : BaseKtActivity() {

    private var bid: String? = null
    /**
     * Group labels, one per 100 words; rebuilt from scratch each time message 1 is handled.
     */
    private lateinit var group: List<String>
    /**
     * Per group, the first word of each 20-word block in that group, in list order; indexed in
     * step with group.
     */
    private lateinit var child: MutableList<List<NewGetWordBean.RvBean.ListBean>>
    private var dataResult: String = ""
    /**
     * Parsed server response, assigned only in onResponse, so message 1 must not be handled before
     * a successful parse or this lateinit read throws.
     */
    private lateinit var upDateBean: NewGetWordBean

    /**
     * Cards for the most recently clicked block; replaced on every child click.
     */
    private lateinit var mData: MutableList<CardBean>

    /**
     * Created in initData before the request is sent, so it exists by the time onResponse sends to
     * it.
     */
    private lateinit var   handler : Handler1


    override fun initView() {
        bid = SharedPreferencesUtils.getSBid(this)
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Objects.requireNonNull(supportActionBar)!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "卡片学习"
        // The navigation icon simply closes this screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {

        handler = Handler1(this)

        // version is always sent as 0, and the whole JSON object goes as one form field named
        // param.
        val js = JsonObject()
        js.addProperty("bid", SharedPreferencesUtils.getSBid(this))
        js.addProperty("version", 0)

        val params = HashMap<String, String>()
        params["param"] = js.toString()

        // Without a network no request is made and the list stays empty.
        if (NetUtil.isNetworkAvailable(this)) {
            OkHttpManagerKt.postAsync1(
                this,
                Constant.postGetAllBookWordsByBid,
                params,
                object : ResultCallback<String>() {
                    override fun onResponse(response: String) {
                        try {
                            dataResult = response
                            val g = Gson()
                            // Any exception here, including a Gson parse failure, closes the
                            // screen instead of building the list.
                            upDateBean = g.fromJson(response, NewGetWordBean::class.java)
                            // The list is built through the handler rather than here, so the view
                            // work happens on the handler's looper.
                            handler.sendEmptyMessage(1)
                        } catch (e: Exception) {
                            finish()
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {

                    }
                }, "加载中"
            )
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_card
    }

    /**
     * Holds the activity only weakly, so a message arriving after the activity is collected is
     * dropped by the null check below.
     */
    private class Handler1(activity: CardActivity) : Handler() {
        private val activityWeakReference: WeakReference<CardActivity>
        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
              when (msg.what) {
                1->{
                    val dataSize = activity.upDateBean.rv.list.size
                    val resultData: MutableList<NewGetWordBean.RvBean.ListBean> = ArrayList()

                    // every 20th word opens one card entry
                    var i = 0
                    while (i < dataSize) {
                        resultData.add(activity.upDateBean.rv.list[i])
                        i += 20
                    }
                    resultData.reverse()

                    // Group count is the word count divided by 100, rounded up, and at least one:
                    // 250 words gives 2, then 200 < 250 raises it to 3; 0 or 100 words give 1.
                    var setDataSize = dataSize / 100
                    if (setDataSize < 1) {
                        setDataSize = 1
                    } else {
                        if (setDataSize * 100 < dataSize) {
                            setDataSize++
                        }
                    }
                    val dataSize1 = resultData.size

                    activity.group = ArrayList()
                    activity.child = ArrayList()
                    var i1 = 0
                    while (i1 < setDataSize) {
                        val addChild: MutableList<NewGetWordBean.RvBean.ListBean> = ArrayList()
                        // i2 down to i3 spans five indices of the reversed list counted from its
                        // end, so group i1 gets block starts 100*i1 through 100*i1+80 in ascending
                        // order. With 250 words resultData has 13 entries: group 0 takes j 12..8
                        // (words 0..80), group 2 takes j 2..0 (words 200..240), and j = -1 throws,
                        // ending that group.
                        val i2 = dataSize1 - 1 - i1 * 5
                        val i3 = dataSize1 - i1 * 5 - 6 + 1
                        // walk backwards through the reversed entries, stopping at the start of the list
                        for (j in i2 downTo i3) {
                            try {
                                addChild.add(resultData[j])
                            } catch (e: Exception) {
                                // For an empty word list dataSize1 is 0, so the first index is -1
                                // and the single group gets no children.
                                break
                            }
                        }
                        // Labels are 1-based.
                        activity.group = activity.group + ("单词本" + (i1 + 1))
                        activity.child.add(addChild)
                        i1++
                    }

                    val adapter = ExpandableListAdapter(activity, activity.group, activity.child)
                    activity.findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(adapter)
                    activity.findViewById<ExpandableListView>(R.id.expandableListView).setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                        activity.mData = ArrayList()
                        // Start index of the clicked block in upDateBean's list, matching the
                        // grouping above: group 2, child 1 starts at word 220.
                        val number = groupPosition * 100 + childPosition * 20
                        var i = 0
                        while (i < 20) {
                            // The last block may hold fewer than 20 words.
                            if (number + i >= activity.upDateBean.rv.list.size) {
                                break
                            }
                            // Words whose wid is "0" are skipped, yet tag and color still use i,
                            // so a skipped word leaves a gap in the numbering.
                            if (activity.upDateBean.rv.list[number + i].wid != "0") {
                                val wordsBean = CardBean()
                                wordsBean.ja = activity.upDateBean.rv.list[number + i].text
                                wordsBean.cx = activity.upDateBean.rv.list[number + i].type
                                wordsBean.ch = activity.upDateBean.rv.list[number + i].wordTranslation
                                wordsBean.pic = activity.upDateBean.rv.list[number + i].image
                                wordsBean.tag = (i + 1).toString()
                                wordsBean.je = activity.upDateBean.rv.list[number + i].exampleText
                                wordsBean.jaudio = activity.upDateBean.rv.list[number + i].wordsound
                                wordsBean.ce = activity.upDateBean.rv.list[number + i].exampleTranslate
                                // testData has exactly 20 entries, so i from 0 to 19 always
                                // indexes it.
                                wordsBean.color = activity.testData[i]
                                wordsBean.jsentence = activity.upDateBean.rv.list[number + i].exampleSound
                                activity.mData.add(wordsBean)
                            }
                            i++
                        }
                        val g = Gson()
                        // Cards travel as a JSON string extra, together with the clicked group and
                        // child positions.
                        val jsonString = g.toJson(activity.mData)
                        val intent = Intent(activity, CardShowActivity::class.java)
                        intent.putExtra("groupPosition", groupPosition)
                        intent.putExtra("childPosition", childPosition)
                        intent.putExtra("data", jsonString)
                        activity.startActivity(intent)
                        // Returning false reports the click as not handled by this listener.
                        false
                    }
                    // Collapses every other group when one expands, so only the newly expanded
                    // book stays open.
                    activity.findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupExpandListener {
                            groupPosition ->
                        val count = activity.findViewById<ExpandableListView>(R.id.expandableListView).expandableListAdapter.groupCount
                        var i2 = 0
                        while (i2 < count) {
                            if (i2 != groupPosition) {
                                activity.findViewById<ExpandableListView>(R.id.expandableListView).collapseGroup(i2)
                            }
                            ++i2
                        }
                    }

                }
            }
            }
        }
    }
    /**
     * Background color per card position within a block: ten color resources listed twice, one
     * entry for each word of a 20-word block.
     */
    private val testData = arrayOf(R.color.color_1, R.color.color_2, R.color.color_5, R.color.color_8, R.color.color_9, R.color.color_10, R.color.color_12, R.color.color_14, R.color.color_17, R.color.color_22, R.color.color_1, R.color.color_2, R.color.color_5, R.color.color_8, R.color.color_9, R.color.color_10, R.color.color_12, R.color.color_14, R.color.color_17, R.color.color_22)


}
