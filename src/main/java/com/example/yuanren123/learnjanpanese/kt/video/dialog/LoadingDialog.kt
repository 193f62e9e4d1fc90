/*
 * A loading dialog built from dialog_loading: an ImageView with an animated background runs while
 * a TextView shows an optional message set through setLoadMsg.
 */
package com.example.yuanren123.learnjanpanese.kt.video.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R

class LoadingDialog : AlertDialog {


    private var mImageView: ImageView? = null

    private var mAnimation : AnimationDrawable? = null

    private var massage: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = layoutInflater.inflate(R.layout.dialog_loading, null)
        setContentView(layout)

        mImageView = layout.findViewById<View>(R.id.dialog_imageview) as ImageView
        massage = layout.findViewById<View>(R.id.tvMsg) as TextView

        // The layout must give dialog_imageview an animation-list background, or this cast throws.
        mAnimation = mImageView!!.background as AnimationDrawable

        // Starting is posted so it runs once the view is attached.
        mImageView!!.post { mAnimation!!.start() }
    }

    fun setLoadMsg(msg: String) {
        // Until onCreate has run there is no text view, so the message is dropped; an empty
        // message keeps the current text.
        if (massage == null) return
        if (!TextUtils.isEmpty(msg)) {
            massage!!.text = msg
        }
    }
}
