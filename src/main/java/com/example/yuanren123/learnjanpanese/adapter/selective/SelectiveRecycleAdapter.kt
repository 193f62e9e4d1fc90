/*
 * Shows one row per category with its title, a completed/total count, a progress bar and a local
 * background picture chosen by row position. Tapping a row (repeat taps are filtered by
 * NoDoubleClickListener) posts a message with what 1 to the handler passed in, carrying that
 * category's id under the key "Result". The handler's owner does whatever follows the tap; this
 * adapter only reads the list it was given and never changes it.
 */
package com.example.yuanren123.learnjanpanese.adapter.selective

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.SelectiveBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.squareup.picasso.Picasso

class SelectiveRecycleAdapter(private val context: Context,
                              private val data: List<SelectiveBean.RvBean.CategoryDataBean>
                              , private val handler: Handler) :
        RecyclerView.Adapter<SelectiveRecycleAdapter.ViewHolder>() {

    /**
     * Background images are picked by row position, so row n gets pic[n]. The seven pictures
     * repeat in a fixed pattern over 27 entries.
     */
    private val pic: IntArray = intArrayOf(R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02, R.mipmap.pic_bj_selective03,
            R.mipmap.pic_bj_selective04, R.mipmap.pic_bj_selective05, R.mipmap.pic_bj_selective06,
            R.mipmap.pic_bj_selective07, R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02
            , R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02, R.mipmap.pic_bj_selective03,
            R.mipmap.pic_bj_selective04, R.mipmap.pic_bj_selective05, R.mipmap.pic_bj_selective06,
            R.mipmap.pic_bj_selective07, R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02
            , R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02, R.mipmap.pic_bj_selective03,
            R.mipmap.pic_bj_selective04, R.mipmap.pic_bj_selective05, R.mipmap.pic_bj_selective06,
            R.mipmap.pic_bj_selective07, R.mipmap.pic_bj_selective01, R.mipmap.pic_bj_selective02)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pop_selective, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvTitle.text = data[position].name
        // barrier is the total count and complate the finished count; both are shown as-is in the
        // "done/total" text before any percentage is worked out.
        val barrier = data[position].barrier_count.toInt()
        val complate = data[position].complete_count
        holder.tvPass.text = "$complate/${barrier}关"
        // A zero total would make the division below throw, so in that case the progress bar is
        // not set at all.
        if (barrier != 0) {
            // The percentage uses integer division, so it rounds down: 3 done of 8 gives 300 / 8 =
            // 37.
            val pass = (complate * 100 / barrier)
            holder.pb.progress = pass
        }
        Picasso.with(context).load(pic[position]).into(holder.iv)
        // The listener is set again on every bind. It reads holder.adapterPosition when the tap
        // happens, not the bound position, so the id sent matches the row's current place in the
        // list.
        holder.rl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The receiving handler tells this event apart by what == 1 and reads the id from
                // the bundle key "Result".
                val message = Message.obtain()
                message.what = 1
                val bundleData = Bundle()
                bundleData.putString("Result",data[holder.adapterPosition].id)
                message.data = bundleData
                handler.sendMessage(message)
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_item_selective_title)
        var tvPass: TextView = itemView.findViewById(R.id.tv_item_selective_pass)
        var pb: ProgressBar = itemView.findViewById(R.id.pb_item_selective)
        var iv: ImageView = itemView.findViewById(R.id.iv_item_selective)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl_pop_selective)
    }
}
