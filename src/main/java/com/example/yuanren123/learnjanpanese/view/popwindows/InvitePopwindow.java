/*
 * A share sheet whose three items all send their taps to the caller's single listener, which tells
 * them apart by view id. Only the cancel button is handled here. Construction dims the host window
 * to 0.5, and dismissal restores 1.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;

/**
 * Invitation share sheet: WeChat, copy the download link, save the picture. The caller's listener
 * tells them apart by id and dismisses the popup itself.
 */
public class InvitePopwindow extends PopupWindow {

    public InvitePopwindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = View.inflate(context, R.layout.popupwindow_invite, null);
        view.findViewById(R.id.ll_invite_WeChat).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_invite_copy).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_invite_download).setOnClickListener(itemsOnClick);
        // Only cancel dismisses here. Item taps go straight to the caller's listener, so that
        // listener must dismiss the popup itself.
        view.findViewById(R.id.btn_invite_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Sets the host window's alpha and adds FLAG_DIM_BEHIND.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
