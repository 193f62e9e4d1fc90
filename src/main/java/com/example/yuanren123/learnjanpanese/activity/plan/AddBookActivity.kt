/*
 * Loads the textbook catalogue from the server and shows it as two linked views: a strip of
 * category tabs and a vertical list in which each category's books are packed into rows of four.
 * initData posts the request. Its callback stores the raw JSON in resultData and sends message 0
 * to Handler1, which parses it into resultBean and adds one RadioButton per category. Handler1
 * then fills myCountList with row counts, flattens the books into myDataChild through
 * manufacturingData, and attaches the adapter and a scroll listener. Tapping a tab scrolls to that
 * category's first row, and when scrolling settles the tab of the first fully visible row is
 * checked. Message 9 posts a refresh event, shows a toast and closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.plan

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.plan.AddBookRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RefreshPlanBean
import com.example.yuanren123.learnjanpanese.model.addBookPlanBean
import com.example.yuanren123.learnjanpanese.model.addBookPlanMyBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.RadioGroupEx.RadioGroupEx
import com.google.gson.Gson

import java.lang.ref.WeakReference

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class AddBookActivity : BaseKtActivity() {

    /**
     * Row index inside the category being flattened by manufacturingData; it is a field, so that
     * method resets it to 0 when it finishes.
     */
    private var myCount = 0
    /**
     * Raw response body, assigned in the network callback just before message 0 is sent; Handler1
     * parses it from here.
     */
    private var resultData: String? = null
    /**
     * Only assigned when message 0 is handled, so getChildrenCount and manufacturingData must not
     * run before then or the lateinit access throws.
     */
    private lateinit var resultBean: addBookPlanBean
    /**
     * Created at the start of initData, before the request whose callback sends messages to it.
     */
    private lateinit var handler: Handler1
    private var uid: String? = null

    /**
     * isMove and moveIndex carry a pending alignment from smoothMoveToPosition to onScrolled when
     * the target row was below the visible range.
     */
    var isMove = false
    var moveIndex = 0

    /**
     * Created in Handler1 together with the adapter; smoothMoveToPosition dereferences it with !!,
     * which works because the tabs can only be tapped after that setup.
     */
    var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * One entry per list row (up to four books), so an index here equals an adapter position.
     */
    var myDataChild: MutableList<addBookPlanMyBean> = arrayListOf()
    /**
     * Row count per category, indexed like the tabs; the sum of the entries before index i is the
     * list position of category i's first row.
     */
    var myCountList: MutableList<Int> = arrayListOf()

    /**
     * Cleared for 200 ms after a tab tap so the idle event from that programmatic scroll does not
     * re-check a different tab.
     */
    var isCanScroll = true

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! relies on setSupportActionBar having been called just above.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        var view: TextView = findViewById(R.id.tv_title)
        view.text = "添加教材"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }


    }


    /**
     * Rounds up the book count divided by four, e.g. 9 books gives 9 % 4 = 1, so 9 / 4 + 1 = 3
     * rows; 8 gives exactly 2; an empty category gives 0.
     */
    private fun getChildrenCount(groupPosition: Int): Int {
        val number = if (resultBean.rv[groupPosition].rows.size % 4 == 0) resultBean.rv[groupPosition].rows.size / 4 else resultBean.rv[groupPosition].rows.size / 4 + 1

        Log.d("dsakjdksjacxzc", "$groupPosition" + "!!!!!" + number)

        return number
    }


    /**
     * Appends myCountList[groupPosition] rows for one category to myDataChild, so myCountList must
     * already hold that entry. Each pass copies a full row of four books, or the remainder when
     * (myCount + 1) * 4 would pass the end. With 9 books: row 0 takes books 0–3 (4 > 9 is false),
     * row 1 takes 4–7 (8 > 9 is false), and row 2 takes 9 − 8 = 1 book, index 8.
     */
    private fun manufacturingData(groupPosition: Int) {
        val nowNumber = myCountList[groupPosition]
        for (j in 1..nowNumber) {
            val size6 = resultBean.rv[groupPosition].rows.size

            Log.d("dsaxjzcjxzcx", size6.toString())

            if ((myCount + 1) * 4 > size6) {
                val data = addBookPlanMyBean()
                val childList: MutableList<addBookPlanMyBean.RowsBean> = arrayListOf()
                for (k in 0 until (size6 - myCount * 4)) {
                    val item = addBookPlanMyBean.RowsBean()
                    item.name = resultBean.rv[groupPosition].rows[myCount * 4 + k].name
                    item.id = resultBean.rv[groupPosition].rows[myCount * 4 + k].id
                    item.wcount = resultBean.rv[groupPosition].rows[myCount * 4 + k].wcount
                    item.plan_type = resultBean.rv[groupPosition].rows[myCount * 4 + k].plan_type
                    item.lcount = resultBean.rv[groupPosition].rows[myCount * 4 + k].lcount
                    item.introdution = resultBean.rv[groupPosition].rows[myCount * 4 + k].introdution
                    item.learned_user_count = resultBean.rv[groupPosition].rows[myCount * 4 + k].learned_user_count
                    item.image = resultBean.rv[groupPosition].rows[myCount * 4 + k].image

                    childList.add(item)
                }
                // Only a category's first row is flagged; category_name is copied onto every row.
                data.title = myCount == 0
                data.category_name = resultBean.rv[groupPosition].category_name
                data.rows = childList
                myDataChild.add(data)
            } else {
                val data = addBookPlanMyBean()
                val childList: MutableList<addBookPlanMyBean.RowsBean> = arrayListOf()
                for (k in 0 until 4) {
                    val item = addBookPlanMyBean.RowsBean()
                    item.name = resultBean.rv[groupPosition].rows[myCount * 4 + k].name
                    item.id = resultBean.rv[groupPosition].rows[myCount * 4 + k].id
                    item.wcount = resultBean.rv[groupPosition].rows[myCount * 4 + k].wcount
                    item.plan_type = resultBean.rv[groupPosition].rows[myCount * 4 + k].plan_type
                    item.lcount = resultBean.rv[groupPosition].rows[myCount * 4 + k].lcount
                    item.introdution = resultBean.rv[groupPosition].rows[myCount * 4 + k].introdution
                    item.learned_user_count = resultBean.rv[groupPosition].rows[myCount * 4 + k].learned_user_count
                    item.image = resultBean.rv[groupPosition].rows[myCount * 4 + k].image

                    childList.add(item)
                }
                data.title = myCount == 0
                data.category_name = resultBean.rv[groupPosition].category_name
                data.rows = childList
                myDataChild.add(data)
            }
            myCount++
        }
        // Must return to 0 so the next category's rows start reading at book 0.
        myCount = 0
    }

    // 滑动到指定位置
    private fun smoothMoveToPosition(n: Int) {
        // Example: first visible row 3 and last visible 7. For n = 5 the list scrolls by the top
        // of child 2, which lifts row 5 to the top. For n = 10, scrollToPosition only brings the
        // row onto the screen, so isMove lets onScrolled finish lifting it.
        moveIndex = n
        // 第一个可见位置
        val firstItem = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        // 最后一个可见位置
        val lastItem = mLinearLayoutManager!!.findLastVisibleItemPosition()
        if (n <= firstItem) {
            // 如果跳转位置在firstItem 之前(滑出屏幕的情况)，就用scrollToPosition直接跳转
            findViewById<RecyclerView>(R.id.rv_add_book).scrollToPosition(n)
        } else if (n <= lastItem) { // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），用scrollBy来滑动到指定位置
            // RecyclerView children cover only the visible rows, so the child index is the
            // position minus the first visible position.
            val top = findViewById<RecyclerView>(R.id.rv_add_book).getChildAt(n - firstItem).top
            findViewById<RecyclerView>(R.id.rv_add_book).scrollBy(0, top)
        } else {
            // 如果要跳转的位置在lastItem 之后，则先调用scrollToPosition，然后在onScrolled 中再把该项滑动到顶部
            findViewById<RecyclerView>(R.id.rv_add_book).scrollToPosition(n)
            isMove = true
        }
    }

    /**
     * Holds the activity weakly and returns if it is gone. The no-argument Handler binds to the
     * looper of the thread that creates it, here the thread running initData.
     */
    class Handler1(activity: AddBookActivity) : Handler() {
        private val activityWeakReference = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get() ?: return
            if (msg.what == 0) {
                val g = Gson()
                activity.resultBean = g.fromJson(activity.resultData, addBookPlanBean::class.java)

                val size = activity.resultBean.rv.size

                // An empty category list builds no tabs and no list.
                if (size > 0) {

                    val mResources = activity.resources
                    // Converts dp to pixels; at density 2.0 the tabs are 52 px high with 12 px
                    // margins.
                    val mDensity = mResources.displayMetrics.density
                    //设置RadioGroup的Item布局
                    val paramsRb = RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (26 * mDensity).toInt()
                    )
                    paramsRb.setMargins(
                        (6 * mDensity).toInt(),
                        (6 * mDensity).toInt(),
                        (6 * mDensity).toInt(),
                        (6 * mDensity).toInt()
                    )

                    // No checked button (-1) means the tabs were never built. Otherwise the old
                    // buttons are removed first. Both branches then build the same buttons.
                    if (activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book).checkedRadioButtonId == -1) {
                        for (i in 0 until size) {
                            val tempButton = RadioButton(activity)
                            tempButton.setBackgroundResource(R.drawable.classmate_selector)
                            tempButton.setButtonDrawable(null)

                            tempButton.text = activity.resultBean.rv[i].category_name
                            tempButton.setTextColor(mResources.getColorStateList(R.drawable.color_radio_button_classmate))
                            tempButton.textSize = 14f
                            // The category index serves as the view id, so check(a) in the scroll
                            // listener selects category a.
                            tempButton.id = i
                            activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book)!!.addView(tempButton, paramsRb)

                            if (i == 0) {
                                tempButton.isChecked = true
                            }


                            tempButton.setOnClickListener {


                                // Sums the row counts of the earlier categories; with myCountList
                                // [3, 2, 4], tapping tab 2 gives p = 5.
                                var p = 0
                                for (j in 0 until i) {
                                    p += activity.myCountList[j]
                                }

                                activity.smoothMoveToPosition(p)

                                // Suspends the tab sync in onScrollStateChanged until the timer
                                // ends.
                                activity.isCanScroll = false
                                object : CountDownTimer(200L, 200L) {
                                    override fun onTick(millisUntilFinished: Long) {
                                    }

                                    override fun onFinish() {
                                        activity.isCanScroll = true
                                    }
                                }.start()

                            }
                        }
                    } else {
                        activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book).removeAllViews()
                        for (i in 0 until size) {
                            val tempButton = RadioButton(activity)
                            tempButton.setBackgroundResource(R.drawable.classmate_selector)
                            tempButton.setButtonDrawable(null)

                            tempButton.text = activity.resultBean.rv[i].category_name
                            tempButton.setTextColor(mResources.getColorStateList(R.drawable.color_radio_button_classmate))
                            tempButton.textSize = 14f
                            tempButton.id = i
                            activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book)!!.addView(tempButton, paramsRb)

                            if (i == 0) {
                                tempButton.isChecked = true
                            }


                            tempButton.setOnClickListener {


                                var p = 0
                                for (j in 0 until i) {
                                    p += activity.myCountList[j]
                                }
                                activity.smoothMoveToPosition(p)

                                activity.isCanScroll = false
                                object : CountDownTimer(200L, 200L) {
                                    override fun onTick(millisUntilFinished: Long) {
                                    }

                                    override fun onFinish() {
                                        activity.isCanScroll = true
                                    }
                                }.start()
                            }
                        }
                    }

                    var numberLine = 0
                    val size5 = activity.resultBean.rv.size
                    // myCountList must be filled for every category before the next loop, because
                    // manufacturingData reads its entries.
                    for (i in 0 until size5) {
                        numberLine += activity.getChildrenCount(i)
                        activity.myCountList.add(activity.getChildrenCount(i))
                    }
                    for (i in 0 until size5) {

                        activity.manufacturingData(i)

                    }

                    // The adapter gets the flattened rows and this activity's handler.
                    val adapter = AddBookRecycleAdapter(activity, activity.myDataChild, activity.handler)
                    activity.mLinearLayoutManager = LinearLayoutManager(activity)
                    activity.findViewById<RecyclerView>(R.id.rv_add_book).layoutManager = activity.mLinearLayoutManager
                    activity.findViewById<RecyclerView>(R.id.rv_add_book).adapter = adapter

                    activity.findViewById<RecyclerView>(R.id.rv_add_book).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (activity.isMove) {
                                // Cleared before scrollBy, so the scroll event that call produces
                                // does not repeat the alignment.
                                activity.isMove = false
                                val n = activity.moveIndex - activity.mLinearLayoutManager!!.findFirstVisibleItemPosition()
                                // The target may still lie outside the attached children; in that
                                // case no alignment is done.
                                if (n >= 0 && n < activity.findViewById<RecyclerView>(R.id.rv_add_book).childCount) {
                                    val top = activity.findViewById<RecyclerView>(R.id.rv_add_book).getChildAt(n).top
                                    activity.findViewById<RecyclerView>(R.id.rv_add_book).scrollBy(0, top)
                                }
                            }

                        }


                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            //获取可视的第一个view
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.isCanScroll) {
                                // Runs only when scrolling has stopped and no tab-triggered scroll
                                // is in its 200 ms window.
                                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                                // 获取屏幕上第一个完全显示的item位置     注意是：完全显示
                                val firstPosition: Int = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                                // 获取屏幕上最后一个完全显示的item位置
                                val endPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition()

                                Log.d("dsajxzcxzv", "firstPosition:$firstPosition,endPosition:$endPosition")
                                if (firstPosition == 0) {
                                    activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book).check(0)
                                } else {
                                    // Once the last row is fully visible, the last tab is checked
                                    // even if the top row belongs to an earlier category.
                                    if (endPosition == activity.myDataChild.size - 1) {
                                        activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book).check(size5 - 1)

                                    } else {
                                        // Running total of line counts from category 0 upward. The
                                        // first category whose total passes firstPosition
                                        // is checked.
                                        var b = 0
                                        for (a in 0 until size5) {
                                            b += activity.myCountList[a]

                                            Log.d("Dsadscxc", b.toString())
                                            Log.d("Dsadscxc", firstPosition.toString())
                                            Log.d("Dsadscxc", a.toString())

                                            // With myCountList [3, 2, 4] and firstPosition 4, the
                                            // total 3 is not above 4, then 5 is, so tab 1 is
                                            // checked.
                                            if (firstPosition < b) {
                                                activity.findViewById<RadioGroupEx>(R.id.rgEx_add_book).check(a)
                                                break
                                            }


                                        }
                                    }
                                }
                            }
                        }
                    })
                }

            } else if (msg.what == 9) {


                // Any EventBus subscriber to RefreshPlanBean receives "-1"; the toast is then
                // shown and the activity closed.
                EventBus.getDefault().post(RefreshPlanBean("-1"))


                ToastUtil.showShortToast("添加成功")
                activity.finish()
            }
        }
    }

    /**
     * Sends one form field, "param", holding a JSON object with the uid, show_all "Y" and a timer
     * value; the response reaches Handler1 as message 0.
     */
    override fun initData() {

        handler = Handler1(this)

        uid = SharedPreferencesUtils.getUid(this)

        val params: MutableMap<String, String> = HashMap()

        val json = JSONObject()
        try {
            json.put("uid", SharedPreferencesUtils.getUid(this))
            json.put("show_all", "Y")
            json.put("timer", 111111)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val s = json.toString()

        params["param"] = s



        Log.d("jkdsajcx98", json.toString())

        // Without a network only the toast appears; no request is made and the screen stays empty.
        if (NetUtil.isNetworkAvailable(this@AddBookActivity)) {
            OkHttpManagerKt.postAsync1(this, Constant.postAddBookPlanList, params, object : ResultCallback<String>() {
                // Errors are ignored, so a failed request also leaves the tabs and list empty.
                override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: String) {
                    resultData = response
                    // resultData must be assigned before this message, since Handler1 reads it
                    // when parsing.
                    handler.sendEmptyMessage(0)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * BaseKtActivity uses this layout id for the screen's content.
     */
    override fun setLayout(): Int {
        return R.layout.activity_add_book
    }
}
