/*
 * Lists competition events. initData wraps fixed paging values and a fixed keyword in a JSON
 * object and sends it to the events endpoint. The typed callback receives an already parsed
 * GameHomeBean, whose rv.data becomes the RecyclerView's list. The toolbar's navigation icon
 * closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameHomeListAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameHomeBean
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 赛事活动
 */
class GameHomeActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title).text = "赛事活动"

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {


        val hashMap = HashMap<String ,String>()
        val jsonObject = JSONObject()
        try {
            // Page 1 with limit 50 is the only request made, so at most 50 events are asked for
            // and no later pages are loaded.
            jsonObject.put("page" ,1)
            jsonObject.put("limit" ,50)
            jsonObject.put("keyword" ,"yuanren609")
        } catch (e :JSONException) {
            e.printStackTrace()
        }
        // The whole JSON object travels as one string value under the single key param.
        hashMap["param"] = jsonObject.toString()

        OkHttpManagerKt.postAsync(this, Constant.postActive,
                hashMap, object : ResultCallback<GameHomeBean>() {

            override fun onError(request: Request, exception: Exception) {

            }

            // postAsync is given a GameHomeBean callback, so no Gson step is needed here, unlike
            // the screens that use postAsync1 with a String callback.
            override fun onResponse(response: GameHomeBean) {

                val gameHomeListAdapter =
                        GameHomeListAdapter(this@GameHomeActivity, response.rv.data)

                findViewById<RecyclerView>(R.id.rv_game_home).adapter = gameHomeListAdapter
            }
        }, "加载中")
    }

    override fun setLayout(): Int {
        return R.layout.activity_game_home
    }



}
