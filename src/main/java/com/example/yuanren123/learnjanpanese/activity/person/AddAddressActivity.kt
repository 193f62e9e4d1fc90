/*
 * Collects a delivery address and posts it off the main thread. The region comes from an
 * AreaPickerView fed with the assets' region.json, and its labels are kept in level1 to level3.
 * Saving builds a JSON body, lets fill add fields, posts it to url() on a new thread, and passes
 * the raw reply to handler on the main thread. EditAddressActivity reuses all of this and changes
 * only the title, the prefilled values, url and fill.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.areapicker.AddressBean
import com.example.yuanren123.learnjanpanese.view.areapicker.AreaPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * New delivery address: name, phone, the region from the picker and the street. Saving posts it to
 * Constant.addNewAddress (EditAddressActivity posts to Constant.editAddress) and closes on rc 200.
 */
open class AddAddressActivity : BaseKtActivity() {
    /**
     * Protected so EditAddressActivity can prefill them. They stay empty, and are posted empty,
     * until a region is picked.
     */
    protected var level1 = ""
    protected var level2 = ""
    protected var level3 = ""

    override fun setLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "新增收货地址"
        // region.json is read and parsed on the main thread each time the screen is built.
        val regions: List<AddressBean> = Gson().fromJson(
                assets.open("region.json").bufferedReader().readText(),
                object : TypeToken<List<AddressBean>>() {}.type)
        val picker = AreaPickerView(this, R.style.Dialog, regions)
        picker.setAreaPickerViewCallback { value ->
            level1 = regions[value[0]].label
            level2 = regions[value[0]].children[value[1]].label
            level3 = if (value.size == 3) regions[value[0]].children[value[1]].children[value[2]].label else ""
            findViewById<TextView>(R.id.tv_add_address_place).text = level1 + level2 + level3
        }
        findViewById<LinearLayout>(R.id.ll_add_address_place).setOnClickListener { picker.show() }
        findViewById<Button>(R.id.btn_add_address_save).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val json = JSONObject()
                json.put("uid", SharedPreferencesUtils.getUid(this@AddAddressActivity))
                json.put("user_name", findViewById<EditText>(R.id.et_address_username).text.toString())
                json.put("user_phone", findViewById<EditText>(R.id.et_address_phoneNumber).text.toString())
                json.put("level1", level1)
                json.put("level2", level2)
                json.put("level3", level3)
                // Fields are posted as typed, and empty inputs go out as empty strings.
                json.put("detail", findViewById<EditText>(R.id.et_address_detail).text.toString())
                fill(json)
                Thread {
                    // The JSON is sent as one form field named data. The reply reaches the UI only
                    // through handler, never from this thread.
                    val result = HttpUtils.submitPostData(url(), hashMapOf("data" to json.toString()), "utf-8")
                    val message = Message.obtain()
                    message.data = Bundle().apply { putString("Result", result) }
                    handler.sendMessage(message)
                }.start()
            }
        })
    }

    override fun initData() {
    }

    /** Where the form is posted. */
    protected open fun url(): String = Constant.addNewAddress

    /** Adds what the call needs beyond the form. */
    protected open fun fill(json: JSONObject) {
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                // Any exception here, such as from a null or unparsable reply, ends in the
                // server-error toast.
                val bean = Gson().fromJson(msg.data.getString("Result"), PayBean::class.java)
                ToastUtil.showShortToast(bean.rv)
                // On any rc other than 200 the form stays open with its inputs, so the user can
                // correct it and save again.
                if (bean.rc == 200) {
                    finish()
                }
            } catch (e: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }
        }
    }
}
