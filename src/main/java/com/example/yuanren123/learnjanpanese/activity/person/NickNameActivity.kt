/*
 * Edits the user's nickname and submits it to the backend. The current nickname arrives as an
 * intent extra and is shown as the input hint. Submitting sends the typed text, or the original
 * nickname if the field is empty, on a background thread and then closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.annotation.SuppressLint
import android.view.View

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_nickname.*

import org.json.JSONException
import org.json.JSONObject

class NickNameActivity : BaseKtActivity() {
    private var nickname = ""

     override fun setLayout(): Int {
        return R.layout.activity_nickname
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        //获取传递的nickname
        val stringExtra = intent.getStringExtra("nickname")
        // The caller must supply a non-null "nickname" extra, otherwise this line throws.
        nickname = stringExtra!!
        et_nickname_input.setHint(nickname)
        tv_nickname_sub.setOnClickListener (object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                val input = et_nickname_input.text.toString()
                // An empty field keeps the nickname that was passed in, so submitting without
                // typing resends the current value.
                if (input.isNotEmpty()) nickname = input
                upload()
            }
        })

        iv_nickname_delete.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                et_nickname_input.setText("")
            }

        })

        iv_person_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

    }

    /**
     * The JSON {uid, nickname} is posted as the form field "data". finish is called only after
     * submitPostData returns, so the profile screen's next onResume fetch comes after the post.
     */
    private fun upload() {
        val url = "https://www.app-backend.example/user/personalCenterUpdate.php"
        val thread = Thread {
            val params = HashMap<String, String>()
            val json = JSONObject()
            val uid = SharedPreferencesUtils.getUid(this)
            try {
                json.put("uid", uid)
                json.put("nickname", nickname)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val getString = json.toString()
            params["data"] = getString
            HttpUtils.submitPostData(url, params, "utf-8")
            finish()
        }
        thread.start()
    }

    override fun initData() {
    }

}
