/*
 * Shows a list of records, each with a Picasso-loaded image, a name and a creation time. Each row
 * also links to entries of a second video list by name. Rows come only from data, so data1 never
 * changes the count. A click scans data1 and opens the source_url of each matching entry with a
 * VIEW intent.
 */
package com.example.yuanren123.learnjanpanese.adapter.shop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.MyVideoBean
import com.example.yuanren123.learnjanpanese.model.RecordsListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.squareup.picasso.Picasso

/**
 * data drives the rows and what they show; data1 is read only when a row is clicked, and its
 * entries are matched by equal getNAME() values.
 */
class RecordsAdapter(
    private val context: Context,
    private val data: List<RecordsListBean.RvBean>,
    private val data1: List<MyVideoBean.RvBean>
) : RecyclerView.Adapter<RecordsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_records, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Picasso.with(context).load(data[position].img_url).into(holder.iv)
        // The name is captured here so the click listener compares against this row's name; the
        // same value also fills the label.
        val name = data[position].getNAME()
        holder.tv.text = name
        holder.tvTime.text = data[position].createtime
        holder.rl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Open the source URL of every video whose name matches this record
                for (j in data1.indices) {
                    if (data1[j].getNAME() == name) {
                        // A bare Intent with the VIEW action and a parsed URI lets the system
                        // choose the handling app. startActivity runs once per match, so two video
                        // entries with the same name launch two activities.
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(data1[j].source_url)
                        intent.data = content_url
                        context.startActivity(intent)
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // The count follows data alone, so an empty data list shows nothing whatever data1 holds.
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_records_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_records_time)
        val iv: ImageView = itemView.findViewById(R.id.iv_records)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_item_records)
    }
}
