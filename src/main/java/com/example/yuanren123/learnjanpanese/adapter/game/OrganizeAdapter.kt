/*
 * Shows a scrollable list of teams, each row with avatar, name, ID, school, like count,
 * missing-member count and a join button, and turns taps into server requests. The caller supplies
 * the list through the constructor, then replaces it with refreshData or grows it with addData. A
 * like tap posts a request and sends the row position to handler2 at once, and the caller is
 * expected to answer by passing updated position lists to clickLike, which the bind step lays over
 * the server's like state. A successful join sends message 0 to handler, and a row tap loads the
 * team detail into one of two popups.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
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
import com.example.yuanren123.learnjanpanese.view.popwindows.GameMatchTeamListPopWindow1

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * handler gets message 0 after a successful join and is passed on to the join popup, handler2
 * receives like or unlike taps, and acId goes into the join request and the popups.
 */
class OrganizeAdapter(val context: Context, var data: MutableList<TeamListDataBean.RvBean.DataBean>,val handler: Handler,val acId:String,private val handler2: Handler) : RecyclerView.Adapter<OrganizeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizeAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_organize, parent, false)
        return ViewHolder(view)
    }

    //刷新页面
    fun refreshData(data: MutableList<TeamListDataBean.RvBean.DataBean>) {
        // The adapter keeps the caller's list object itself, so later addData calls append into
        // that same list and the caller sees those items too.
        this.data = data
        notifyDataSetChanged()
    }
    //加载数据
    fun addData(data1: List<TeamListDataBean.RvBean.DataBean>) {
        // Items are appended in order, and the full notify below rebinds every visible row, not
        // just the new ones.
        for (i in 0 until data1.size) {
            data.add(data1[i])
        }
        notifyDataSetChanged()
    }
    // item positions, as strings, whose like state was changed
    private var likeData: MutableList<String>? = null
    /**
     * Same string-position format as likeData, and both stay null until clickLike is first called,
     * so until then the like icon comes only from is_like_flag.
     */
    private var unLikeData: MutableList<String>? = null
    /**
     * Stores both lists and rebinds all rows; each entry is parsed with toInt during binding, so a
     * non-numeric entry throws NumberFormatException there.
     */
    fun clickLike(likeData: MutableList<String>,unLikeData:MutableList<String>) {
        this.likeData = likeData
        this.unLikeData = unLikeData
        notifyDataSetChanged()
    }

    /**
     * Caches the item_organize views once per holder so binding does not search the layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_organize_item)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_name)
        val tvId: TextView = itemView.findViewById(R.id.tv_organize_item_id)
        val tvSchool: TextView = itemView.findViewById(R.id.tv_organize_item_school)
        val tvLike: TextView = itemView.findViewById(R.id.tv_organize_like_number)
        val btn: Button = itemView.findViewById(R.id.btn_item_organize)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_item_organize_number)
        val llLike: LinearLayout = itemView.findViewById(R.id.ll_item_organize_like)
        val ivLike: ImageView = itemView.findViewById(R.id.iv_organize_item_like)
        val ivUnlike: ImageView = itemView.findViewById(R.id.iv_organize_item_unlike)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_item_organize)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Glide.with(context).load("http://" + data[position].team_avatar).into(holder.civ)
        holder.tvName.text = data[position].team_name
        holder.tvLike.text = data[position].like_count.toString()
        holder.tvSchool.text = data[position].school_name

        holder.tvId.text = "ID：" + data[position].team_id
        holder.tvNumber.text = "还差" + data[position].last_member_count + "人"
        Log.d("dsadczxc","team_is_full"+data[position].team_is_full)
        Log.d("dsadczxc","is_apply_flag"+data[position].is_apply_flag)
        // Holders are recycled and only the "apply" branch sets a new listener, so clearing here
        // keeps a full or already-applied row from keeping the join action of a row bound earlier.
        holder.btn.setOnClickListener(null)
        // A full team takes precedence over the apply state, an applied team with apply_status "3"
        // shows as rejected, and any other row offers the join button.
        if(data[position].team_is_full=="Y"){
            holder.btn.setBackgroundResource(
                R.drawable.btn_add_team1
            )
            holder.btn.text="队伍已满"
            holder.tvNumber.visibility=View.GONE
        }else{
            if(data[position].is_apply_flag=="Y"){
                holder.btn.setBackgroundResource(
                    R.drawable.btn_add_team
                )
                holder.btn.text="已申请"
                // Overrides the background and text set just above for a rejected application.
                if(data[position].apply_status=="3"){
                    holder.btn.setBackgroundResource(
                        R.drawable.btn_add_team1
                    )
                    holder.btn.text="已拒绝"
                }
            }else{
                holder.btn.setBackgroundResource(
                    R.drawable.btn_add_team_check
                )
                holder.btn.text="申请加入"
                // Posts uid, team_id and ac_id as one JSON string under the key "param"; the
                // server's rv text is toasted whatever rc is, but handler is told only on rc 200,
                // and a failed request does nothing.
                holder.btn.setOnClickListener {
                    val json = JSONObject()
                    try {
                        json.put("uid", SharedPreferencesUtils.getUid(context))
                        // data[position] is read when the button is clicked, using the position
                        // captured when the row was bound.
                        json.put("team_id", data[position].team_id)
                        json.put("ac_id",acId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = mutableMapOf<String, String>()
                    params["param"] = json.toString()
                    Log.d("3213213dsadsadsad", json.toString())
                    OkHttpManagerKt.postAsync(
                        context, Constant.postJoinTeam, params, object : ResultCallback<PayBean>() {
                            override fun onResponse(response: PayBean) {
                                ToastUtil.showShortToast(response.rv)
                                if (response.rc == 200) {
                                    handler.sendEmptyMessage(0)
                                }
                            }

                            override fun onError(request: Request, e: Exception) {
                            }
                        }, "加载中"
                    )

                }
            }
        }

        // Base like icon state from the server flag; the two blocks below may override it with
        // local taps.
        if (data[position].is_like_flag == "Y") {
            holder.ivLike.visibility = View.VISIBLE
            holder.ivUnlike.visibility = View.GONE
        } else {
            holder.ivLike.visibility = View.GONE
            holder.ivUnlike.visibility = View.VISIBLE
        }
        // For a position the user unliked, the count drops by one only if the server had it liked:
        // like_count 5 with flag "Y" shows 4, with flag "N" stays 5.
        if (unLikeData != null) {
            for (i in 0 until unLikeData!!.size) {
                if (unLikeData!![i].toInt() == position) {
                    holder.ivLike.visibility = View.GONE
                    holder.ivUnlike.visibility = View.VISIBLE
                    // The count is read back from the text set from like_count earlier in this
                    // method, so it relies on that text being a plain integer.
                    var number = holder.tvLike.text.toString().toInt()
                    if (data[position].is_like_flag == "Y") {
                        holder.tvLike.text = (number-1).toString()
                    }else{
                        holder.tvLike.text = number.toString()
                    }
                }
            }
        }
        // Applied after the unlike list, so a position in both lists ends with the liked icon; for
        // a liked position, like_count 5 with flag "N" shows 6, and with flag "Y" stays 5.
        if (likeData != null) {
            for (i in 0 until likeData!!.size) {
                if (likeData!![i].toInt() == position) {
                    holder.ivLike.visibility = View.VISIBLE
                    holder.ivUnlike.visibility = View.GONE
                    var number = holder.tvLike.text.toString().toInt()
                    holder.tvLike.text = (number+1).toString()
                    if (data[position].is_like_flag == "Y") {
                        holder.tvLike.text = (number).toString()
                    }else{
                        holder.tvLike.text = (number+1).toString()
                    }
                }
            }
        }

        // A row tap fetches the team detail by team_id and picks a popup from the response and the
        // row's apply state; the clicked row view is the popup's anchor.
        holder.rl.setOnClickListener {
            val json = JSONObject()
            try {
                json.put("team_id", data[position].team_id)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val params = mutableMapOf<String, String>()
            params["param"] = json.toString()
            OkHttpManagerKt.postAsync(
                context, Constant.postTeamDetail, params, object : ResultCallback<TeamDetailBean>() {
                    override fun onError(request: Request, e: Exception) {
                    }

                    override fun onResponse(response: TeamDetailBean) {
                        // Teams with three or more members get the plain detail popup; otherwise
                        // the join popup gets a mode of 2 for rejected, 1 for applied and 0 for
                        // not yet applied.
                        if(response.rv.member_data.size >=3){
                            // context is cast to Activity here, so an adapter built with a
                            // non-Activity context throws ClassCastException on this path.
                            val pop = GameMatchTeamListPopWindow(context as Activity, response)
                            pop.showAtLocation(it, Gravity.CENTER, 0, 0)
                        }
                        else{
                            if(data[position].is_apply_flag=="Y"){
                                if(data[position].apply_status=="3"){
                                    val pop = GameMatchTeamListPopWindow1(context as Activity, response,handler,data[position].team_id,acId,2)
                                    pop.showAtLocation(it, Gravity.CENTER, 0, 0)
                                }else{
                                    val pop = GameMatchTeamListPopWindow1(context as Activity, response,handler,data[position].team_id,acId,1)
                                    pop.showAtLocation(it, Gravity.CENTER, 0, 0)
                                }
                            }else{
                                val pop = GameMatchTeamListPopWindow1(context as Activity, response,handler,data[position].team_id,acId,0)
                                pop.showAtLocation(it, Gravity.CENTER, 0, 0)
                            }
                        }
                    }
                }, "加载中"
            )
        }
        // Like or unlike is chosen from the icon currently shown, not from is_like_flag, so it
        // follows any local override applied by clickLike.
        holder.llLike.setOnClickListener {
            if (holder.ivLike.visibility == View.GONE) {
                val json = JSONObject()
                try {
                    // Sends operat LIKE with team_id and uid; the success toast appears only for
                    // rc 200, and errors are ignored.
                    json.put("operat", "LIKE")
                    json.put("team_id", data[position].team_id)
                    json.put("uid", SharedPreferencesUtils.getUid(context))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params = mutableMapOf<String, String>()
                params["param"] = json.toString()
                OkHttpManagerKt.postAsync(
                    context, Constant.postUserTeamLike, params, object : ResultCallback<PayBean>() {
                        override fun onResponse(response: PayBean) {
                            if (response.rc == 200) {
                                ToastUtil.showShortToast("点赞成功")
                            }
                        }

                        override fun onError(request: Request, e: Exception) {
                        }
                    }, "加载中"
                )
                // The message goes out right away without waiting for the server, carrying the row
                // position in what and "like" under the key isLike.
                val message=Message()
                message.what = position
                val bundle=Bundle()
                bundle.putString("isLike","like")
                message.data=bundle
                handler2.sendMessage(message)

            } else {
                val json = JSONObject()
                try {
                    // Same endpoint as the like request, with operat UNLIKE.
                    json.put("operat", "UNLIKE")
                    json.put("team_id", data[position].team_id)
                    json.put("uid", SharedPreferencesUtils.getUid(context))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params = mutableMapOf<String, String>()
                params["param"] = json.toString()
                OkHttpManagerKt.postAsync(
                    context, Constant.postUserTeamLike, params, object : ResultCallback<PayBean>() {
                        override fun onResponse(response: PayBean) {
                            if (response.rc == 200) {
                                ToastUtil.showShortToast("取消点赞")
                            }
                        }

                        override fun onError(request: Request, e: Exception) {
                        }
                    }, "加载中"
                )
                // Like the like branch, but with isLike set to "unLike".
                val message=Message()
                message.what = position
                val bundle=Bundle()
                bundle.putString("isLike","unLike")
                message.data=bundle
                handler2.sendMessage(message)
            }
        }

    }


    /**
     * The row count follows the current list, including items added by addData.
     */
    override fun getItemCount(): Int = data.size

}
