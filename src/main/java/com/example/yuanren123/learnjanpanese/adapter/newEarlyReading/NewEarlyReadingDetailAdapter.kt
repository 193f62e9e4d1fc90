/*
 * Shows a list of members, each row with an avatar and a nickname, where exactly the row at index
 * choice is drawn white and the others light gray. Tapping a row makes it the choice, passes its
 * uid to the ClickCallBack and redraws the whole list so the highlight moves. refreshData swaps
 * the list and the highlighted index together, and each row also shows or hides a not-submitted
 * icon based on check_type.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ClassMemberAndCommentDataBean

import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyReadingDetailAdapter(private val context: Context, private var data: List<ClassMemberAndCommentDataBean.RvBean.MemberDataBean>, private val callback: ClickCallBack) : RecyclerView.Adapter<NewEarlyReadingDetailAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any tap
     * or refresh, and an index outside the list highlights nothing.
     */
    private var choice = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading_detail, null)
        return ViewHolder(view)
    }

    /**
     * Replaces the list and the highlighted index in one step and then redraws every row, so the
     * caller must pass an index that fits the new list.
     */
    fun refreshData(data1: List<ClassMemberAndCommentDataBean.RvBean.MemberDataBean>, choice1: Int) {
        data = data1
        choice = choice1
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].user_nickname
        if (data[position].user_avatar != null) {
            if (data[position].user_avatar.contains("http")) {
                Glide.with(context).load(data[position].user_avatar).into(holder.civ)
            } else {
                Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ)
            }
        } else {
            Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
        }
        // Both branches set a color because holders are reused, and a reused holder would
        // otherwise keep the previous row's background.
        if (choice == position) {
            holder.rl.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.rl.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        // choice is set before the callback, and the full redraw that follows turns the previously
        // chosen row back to gray.
        holder.rl.setOnClickListener { v ->
            choice = position
            val uid = data[position].uid
            callback.callBack(uid)
            notifyDataSetChanged()
        }
        //判断是否已提交
        if (data[position].check_type == 1) {
            holder.ivNotSubmit.visibility = View.VISIBLE
        } else {
            holder.ivNotSubmit.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Callers subclass this to receive the uid of the tapped row.
     */
    abstract class ClickCallBack {
        abstract fun callBack(uid: String)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_teacher)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_teacher_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_new_early_detail)
        val ivNotSubmit: ImageView = itemView.findViewById(R.id.iv_item_not_submit)

    }

}
