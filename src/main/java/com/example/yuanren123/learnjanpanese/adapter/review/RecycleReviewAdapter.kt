/*
 * Renders one question's options and runs the whole answer flow from their taps. A tap plays a
 * sound through VideoService, marks the tapped option, and reaches the host only through Handler
 * messages. The adapter writes the progress index to preferences itself before asking for the next
 * question. The tap state in answered and misses is never reset, so each question needs a new
 * adapter.
 */
package com.example.yuanren123.learnjanpanese.adapter.review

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
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.service.VideoService

/**
 * The options of one review question. type 0 lists meanings (ch), type 1 words (ja); the option
 * whose tag is the target's is right. Each wrong tap shows more of the word, as learning new words
 * does: the first sends 2 (example panel), the second 3 (reading panel), the third 0 (the word's
 * detail screen) and ends the question. A right tap or that third one reports to handler 9 with
 * Result "0" (right) or "1" (wrong); then (after 0.5 s when right) the index saved in the
 * "review" preferences moves on and 1 builds the next question, or after the last word (index
 * size - 1) 8 closes the screen.
 */
class RecycleReviewAdapter(
    private val context: Context,
    private val data: List<WordDatabase>,
    private val ja: String?,
    private val wordsNum: Int,
    private val handler: Handler,
    private val type: Int,
    private val size: Int,
    private val tag: Int
) : RecyclerView.Adapter<RecycleReviewAdapter.ViewHolder>() {

    /** No tap counts once the question is answered. */
    private var answered = false

    /** Wrong taps on this question so far. */
    private var misses = 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_review_mean)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_review_item)
        val ivWrong: LinearLayout = itemView.findViewById(R.id.iv_item_words_wrong)
        val ivCorrect: LinearLayout = itemView.findViewById(R.id.iv_item_words_correct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val word = data[position]
        // Any type other than 1 shows ch.
        holder.tv.text = if (type == 1) word.ja else word.ch
        holder.rl.setOnClickListener {
            if (answered) return@setOnClickListener
            // Options are matched by tag, not by their text.
            val right = word.tag == tag
            context.startService(Intent(context, VideoService::class.java)
                .putExtra("musicId", if (right) R.raw.right else R.raw.wrong))
            (if (right) holder.ivCorrect else holder.ivWrong).visibility = View.VISIBLE
            if (!right) {
                // misses picks the message and then grows: the first wrong tap sends 2, the second
                // 3 and the third 0. After the third, misses is 3 and the flow falls through to
                // end the question, so the array is never read past index 2.
                handler.sendEmptyMessage(intArrayOf(2, 3, 0)[misses++])
                if (misses < 3) return@setOnClickListener
            }
            // A right tap after wrong ones still scores "0": with one miss, the right option sends
            // 2 earlier and then Result "0".
            answered = true
            val result = if (right) "0" else "1"
            // last is true from the final index on. With size 10, last holds for wordsNum 9, so 9
            // is not sent and 8 carries the Result instead.
            val last = wordsNum >= size - 1
            if (!last) handler.sendMessage(resultMessage(9, result))
            handler.postDelayed({
                if (last) {
                    handler.sendMessage(resultMessage(8, result))
                } else {
                    // The stored index is advanced before 1 is sent, so it is already updated when
                    // the host handles 1.
                    context.getSharedPreferences("review", 0).edit().putInt("review", wordsNum + 1).apply()
                    handler.sendEmptyMessage(1)
                }
            }, if (right) 500L else 0L)
        }
    }

    private fun resultMessage(what: Int, result: String): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.data = Bundle().apply { putString("Result", result) }
        return msg
    }

    override fun getItemCount(): Int = data.size
}
