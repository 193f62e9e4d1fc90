/*
 * Binds a list of team member records to item_game_member1 rows, one row per record, each showing
 * a nickname, a round avatar loaded through Glide and a role badge. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its four views in ViewHolder, then calls
 * onBindViewHolder for each position to fill them. The adapter keeps the list reference it is
 * given, so getItemCount follows that list's current size.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.TeamDetailBean

import de.hdodenhof.circleimageview.CircleImageView

class GameMember1ListAdapter(
    private val context: Context,
    private val data: List<TeamDetailBean.RvBean.MemberDataBean>
) : RecyclerView.Adapter<GameMember1ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_member1, parent, false))
    }

    /**
     * Every bind sets all four visibilities, so a recycled row never keeps an earlier state. The
     * plain image view is always hidden in this adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].nickname
        Glide.with(context).load("http://" + data[position].avatar).into(holder.civ)
        holder.iv.visibility = View.INVISIBLE
        holder.tvName.visibility = View.VISIBLE
        holder.civ.visibility = View.VISIBLE
        holder.tvIdentification.visibility = View.VISIBLE
        // Only the exact string LEADER picks the first label and colour. Any other role, including
        // null, falls to the else branch. Both branches use the same background shape and differ
        // only in text and colour.
        if (data[position].role == "LEADER") {
            holder.tvIdentification.text = "队长"
            holder.tvIdentification.setTextColor(Color.parseColor("#475c86"))
            holder.tvIdentification.setBackgroundResource(R.drawable.shape_team_identification)
        } else {
            holder.tvIdentification.text = "成员"
            holder.tvIdentification.setTextColor(Color.parseColor("#ff2f2f"))
            holder.tvIdentification.setBackgroundResource(R.drawable.shape_team_identification)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv_game_member)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_member)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_member)
        val tvIdentification: TextView = itemView.findViewById(R.id.tv_team_identification)
    }
}
