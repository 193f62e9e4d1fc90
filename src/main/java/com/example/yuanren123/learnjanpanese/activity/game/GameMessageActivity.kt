/*
 * Lists applications to a team and reloads them on demand. initData creates a Handler1 that holds
 * only a weak reference to this screen and reads the team_id extra. It then requests page 1 with
 * 20 entries for the stored uid and that team, and builds a TeamMessageAdapter from the result,
 * passing it the handler. Any message that reaches the handler repeats the same request and passes
 * the new list to adapter.refresh.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.TeamMessageAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameMessageBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class GameMessageActivity : BaseKtActivity() {

    private lateinit var handler: Handler1
    private lateinit var teamId: String
    /**
     * This is set only in the first onResponse. Handler1 reads it, so a message handled before
     * that response arrives makes the lateinit access throw UninitializedPropertyAccessException.
     */
    lateinit var adapter: TeamMessageAdapter
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title).text = "消息列表"

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }

    override fun setLayout(): Int {
        return R.layout.activity_game_message
    }

    override fun initData() {
        handler = Handler1(this)
        // team_id is required; an absent extra makes !! throw. The value is kept in a field
        // because Handler1 rebuilds the request from it.
        teamId = intent.getStringExtra("team_id")!!
        val jsonObject = JSONObject()
        try {
            jsonObject.put("page" ,1)
            jsonObject.put("limit" ,20)
            jsonObject.put("uid" ,SharedPreferencesUtils.getUid(this))
            jsonObject.put("team_id" ,teamId)
        } catch (e : JSONException) {
            e.printStackTrace()
        }

        OkHttpManagerKt.postAsync(this, Constant.postTeamApply, hashMapOf("param" to jsonObject.toString()),
                object : ResultCallback<GameMessageBean>() {
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: GameMessageBean) {
                         // The adapter receives the handler; sending any message to that handler
                         // triggers the reload in Handler1.
                         adapter = TeamMessageAdapter(this@GameMessageActivity , response.rv.data ,handler)
                        findViewById<RecyclerView>(R.id.rv_game_message).adapter = adapter
                    }
                }, "加载中")
    }

    /**
     * This is a nested class, not an inner one, and it holds a WeakReference, so queued messages
     * do not keep the activity strongly reachable. The no-argument Handler constructor binds it to
     * the Looper of the thread that creates it.
     */
    class Handler1: Handler {
        private val activityWeakReference : WeakReference<GameMessageActivity>
        constructor(activity : GameMessageActivity) {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val reference = activityWeakReference.get()
            // Once the activity has been collected, the message is dropped and nothing is
            // requested.
            if (reference != null ) {
                // The request body matches the one built in initData, so a reload always fetches
                // page 1 with 20 entries again, never the next page.
                val jsonObject1 = JSONObject()
                try {
                    jsonObject1.put("page", 1)
                    jsonObject1.put("limit", 20)
                    jsonObject1.put("uid", SharedPreferencesUtils.getUid(reference))
                    jsonObject1.put("team_id", reference.teamId)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.d("3213213dsadsadsad" ,jsonObject1.toString())
                OkHttpManagerKt.postAsync(reference, Constant.postTeamApply, hashMapOf("param" to jsonObject1.toString()),
                        object : ResultCallback<GameMessageBean>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: GameMessageBean) {
                                reference.adapter.refresh(response.rv.data)

                            }
                        }, "加载中")
            }

        }
    }
}
