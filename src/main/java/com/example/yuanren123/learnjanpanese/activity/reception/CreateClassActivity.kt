/*
 * Lets the user create a class. On start it fetches the list of class images and shows the first
 * one as the default head picture. The picker screen can replace that picture, and the create
 * button posts the form to the server. Network results reach the UI through two Handler subclasses
 * that hold the activity only weakly. Handler2 handles the image list and stores its raw JSON in
 * data, which is later passed to the picker, while Handler1 parses the create response kept in
 * result. initData must run before a create click, because the worker thread sends to handler,
 * which is only assigned there.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.HeadPicBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference
import java.util.HashMap

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class CreateClassActivity : BaseKtActivity() {
    /**
     * Host part of the chosen picture URL, without a scheme. It comes from the picker's "select"
     * extra or from entry 0 of the image list.
     */
    private var selectResult: String? = null
    private lateinit var handler: Handler1
    private lateinit var handler1: Handler2
    /**
     * Raw body of the create response. The worker thread writes it and Handler1 reads it.
     */
    private var result: String? = null
    /**
     * Image-list JSON exactly as received, forwarded to the picker as the "data" extra. It stays
     * null until that response arrives.
     */
    private var data: String? = null
    /**
     * Sent as image_id. It stays 0 until the picker returns, which matches Handler2 showing entry
     * 0 of the list by default.
     */
    private var selectNumber: Int = 0
    override fun setLayout(): Int {
        return R.layout.activity_create_class
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title)!!.setText("创建小班")
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        //跳转头像修改界面
        findViewById<RelativeLayout>(R.id.rl_go_head)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@CreateClassActivity, HeadPortraitClassActivity::class.java)
                intent.putExtra("data", data)
                // Request code 12 is never checked in onActivityResult, so any RESULT_OK result is
                // treated as a picker result.
                startActivityForResult(intent, 12)
            }
        })

        //创建小班
        findViewById<Button>(R.id.btn_to_create)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val name = findViewById<EditText>(R.id.et_create_name).getText().toString()
                val description = findViewById<EditText>(R.id.et_create_description).getText().toString()
                val announcement = findViewById<EditText>(R.id.et_create_announcement).getText().toString()
                // The trim drops every char up to and including space, so a name made only of
                // blanks counts as empty. Description and announcement may be empty.
                if (name.trim { it <= ' ' } != "") {
                    // submitPostData is called synchronously here, so it runs on a plain thread.
                    // The UI reaction is posted through handler, which is bound to the thread that
                    // ran initData.
                    Thread(Runnable {
                        val params = HashMap<String, String>()
                        val json = JSONObject()
                        val uid = SharedPreferencesUtils.getUid(this@CreateClassActivity)
                        try {
                            json.put("uid", uid)
                            json.put("name", name)
                            json.put("image_id", selectNumber)
                            json.put("description", description)
                            json.put("announcement", announcement)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        val s = json.toString()
                        params["data"] = s
                        result = HttpUtils.submitPostData(Constant.createClass, params, "utf-8")
                        // The message carries no payload; Handler1 reads the response from result
                        // instead.
                        handler.sendEmptyMessage(0)
                    }).start()
                } else {
                    ToastUtil.showShortToast("小班名称不能为空")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the previous picture and image_id unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data!!.getExtras()
            selectResult = bundle!!.getString("select")
            selectNumber = bundle.getInt("selectNumber", 0)
            Picasso.with(this).load("http://$selectResult").into(findViewById<ImageView>(R.id.iv_create_head))
        }
    }

    override fun initData() {
        handler = Handler1(this)
        handler1 = Handler2(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            /**
             * 图像返回数据回调
             */
            OkHttpManagerKt.getAsync1(this, Constant.getClassImages, object : ResultCallback<String>() {
                // Errors are ignored, so the head image stays unset and data stays null.
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {
                    // Handler2 reads the body from the Bundle key "Result" and does not check what
                    // = 1.
                    val message = Message.obtain()
                    message.what = 1
                    val bundleData = Bundle()
                    bundleData.putString("Result", response)
                    message.data = bundleData
                    handler1.sendMessage(message)
                }
            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * Handles the create reply. Because the activity is held through a WeakReference, a reply that
     * arrives after the activity has been collected is dropped. Only SUCCESS, MONEY_NOT_ENOUGH and
     * TOO_MORE_CLASS give feedback; any other or null rv shows nothing and keeps the screen open.
     */
    private class Handler1(activity: CreateClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<CreateClassActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                val g = Gson()
                val bean = g.fromJson(activity.result, PayBean::class.java!!)
                val rv = bean.rv
                if (rv != null) {
                    when (rv) {
                        "SUCCESS" -> {
                            ToastUtil.showShortToast("创建小班成功")
                            // Only success closes the screen.
                            activity.finish()
                        }
                        "MONEY_NOT_ENOUGH" -> ToastUtil.showShortToast("创建小班所需金币不足")
                        "TOO_MORE_CLASS" -> ToastUtil.showShortToast("最多可以加入三个小班")
                    }
                }
            }
        }

    }

    /**
     * Handles the image list. It stores the raw JSON in data, shows entry 0 as the head picture
     * and records that entry as selectResult, leaving selectNumber at its current value.
     */
    private class Handler2(activity: CreateClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<CreateClassActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.data = msg.data.getString("Result")
                val gson = Gson()
                val bean = gson.fromJson(activity.data, HeadPicBean::class.java!!)
                // rv must be a non-empty list: the !! and index 0 throw on null or empty.
                Picasso.with(activity).load("http://" + bean.rv!!.get(0)).into(activity.findViewById<View>(R.id.iv_create_head) as ImageView)
                activity.selectResult = bean.rv!!.get(0)
            }
        }
    }
}
