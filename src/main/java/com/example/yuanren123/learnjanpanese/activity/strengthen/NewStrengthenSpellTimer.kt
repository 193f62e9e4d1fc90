/*
 * Runs a one-shot, one-second countdown for strengthen training. Ticks do nothing. When it
 * finishes, it resets the current word's wrongNumber to "0" in the word table and then sends
 * message 0 to the activity's handler.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.content.ContentValues
import android.os.CountDownTimer

import com.example.yuanren123.learnjanpanese.model.WordDatabase

import org.litepal.LitePal

/**
 * 强化训练用到的拼写计时器
 */
internal class NewStrengthenSpellTimer(private val activity: NewStrengthenActivity) : CountDownTimer((1000).toLong(), 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        try {
            val values = ContentValues()
            values.put("wrongNumber", "0")
            // The current word is activity.data[activity.number]. If that index is out of range or
            // the update fails, the catch still sends message 0, so the handler is signalled
            // either way.
            LitePal.updateAll(WordDatabase::class.java, values, "Ja = ?", activity.data[activity.number].ja)
            activity.handler.sendEmptyMessage(0)
        } catch (e: Exception) {
            activity.handler.sendEmptyMessage(0)
        }
    }
}
