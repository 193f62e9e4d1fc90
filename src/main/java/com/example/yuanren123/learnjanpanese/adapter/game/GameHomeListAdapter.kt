/*
 * Binds a list of game activities to rows that show an image and a status button, labelled by
 * where the current time falls in the activity's start/end window. The button gets a click handler
 * only while the activity is running. A click posts ac_id and uid to the check endpoint. Depending
 * on the returned user_type and game_type, it then opens the finish screen directly, calls the
 * match-test endpoint and then opens it, or looks up the user's team and opens the team screen or
 * the team-creation screen. Every request body is one "param" form field holding a JSON string.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.game.GameFinishActivity
import com.example.yuanren123.learnjanpanese.activity.game.GameMatchHaveTeamActivity
import com.example.yuanren123.learnjanpanese.activity.game.OrganizeActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.GameCheckAcListBean
import com.example.yuanren123.learnjanpanese.model.GameHomeBean
import com.example.yuanren123.learnjanpanese.model.MyTeamBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import com.google.gson.Gson

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * Rows come straight from the passed list; getItemCount reads its size, so changes to the list
 * must be followed by an adapter notification.
 */
class GameHomeListAdapter(private val context: Context,private val data:(List<GameHomeBean.RvBean.DataBean>))
    :RecyclerView.Adapter<GameHomeListAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_home_list,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load("http://"+data[position].image).into(holder.iv)
        // activity times come in seconds
        val timeStart1 = data[position].ac_start_time.toLong()
        // Converts seconds to milliseconds so the value compares with currentTimeMillis, e.g.
        // 1600000000 s becomes 1600000000000 ms.
        var timeStart = timeStart1 * 1000



        val timeEnd1 = data[position].ac_end_time.toLong()
        // The end bound is converted the same way and used as an exclusive limit below.
        var timeEnd = timeEnd1 *1000
        val time = System.currentTimeMillis()
        // A recycled holder may still carry a listener from a running row; clearing it first means
        // only the running branch ends up clickable.
        holder.btn.setOnClickListener(null)
        // Before the start the label is grey and no listener is set.
        if (time < timeStart){
            holder.btn.text = "未开始"
            holder.btn.setTextColor(Color.parseColor("#8b8b8b"))
        }else if (time >= timeStart+1 && time < timeEnd){
            holder.btn.text = "查看"
            holder.btn.setTextColor(Color.parseColor("#000000"))
            holder.btn.setOnClickListener{
                // The JSON is built at click time and sent as the single "param" value; a
                // JSONException is only logged, and the request is still sent.
                val json = JSONObject()
                try {
                    json.put("ac_id",data[position].id)
                    json.put("uid",SharedPreferencesUtils.getUid(context))
                }catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                // user_type is checked before game_type, so a user who already has a grade goes to
                // the finish screen whether or not the game has ended.
                OkHttpManagerKt.postAsync(context, Constant.postCheckAcList, params,object : ResultCallback<GameCheckAcListBean>() {
                    override fun onResponse(response: GameCheckAcListBean) {
                        if (response.rv.user_type=="USER_HAVEGRADE"){
                            val intent = Intent(context,GameFinishActivity::class.java)
                            // The rule field becomes the "img" URL, and the id is passed as a
                            // string under "acId".
                            intent.putExtra("img","http://"+data[position].rule)
                            intent.putExtra("acId",data[position].id.toString())
                            intent.putExtra("game_start_time",data[position].game_start_time)
                            intent.putExtra("game_end_time",data[position].game_end_time)
                            intent.putExtra("exam_process_time",data[position].exam_process_time)
                            context.startActivity(intent)
                        }else if(response.rv.game_type=="GAME_ISEND"){
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put("ac_id", data[position].id.toString())
                                jsonObject.put("uid", SharedPreferencesUtils.getUid(context))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            val params = HashMap<String, String>()
                            params["param"] =jsonObject.toString()
                            OkHttpManagerKt.postAsync1(context, Constant.postMatchTest, params, object : ResultCallback<String>() {
                                override fun onResponse(response: String) {

                                    val intent = Intent(context,GameFinishActivity::class.java)
                                    intent.putExtra("img","http://"+data[position].rule)
                                    intent.putExtra("acId",data[position].id.toString())
                                    intent.putExtra("game_start_time",data[position].game_start_time)
                                    intent.putExtra("game_end_time",data[position].game_end_time)
                                    intent.putExtra("exam_process_time",data[position].exam_process_time)
                                    context.startActivity(intent)
                                }

                                override fun onError(request: Request, exception: Exception) {

                                }

                            },"加载")
                        }else {
                    // This branch covers a user without a grade in a game that has not ended; the
                    // user's team is fetched as a raw string.
                    val params = HashMap<String, String>()
                    val json = JSONObject()
                    try {
                        json.put("ac_id",data[position].id)
                        json.put("uid",SharedPreferencesUtils.getUid(context))
                    }catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    params["param"] = json.toString()
                    // postAsync1 returns the raw body, so parsing happens here where a parse
                    // failure can be caught.
                    OkHttpManagerKt.postAsync1(context, Constant.posMyTeam, params, object : ResultCallback<String>() {
                        override fun onResponse(response: String) {
                            val g = Gson()
                            try {
                                // Any exception from Gson or from reading rc is treated as having
                                // no team and sends the user to team creation.
                                val fromJson: MyTeamBean = g.fromJson(response,MyTeamBean::class.java)
                                // Only rc 200 opens the team screen; any other rc leaves the user
                                // on this page.
                                if (fromJson.rc==200){
                                    val intent = Intent(context,GameMatchHaveTeamActivity::class.java)
                                    intent.putExtra("img","http://"+data[position].rule)
                                    // This screen reads the id under "ac_id", unlike the finish
                                    // screen's "acId".
                                    intent.putExtra("ac_id",data[position].id.toString())
                                    intent.putExtra("game_start_time",data[position].game_start_time)
                                    intent.putExtra("game_end_time",data[position].game_end_time)
                                    intent.putExtra("exam_process_time",data[position].exam_process_time)
                                    context.startActivity(intent)
                                }
                            }catch (e: Exception){
                                // no team yet: go to team creation
                                val intent = Intent(context,OrganizeActivity::class.java)
                                // Team creation receives only the id and rule image, not the game
                                // times.
                                intent.putExtra("ac_id",data[position].id.toString())
                                intent.putExtra("img","http://"+data[position].rule)
                                context.startActivity(intent)
                            }

                        }

                        override fun onError(request: Request, exception: Exception) {

                        }
                    },"加载中")
                }
                    }

                    override fun onError(request: Request, exception: Exception) {
                    }
                },"加载中")



            }
        }else{
            // The ended label has no listener, because it was cleared above.
            holder.btn.text = "已结束"
            holder.btn.setTextColor(Color.parseColor("#8b8b8b"))
        }



    }

    override fun getItemCount(): Int {
        return data.size
    }
    /**
     * Holds the image and button views, looked up once per inflated row.
     */
    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val iv: ImageView = itemView.findViewById(R.id.iv_game_home_list)
        val btn: Button = itemView.findViewById(R.id.btn_item_home_list)

    }

}
