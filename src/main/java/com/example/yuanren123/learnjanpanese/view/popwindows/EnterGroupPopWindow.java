/*
 * A wrap-content popup inflated from popupwindow_enter_group; its close button dismisses it. The
 * transparent background with outside touch enabled also lets a tap outside the popup close it.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;

/** Invitation to the study group, shown from the review screens (type 2); 关闭 dismisses it. */
public class EnterGroupPopWindow extends PopupWindow {
    private final int type;

    public EnterGroupPopWindow(Activity context, int type) {
        super(context);
        this.type = type;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_enter_group, null);
        view.findViewById(R.id.btn_enter_group_close).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
