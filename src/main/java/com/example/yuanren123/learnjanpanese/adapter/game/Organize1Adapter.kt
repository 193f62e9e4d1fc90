/*
 * Shows the teams that can be joined during preparation, one row per team, and lets the user like
 * or unlike a team or open its details. Like state is layered: each bind first applies the
 * server's like_count and is_like_flag, and then the position lists passed to clickLike override
 * the icon and the count. A like click posts the operation to the server and at once sends the row
 * position to handler2. Tapping a row either signals popHandler for the team matching teamId or
 * fetches team details and shows them in a popup. addData appends further teams to the mutable
 * list.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.TeamDetailBean
import com.example.yuanren123.learnjanpanese.model.TeamListDataBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.GameMatchTeamListPopWindow

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

//特训筹备界面报名 团队列表
class Organize1Adapter(private val context:Context, private var data:MutableList<TeamListDataBean.RvBean.DataBean>,
                       private var teamId:String, private var popHandler: Handler, private val handler2: Handler): RecyclerView.Adapter<Organize1Adapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context).inflate(R.layout .item_organize, parent, false)
        return ViewHolder(inflater)
    }

    /**
     * Appends new teams at the end and redraws every row, so the positions of existing rows do not
     * change.
     */
    fun addData(data1:List<TeamListDataBean.RvBean.DataBean>){
        data1.forEach { data.add(it) }
        this.notifyDataSetChanged()
    }
    /**
     * Row positions, stored as strings, whose like or unlike was done locally after the data was
     * loaded. Both stay null until clickLike is first called.
     */
    private var likeData: List<String>?=null
    private var unLikeData: List<String>?=null
    /**
     * Replaces both lists and rebinds every row, so icons and counts reflect the local changes.
     */
    fun clickLike(likeData:List<String>,unLikeData:List<String>){
        this.likeData=likeData
        this.unLikeData=unLikeData
        this.notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load("http://"+data[position].team_avatar ).into(holder.civ)
        holder.tvName.text=data[position].team_name
        // The count is reset from the server value on each bind, so the local adjustments below
        // never stack across rebinds.
        holder.tvLike.text=data[position].like_count.toString()
        holder.tvSchool.text=data[position].school_name
        holder.tvId.text="ID："+data[position].team_id
        holder.tvNumber.text="还差"+data[position].last_member_count+"人"
        if (data[position].is_like_flag=="Y"){//是否点过赞
            holder.ivLike.visibility=View.VISIBLE
            holder.ivUnlike.visibility=View.GONE
        }
        else {
            holder.ivLike.visibility=View.GONE
            holder.ivUnlike.visibility=View.VISIBLE
        }

        // A locally unliked row shows the unliked icon. The count drops by one only if the server
        // had the team as liked: like_count 7 with flag Y shows 6, while flag N keeps 7.
        if (unLikeData!=null){
            for (i in unLikeData!!.indices){
                if (unLikeData!![i].toInt()==position){//取消赞之后
                    holder.ivLike.visibility=View.GONE
                    holder.ivUnlike.visibility=View.VISIBLE
                    if (data[position].is_like_flag=="Y")
                        holder.tvLike.text=(holder.tvLike.text.toString().toInt()-1).toString()
                    else
                        holder.tvLike.text=holder.tvLike.text.toString()
                }
            }
        }
        // This runs after the unlike list, so a position in both lists ends up liked. The number+1
        // write is replaced right away: with flag Y the server count already includes the like and
        // stays at 7, and with flag N it shows 8.
        if (likeData!=null){
            for (i in likeData!!.indices){
                if (likeData!![i].toInt()==position){//点了赞之后
                    holder.ivLike.visibility=View.VISIBLE
                    holder.ivUnlike.visibility=View.GONE
                    val number=holder.tvLike.text.toString().toInt()
                    holder.tvLike.text=(number+1).toString()
                    if (data[position].is_like_flag=="Y")
                        holder.tvLike.text=number.toString()
                    else
                        holder.tvLike.text=(number+1).toString()
                }
            }
        }

        holder.llLike.setOnClickListener{

            // The visible icon decides the operation, so it reflects both the server flag and the
            // local lists.
            if (holder.ivLike.visibility== View.GONE){//未点赞过，点赞
                val json=JSONObject()
                json.let {
                    try {
                        it.put("operat","LIKE")
                        it.put("team_id",data[position].team_id)
                        it.put("uid",SharedPreferencesUtils.getUid(context))
                    }catch (e:JSONException){
                        e.printStackTrace()
                    }
                }
                val params= mutableMapOf<String,String>()
                // The request carries a single form field, param, holding the JSON text with
                // operat, team_id and uid.
                params["param"]=json.toString()
                OkHttpManagerKt.postAsync(context,Constant.postUserTeamLike,params,object : ResultCallback<PayBean>(){
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: PayBean) {
                        if (response.rc==200){
                            ToastUtil.showShortToast("点赞成功")
                        }
                    }
                },"加载中")
                // This message is sent without waiting for the request's result. Its what field
                // holds the row position and isLike is set to like; whatever handles handler2
                // decides what follows.
                val msg= Message()
                msg.what=position
                val bundle=Bundle()
                bundle.putString("isLike","like")
                msg.data=bundle
                handler2.sendMessage(msg)
            }else{//已点赞，取消点赞
                val json=JSONObject()
                json.let {
                    try {
                        it.put("operat","UNLIKE")
                        it.put("team_id",data[position].team_id)
                        it.put("uid",SharedPreferencesUtils.getUid(context))
                    }catch (e: JSONException){
                        e.printStackTrace()
                    }
                }
                val params= mutableMapOf<String,String>()
                params["param"]=json.toString()
                OkHttpManagerKt.postAsync(context,Constant.postUserTeamLike,params,object : ResultCallback<PayBean>(){
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: PayBean) {
                        if (response.rc==200){
                            ToastUtil.showShortToast("取消点赞")
                        }
                    }
                },"加载中")
                // Same message as for a like, except that isLike is set to unLike.
                val msg= Message()
                msg.what=position
                val bundle=Bundle()
                bundle.putString("isLike","unLike")
                msg.data=bundle
                handler2.sendMessage(msg)
            }
        }

        // The remaining-members text and the button are hidden on every row, whatever the data
        // holds.
        holder.tvNumber.visibility=View.GONE
        holder.btn.visibility=View.GONE

        holder.rlOrganize.setOnClickListener {//点击团队条目
            // Tapping the team whose ID equals teamId only sends empty message 0 to popHandler.
            // Any other team triggers a detail request.
            if (teamId==data[position].team_id){
                popHandler.sendEmptyMessage(0)
            }else{
                val json=JSONObject()
                json.let {
                    try {
                        it.put("team_id",data[position].team_id)
                    }catch (e:JSONException){
                        e.printStackTrace()
                    }
                }
                val params= mutableMapOf<String,String>()
                params["param"]=json.toString()

                OkHttpManagerKt.postAsync(context,Constant.postTeamDetail,params,object :ResultCallback<TeamDetailBean>(){
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: TeamDetailBean) {
                        // The adapter's context is cast to Activity for the popup, so the adapter
                        // must be built with an Activity context. The popup is centered over the
                        // tapped row view.
                        val popWindow= GameMatchTeamListPopWindow(context as Activity,response)
                        popWindow.showAtLocation(it,Gravity.CENTER,0,0)
                    }
                },"加载中")

            }

        }
    }

    override fun getItemCount()=data.size

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val civ: CircleImageView =itemView.findViewById(R.id.civ_organize_item)
        val tvName: TextView =itemView.findViewById(R.id.tv_item_name)
        val tvId: TextView =itemView.findViewById(R.id.tv_organize_item_id)
        val tvSchool: TextView =itemView.findViewById(R.id.tv_organize_item_school)
        val tvLike: TextView =itemView.findViewById(R.id.tv_organize_like_number)
        val btn: Button =itemView.findViewById(R.id.btn_item_organize)
        val tvNumber: TextView =itemView.findViewById(R.id.tv_item_organize_number)
        val llLike: LinearLayout =itemView.findViewById(R.id.ll_item_organize_like)
        val ivLike: ImageView =itemView.findViewById(R.id.iv_organize_item_like)
        val ivUnlike: ImageView =itemView.findViewById(R.id.iv_organize_item_unlike)
        val rlOrganize: RelativeLayout =itemView.findViewById(R.id.rl_item_organize)
    }
}
