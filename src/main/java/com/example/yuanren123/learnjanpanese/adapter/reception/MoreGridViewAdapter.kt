/*
 * Shows a class's students as a grid of round avatars and nicknames, with the last list entry
 * turned into an invite cell. getView reuses cells through a ViewHolder kept in the view's tag,
 * then sets which of the plain image, the avatar and the name are visible. Tapping the invite
 * image opens an InvitationCodePopWindow built with the code passed to the constructor.
 */
package com.example.yuanren123.learnjanpanese.adapter.reception

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.popwindows.InvitationCodePopWindow
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class MoreGridViewAdapter(private val context: Context, private val data: List<ClassDetailBean.RvBean.StudentDataBean>, private val code:String) : BaseAdapter(){

    /**
     * Holds the most recently opened invite popup. Each tap builds a new one and overwrites this
     * reference.
     */
    private var popWindow: InvitationCodePopWindow? = null

    override fun getCount() = data.size
    override fun getItem(position: Int) = data[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup):View {
        var convertView = convertView

        val viewHolder: MoreGridViewAdapter.ViewHolder

        if (convertView == null) {

            viewHolder = ViewHolder()

            convertView = LayoutInflater.from(context).inflate(R.layout.item_recycler_h_class, null)

            viewHolder.iv = convertView.findViewById<View>(R.id.iv_class_h) as ImageView
            viewHolder.tv = convertView.findViewById<View>(R.id.tv_class_h) as TextView
            viewHolder.cv = convertView.findViewById<View>(R.id.cv_class_h) as CircleImageView
            convertView.tag = viewHolder

        } else {
            viewHolder = convertView.getTag() as MoreGridViewAdapter.ViewHolder

        }
        // The name is set even on the invite cell, where the text view is then hidden.
        viewHolder.tv!!.text = data[position].nickname

        // The last cell is the "invite" button instead of a student
        if(position == data.size -1){
            viewHolder.iv!!.visibility = View.VISIBLE
            viewHolder.cv!!.visibility = View.GONE
            viewHolder.tv!!.visibility = View.GONE
            viewHolder.iv!!.setOnClickListener(object: NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // The context must be an Activity, or this cast throws when the invite image
                    // is tapped.
                    popWindow = InvitationCodePopWindow(context as Activity,code)
                    popWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
                }
            })
        }else{
            // Visibility is set in both branches because a recycled cell may have been the invite
            // cell before.
            viewHolder.iv!!.visibility = View.GONE
            viewHolder.cv!!.visibility = View.VISIBLE
            viewHolder.tv!!.visibility = View.VISIBLE
            Picasso.with(context).load("http://" + data[position].avatar).into(viewHolder.cv)
        }



        return convertView!!
    }

    inner class ViewHolder {
        var iv: ImageView? = null
        var tv: TextView? = null
        var cv: CircleImageView? = null
    }
}
