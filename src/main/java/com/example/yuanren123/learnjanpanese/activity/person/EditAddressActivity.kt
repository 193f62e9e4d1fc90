/*
 * Edits an existing address. It fills AddAddressActivity's form from the caller's extras and
 * reuses its picker, save button and reply handling.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.widget.EditText
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import org.json.JSONObject

/**
 * The address form filled from the extras XAddressAdapter passes ("leve1" to "leve3" as it spells
 * them); saving posts the changes, with the address id and its default mark, to Constant.editAddress.
 */
class EditAddressActivity : AddAddressActivity() {
    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "编辑收货地址"
        findViewById<EditText>(R.id.et_address_username).setText(intent.getStringExtra("username"))
        findViewById<EditText>(R.id.et_address_phoneNumber).setText(intent.getStringExtra("phone"))
        findViewById<EditText>(R.id.et_address_detail).setText(intent.getStringExtra("detail"))
        // Missing level extras become empty strings, so the region line and the posted levels are
        // never null.
        level1 = intent.getStringExtra("leve1") ?: ""
        level2 = intent.getStringExtra("leve2") ?: ""
        level3 = intent.getStringExtra("leve3") ?: ""
        findViewById<TextView>(R.id.tv_add_address_place).text = level1 + level2 + level3
    }

    override fun url(): String = Constant.editAddress

    override fun fill(json: JSONObject) {
        // If id or is_active is missing, getStringExtra returns null. JSONObject.put with a null
        // value removes the key, so that key is simply absent from the post.
        json.put("address_id", intent.getStringExtra("id"))
        json.put("is_active", intent.getStringExtra("is_active"))
    }
}
