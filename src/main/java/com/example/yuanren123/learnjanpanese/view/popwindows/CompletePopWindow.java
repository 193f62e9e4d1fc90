/*
 * A full-width popup showing a caller-supplied summary in one TextView, with a single button that
 * dismisses it. Its transparent background drawable and outside-touch setting let an outside tap
 * or the back key close it too.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;

/** Lesson-complete popup showing the rank summary; 确定 dismisses it. */
public class CompletePopWindow extends PopupWindow {
    public CompletePopWindow(Activity context, String summary) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_complete, null);
        ((TextView) view.findViewById(R.id.tv_complete_summary)).setText(summary);
        view.findViewById(R.id.btn_complete_ok).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
