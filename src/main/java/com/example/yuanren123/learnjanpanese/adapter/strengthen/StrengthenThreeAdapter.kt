/*
 * Keeps the base tap handling and meaning text, and changes only the wrongNumber stored on a right
 * answer.
 */
package com.example.yuanren123.learnjanpanese.adapter.strengthen

import android.content.Context
import android.os.Handler
import com.example.yuanren123.learnjanpanese.model.OneWordsBean

/** Round -2: the word is only heard, its meaning is chosen; a right answer leads to spelling (-3). */
class StrengthenThreeAdapter(context: Context, data: List<OneWordsBean>?, ja: String, handler: Handler, tag: Int) :
    StrengthenAdapter(context, data, ja, handler, tag) {
    /**
     * The shared answer routine writes -3 to the word's wrongNumber.
     */
    override val next = -3
}
