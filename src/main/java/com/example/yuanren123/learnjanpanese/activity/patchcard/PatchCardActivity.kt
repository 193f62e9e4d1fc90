/*
 * Shows the current month as a seven-column sign-in calendar and fills it from a server sign-in
 * list. initView counts the days in the month and sets up the grid. initData fetches the list for
 * the stored uid and posts message 99. Handler1 then turns the response into leading blank cells,
 * numbered day cells, the signed days and the remaining patch count, and hands them to
 * PatchCardAdapter. Message 0 clears both lists and fetches again, ending in another 99 that
 * rebuilds the grid; the handler is passed to the adapter, so the adapter can send it.
 */
package com.example.yuanren123.learnjanpanese.activity.patchcard

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.patchcard.PatchCardAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.SignCalendarBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.Request

class PatchCardActivity : BaseKtActivity() {
    /**
     * Number of days in the current month, set once in initView and used as the count of numbered
     * cells.
     */
    private var days: Int = 0
    /**
     * Today's day of month, read again on every rebuild and passed to the adapter.
     */
    private var today: Int = 0
    private var adapter: PatchCardAdapter? = null
    /**
     * Grid cells in display order: "0" for each blank before the first day, then "1" up to days.
     */
    private var data: MutableList<String> = arrayListOf()
    /**
     * Day-of-month numbers the server reports as signed, stored as strings without leading zeros.
     */
    private var dates: MutableList<String> = arrayListOf()
    /**
     * Created in initData; both network callbacks post to it, so it must exist before any response
     * arrives.
     */
    lateinit var handler: Handler1
    var signCalendarBean: SignCalendarBean? = null

    override fun initView() {
        days = this.getCurrentMonthLastDay()
        // Seven columns put one week in each row, starting on Sunday, which matches the blank
        // cells Handler1 adds before day 1.
        val layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.rv_patch_card)!!.layoutManager = layoutManager

        findViewById<ImageView>(R.id.iv_patch_card_back)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    private var uid: String? = null

    override fun initData() {
        handler = Handler1(this)
        uid =
                SharedPreferencesUtils.getUid(this);
        // onResponse only stores the bean and posts 99, so all view work runs in Handler1; an
        // error posts nothing and the grid stays empty.
        OkHttpManagerKt.getAsync(
                this@PatchCardActivity,
                Constant.UserSignCalendarList + uid,
                object : ResultCallback<SignCalendarBean>() {
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: SignCalendarBean) {
                        signCalendarBean = response;
                        handler.sendEmptyMessage(99);
                    }

                },
                "加载中");
    }

    fun getDay(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    fun getYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    fun getMonth(): Int {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; showMonth is indexed with this
        // value minus 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    override fun setLayout(): Int {
        return R.layout.activity_patch_card;
    }

    /**
     * Holds the activity only weakly, so a message that arrives after the activity is gone is
     * dropped instead of touching its views.
     */
    class Handler1(activity: PatchCardActivity) : Handler() {
        private val activityWeakReference: WeakReference<PatchCardActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 99) {
                    // Only the last two characters of each entry are read, so an entry ending in
                    // "07" gives 7 and is stored as "7", the same form the day cells use.
                    for (i in 0 until activity.signCalendarBean!!.rv.sign_data.size) {
                        val str = activity.signCalendarBean!!.rv.sign_data[i]
                        val date = str.substring(str.length - 2).toInt()
                        activity.dates.add("" + date);
                    }
                    // A count of zero or less hides the patch label entirely instead of showing
                    // zero.
                    if (activity.signCalendarBean!!.rv.last_patch_count <= 0) {
                        activity.findViewById<TextView>(R.id.tv_patch_sign)!!.visibility = View.GONE;
                    } else {
                        activity.findViewById<TextView>(R.id.tv_patch_sign)!!.text = "补签：剩余" + activity.signCalendarBean!!.rv.last_patch_count + "次"
                    }
                    var nowDate = ""
                    // Pads the month to two digits so the string matches the yyyy-MM-dd pattern in
                    // getDayOfWeek, for example year-03-01.
                    if (activity.getMonth() < 10) {
                        nowDate =
                                "" + activity.getYear() + "-0" + activity.getMonth() + "-01";
                    } else {
                        nowDate =
                                "" + activity.getYear() + "-" + activity.getMonth() + "-01";
                    }
                    val w: Int = activity.getDayOfWeek(nowDate)
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month starting on a
                    // Wednesday (4) gets three "0" cells for Sunday to Tuesday, and a Sunday start
                    // gets none.
                    if (w >= 2) {
                        for (i in 0 until w - 1) {
                            activity.data.add("0");
                        }
                    }
                    for (i in 0 until activity.days) {
                        activity.data.add("" + (i + 1));
                    }

                    activity.today = activity.getDay();
                    // Each 99 message builds a new adapter, and it receives this handler so it can
                    // ask for a reload.
                    activity.adapter = (PatchCardAdapter(
                            activity,
                            activity.data,
                            activity.dates,
                            activity.today, this
                    ))
                    activity.findViewById<RecyclerView>(R.id.rv_patch_card)!!.adapter = activity.adapter
                    // The year number followed directly by the kana month name, with no separator.
                    val string = "" + activity.getYear() + activity.showMonth[activity.getMonth() - 1]
                    activity.findViewById<TextView>(R.id.tv_patch_card_date).text = string
                } else if (msg.what == 0) {
                    // Empties the old lists, which the current adapter still holds, then swaps in
                    // new ones; without clearing, the next 99 would append a second set of blanks
                    // and days.
                    activity.dates.removeAll(activity.dates);
                    activity.data.removeAll(activity.data);
                    activity.dates = arrayListOf()
                    activity.data = arrayListOf()
                    activity.uid =
                            SharedPreferencesUtils.getUid(activity);
                    OkHttpManagerKt.getAsync(
                            activity,
                            Constant.UserSignCalendarList + activity.uid,
                            object : ResultCallback<SignCalendarBean>() {
                                override fun onError(request: Request, exception: Exception) {
                                }

                                override fun onResponse(response: SignCalendarBean) {
                                    activity.signCalendarBean = response;
                                    activity.handler.sendEmptyMessage(99);
                                }

                            },
                            "加载中");
                }
            }
        }
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for a yyyy-MM-dd string; an empty string, or one that fails to
     * parse, leaves the calendar at the current moment.
     */
    private fun getDayOfWeek(dateTime: String): Int {
        val cal: Calendar = Calendar.getInstance()
        if (dateTime == "") cal.time =
                Date(System.currentTimeMillis()) else {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date: Date? = try {
                sdf.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            if (date != null) {
                cal.setTime(Date(date.getTime()))
            }
        }
        val w = cal.get(Calendar.DAY_OF_WEEK)
        return w
    }

    /**
     * Kana month names, indexed 0 for January through 11 for December.
     */
    private val showMonth: Array<String> = arrayOf(
            "いちがつ",
            "にがつ",
            "さんがつ",
            "しがつ",
            "ごがつ",
            "ろくがつ",
            "しちがつ",
            "はちがつ",
            "くがつ",
            "じゅうがつ",
            "じゅういちがつ",
            "じゅうにがつ"
    )

    /**
     * roll changes only the date field, so rolling back from day 1 wraps to the last day of the
     * same month instead of the previous one; in a 30-day month it returns 30.
     */
    private fun getCurrentMonthLastDay(): Int {
        val a = Calendar.getInstance()
        a[Calendar.DATE] = 1 //把日期设置为当月第一天
        a.roll(Calendar.DATE, -1) //日期回滚一天，也就是最后一天
        return a[Calendar.DATE]
    }
}
