/*
 * Shows a quiz's answer choices and grades a tap by comparing the tapped position with rightNum,
 * which counts from 1. A tap plays a right or wrong sound through VideoService and shows a mark.
 * Half a second later it sends message 1 (correct) or 0 (wrong) to the caller's handler. The
 * shared flag x blocks all further taps until that delay ends.
 */
package com.example.yuanren123.learnjanpanese.adapter.answer

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.PassBean
import com.example.yuanren123.learnjanpanese.service.VideoService

/**
 * For example, rightNum = 3 makes the row at position 2 the correct one; rightNum = 0 matches no
 * row, so every tap counts as wrong.
 */
class AnswerAdapter(private val context: Context, private val data: List<PassBean.ArrBean.ListBean>, private val rightNum: Int, val handler:Handler) : RecyclerView.Adapter<AnswerAdapter.ViewHolder>(){

    /**
     * One flag serves every row, so while any tap's 500 ms delay runs, taps on all rows are
     * ignored; only onFinish sets it back to true.
     */
    var x:Boolean = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false)
        var viewHolder = ViewHolder(view)
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_review_mean)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_review_item)

        val ivWrong: LinearLayout = itemView.findViewById(R.id.iv_item_words_wrong)
        val ivCorrect: LinearLayout = itemView.findViewById(R.id.iv_item_words_correct)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = data.get(position).ja
        // The listener captures position as it was at bind time, and that value is compared with
        // rightNum.
        holder.rl.setOnClickListener{
            if (position == rightNum-1){
                if (x) {
                    x = false
                    var intent = Intent(context, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    context.startService(intent)
                    holder.ivCorrect.visibility = View.VISIBLE
                    // onTick is empty, so only onFinish matters; it runs about 500 ms after start.
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(l: Long) {}
                        /**
                         * The correct mark is left VISIBLE here, unlike the wrong mark, which is
                         * hidden again before message 0 is sent.
                         */
                        override fun onFinish() {
                            handler.sendEmptyMessage(1)
                            x = true
                        }
                    }.start()
                }
            }else{
                if (x){
                    x = false
                    var intent = Intent(context, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.wrong)
                    context.startService(intent)
                    holder.ivWrong.visibility = View.VISIBLE
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(l: Long) {}
                        override fun onFinish() {
                            holder.ivWrong.visibility = View.GONE
                            handler.sendEmptyMessage(0)
                            x = true
                        }
                    }.start()

                }

            }


        }



    }

    override fun getItemCount(): Int {
        return data.size
    }

}
