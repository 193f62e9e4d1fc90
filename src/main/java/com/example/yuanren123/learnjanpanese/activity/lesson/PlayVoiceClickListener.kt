/*
 * Can be set on a view as a listener that leaves everything unchanged on every click.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.view.View
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

/**
 * Extends NoDoubleClickListener. onNoDoubleClick takes no action.
 */
class PlayVoiceClickListener : NoDoubleClickListener() {


    override fun onNoDoubleClick(v: View) {
    }
}
