/*
 * Base of the list-style strengthen rounds. A subclass changes only the option text (text) and the
 * round a right answer moves the word to (next); the tap handling and the shared answer routine
 * stay here. The picture grid also calls answer, so every round records, sounds and advances the
 * same way.
 */
package com.example.yuanren123.learnjanpanese.adapter.strengthen

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService
import org.litepal.LitePal

/**
 * The options of a strengthen round (type 1: the word is shown, its meaning is chosen). The option
 * whose ja is the word's is right: the word's wrongNumber moves on to the next round ([next]);
 * a wrong one leaves it as it is, so the word comes back, and shows the meaning panel (2). Then
 * the handler gets 0 with the word under "Ja" and shows the next word.
 */
open class StrengthenAdapter(
    protected val context: Context,
    private val data: List<OneWordsBean>?,
    private val ja: String,
    private val handler: Handler,
    private val tag: Int
) : RecyclerView.Adapter<StrengthenAdapter.ViewHolder>() {

    /** Only the first tap on a question counts. */
    private var answered = false

    /** The wrongNumber a right answer gives the word: the next round. */
    protected open val next = -1

    /**
     * Text shown on each option; this base shows the meaning.
     */
    protected open fun text(word: OneWordsBean): String? = word.ch

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_review_mean)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_review_item)
        val ivWrong: LinearLayout = itemView.findViewById(R.id.iv_item_words_wrong)
        val ivCorrect: LinearLayout = itemView.findViewById(R.id.iv_item_words_correct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // data can be null only when getItemCount returned 0, so no row is bound then.
        val word = data!![position]
        holder.tv.text = text(word)
        holder.rl.setOnClickListener {
            if (answered) return@setOnClickListener
            // The flag is set before answer runs, so a second tap during the wait before message 0
            // is ignored.
            answered = true
            // Rightness is a comparison of ja strings, so two options with the same ja would both
            // count as right.
            answer(context, handler, word.ja == ja, ja, tag, next)
            (if (word.ja == ja) holder.ivCorrect else holder.ivWrong).visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = data?.size ?: 0

    companion object {
        /** Records a right answer on the word (wrongNumber = next), plays the sound and moves on. */
        fun answer(context: Context, handler: Handler, right: Boolean, ja: String, tag: Int, next: Int) {
            context.startService(Intent(context, VideoService::class.java)
                .putExtra("musicId", if (right) R.raw.right else R.raw.wrong))
            if (right) {
                val values = ContentValues()
                values.put("wrongNumber", next)
                // Writes wrongNumber on every WordDatabase row whose Tag equals tag. For example,
                // in round -1 a right answer sets wrongNumber to -2 for the word with that tag.
                LitePal.updateAll(WordDatabase::class.java, values, "Tag = ?", tag.toString())
            } else {
                // 2 goes out at once, so the meaning panel appears during the longer wait.
                handler.sendEmptyMessage(2)
            }
            // 0 follows 500 ms after a right answer and 1500 ms after a wrong one, carrying the
            // shown word under "Ja".
            handler.postDelayed({
                val msg = Message.obtain()
                msg.what = 0
                msg.data = Bundle().apply { putString("Ja", ja) }
                handler.sendMessage(msg)
            }, if (right) 500L else 1500L)
        }
    }
}
