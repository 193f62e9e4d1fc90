/*
 * Reuses the base round, changing the stored round to -2 and the option text from the meaning to
 * the word.
 */
package com.example.yuanren123.learnjanpanese.adapter.strengthen

import android.content.Context
import android.os.Handler
import com.example.yuanren123.learnjanpanese.model.OneWordsBean

/** Round -1: the meaning is shown, the word is chosen; a right answer leads to listening (-2). */
class StrengthenTwoAdapter(context: Context, data: List<OneWordsBean>?, ja: String, handler: Handler, tag: Int) :
    StrengthenAdapter(context, data, ja, handler, tag) {
    override val next = -2
    /**
     * Options now show ja, the same field the base compares to find the right one.
     */
    override fun text(word: OneWordsBean): String? = word.ja
}
