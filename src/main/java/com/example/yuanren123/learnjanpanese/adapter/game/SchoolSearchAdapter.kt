/*
 * Lists school search results in a RecyclerView, inflating item_search_school for each row and
 * showing the school's name. Tapping a row builds a Message with what set to 0 and a Bundle
 * holding that school's name and id. It sends the Message through the Handler given at
 * construction, so the choice reaches whichever screen owns that handler. The rows come from the
 * list passed to the constructor.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.SchoolSearchBean

public class SchoolSearchAdapter(private val context: Context, private var data: List<SchoolSearchBean.RvBean>, private val handler: Handler) : RecyclerView.Adapter<SchoolSearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolSearchAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_school, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.setText(data.get(position).school_name)

        // The listener reads data at the position captured when the row was bound, and it is
        // replaced each time the holder is rebound.
        holder.rl.setOnClickListener {
            val msg = Message()
            msg.what = 0
            val bundle = Bundle()
            // "text1" carries school_name and "text2" carries school_id, as the search screen's
            // handler unpacks them. Renaming either key breaks whoever unpacks the message.
            bundle.putString("text1", data.get(position).school_name)
            bundle.putString("text2", data.get(position).school_id)
            msg.data = bundle
            handler.sendMessage(msg)
        }
    }

    /**
     * One row per list entry, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the name label and the clickable row layout once for each inflated view, so binding
     * does not search the view tree again.
     */
    public inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_school_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_search_school_item)
    }
}
