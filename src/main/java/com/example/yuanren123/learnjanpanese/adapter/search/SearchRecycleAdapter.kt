/*
 * Lists search results as a word and its translation, and opens CollectDetailActivity for the
 * tapped result with every field of that result packed into Intent extras. Text is bound from the
 * bind index, while the click reads the holder's adapter position when it fires, so the extras
 * follow the row's position at tap time.
 */
package com.example.yuanren123.learnjanpanese.adapter.search

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.collect.CollectDetailActivity
import com.example.yuanren123.learnjanpanese.model.SearchBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class SearchRecycleAdapter(private val context: Context, private val data: List<SearchBean.RvBean>) : RecyclerView.Adapter<SearchRecycleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecycleAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

        viewHolder.tvName.text = data[i].text
        viewHolder.tvT.text = data[i].wordTranslation

        // Wrapped in NoDoubleClickListener, so the work is done in onNoDoubleClick rather than
        // onClick.
        viewHolder.relativeLayout.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(context, CollectDetailActivity::class.java)
                // Each extra indexes data again with adapterPosition; the keys are the names
                // CollectDetailActivity receives, e.g. the word text under "Ja" and its
                // translation under "Ch".
                intent.putExtra("Ja", data[viewHolder.adapterPosition].text)
                intent.putExtra("Cx", data[viewHolder.adapterPosition].type)
                intent.putExtra("Pic", data[viewHolder.adapterPosition].image)
                intent.putExtra("Je", data[viewHolder.adapterPosition].exampleText)
                intent.putExtra("Ce", data[viewHolder.adapterPosition].exampleTranslate)
                intent.putExtra("Ch", data[viewHolder.adapterPosition].wordTranslation)
                intent.putExtra("Jaudio", data[viewHolder.adapterPosition].wordsound)
                intent.putExtra("Jsentence", data[viewHolder.adapterPosition].exampleSound)
                // These last two extras are constants, the same for every search result.
                intent.putExtra("Tag", -1)
                intent.putExtra("Jvideo", "")
                context.startActivity(intent)

            }
        })


    }


    /**
     * Count tracks the list given at construction; no method here replaces it.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_search_item)
        val tvT = itemView.findViewById<TextView>(R.id.tv_search_item_t)
        val relativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_search_list)

    }
}
