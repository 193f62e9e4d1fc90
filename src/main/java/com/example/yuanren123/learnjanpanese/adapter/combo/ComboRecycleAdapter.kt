/*
 * Draws a row of number images, one per entry in the data list, picking the mipmap n0 to n9 that
 * matches each entry's value and loading it with Glide. Only the values 0 to 9 have an image, and
 * the adapter only reads the list, which the caller supplies and owns.
 */
package com.example.yuanren123.learnjanpanese.adapter.combo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R

/**
 * description : 连击计数
 */
class ComboRecycleAdapter : RecyclerView.Adapter<ComboRecycleAdapter.ViewHolder> {
    private val context: Context
    /**
     * Each entry chooses the image for the row at the same index; the list size is the row count.
     */
    private val data: List<Int>

    constructor(context: Context, data: List<Int>) : super() {
        this.context = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_number, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: data [1, 0] shows the n1 image, then the n0 image; a value outside 0 to 9
        // matches no branch, so nothing is loaded into that row's ImageView.
        when (data.get(position)) {
            0 -> Glide.with(context).load(R.mipmap.n0).into(holder.iv)
            1 -> Glide.with(context).load(R.mipmap.n1).into(holder.iv)
            2 -> Glide.with(context).load(R.mipmap.n2).into(holder.iv)
            3 -> Glide.with(context).load(R.mipmap.n3).into(holder.iv)
            4 -> Glide.with(context).load(R.mipmap.n4).into(holder.iv)
            5 -> Glide.with(context).load(R.mipmap.n5).into(holder.iv)
            6 -> Glide.with(context).load(R.mipmap.n6).into(holder.iv)
            7 -> Glide.with(context).load(R.mipmap.n7).into(holder.iv)
            8 -> Glide.with(context).load(R.mipmap.n8).into(holder.iv)
            9 -> Glide.with(context).load(R.mipmap.n9).into(holder.iv)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val iv: ImageView

        constructor(itemView: View) : super(itemView) {
            iv = itemView.findViewById(R.id.iv_item_number) as ImageView
        }
    }
}
