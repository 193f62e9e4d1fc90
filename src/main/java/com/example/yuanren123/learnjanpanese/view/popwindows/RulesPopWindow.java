/*
 * Shows the invitation-rules layout across the screen width; its close button, an outside tap or
 * Back dismisses it, and unlike the other sheets it leaves the activity window undimmed.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;

/**
 * The invitation rules, closed by its button or an outside touch.
 */
public class RulesPopWindow extends PopupWindow {

    public RulesPopWindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popupwindow_rules, null);
        view.findViewById(R.id.btn_rules_close).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
