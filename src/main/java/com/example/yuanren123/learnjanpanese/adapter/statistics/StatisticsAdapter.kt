/*
 * Lists review words in a RecyclerView, with one row per entry in data.wid. Each row shows the
 * saved phrase for that tag, a check state taken from checkData and a shared percentage label.
 * Ticking a box does not change checkData here; it sends the row's position and new state to the
 * handler, and check() can later hand back a new list.
 */
package com.example.yuanren123.learnjanpanese.adapter.statistics

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CharBean
import com.example.yuanren123.learnjanpanese.model.PhraseBean

import org.litepal.LitePal

/**
 * checkData must have at least as many entries as data.wid, because row i reads checkData[i].
 */
class StatisticsAdapter(private val context: Context, private val data: CharBean.RvBean.ReviewBean, private var checkData: MutableList<Boolean>, private val handler: Handler, private val percent: Int) : RecyclerView.Adapter<StatisticsAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvW:TextView = itemView.findViewById(R.id.tv_statistics_w)
        val tvJ:TextView = itemView.findViewById(R.id.tv_statistics_j)
        val tvP:TextView = itemView.findViewById(R.id.tv_statistics_p)
        val ck:CheckBox = itemView.findViewById(R.id.ck_statistics)
    }

    /**
     * Replaces the whole list of check states and rebinds every row.
     */
    fun check(checkData: MutableList<Boolean>){
        this.checkData = checkData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_statistics_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.wid.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Takes the first phrase whose Tag equals this row's wid; if a tag has no saved phrase,
        // the list is empty and [0] throws.
        val datum = LitePal.where("Tag = ?", data.wid[position] as String).find(PhraseBean::class.java)[0]
        holder.tvW.text = datum.ja
        holder.tvJ.text = datum.je
        holder.ck.isChecked = checkData[position]
        // Values 0 to 4 map to 20% through 100% in steps of 20, so 2 gives "60%"; any other value
        // leaves whatever label the recycled row last had.
        when(percent){
            0 -> holder.tvP.text = "20%"
            1 -> holder.tvP.text = "40%"
            2 -> holder.tvP.text = "60%"
            3 -> holder.tvP.text = "80%"
            4 -> holder.tvP.text = "100%"
        }
        holder.ck.setOnClickListener {
            if(holder.ck.isChecked){
                val message = Message.obtain()
                // adapterPosition is read when the box is clicked, so it gives the row's current
                // place rather than the position it had when bound.
                message.what = holder.adapterPosition
                val bundleData = Bundle()
                bundleData.putBoolean("Result",true)
                message.data = bundleData
                handler.sendMessage(message)
            }else{
                val message = Message.obtain()
                message.what = holder.adapterPosition
                val bundleData = Bundle()
                bundleData.putBoolean("Result",false)
                message.data = bundleData
                handler.sendMessage(message)
            }
        }
    }
}
