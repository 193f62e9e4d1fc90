/*
 * Shows a fixed strip of three team member slots. Positions covered by the member list show that
 * member's nickname and avatar, and the remaining positions become invite slots. Tapping an invite
 * slot's image opens a SharePopWindow at the bottom of the screen and passes it the click listener
 * given to the constructor, so the caller handles the window's actions.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.MyTeamBean
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow

import de.hdodenhof.circleimageview.CircleImageView

class GameMemberAdapter(
    private val context: Context,
    private val data: List<MyTeamBean.RvBean.MemberDataBean>,
    private val itemsOnClick1: View.OnClickListener
) : RecyclerView.Adapter<GameMemberAdapter.ViewHolder>() {
    /**
     * Assigned only inside an invite click handler. Each tap builds a new window and replaces the
     * previous reference.
     */
    private lateinit var mPopWindow1: SharePopWindow

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_member, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: with one member, position 0 shows that member and positions 1 and 2 take this
        // branch.
        if (position >= data.size) {
            holder.iv.visibility = View.VISIBLE
            holder.tvName.visibility = View.VISIBLE
            holder.civ.visibility = View.INVISIBLE
            holder.tvName.text = "邀请"
            holder.iv.setOnClickListener {
                // The context is cast to Activity here, so a context that is not an Activity fails
                // with ClassCastException when the slot is tapped.
                mPopWindow1 = SharePopWindow(
                    context as Activity,
                    itemsOnClick1,
                    2
                )
                mPopWindow1.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        } else {
            holder.tvName.text = data[position].nickname
            Glide.with(context).load("http://" + data[position].avatar).into(holder.civ)
            holder.iv.visibility = View.INVISIBLE
            holder.tvName.visibility = View.VISIBLE
            holder.civ.visibility = View.VISIBLE
        }
    }

    /**
     * Always three rows, whatever the list size, so members beyond index 2 are never shown.
     */
    override fun getItemCount(): Int {
        return 3
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv_game_member)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_member)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_member)
    }
}
