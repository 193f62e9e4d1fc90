/*
 * Shows team join applications in a RecyclerView with an avatar, a nickname and buttons chosen by
 * each entry's status string. For status "1" it shows both agree and refuse buttons. Each button
 * posts the apply_id, the stored uid and a status code as JSON to the approve endpoint: 2 for
 * agree, 3 for refuse. The reply goes to AgreeResultCallback or RefuseResultCallback, which toast
 * the reply text and send message 0 to this adapter's public handler. refresh swaps in a new list
 * and redraws every row.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.model.GameMessageBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException
import org.json.JSONObject

public class TeamMessageAdapter(private val context: Context, private var data: List<GameMessageBean.RvBean.DataBean>,
                                public val handler: Handler) : RecyclerView.Adapter<TeamMessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamMessageAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_team_message, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds and
     * picks up new status values.
     */
    fun refresh(data: List<GameMessageBean.RvBean.DataBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    public override fun onBindViewHolder(holder: TeamMessageAdapter.ViewHolder, position: Int) {
        holder.tvName.setText(data.get(position).nickname)
        Glide.with(context).load("http://" + data.get(position).avatar).into(holder.civ)

        // Status is compared as a string. Any value other than "1" or "2", null included, falls
        // through to the refused branch.
        val status = data.get(position).status
        if (status == "1") {
            // Each branch sets the visibility of both buttons explicitly, because a recycled
            // holder still carries the previous row's state.
            holder.btnRefuse.visibility = View.VISIBLE
            holder.btnAgree.visibility = View.VISIBLE

            holder.btnAgree.setText("同意")
            holder.btnAgree.setBackgroundResource(R.drawable.btn_add_team_check)
            holder.btnAgree.setTextColor(Color.parseColor("#FFFFFF"))

            //同意的接口
            holder.btnAgree.setOnClickListener {
                // If put throws, the exception is only printed and the request is still sent with
                // whatever fields were already added.
                val json = JSONObject()
                try {
                    json.put("apply_id", data.get(position).apply_id)
                    json.put("uid", SharedPreferencesUtils.getUid(context))
                    json.put("status", 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The whole JSON object travels as the single parameter named "param".
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                OkHttpManagerKt.postAsync(context, Constant.postApproveApply, params, AgreeResultCallback(this), "加载中")
            }

            //拒绝的接口
            holder.btnRefuse.setOnClickListener {
                val json = JSONObject()
                try {
                    json.put("apply_id", data.get(position).apply_id)
                    json.put("uid", SharedPreferencesUtils.getUid(context))
                    json.put("status", 3)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                // Uses the same endpoint as agree. Only the status value 3 and the callback class
                // differ.
                OkHttpManagerKt.postAsync(context, Constant.postApproveApply, params, RefuseResultCallback(this), "加载中")
            }
        } else if (status == "2") {
            // Status "2" hides the refuse button and turns the agree button into an "已同意" label.
            holder.btnRefuse.visibility = View.GONE
            holder.btnAgree.visibility = View.VISIBLE

            holder.btnAgree.setText("已同意")
            holder.btnAgree.setBackgroundResource(R.drawable.btn_add_team)
            holder.btnAgree.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.btnRefuse.visibility = View.GONE
            holder.btnAgree.visibility = View.VISIBLE

            holder.btnAgree.setText("已拒绝")
            holder.btnAgree.setBackgroundResource(R.drawable.btn_add_team1)
            holder.btnAgree.setTextColor(Color.parseColor("#666666"))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Caches the nickname label, the avatar view and both buttons once for each inflated item
     * view.
     */
    public inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.iv_message_name)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_team_message)
        val btnRefuse: Button = itemView.findViewById(R.id.btn_item_team_message1)
        val btnAgree: Button = itemView.findViewById(R.id.btn_item_team_message)
    }
}
