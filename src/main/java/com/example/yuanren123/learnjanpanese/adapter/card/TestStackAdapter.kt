/*
 * Fills a card-stack view with one card per CardBean and sends the two speaker taps back to the
 * host as plain Handler messages. The card's position goes in msg.what, so the host finds the word
 * or sentence in its own list by that index.
 */
package com.example.yuanren123.learnjanpanese.adapter.card

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CardBean
import com.loopeer.cardstack.StackAdapter
import com.squareup.picasso.Picasso

/**
 * One card a word, in the card's colour: the word, its part of speech and meaning, its picture
 * and example. The word's horn sends its position to audioHandler, the example's to
 * sentenceHandler.
 */
class TestStackAdapter(context: Context, private val sentenceHandler: Handler, private val audioHandler: Handler) :
    StackAdapter<CardBean>(context) {

    override fun getView(item: CardBean, position: Int, parent: ViewGroup): View {
        // No view is reused: every call inflates a new card.
        val view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false)
        // item.color is a resource id used as the background, not a colour value.
        view.findViewById<View>(R.id.ll_card).setBackgroundResource(item.color)
        view.findViewById<TextView>(R.id.tv_card_ja).text = item.ja
        view.findViewById<TextView>(R.id.tv_card_ch).text = item.cx + "  " + item.ch
        view.findViewById<TextView>(R.id.tv_card_je).text = item.je
        view.findViewById<TextView>(R.id.tv_card_ce).text = item.ce
        // With no picture address, the ImageView keeps whatever image the layout gives it.
        if (!item.pic.isNullOrEmpty()) Picasso.with(context).load(item.pic).into(view.findViewById<ImageView>(R.id.iv_card_pic))
        view.findViewById<View>(R.id.iv_card_voice).setOnClickListener { audioHandler.sendEmptyMessage(position) }
        view.findViewById<View>(R.id.iv_card_sentence).setOnClickListener { sentenceHandler.sendEmptyMessage(position) }
        return view
    }
}
