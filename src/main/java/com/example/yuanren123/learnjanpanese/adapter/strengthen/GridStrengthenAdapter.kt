/*
 * Shows each candidate word as a picture cell. On the first tap of any cell, it marks that cell
 * right or wrong and hands the outcome to StrengthenAdapter.answer, which records, plays and
 * advances just as the list rounds do.
 */
package com.example.yuanren123.learnjanpanese.adapter.strengthen

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.squareup.picasso.Picasso

/** Round 2: the word is shown, its picture is chosen; a right answer leads to round 1. */
class GridStrengthenAdapter(
    private val context: Context,
    private val handler: Handler,
    private val data: List<OneWordsBean>?,
    private val ja: String,
    private val tag: Int
) : BaseAdapter() {
    /**
     * The flag is shared by all cells, so one tap ends the question for the whole grid, and
     * nothing resets it.
     */
    private var answered = false

    override fun getCount(): Int = data?.size ?: 0
    /**
     * When data is null, getCount returns 0, so no cell is asked for.
     */
    override fun getItem(i: Int): Any = data!![i]
    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_words_picture, parent, false)
        val word = data!![i]
        val iv = view.findViewById<ImageView>(R.id.iv_item_words_picture)
        if (!word.pic.isNullOrEmpty()) Picasso.with(context).load(word.pic).into(iv)
        iv.setOnClickListener {
            if (answered) return@setOnClickListener
            answered = true
            // A tap is right when the tapped word's ja equals the shown word; next is 1 here.
            val right = word.ja == ja
            view.findViewById<View>(if (right) R.id.iv_item_words_correct else R.id.iv_item_words_wrong).visibility = View.VISIBLE
            StrengthenAdapter.answer(context, handler, right, ja, tag, 1)
        }
        return view
    }
}
