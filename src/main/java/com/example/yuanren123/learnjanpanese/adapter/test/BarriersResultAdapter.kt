/*
 * Turns a list of per-question results into numbered grid cells, each coloured by its result.
 */
package com.example.yuanren123.learnjanpanese.adapter.test

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R

/** Answer card of a finished barrier: question numbers, green where answered right (1), red where wrong (0). */
class BarriersResultAdapter(private val context: Context, private val data: List<Int>?) : BaseAdapter() {
    /**
     * A null list shows an empty grid.
     */
    override fun getCount(): Int = data?.size ?: 0

    override fun getItem(position: Int): Any = data!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_barriers_result, parent, false)
        val tv = view.findViewById<TextView>(R.id.tv_barriers_result_item)
        // Numbers start at 1, so position 0 is labelled "1".
        tv.text = (position + 1).toString()
        // Any value but 1, not only 0, paints red; the Long ARGB literals become fully opaque Int
        // colours.
        tv.setBackgroundColor(if (data!![position] == 1) 0xFF43A047.toInt() else 0xFFE53935.toInt())
        return view
    }
}
