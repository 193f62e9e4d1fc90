/*
 * Shows a fixed three-slot team roster. Slots backed by a member show the avatar, nickname and a
 * leader or member tag. The remaining slots show an invite image whose click sends empty message 0
 * to the supplied Handler, so whoever owns that Handler performs the invite. Both branches set the
 * visibility of every view, so a recycled row never keeps the other state.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.MyTeamBean

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.backgroundResource

/**
 * Only the first three entries of data can appear, since the item count is fixed at 3.
 */
class GameMember1Adapter(private val context: Context, private val data:(List<MyTeamBean.RvBean.MemberDataBean>),private val handle:Handler):RecyclerView.Adapter<GameMember1Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_member1,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // slots without a member show the invite button
        if (position >=data.size){
            holder.iv.visibility = View.VISIBLE
            holder.tvName.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the avatar's space, so both slot kinds keep the
            // same layout.
            holder.civ.visibility = View.INVISIBLE
            holder.tvName.text = "邀请"
            holder.tvIdentification.visibility = View.GONE

            holder.iv.setOnClickListener {
                // The message carries no slot position; the receiver only learns that an invite
                // was requested.
                handle.sendEmptyMessage(0)
            }
        }else {

            holder.tvName.text = data[position].nickname
            Glide.with(context).load("http://"+data[position].avatar).into(holder.civ)
            holder.iv.visibility = View.INVISIBLE
            holder.tvName.visibility = View.VISIBLE
            holder.civ.visibility = View.VISIBLE
            holder.tvIdentification.visibility = View.VISIBLE
            // Only an exact "LEADER" role gets the leader tag; any other value, including null,
            // gets the member tag.
            if (data[position].role=="LEADER"){
                holder.tvIdentification.text = "队长"
                holder.tvIdentification.setTextColor(Color.parseColor("#475c86"))
                // Both roles share this background; only the text and colour differ.
                holder.tvIdentification.backgroundResource = R.drawable.shape_team_identification
            }else{
                holder.tvIdentification.text = "成员"
                holder.tvIdentification.setTextColor(Color.parseColor("#ff2f2f"))
                holder.tvIdentification.backgroundResource = R.drawable.shape_team_identification
            }
        }

    }

    override fun getItemCount(): Int {
        // Always three slots whatever the size of data, which drives the invite-slot branch above.
        return 3
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val iv: ImageView = itemView.findViewById(R.id.iv_game_member)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_member)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_member)
        val tvIdentification: TextView = itemView.findViewById(R.id.tv_team_identification)
    }
}
