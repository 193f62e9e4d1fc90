/*
 * Lists the level labels as buttons and highlights the one whose position equals choose. A tap
 * does not change the highlight by itself: it posts the position to the handler. LevelActivity's
 * handler then calls choose(), which stores the position and rebinds every row.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R

class LevelAdapter(
    private val context: Context,
    private val data: List<String>,
    private val handler:Handler,
    private var choose: Int
) : RecyclerView.Adapter<LevelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_level, parent, false)
        return ViewHolder(view)
    }

    fun choose(choose: Int ) {
        this.choose=choose
        // notifyDataSetChanged rebinds every row, and that is what clears the previous highlight.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position]
        if(choose==position){
            holder.tvName.setBackgroundResource(R.drawable.shape_level_button)
            // As ARGB ints, -0x1 is white and -0x1000000 is opaque black.
            holder.tvName.setTextColor(-0x1)
        }else {
            holder.tvName.setBackgroundResource(R.drawable.shape_level_button_gray)
            holder.tvName.setTextColor(-0x1000000)
        }
        holder.tvName.setOnClickListener {
            // The position is sent as the message's what field, with no other payload.
            handler.sendEmptyMessage(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: Button

        init {
            tvName = itemView.findViewById(R.id.btn_level)
        }
    }
}
