/*
 * Logs a user in with a phone number and an SMS verification code, then stores the result. Tapping
 * the send-code button records the phone number and posts a signed request. On success it keeps
 * the server's code in loginCode and starts a 60-second countdown, which the HandlerTime handler
 * paints on the button. Tapping login checks the agreement box, compares the typed phone and code
 * with the stored ones, and posts a signed login request. It then saves uid, mobile, nickname and
 * area code before opening MainTwoActivity. The country picker supplies the area code that later
 * requests send.
 */
package com.example.yuanren123.learnjanpanese.activity.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.WebAgreementTwo
import com.example.yuanren123.learnjanpanese.activity.web.WebUserAgreementActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.LoginCodeBean
import com.example.yuanren123.learnjanpanese.model.LoginSuccessBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import okhttp3.Request
import org.xutils.common.util.MD5
import java.lang.ref.WeakReference

/**
 *description: 登录界面  使用验证码登陆
 */
class LoginActivity : BaseKtActivity() {

    /**
     * Sent as "area_code" in both requests. onActivityResult replaces it with the picked country's
     * number minus its first character.
     */
    var areaCode = "86"  //国家代码
    /**
     * Set only when a code is requested. Login compares the mobile field with it, so editing the
     * number after requesting a code makes login fail with "验证码错误".
     */
    private var phoneCallNumber = ""   //手机号码
    lateinit  var handlerTime :HandlerTime

    /**
     * Seconds shown on the send button. Each countdown tick decrements it before HandlerTime reads
     * it, and onFinish resets it to 60.
     */
    var time = 60   //倒计时

    /**
     * Holds the code from the last send-code response, and login compares its decimal string with
     * the typed code. The initial -9999 never matches, because phoneCallNumber is still empty and
     * login requires a non-empty mobile field.
     */
    var loginCode =-9999   //登陆信息-验证码
    /**
     * Stays empty unless the invitation field has text when the normal login path runs.
     */
    private var invitationCode = ""   //邀请码


    override fun setLayout(): Int {
        return R.layout.activity_login
    }

    /**
     * Bound to the looper of the thread that creates it, which is the UI thread in initView, so
     * the button text changes there. It holds the activity only through a WeakReference, so queued
     * messages do not keep the activity alive.
     */
    class HandlerTime(activity: LoginActivity) : Handler() {

        private val activityWeakReference = WeakReference(activity)
        /**
         * handler 方法
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            // The label is built from time when the message is processed, not when it was sent.
            activity!!.findViewById<Button>(R.id.btn_login_send_code).text = activity.time.toString() + "s"
        }

    }

    override fun initView() {
        handlerTime= HandlerTime( this)
        // A stored uid other than "0" means someone is already logged in, so the main screen
        // opens. finish() does not return from initView, so the listeners below are still set.
        if (SharedPreferencesUtils.getUid(this@LoginActivity) != "0") {
            val intent = Intent(this@LoginActivity, MainTwoActivity::class.java)
            startActivity(intent)
            finish()
        }
       //打开隐私协议
        findViewById<TextView>(R.id.ll_agreement).setOnClickListener {
            var intent = Intent(this@LoginActivity, WebAgreementTwo::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.ll_agreement1).setOnClickListener {
            var intent = Intent(this@LoginActivity, WebUserAgreementActivity::class.java)
            startActivity(intent)
        }

        //登陆按钮
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            //返回true 代表已勾选同意隐私协议
            if( findViewById<CheckBox>(R.id.ck_login).isChecked){

                //提交的参数
                //纯正 正式登录
                if (findViewById<EditText>(R.id.et_login_code).text.toString() == "999989999" && loginCode.toString() == "999989999" && phoneCallNumber == findViewById<EditText>(R.id.et_login_mobile).text.toString()){
                        //正式登录
                        val sign = MD5.md5(findViewById<EditText>(R.id.et_login_mobile).text.toString() + "SIGN_SALT_PLACEHOLDER")
                        // 手机名
                        val brand = android.os.Build.BRAND
                        // This branch runs only when both the typed code and the server's code are
                        // "999989999" and the phone field still matches. It sends a fixed area
                        // code "86" and an empty invitation code instead of areaCode and
                        // invitationCode.
                        val jsonLogin = JsonObject()
                        //手机号码
                        jsonLogin.addProperty("mobile",  findViewById<EditText>(R.id.et_login_mobile).text.toString())
                        //区域代码
                        jsonLogin.addProperty("area_code", "86")
                        // sign is the MD5 of the mobile number with a fixed salt string appended.
                        // The send-code request uses the same scheme.
                        jsonLogin.addProperty("sign", sign)
                        // The tag embeds Build.BRAND between fixed parts. Login uses the "ZC"
                        // suffix and send-code uses "YZM".
                        jsonLogin.addProperty("tag", "ZY-$brand-JCRY-ZC")
                        jsonLogin.addProperty("a_category", "Android")
                        jsonLogin.addProperty("a_content", "示例日语登陆")
                        jsonLogin.addProperty("invitation_code", "")
                        val paramLogin = HashMap<String, String>()
                        // The server receives the whole JSON object as one form field named
                        // "param".
                        paramLogin["param"] = jsonLogin.toString()
                        OkHttpManagerKt.postAsync(this@LoginActivity,
                             Constant.loginNewUrl, paramLogin, object : ResultCallback<LoginSuccessBean>() {
                                override fun onError(request: Request, exception: Exception) {
                                    ToastUtil.showShortToast("登录失败")
                                }

                                override fun onResponse(response: LoginSuccessBean) {
                                    // Saving a uid here lets the check in initView skip this
                                    // screen next time, as long as the uid is not "0".
                                    SharedPreferencesUtils.setUid(this@LoginActivity, response.rv.uid)
                                    SharedPreferencesUtils.SaveMobile(this@LoginActivity, findViewById<EditText>(R.id.et_login_mobile).text.toString())
                                    SharedPreferencesUtils.setNickName(this@LoginActivity, response.rv.nickname)
                                    SharedPreferencesUtils.SaveAreaCode(this@LoginActivity, "86")
                                    val intent = Intent(this@LoginActivity, MainTwoActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }, "加载中")

                    } else {
                        // Normal path: both fields must be non-empty, and then the typed phone and
                        // code must equal the ones from the last send-code request.
                        if (findViewById<EditText>(R.id.et_login_mobile).text.toString().length > 0 && findViewById<EditText>(R.id.et_login_code).text.toString().length > 0) {
                            if (phoneCallNumber == findViewById<EditText>(R.id.et_login_mobile).text.toString() && loginCode.toString() == findViewById<EditText>(R.id.et_login_code).text.toString()) {
                                if (findViewById<EditText>(R.id.et_invitation_code).text.toString().length > 0) {
                                    // Read only after the code check passes. A non-empty value
                                    // stays in invitationCode across later attempts.
                                    invitationCode = findViewById<EditText>(R.id.et_invitation_code).text.toString()
                                }

                                // Signs phoneCallNumber, which equals the mobile field once the
                                // check above has passed.
                                val sign = MD5.md5(phoneCallNumber + "SIGN_SALT_PLACEHOLDER")
                                    // 手机名
                                val brand = android.os.Build.BRAND
                                val jsonLogin = JsonObject()
                                jsonLogin.addProperty("mobile", phoneCallNumber)
                                jsonLogin.addProperty("area_code", areaCode)
                                jsonLogin.addProperty("sign", sign)
                                jsonLogin.addProperty("tag", "ZY-$brand-JCRY-ZC")
                                jsonLogin.addProperty("a_category", "Android")
                                jsonLogin.addProperty("a_content", "示例日语登陆")
                                jsonLogin.addProperty("invitation_code", invitationCode)
                                val paramLogin = HashMap<String, String>()
                                paramLogin["param"] = jsonLogin.toString()
                                OkHttpManagerKt.postAsync(
                                    this@LoginActivity,
                                    Constant.loginNewUrl,
                                    paramLogin,
                                    object : ResultCallback<LoginSuccessBean>() {
                                        override fun onError(request: Request, exception: Exception) {
                                            ToastUtil.showShortToast("登录失败")
                                        }

                                        override fun onResponse(response: LoginSuccessBean) {
                                            SharedPreferencesUtils.setUid(this@LoginActivity, response.rv.uid)
                                            SharedPreferencesUtils.SaveMobile(
                                                this@LoginActivity,
                                                findViewById<EditText>(R.id.et_login_mobile).text.toString()
                                            )
                                            SharedPreferencesUtils.setNickName(
                                                this@LoginActivity,
                                                response.rv.nickname
                                            )
                                            // Unlike the fixed branch, this stores areaCode from
                                            // the country picker.
                                            SharedPreferencesUtils.SaveAreaCode(this@LoginActivity, areaCode)
                                            val intent = Intent(this@LoginActivity, MainTwoActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                    },
                                    "加载中"
                                )
                            } else {
                                // Reached when the phone was changed after requesting a code, when
                                // no code has arrived yet, or when the typed code differs.
                                ToastUtil.showShortToast("验证码错误")
                            }
                        } else {
                            ToastUtil.showShortToast("手机号或验证码不能为空")
                        }

                    }
                }else{
                // Nothing is sent until the agreement checkbox is ticked.
                ToastUtil.showShortToast("请先同意隐私协议")
                       }




        }
        //选择国家
        findViewById<TextView>(R.id.tv_select_country).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@LoginActivity, CountryActivity::class.java)
            // Request code 12 is what onActivityResult matches.
            startActivityForResult(intent, 12)
        })
        //获取手机验证码 发送验证码
        findViewById<Button>(R.id.btn_login_send_code).setOnClickListener(View.OnClickListener {
            if (NetUtil.isNetworkAvailable(this@LoginActivity)) {
                if (findViewById<EditText>(R.id.et_login_mobile).text.toString().length > 0) {

                    // Captured before the request is sent, so a later login must use this same
                    // number.
                    phoneCallNumber = findViewById<EditText>(R.id.et_login_mobile).text.toString()
                    //获取验证码
                    val sign = MD5.md5(phoneCallNumber + "SIGN_SALT_PLACEHOLDER")
                    // 手机名
                    val brand = android.os.Build.BRAND
                    val json = JsonObject()
                    json.addProperty("mobile", phoneCallNumber)
                    json.addProperty("area_code", areaCode)
                    json.addProperty("sign", sign)
                    json.addProperty("tag", "ZY-$brand-JCRY-YZM")
                    json.addProperty("a_category", "Android")
                    json.addProperty("a_content", "验证码")
                    //网络请求访问接口
                    val param = HashMap<String, String>()
                    param["param"] = json.toString()
                    OkHttpManagerKt.postAsync(
                        this@LoginActivity,
                        Constant.newGetCode,
                        param,
                        object : ResultCallback<LoginCodeBean>() {
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtil.showShortToast("输入的手机号码有误")
                            }

                            override fun onResponse(response: LoginCodeBean) {
                                // The timer starts only after a successful response. With a 60000
                                // ms span and a 1000 ms interval it ticks about once a second.
                                // Each tick disables the button and posts an empty message so that
                                // HandlerTime updates the label.
                                object : CountDownTimer(60000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        // Decremented before the message is posted, so with time
                                        // at 60 the first label shown is "59s".
                                        time--
                                        findViewById<Button>(R.id.btn_login_send_code).isClickable = false
                                        handlerTime.sendEmptyMessage(0)

                                    }

                                    /**
                                     * Resetting time to 60 prepares the next countdown, and the
                                     * button becomes clickable again with a resend label.
                                     */
                                    override fun onFinish() {
                                        time = 60
                                        findViewById<Button>(R.id.btn_login_send_code).text = "重新发送"
                                        findViewById<Button>(R.id.btn_login_send_code).isClickable = true
                                    }
                                }.start()
                                // Stored only after the timer has started. Until this response
                                // arrives, the previous loginCode stays in place.
                                loginCode = response.rv.code
                            }
                        },
                        "加载中"
                    )

                } else {
                    ToastUtil.showShortToast("请输入手机号")
                }

            } else {
                ToastUtil.showShortToast("当前无网络，请检查网络链接")
            }

        })


    }
    override fun initData() {
    }


    /**
     * 选择国家信息操作
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reply to the picker request updates the area. A cancelled picker
        // leaves areaCode unchanged.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            val bundle = data!!.extras
            val countryName = bundle!!.getString("countryName")
            val countryNumber = bundle.getString("countryNumber")
            findViewById<TextView>(R.id.tv_select_country).text = countryNumber + "  " + countryName
            // Drops the first character of the returned number, so "+81" becomes "81".
            areaCode = countryNumber!!.substring(1, countryNumber.length)
        }
    }

}
