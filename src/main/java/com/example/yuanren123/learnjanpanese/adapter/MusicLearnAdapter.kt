/*
 * Binds each song to a row showing its icon and title. A tap opens the song's summary URL as a
 * page in WebViewTwoActivity under a fixed heading.
 */
package com.example.yuanren123.learnjanpanese.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean.RvBean
import com.squareup.picasso.Picasso

/**
 * The songs list: icon and title per row; a tap opens the song's page (its summary) in WebViewTwoActivity.
 */
class MusicLearnAdapter(private val context: Context, private val list: List<RvBean>) : RecyclerView.Adapter<MusicLearnAdapter.HoldView>() {

    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldView =
        HoldView(LayoutInflater.from(context).inflate(R.layout.item_music_learn, parent, false))

    override fun onBindViewHolder(holder: HoldView, position: Int) {
        val item = list[position]
        holder.tv.text = item.title
        Picasso.with(context).load(item.icon).into(holder.iv)
        // A new listener is set on every bind, so a recycled row opens the song it now shows, not
        // the one it was first built for.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebViewTwoActivity::class.java)
            intent.putExtra("url", item.summary)
            intent.putExtra("title", "听音乐学日语")
            intent.putExtra("head", item.title)
            intent.putExtra("pic", item.icon)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = list.size

    inner class HoldView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val tv: TextView = itemView.findViewById(R.id.tv_item_music_learn)
        val iv: ImageView = itemView.findViewById(R.id.iv_item_music_learn)
    }
}
