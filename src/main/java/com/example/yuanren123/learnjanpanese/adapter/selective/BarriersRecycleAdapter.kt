/*
 * Shows the answer choices of one question as tappable rows and paints each row by its type:
 * correct choice, wrong choice or untouched. The adapter never changes a type itself. A tap only
 * sends the row's position to the Handler, and new colours appear once the owner passes an updated
 * list to refresh.
 */
package com.example.yuanren123.learnjanpanese.adapter.selective

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.chooseShowBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class BarriersRecycleAdapter(private val context: Context, private var data: List<chooseShowBean>, private val handler: Handler) : RecyclerView.Adapter<BarriersRecycleAdapter.ViewHolder>() {

    /**
     * Swaps in the new list reference and redraws every row with notifyDataSetChanged, as there is
     * no per-item change tracking.
     */
    fun refresh(data: List<chooseShowBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_barriers, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val answer = data[position].name
        holder.tv.text = answer
        holder.tv.gravity = Gravity.CENTER


        // 1 = right answer chosen, 2 = wrong answer chosen, anything else = not chosen
        when (data[position].type) {
            1 -> {
                holder.rl.setBackgroundResource(R.mipmap.right_selected)
                holder.tv.setTextColor(Color.WHITE)
            }
            2 -> {
                holder.rl.setBackgroundResource(R.mipmap.wrong_selected)
                holder.tv.setTextColor(Color.WHITE)
            }
            else -> {
                // The else branch also resets a recycled row that last showed a chosen state, so
                // it must set both background and text colour.
                holder.rl.setBackgroundResource(R.drawable.shape_white_two)
                holder.tv.setTextColor(Color.BLACK)
            }
        }


        holder.rl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Uses the holder's position when the tap fires, so the index matches data even
                // after a refresh.
                handler.sendEmptyMessage(holder.adapterPosition)

            }
        })


    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl = itemView.findViewById<RelativeLayout>(R.id.rl_barriers_adapter)
        val tv = itemView.findViewById<TextView>(R.id.tv_barriers_answer)

    }
}
