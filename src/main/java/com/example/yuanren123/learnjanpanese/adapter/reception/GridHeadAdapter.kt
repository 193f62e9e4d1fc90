/*
 * Shows a grid of pictures whose addresses come from data.rv, each with a selection overlay driven
 * by a parallel list of Boolean flags. getView reuses recycled cells through a ViewHolder kept in
 * the view's tag, shows the overlay where the flag at the same index is true, and loads the
 * picture with Picasso. Taps go out as Handler messages, and select swaps in new flags and
 * redraws.
 */
package com.example.yuanren123.learnjanpanese.adapter.reception

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.HeadPicBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.squareup.picasso.Picasso

class GridHeadAdapter(private val context: Context, private val data: HeadPicBean, private var data1: List<Boolean>, private val handler: Handler) : BaseAdapter() {

    /**
     * Replaces the flags wholesale. The list must be at least as long as data.rv, since getView
     * reads it at the same position.
     */
    fun select(data1:List<Boolean>){
        this.data1 = data1
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.rv.size

    override fun getItem(position: Int): Any = data.rv[position]

    override fun getItemId(position: Int) = position.toLong()


    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        var convertView = convertView

        val viewHolder: ViewHolder

        if (convertView == null) {

            viewHolder = ViewHolder()

            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_head, null)

            viewHolder.rlSelect = convertView.findViewById(R.id.rl_item_select)
            viewHolder.iv = convertView.findViewById(R.id.iv_item_select)

            convertView.setTag(viewHolder)

        } else {

            viewHolder = convertView.getTag() as ViewHolder

        }

        if(data1[position])viewHolder.rlSelect!!.visibility= View.VISIBLE else viewHolder.rlSelect!!.visibility= View.GONE
        // Tapping a picture reports its position to the handler
        viewHolder.iv!!.setOnClickListener(object:NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // The message's what is the position, so tapping the third picture sends 2. The
                // listener is set again on every bind so that a recycled cell reports its new
                // position.
                handler.sendEmptyMessage(position)
            }
        })
        Picasso.with(context).load("http://" + data.rv[position]).into(viewHolder.iv)

        return convertView!!
    }

    inner class ViewHolder {
        var iv: ImageView? = null
        var rlSelect: RelativeLayout? = null

    }
}
