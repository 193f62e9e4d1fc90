/*
 * Shows analysis entries as "serial. title" rows and opens TestAnalysisActivity for the tapped
 * entry. Each bound row gets a NoDoubleClickListener that puts the adapter-wide type and that
 * row's question_id into the Intent extras "type" and "id" before starting the activity.
 */
package com.example.yuanren123.learnjanpanese.adapter.competition

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.competition.TestAnalysisActivity
import com.example.yuanren123.learnjanpanese.model.AllAnalysisBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

/**
 * type is not used for display; it is only passed on unchanged with every click.
 */
class WrongAdapter(private val context: Context,
                   private val data: List<AllAnalysisBean.RvBean>, private val type: Int)
    : RecyclerView.Adapter<WrongAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_test_wrong, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = data[position].serial_number + ". " + data[position].title
        holder.rl.setOnClickListener(object:NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(context, TestAnalysisActivity::class.java)
                intent.putExtra("type", type)
                // Reads the holder's position when the click happens rather than the position
                // captured at bind time, so the id stays with the row if items move after binding.
                intent.putExtra("id", data[holder.adapterPosition].question_id)
                context.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_wrong_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_go_detail)
    }

}
