/*
 * A full-width popup showing one of two fixed labels chosen by sex, with a button that dismisses
 * it. Unlike the other popups, its background is opaque white.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;

/**
 * Shown once after the sex is set: 1 for イケメン 帅哥, 2 for 美人 美女. Its button closes it.
 */
public class IsSetPopWindow extends PopupWindow {

    public IsSetPopWindow(Activity context, int sex) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_is_set, null);
        ((TextView) view.findViewById(R.id.tv_is_set)).setText(sex == 1 ? "イケメン　帅哥" : "美人（びじん） 美女");
        view.findViewById(R.id.btn_is_set).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
