/*
 * Builds an AlertDialog whose content is a looping frame animation with a caption. The
 * constructors only store the context and, for the themed one, the caption text. The work happens
 * in onCreate, when the dialog is first shown: it inflates the layout, sets the caption and starts
 * the animation.
 */
package com.example.yuanren123.learnjanpanese.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;

public class SubTestDialog extends AlertDialog {
    private Context context;
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    private TextView massage;
    /**
     * Caption shown under the animation; only the three-argument constructor sets it, so it is
     * null otherwise.
     */
    private String test;

    public SubTestDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SubTestDialog(Context context,
                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The only constructor that takes a caption; theme is passed through to AlertDialog.
     */
    public SubTestDialog(Context context, int theme,String test) {
        super(context, theme);
        this.context = context;
        this.test = test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the stored context rather than getContext(), so the caller's context
        // styles the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);
        setContentView(view);
        //实例化动画资源
        mImageView = (ImageView)view.findViewById(R.id.dialog_imageview);
        massage = (TextView)view.findViewById(R.id.tvMsg);
        // With the first two constructors test is null, and TextView treats null text as empty.
        massage.setText(test);
        //获取背景，即AnimationDrawable
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        //开始动画
        mAnimation.start();
    }
}
