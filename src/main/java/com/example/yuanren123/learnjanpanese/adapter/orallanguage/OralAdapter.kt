/*
 * Binds an array of drawable resource IDs to list cells, each cell showing one image; tapping a
 * cell opens OralLanguageActivity with the cell's position. Cells are recycled through a holder
 * kept in the view's tag, so the child view lookup happens only when a view is first inflated.
 */
package com.example.yuanren123.learnjanpanese.adapter.orallanguage

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.oral.OralLanguageActivity

class OralAdapter(private val context: Context, private val data: IntArray): BaseAdapter(){
    override fun getItem(i: Int): Any {
       return data[i]
    }

    override fun getItemId(i: Int): Long {
       return i.toLong()
    }

    override fun getCount(): Int {
       return data.size
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view= convertView
        val viewHolder: ViewHolder
        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder attached.
        if (view==null){
            viewHolder=ViewHolder()
            view= LayoutInflater.from(context).inflate(R.layout.item_oral_show,null)
            viewHolder.iv=view!!.findViewById(R.id.iv_oral_show)
            view.tag=viewHolder
        }else{
            viewHolder=view.tag as ViewHolder
        }
        viewHolder.iv!!.setImageResource(data[i])
        viewHolder.iv!!.setOnClickListener {
            val intent= Intent(context, OralLanguageActivity::class.java)
            // The extra is 1-based: the first cell sends choose=1, and the third sends 3.
            intent.putExtra("choose",i+1)
            context.startActivity(intent)
        }
       return view
    }
    inner class ViewHolder{
        var iv:ImageView? = null
    }
}
