/*
 * Shows a checkout screen for one shop product and submits its payment order. initData reads the
 * product name, price, image and id from the launching Intent, along with the stored uid. onResume
 * calls requestData, which fetches the user's address list asynchronously and hands the response
 * to handler as message 1. The handler fills the address views and records addressID. The pay
 * button posts a JSON order on a worker thread and returns the reply as message 2, whose rc
 * decides whether the screen closes.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.person.AddressActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AddressList
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PayChangeActivity : BaseKtActivity() {
    private var uid : String? = null
    private var iPrice : String? = null
    private var lid : String? = null
    /**
     * Only message 1 sets this, and only when an active address exists, so it stays null until
     * then and a payment sent earlier carries no address id.
     */
    private var addressID: String? = null
    /**
     * Assigned only in the message 1 branch, so reading it before the first address response
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var addressList : AddressList
     /**
      * Built without a Looper argument, so it binds to the thread that creates the activity; both
      * network results come back here, where the views can be updated.
      */
     var  handler=object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1: address list loaded, 2: payment submitted
            if (msg.what == 1){
                val b = msg.data
                val str = b.getString("Result")
                val gson = Gson()
                // On a parse exception the message is dropped and the panels keep their current
                // visibility; a null result from Gson also returns early.
                addressList = try {
                    gson.fromJson(str, AddressList::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                } ?: return
                // bo stays true until an active entry is seen; the loop does not stop there, so
                // with flags "0","1","1" the third entry ends up in the views and in addressID.
                var bo = true
                // A null rv counts as zero entries, so the no-address panel is shown.
                val l = addressList.rv?.size ?: 0
                var i = 0
                while (i < l){
                    // show the active address
                    if (addressList.rv[i].is_active == "1"){
                        bo = false
                        findViewById<TextView>(R.id.tv_address_name).text = addressList.rv[i].user_name
                        findViewById<TextView>(R.id.tv_address_phone).text = addressList.rv[i].user_phone
                        // The three level fields and the detail are joined with no separator.
                        val d : String = addressList.rv[i].level1 + addressList.rv[i].level2 + addressList.rv[i].level3 +
                                addressList.rv[i].detail
                        findViewById<TextView>(R.id.tv_address_detail).text = d
                        addressID = addressList.rv[i].id
                    }
                    i++
                }
                if (bo){
                    findViewById<RelativeLayout>(R.id.rl_have_address).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_have_not_address).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_have_not_address).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_have_address).visibility = View.VISIBLE
                }
            }else if (msg.what == 2){
                val b = msg.data
                val str = b.getString("Result")
                val gson = Gson()
                val result = gson.fromJson(str, PayBean::class.java)
                ToastUtil.showLongToast(result.rv)
                // The server message is shown whatever rc is; only rc 200 closes the screen.
                if (result.rc == 200){
                    finish()
                }
            }
        }
    }
    override fun initView() {
        // Until the list arrives, the have-address panel shows with its layout defaults.
        findViewById<RelativeLayout>(R.id.rl_have_not_address).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_have_address).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_have_address).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Both panels open AddressActivity; on return, onResume reloads the list, so a
                // newly activated address is displayed.
                val intent = Intent(this@PayChangeActivity, AddressActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.rl_have_not_address).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@PayChangeActivity, AddressActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.iv_pay_change_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_sub_pay).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The post runs on a new thread and its result goes back through handler, not by
                // touching views from this thread.
                Thread(Runnable {
                    val map = HashMap<String, String>()
                    val json = JSONObject()
                    try {
                        json.put("uid", uid)
                        json.put("price",iPrice)
                        json.put("shop_id",lid)
                        json.put("pay_type","-1")
                        json.put("address_id",addressID)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val objStr = json.toString()
                    // The whole order travels as one form field, data, holding the JSON text.
                    map["data"] = objStr
                    val str = HttpUtils.submitPostData(Constant.shopPay, map, "utf-8")
                    val msg = Message.obtain()
                    msg.what = 2
                    val b = Bundle()
                    b.putString("Result", str)
                    msg.data = b
                    handler.sendMessage(msg)
                }).start()
            }
        })
    }

    override fun initData() {
        val intent = intent
        val name = intent.getStringExtra("name")
        iPrice = intent.getStringExtra("price")
        val img = intent.getStringExtra("img")
        lid = intent.getStringExtra("id")
        findViewById<TextView>(R.id.tv_pay_name).text = name
        findViewById<TextView>(R.id.tv_pay_price).text = iPrice
        Picasso.with(this)
                .load(img)
                .into(findViewById<ImageView>(R.id.iv_pay_product))
        findViewById<TextView>(R.id.tv_pay_big_price).text = iPrice

        // Read once here and used later as the order's uid.
        uid = SharedPreferencesUtils.getUid(this)
    }

    override fun setLayout(): Int {
        return R.layout.activity_pay_change
    }
    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the shown address current after returning from
        // AddressActivity.
        requestData()
    }
    private fun requestData() {
        // Shadows the field and reads the stored uid again; it is appended directly to the list
        // URL.
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, Constant.userAddressList+uid, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    val msg = Message.obtain()
                    msg.what = 1
                    val b = Bundle()
                    b.putString("Result", response)
                    msg.data = b
                    handler.sendMessage(msg)
                }
            }, "加载中")
        } else {
            // With no network, no request is made and the panels keep their initial state.
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

}
