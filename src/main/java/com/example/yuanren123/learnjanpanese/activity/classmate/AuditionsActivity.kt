/*
 * Runs a form for requesting a course. A TextWatcher checks et_aud_mobile against phoneNumber on
 * each change and shows btn_aud_next only while it matches. Tapping btn_aud_next checks et_aud_qq
 * against qqREG, then posts contact, content and type "2" to the feedback endpoint. On a response,
 * Handler1 shows an AuditionPopWindow centred on the decor view. Dismissing that window, or
 * failing to show it, finishes the activity.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.view.popwindows.AuditionPopWindow
import kotlinx.android.synthetic.main.activity_auditions.*
import java.lang.ref.WeakReference
import okhttp3.Request

class AuditionsActivity : BaseKtActivity() {
    /**
     * Created in initView, before any button can trigger a request, so onResponse can post to it.
     */
    lateinit var handler: Handler1
    /**
     * Assigned only in Handler1 after a successful post; itemsOnClick reads it, so it runs only
     * once that window exists.
     */
    private lateinit var mPopWindow: AuditionPopWindow
    /**
     * Requires exactly 11 digits: a three-digit prefix from the listed ranges plus \d{8}, e.g.
     * "13812345678" passes (138 + 12345678) but "12812345678" fails.
     */
    private var phoneNumber = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}\$"
    /**
     * matches() needs the whole string to fit: a nonzero digit followed by 4 to 14 digits, so 5 to
     * 15 digits in all; "12345" passes, "01234" and "1234" fail.
     */
    private var qqREG = "[1-9][0-9]{4,14}"

    /**
     * 为弹出窗口实现监听类
     */
    private val itemsOnClick = View.OnClickListener labelHold@{ v ->
        mPopWindow.dismiss()

        // Dismissing runs the OnDismissListener set in Handler1, which finishes the activity, so
        // every exit from the window also leaves this screen.
        mPopWindow.backgroundAlpha(this@AuditionsActivity, 1f)
        when (v.id) {
        //继续申请按钮
            R.id.btn_pop_try -> {
                mPopWindow.dismiss()
            }
        }
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "申请课程"
        toolbar.setNavigationOnClickListener { finish() }

        handler = Handler1(this)

        et_aud_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The text is read again from the field rather than taken from the callback
                // argument, and the regex is applied to the full string.
                val s = et_aud_mobile.text.toString()
                val flag = phoneNumber.toRegex().matches(s)
                // Only a full match shows btn_aud_next; anything else, including empty input,
                // shows btn_aud_next_two.
                if (flag == true) {
                    btn_aud_next_two.visibility = View.GONE
                    btn_aud_next.visibility = View.VISIBLE
                } else {
                    btn_aud_next_two.visibility = View.VISIBLE
                    btn_aud_next.visibility = View.GONE

                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        btn_aud_next.setOnClickListener {
            val qq = et_aud_qq.text.toString()
            val flag = qqREG.toRegex().matches(qq)
            if (flag == true) {
                val number1 = et_aud_mobile.text.toString()
                val params = HashMap< String, String> ()
                params["contact"]=number1
                // Both IDs go into one content string; et_aud_wx is not validated and may be
                // empty.
                val q = et_aud_qq.text.toString()
                val wx = et_aud_wx.text.toString()
                params["content"]="安卓想听公开课QQ号："+q+"微信号："+wx
                params["type"]="2"
                val strUrlPath="http://www.app-backend.example/more/feedback.php"
                OkHttpManagerKt.postAsync1(this, strUrlPath, params, object :
                    ResultCallback<String>() {
                    override fun onError(request: Request, exception: java.lang.Exception) {
                    }

                    override fun onResponse(response: String) {
                        // Only a successful response brings up the confirmation window; onError
                        // does nothing.
                        handler.sendEmptyMessage(0)
                    }


                }, "加载中")

            } else {
                Toast.makeText(this, "请输入正确的QQ号", Toast.LENGTH_SHORT).show()

            }


        }
    }

    override fun initData() {
    }

    override fun setLayout(): Int {
        return R.layout.activity_auditions
    }

    /**
     * Keeps the activity only weakly, so a late message after the screen is gone is ignored.
     */
    class Handler1(activity: AuditionsActivity) : Handler() {
        private val activityWeakReference: WeakReference<AuditionsActivity> = WeakReference(activity)


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                try {
                    // Any exception while building or showing the window finishes the activity
                    // instead.
                    activity. mPopWindow =  AuditionPopWindow(activity, activity.itemsOnClick)
                    //显示窗口
                    activity. mPopWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0) //设置layout在PopupWindow中显示的位置
                    activity.  mPopWindow.setOnDismissListener { activity.finish() }
                } catch (e: Exception) {
                    activity.finish()
                }


            }

        }
    }
}
