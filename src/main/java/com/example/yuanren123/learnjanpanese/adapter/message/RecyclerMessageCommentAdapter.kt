/*
 * Shows comment and like notifications. Each row has the sender's avatar, nickname and time, a
 * line for what the sender did, and a line for the content that was commented on. String flags on
 * each item decide what is shown: send_category chooses between a comment and a like, and the
 * source-type fields choose between text and a horn icon. addData appends a further page of items
 * to the same list and refreshes the whole view.
 */
package com.example.yuanren123.learnjanpanese.adapter.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CommentMessageBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

import de.hdodenhof.circleimageview.CircleImageView

class RecyclerMessageCommentAdapter(private val context: Context,private val data: MutableList<CommentMessageBean.RvBean.MessageDataBean>?) : RecyclerView.Adapter<RecyclerMessageCommentAdapter.ViewHolder>() {
    /**
     * 添加数据
     */
    fun addData(data1: List<CommentMessageBean.RvBean.MessageDataBean>?) {
        // Both the adapter's list and the new list must be non-null, or the !! throws;
        // notifyDataSetChanged redraws every row, not just the appended range.
        data!!.addAll(data1!!)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_message_comment, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //头像
        Glide.with(context).load("http://" + data!![position].avatar).into(holder.civ)
        holder.tvName.text = data[position].nickname
        //时间
        holder.tvTime.text = data[position].createtime
        // Every branch below sets the visibility of each view it touches, because holders are
        // reused and a row must not keep the state of the item it showed before. A comment shows
        // either its text (send_source_type TXT) or the horn icon; any other category shows only
        // the like icon.
        if (data[position].send_category == "COMMENT") { //评论中的
            holder.ivLike.visibility = View.GONE
            if (data[position].send_source_type == "TXT") { //如果是文字
                holder.tvConnect.text = data[position].send_content
                holder.tvConnect.visibility = View.VISIBLE
                holder.ivHorn.visibility = View.GONE
            } else {
                holder.tvConnect.visibility = View.GONE
                holder.ivHorn.visibility = View.VISIBLE
            }
        } else {
            holder.ivHorn.visibility = View.GONE
            holder.tvConnect.visibility = View.GONE
            holder.ivLike.visibility = View.VISIBLE

        }
        // The commented-on content follows the same rule through remind_source_type: TXT shows
        // remind_content, and any other value shows the second horn icon.
        if (data[position].remind_source_type == "TXT") { //如果被评论的是文字
            holder.ivHorn2.visibility = View.GONE
            holder.tvConnect2.visibility = View.VISIBLE
            holder.tvConnect2.text = data[position].remind_content
        } else {
            holder.ivHorn2.visibility = View.VISIBLE
            holder.tvConnect2.visibility = View.GONE
        }
        //点击事件
        holder.rlAll.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
            }
        })
    }


    override fun getItemCount(): Int {
        // A null or empty list gives no rows, so the data!! in onBindViewHolder is only reached
        // with a non-null list.
        return if (data != null && data.size > 0) data.size else 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item_nickname)
        val tvTime: TextView = itemView.findViewById(R.id.tv_item_time)
        val tvConnect: TextView = itemView.findViewById(R.id.tv_item_connect)
        val tvConnect2: TextView = itemView.findViewById(R.id.tv_item_message_connect2)
        val ivLike: ImageView = itemView.findViewById(R.id.iv_item_like)
        val ivHorn: ImageView = itemView.findViewById(R.id.iv_item_horn)
        val ivHorn2: ImageView = itemView.findViewById(R.id.iv_item_horn2)
        val rlAll: RelativeLayout = itemView.findViewById(R.id.rl_message_all)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_item_avatar)
    }

}
