/*
 * Shows a sign-up form that sends a name and phone number to a form server. The back key and the
 * toolbar arrow both close the screen. Submit rejects blank fields and maps the device brand to a
 * tag and a phone label. It then sends a GET request through OkHttpManagerKt, but only when the
 * network is available.
 */
package com.example.yuanren123.learnjanpanese.activity.form

import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import java.net.URLEncoder

import okhttp3.Request

class FormTeacherActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "跟老师学报名"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * The back key closes the screen at once and consumes the event; all other keys go to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_form_sub).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val name = findViewById<EditText>(R.id.et_form_name).text.toString()
                val phone = findViewById<EditText>(R.id.et_form_phone).text.toString()
                // The check uses trimmed text, so whitespace-only input is rejected, but the
                // untrimmed values are what get sent.
                if (name.trim().isEmpty() || phone.trim().isEmpty()){
                    ToastUtil.showShortToast("姓名和电话不能为空")
                }
                else {
                    // Matching is exact and case-sensitive: "xiaomi" gives MI, but "Xiaomi" or
                    // "Redmi" falls to else and gives ANDROID.
                    val tag = when(Build.BRAND){
                        "xiaomi" -> "MI"
                        "OPPO" -> "OPPO"
                        "vivo" -> "VIVO"
                        "Honor","HUAWEI","HONOR" -> "HW"
                        else -> "ANDROID"
                    }
                    // Uses the same branches as tag, so both must be changed together to stay
                    // matched.
                    val phoneBrand = when(Build.BRAND){
                        "xiaomi" -> "小米手机"
                        "OPPO" -> "oppo手机"
                        "vivo" -> "vivo手机"
                        "Honor","HUAWEI","HONOR" -> "华为手机"
                        else -> "其他手机"

                    }
                    // Only phone and name go through URLEncoder with UTF-8, so a name like a&b is
                    // sent as a%26b and cannot split the query; the other values are inserted as
                    // written.
                    val url = "https://www.formserver.example/more/pushForm.php?mobile=${URLEncoder.encode(phone, "UTF-8")}&name=${URLEncoder.encode(name, "UTF-8")}&tag=ZY-$tag-JCRY-GLSX&content=app跟老师学&phone_model=$phoneBrand"
                    if(NetWorkUtils.isNetworkAvailable(this@FormTeacherActivity)){
                        // "加载中" is passed as the last argument. The success toast ignores the
                        // response body, and onError shows nothing.
                        OkHttpManagerKt.getAsync1(this@FormTeacherActivity, url, object : ResultCallback<String>(){
                            override fun onResponse(response: String) {
                                ToastUtil.showShortToast("提交成功我们会尽快联系您")
                            }
                            override fun onError(request: Request, exception: Exception) {

                            }

                        },"加载中")
                    }
                    else{
                        // No request is made while offline; the user only sees this toast.
                        ToastUtil.showShortToast("当前网络不可用")
                    }
                }
            }


        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_form_teacher
    }
}
