/*
 * Shows the current user's prizes for one activity. initView clears the toolbar title, sets a
 * fixed screen title and makes the navigation icon close the screen. initData sends the acId extra
 * and the stored uid to the prize-list endpoint, parses the raw reply text with Gson into
 * GameGiftBean, and binds its rv list to the RecyclerView. The address button passes the same acId
 * on to AcAddressActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameGiftAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameGiftBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class GameGiftActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title).text = "我的奖品"

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val jsonObject = JSONObject()
        // getStringExtra yields null when the extra is absent, and Android's JSONObject.put with a
        // null value drops the key, so ac_id is then simply missing from the request.
        val acId = intent.getStringExtra("acId")
        try {
            jsonObject.put("ac_id", acId)
            jsonObject.put("uid", SharedPreferencesUtils.getUid(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The callback is typed to String, so parsing happens inside onResponse, where its
        // failures can be caught.
        OkHttpManagerKt.postAsync1(this, Constant.postUserGetPrizeList, hashMapOf("param" to jsonObject.toString()),

                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: String) {
                        val gson = Gson()
                        try {
                            Log.d("dsakjkdas" ,response)
                            val gameGiftBean = gson.fromJson(response, GameGiftBean::class.java)
                            // Zero prizes hide the address button; otherwise its visibility stays
                            // as the layout defines it.
                            if (gameGiftBean.rv.size == 0){
                                findViewById<Button>(R.id.btn_acAddress).visibility = View.GONE
                            }
                            findViewById<RecyclerView>(R.id.rv_game_gift).adapter = GameGiftAdapter(this@GameGiftActivity,gameGiftBean.rv)

                        } catch (e : Exception) {
                            finish()
                        }
                    }
                }
                ,"加载")

        // This is registered right away rather than in onResponse, so the button works even before
        // a response arrives or if none ever does.
        findViewById<Button>(R.id.btn_acAddress).setOnClickListener {
            var intent = Intent(this ,AcAddressActivity::class.java)
            intent.putExtra("acId",acId)
            startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_game_gift
    }


}
