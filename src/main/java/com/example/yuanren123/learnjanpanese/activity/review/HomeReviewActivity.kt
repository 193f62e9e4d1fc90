/*
 * Runs a review screen: on resume and on pull-to-refresh it posts the user id to the review-word
 * endpoint and writes the returned word count into four count labels. A drop-down of day ranges
 * (all, 3, 7 or 30 days) sends the same request again with a review_time filter. Each of the four
 * tiles stores a review type in the "review" preferences and posts a message to Handler1. If at
 * least four words were counted, Handler1 opens ReviewActivity or SpellActivity with the chosen
 * day range. initData must run before any tile tap or spinner pick, because it creates handler1,
 * the range list and the count format.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.spelling.SpellActivity
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewReviewBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.SpinerPopWindow
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_review.*
import okhttp3.Request

class HomeReviewActivity : BaseActivity() { //复习
    /**
     * Count from the last unfiltered response (onResume or refresh); Handler1 compares it with 4
     * before it starts a session.
     */
    var wordsNum = 0
    /**
     * Loaded from R.string.word in initData and filled with a count through String.format, so the
     * callbacks' format!! depends on initData having run.
     */
    var format: String? = null
    private var mSpinnerPopWindow: SpinerPopWindow<String>? = null
     private lateinit var list: MutableList<String>
     private var uid: String? = null
     /**
      * Created in initData; a tile tap before that would throw
      * UninitializedPropertyAccessException.
      */
     private lateinit var handler1: Handler1
     /**
      * 0 means no filter, otherwise 3, 7 or 30 from the spinner; it is forwarded as the "day"
      * extra.
      */
     private var days = 0
     /**
      * Blocks repeated tile taps: a tap sets it false, and Handler1 sets it back to true on both
      * the toast path and the start path.
      */
     private var xButton = true

    override fun initView() {
        toolbar!!.title = ""
        setSupportActionBar(toolbar)
        //给左上角图标的左边加上一个返回的图标
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //使用自定义的标题
        tv_title!!.text = "复习"
        toolbar.setNavigationOnClickListener { finish() }
        // Read again in onResume, so later requests pick up a uid changed while the screen was
        // away.
        uid = SharedPreferencesUtils.getUid(this)
        sl_review!!.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_orange_light)
        sl_review.setOnRefreshListener {
            // The block runs two seconds after the pull; the refresh indicator is switched off at
            // its end whether or not the network was up, before any response arrives.
            Handler().postDelayed({ if (NetWorkUtils.isNetworkAvailable(this)) {
                //加载中
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("", 111111)
                val params: MutableMap<String, String> = HashMap()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(this@HomeReviewActivity, Constant.postGetUserReviewWordIds, params, object : ResultCallback<NewReviewBean>() {
                        // Errors are ignored, so the labels keep their previous count.
                        override fun onError(request: Request, exception: java.lang.Exception) {}
                        override fun onResponse(response: NewReviewBean) {
                            // For example, an rv list of 12 entries sets wordsNum to 12, and each
                            // label shows the format filled with 12.
                            wordsNum=response.rv.size
                            tv_review_num1!!.text= String.format(format!!, wordsNum)
                            tv_review_num2!!.text= String.format(format!!, wordsNum)
                            tv_review_num3!!.text= String.format(format!!, wordsNum)
                            tv_review_num4!!.text= String.format(format!!, wordsNum)
                            // This request sends no review_time, so the counts cover all words.
                            // The label and the day filter are reset to match that.
                            tv_review_spinner.text = "全部"
                            days = 0
                        }
                    }, "加载中")
            } else {
                ToastUtil.showShortToast("当前网络不可用")
            }
            sl_review.isRefreshing = false
            },2000)
        }
        // The message is handled only after this listener returns on the main thread, so the type
        // stored below is already in place when Handler1 starts the next screen.
        fl_review01.setOnClickListener{//开始学习
            if (xButton) {
                MyApplication.setTagRecord("", "复习-日语选意", "ZY-${Build.BRAND}-JCRY-RYXY")
                xButton =false
                handler1.sendEmptyMessage(1)
                val sp=getSharedPreferences("review", 0)
                val e=sp.edit()
                e.putInt("type", 0)
                e.apply()
            }
        }
        // Same path as the first tile through message 1; only the stored type differs (1 here).
        fl_review02.setOnClickListener{//开始学习
            if (xButton) {
                MyApplication.setTagRecord("", "复习-中文选词", "ZY-${Build.BRAND}-JCRY-ZWXC")
               xButton =false
                handler1.sendEmptyMessage(1)
                val sp=getSharedPreferences("review", 0)
                val e=sp.edit()
                e.putInt("type", 1)
                e.apply()
            }
        }

        fl_review03.setOnClickListener{//开始学习
            if (xButton) {
                MyApplication.setTagRecord("", "复习-听音辨意", "ZY-${Build.BRAND}-JCRY-TYBY")
                xButton =false
                handler1.sendEmptyMessage(1)
                val sp=getSharedPreferences("review", 0)
                val e=sp.edit()
                e.putInt("type", 2)
                e.apply()
            }
        }
        // Message 2 takes Handler1's non-1 branch, which opens SpellActivity instead of
        // ReviewActivity.
        fl_review04.setOnClickListener{//单词拼写
            if (xButton) {
                MyApplication.setTagRecord("", "复习-单词拼写", "ZY-${Build.BRAND}-JCRY-DCPX")
                xButton =false
                handler1.sendEmptyMessage(2)
                val sp=getSharedPreferences("review", 0)
                val e=sp.edit()
                e.putInt("type", 2)
                e.apply()
            }

        }
}



    override fun initData() {
        handler1 = Handler1(this)
        //初始化控件
        list = ArrayList()
        list.add("全部")
        list.add("3" + "天")
        list.add("7" + "天")
        list.add("30" + "天")
        format = resources.getString(R.string.word)
        mSpinnerPopWindow = SpinerPopWindow(this, list, itemClickListener)
       mSpinnerPopWindow!!.setOnDismissListener(dismissListener)
        tv_review_spinner!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The popup is sized to the label's width so the drop-down lines up under it; the
                // arrow flips up here, and dismissListener flips it back down.
                mSpinnerPopWindow!!.width = tv_review_spinner.width
                mSpinnerPopWindow!!.showAsDropDown(tv_review_spinner)
                setTextImage(R.mipmap.up) }
        })

    }
    private val dismissListener =
        PopupWindow.OnDismissListener { setTextImage(R.mipmap.down) }

    /**
     * Updates the label and days first, so a later tile tap forwards the range that was just
     * picked, even if the request below fails.
     */
    private val itemClickListener =
        AdapterView.OnItemClickListener { _, _, position, _ ->
            mSpinnerPopWindow!!.dismiss()
            val tv = findViewById<TextView>(R.id.tv_review_spinner)
            tv!!.text=list[position]
            when(position){
                1 -> days=3
                2 ->days=7
                3 ->days=30
                0 ->days=0
            }


            if (NetWorkUtils.isNetworkAvailable(this@HomeReviewActivity)) {
                //加载中
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("", 111111)
                // review_time is sent only for a nonzero range, so picking "全部" sends the same
                // body as onResume.
                if(days!=0)js.addProperty("review_time", days)
                val params: MutableMap<String, String> = HashMap()
                params["param"] = js.toString()
                OkHttpManagerKt
                    .postAsync(this@HomeReviewActivity, Constant.postGetUserReviewWordIds, params, object : ResultCallback<NewReviewBean>() {
                        override fun onError(request: Request, exception: java.lang.Exception) {}
                        override fun onResponse(response: NewReviewBean) {
                            val spp= this@HomeReviewActivity.getSharedPreferences("review", 0)
                            val e = spp.edit()
                            // Resets the stored "review" int to 0, the same value Handler1 writes
                            // before it starts a session.
                            e.putInt("review", 0)
                            e.apply()
                            // Kept local and not written to wordsNum, so the four-word check still
                            // uses the last unfiltered count.
                            val num =  response.rv.size
                            tv_review_num1!!.text=String.format(format!!, num)
                            tv_review_num2!!.text=String.format(format!!, num)
                            tv_review_num3!!.text=String.format(format!!, num)
                            tv_review_num4!!.text=String.format(format!!, num)
                        }
                    }, "加载中")
            } else {
                ToastUtil.showShortToast("当前网络不可用")
            } }
    /**
     * Without setBounds, setCompoundDrawables would draw nothing; the drawable is placed to the
     * right of the spinner text.
     */
    private fun setTextImage(resId: Int) { val drawable: Drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_review_spinner!!.setCompoundDrawables(null, null, drawable, null) }
    /**
     * Fetches the unfiltered count each time the screen comes back, for example after a session,
     * and leaves days and the spinner label as they were.
     */
    override fun onResume() {
        super.onResume()
        uid=SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this@HomeReviewActivity)) {
            //加载中
            val js = JsonObject()
            js.addProperty("uid", uid)
            js.addProperty("", 111111)
            val params: MutableMap<String, String> = HashMap()
            params["param"] = js.toString()
            OkHttpManagerKt
                .postAsync(this@HomeReviewActivity, Constant.postGetUserReviewWordIds, params, object : ResultCallback<NewReviewBean>() {
                    override fun onError(request: Request, exception: java.lang.Exception) {}
                    override fun onResponse(response: NewReviewBean) {
                        wordsNum=response.rv.size
                        tv_review_num1!!.text=String.format(format!!, wordsNum)
                        tv_review_num2!!.text=String.format(format!!, wordsNum)
                        tv_review_num3!!.text=String.format(format!!, wordsNum)
                        tv_review_num4!!.text=String.format(format!!, wordsNum)
                    }
                }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }
    /**
     * Holds the activity only weakly; once the activity has been collected, get() returns null and
     * the message is dropped.
     */
    private class Handler1(fragment: HomeReviewActivity) : Handler() { //只持有弱引用，避免泄露Activity
        private val fragmentWeakReference = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentWeakReference.get() ?: return
            // A what of 1 leads to ReviewActivity; any other value falls to the SpellActivity
            // branch.
            if (msg.what  == 1) { //选词
                val sp= fragment.getSharedPreferences("review", 0)
                val e = sp.edit()
                e.putInt("review", 0)
                e.apply()
                // With wordsNum 3 the user gets a toast, the flag is restored and nothing starts;
                // with 4 or more the session opens.
                if (fragment.wordsNum  < 4) {
                    //全部单词加起来也没到四个就无法进行出题
                    fragment.xButton = true
                    ToastUtil.showShortToast("请在学习几个单词再来复习")

                } else {
                    val intent = Intent(fragment, ReviewActivity::class.java)
                    // Sends 0 when the range is "全部", otherwise the number of days picked from the
                    // spinner.
                    intent.putExtra("day", fragment.days)
                    fragment.xButton = true
                    fragment.startActivity(intent)
                }

            } else {
                val sp= fragment.getSharedPreferences("review", 0)
                val e = sp.edit()
                e.putInt("review", 0)
                e.apply()
                if (fragment.wordsNum  < 4) {
                    //全部单词加起来也没到四个就无法进行出题
                    fragment.xButton = true
                    ToastUtil.showShortToast("请在学习几个单词再来复习")

                } else {
                    val intent = Intent(fragment, SpellActivity::class.java)
                    intent.putExtra("day", fragment.days)
                    fragment.xButton = true
                    fragment.startActivity(intent)
                }
            }
        }
    }
    /**
     * The returned layout holds the views that the synthetic properties such as tv_review_num1 and
     * sl_review resolve to.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_review
    }


}
