/*
 * Full-screen popup showing the image at the given url, loaded with Glide. Building it halves the
 * activity window's alpha, and dismissing it restores the alpha to 1. It takes no focus and
 * ignores touches outside it, and nothing in this class calls dismiss.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.baijiayun.glide.Glide
import com.example.yuanren123.learnjanpanese.R

class SuspendedLayerPopWindow(context: Activity, url: String) : PopupWindow(context)  {
    private lateinit var mView: View
    init {
        initView(context,url)
    }

    private fun initView(context: Activity, url: String) {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mInflater.inflate(R.layout.popupwindow_suspended_layer, null)
        val img = mView.findViewById<ImageView>(R.id.iv_suspended)
        Log.d("Dsakxkzcxzc",url)
        // Glide loads asynchronously, so the image can appear after the popup is already shown.
        Glide.with(context).load(url).into(img)
        //设置弹出窗体的View
        contentView = mView
        //设置弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        height = ViewGroup.LayoutParams.MATCH_PARENT
        backgroundAlpha(context,0.5f)
        setOnDismissListener {
            backgroundAlpha(context,1f)
        }
        //不接收窗体外部的触摸
        isOutsideTouchable = false
        //不获取焦点
        isFocusable = false
        //设置PopWindow可点击
        isTouchable = true
        //设置背景透明
        setBackgroundDrawable(ColorDrawable(0x00000000))
        update()
    }

    /**
     * Writes the alpha into the activity window's attributes and reassigns them so the change
     * takes effect.
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
