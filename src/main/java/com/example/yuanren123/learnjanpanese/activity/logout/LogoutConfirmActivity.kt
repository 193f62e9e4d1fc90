/*
 * Lets a logged-in user delete their account after confirming it with an SMS code. initView reads
 * the stored mobile number and area code, then wires up two buttons. The send-code button posts a
 * signed request. When a response arrives, it starts a 60-second countdown that lowers time and,
 * through HandlerTime, relabels the button. The code returned in that response is kept in
 * logoutCode. The confirm button compares the typed code with it, asks for confirmation in a
 * dialog, and then posts the logout request. If the reply contains "200", it resets the stored uid
 * and reopens LoginActivity on a cleared task stack.
 */
package com.example.yuanren123.learnjanpanese.activity.logout

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AlertDialog
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.LoginCodeBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_logout_confirm.*
import okhttp3.Request
import org.xutils.common.util.MD5
import java.lang.ref.WeakReference

class LogoutConfirmActivity : BaseKtActivity() {
    /**
     * Seconds left in the countdown: lowered on each tick, reset to 60 when the timer finishes,
     * and read by HandlerTime to build the button label.
     */
    private var time = 60
    private lateinit var handlerTime: HandlerTime
    lateinit var phoneNumber: String
    /**
     * Starts at -9999 and is replaced by the code from the send-code response; the confirm button
     * compares its string form with the typed text.
     */
    private var logoutCode = -9999
    override fun setLayout(): Int {
        return R.layout.activity_logout_confirm
    }

    /**
     * Rewrites the send-code button label to the activity's current time value. It holds the
     * activity only through a WeakReference, so a queued message does not keep the activity
     * reachable.
     */
    class HandlerTime(activity: LogoutConfirmActivity) : Handler() {
        private val activityWeakReference: WeakReference<LogoutConfirmActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            activity!!.btn_logout_send_code.text = "${activity.time}s"
        }
    }

    override fun initView() {
        handlerTime = HandlerTime(this)
        val mobile = SharedPreferencesUtils.getMobile(this)
        phoneNumber = mobile
        val areaCode = SharedPreferencesUtils.getAreaCode(this)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "验证注销"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Shows the first three digits and everything from index 7 on, so "13812345678" appears as
        // "138****5678". The mobile number needs at least 7 characters, or substring throws.
        tv_logout_mobile.text = "检测到您当前登录的账号是：${phoneNumber.substring(0,3)}****${phoneNumber.substring(7)}"
        btn_logout_send_code.setOnClickListener {
            if (NetUtil.isNetworkAvailable(this)) {
                // The request signature is the MD5 of the mobile number concatenated with a fixed
                // suffix string.
                val md5 = MD5.md5(phoneNumber + "YOUR_SIGN_SALT")
                val json = JsonObject()
                json.addProperty("mobile", phoneNumber)
                json.addProperty("area_code", areaCode)
                json.addProperty("sign", md5)
                json.addProperty("tag", "ZY-" + Build.BRAND + "-JCRY-YZM")
                json.addProperty("a_category", "Android")
                json.addProperty("a_content", "验证码")
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                val url = Constant.newGetCode
                OkHttpManagerKt.postAsync(
                    this, url, params,
                    object : ResultCallback<LoginCodeBean>() {
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtil.showShortToast("输入的手机号码有误")
                        }

                        override fun onResponse(response: LoginCodeBean) {
                            // Runs 60 000 ms in 1 000 ms ticks. Each tick lowers time by one and
                            // keeps the button unclickable, so the label reads 59s, 58s and so on
                            // until onFinish restores "重新发送" and clickability.
                            object : CountDownTimer(60 * 1000.toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    time--
                                    btn_logout_send_code.isClickable = false
                                    handlerTime.sendEmptyMessage(0)
                                }

                                override fun onFinish() {
                                    time = 60
                                    btn_logout_send_code.text = "重新发送"
                                    btn_logout_send_code.isClickable = true
                                }
                            }.start()
                            // Stores the code from the response for the local check in the confirm
                            // handler.
                            logoutCode = response.rv.code
                        }
                    },"加载中"
                )
            } else {
                ToastUtil.showShortToast("当前无网络，请检查网络链接")
            }
        }
        btn_logout_confirm.setOnClickListener {
            if (et_logout_code.text.toString().isNotEmpty()) {
                // The values are compared as strings, so typing "0123" would not match a stored
                // 123, because Int.toString drops the leading zero.
                if (logoutCode.toString() == et_logout_code.text.toString()) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("提示")
                    builder.setMessage("确定要注销账号吗")
                    builder.setNegativeButton("取消"){ dialog, which -> dialog.cancel() }
                    builder.setPositiveButton("确定"){ dialog, which ->
                        val js = JsonObject()
                        js.addProperty("keyword", "YOUR_LOGOUT_KEYWORD")
                        js.addProperty("uid", SharedPreferencesUtils.getUid(this))
                        val params = HashMap<String, String>()
                        params["param"] = js.toString()
                        val url = Constant.logoutUrl
                        // Posts the uid with a fixed keyword. Success is judged only by whether
                        // the raw response text contains "200" anywhere.
                        OkHttpManagerKt.postAsync1(
                            this, url, params,
                            object : ResultCallback<String>() {
                                override fun onError(request: Request, exception: Exception) {
                                }

                                override fun onResponse(response: String) {
                                    if (response.contains("200")) {
                                        ToastUtil.showLongToast("注销成功")
                                        // Replaces the stored uid with "0" before opening
                                        // LoginActivity. NEW_TASK together with CLEAR_TASK removes
                                        // this activity and the rest of the back stack.
                                        SharedPreferencesUtils.setUid(this@LogoutConfirmActivity, "0")
                                        val intent = Intent(this@LogoutConfirmActivity,LoginActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        startActivity(intent)
                                    } else {
                                        ToastUtil.showLongToast("注销失败，请联系客服")
                                    }
                                }
                            },"加载中"
                        )
                    }
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    ToastUtil.showShortToast("验证码错误")
                }
            } else {
                // Reached when the code field is empty; the mobile number itself is never checked
                // here.
                ToastUtil.showShortToast("手机号或验证码不能为空")
            }
        }
    }

    override fun initData() {
    }
}
