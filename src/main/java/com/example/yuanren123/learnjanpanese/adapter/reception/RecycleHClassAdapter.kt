/*
 * Shows class members as avatars with nicknames and turns the last list entry into an invite
 * button. Tapping that button opens an InvitationCodePopWindow with the code passed to the
 * constructor, centered over the tapped view. A new pop-up is built on each tap and stored in
 * popWindow.
 */
package com.example.yuanren123.learnjanpanese.adapter.reception

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.popwindows.InvitationCodePopWindow
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class RecycleHClassAdapter(private val context: Context, private val data: List<ClassDetailBean.RvBean.StudentDataBean>, private val code: String) : RecyclerView.Adapter<RecycleHClassAdapter.ViewHolder>() {

    /**
     * Holds the pop-up opened most recently and stays null until the invite button is first
     * tapped.
     */
    private var popWindow: InvitationCodePopWindow? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_h_class, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = data[position].nickname

        // The last item is the invite button that shows the invitation code
        if (position == data.size - 1) {
            holder.iv.visibility = View.VISIBLE
            holder.cv.visibility = View.GONE
            holder.tv.visibility = View.GONE
            holder.iv.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // The cast needs the adapter's context to be an Activity, otherwise the tap
                    // throws ClassCastException.
                    popWindow = InvitationCodePopWindow(context as Activity, code)
                    popWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
                }
            })
        } else {
            // Other rows reset all three visibilities, because a recycled holder may have been the
            // invite button before.
            holder.iv.visibility = View.GONE
            holder.cv.visibility = View.VISIBLE
            holder.tv.visibility = View.VISIBLE
            Picasso.with(context).load("http://" + data[position].avatar).into(holder.cv)

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView
        var iv: ImageView
        var cv: CircleImageView

        init {
            tv = itemView.findViewById(R.id.tv_class_h)
            iv = itemView.findViewById(R.id.iv_class_h)
            cv = itemView.findViewById(R.id.cv_class_h)
        }
    }


    override fun getItemCount() = data.size
}
