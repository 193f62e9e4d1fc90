/*
 * Shows string answer choices and grades a tap by comparing the tapped text with right. A tap
 * plays a right or wrong sound through VideoService and shows a mark. After 500 ms it sends
 * message 3 (correct) or 4 (wrong) to the handler. The flag x locks out all taps until that delay
 * ends.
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
import com.example.yuanren123.learnjanpanese.service.VideoService

/**
 * Grading uses string equality, so if several entries equal right, each of them counts as correct.
 * An empty list shows no rows.
 */
class AnswerTwoAdapter(private val context: Context, private val data: List<String>, private val right:String, val handler:Handler) : RecyclerView.Adapter<AnswerTwoAdapter.ViewHolder>() {
    /**
     * One flag is shared by every row, so a pending result on one choice ignores taps on all
     * choices; only onFinish resets it.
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
        holder.tv.text = data.get(position)
        holder.rl.setOnClickListener{
            // The comparison uses the text at the position captured when this row was bound.
            if (data.get(position) == right){
                if (x){
                    x=false
                    var intent = Intent(context, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    context.startService(intent)
                    holder.ivCorrect.visibility = View.VISIBLE
                    // With a 1000 ms interval against a 500 ms total, the empty onTick has no
                    // role; onFinish drives the result.
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(l: Long) {}
                        override fun onFinish() {
                            handler.sendEmptyMessage(3)
                            x=true
                        }
                    }.start()
                }

            }else{
                if (x){
                    x=false
                    var intent = Intent(context, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.wrong)
                    context.startService(intent)
                    holder.ivWrong.visibility = View.VISIBLE
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(l: Long) {}
                        override fun onFinish() {
                            // Only the wrong mark is hidden again; the correct branch leaves its
                            // mark visible after sending message 3.
                            holder.ivWrong.visibility = View.GONE
                            handler.sendEmptyMessage(4)
                            x=true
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
