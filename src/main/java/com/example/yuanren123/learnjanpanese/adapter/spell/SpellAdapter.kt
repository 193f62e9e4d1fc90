/*
 * Shows word-spelling choices as tappable text buttons and highlights the ones already picked.
 * data supplies the labels and the row count, and data1 holds the strings that count as selected.
 * A row is highlighted when its text equals any element of data1. A tap reports the row position
 * to the handler as the message's what value and highlights the button at once.
 */
package com.example.yuanren123.learnjanpanese.adapter.spell

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R

class SpellAdapter
/**
 * 拼单词适配器
 */
(private val data: List<String>, private val context: Context, private val handler: Handler, private val data1: List<String>) : RecyclerView.Adapter<SpellAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_spell, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val size = data1.size
        // Restoring the captured defaults comes first because holders are recycled; without it, a
        // highlighted view would keep that look when bound to an unselected word.
        holder.tv.setTextColor(holder.defaultTextColors)
        holder.tv.background = holder.defaultBackground
        if (data1.isNotEmpty()) {
            // Example: with data ["ka","na"] and data1 ["na"], only position 1 is highlighted.
            for (j in 0 until size) {
                if (data1[j] == data[position]) {
                    holder.tv.setTextColor(Color.parseColor("#FFFFFF"))
                    holder.tv.setBackgroundResource(R.mipmap.bj_selected_spelling)
                }
            }
        }
        holder.tv.text = data[position]
        holder.tv.setOnClickListener {
            // The message's what is the adapter position, so the receiver must map it back through
            // the same data list.
            handler.sendEmptyMessage(position)
            holder.tv.setTextColor(Color.parseColor("#FFFFFF"))
            holder.tv.setBackgroundResource(R.mipmap.bj_selected_spelling)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView
        var iv: ImageView
        val defaultTextColors: ColorStateList
        val defaultBackground: Drawable?

        init {
            tv = itemView.findViewById(R.id.btn_spell)
            iv = itemView.findViewById(R.id.iv_spell_sign)
            // These are captured once from the inflated layout, before any highlight is applied,
            // so they hold the unselected look.
            defaultTextColors = tv.textColors
            defaultBackground = tv.background
        }
    }
}
