/*
 * Bottom share sheet that only wires clicks. The three share targets all go to the caller's
 * listener, which tells them apart by view id and does the sharing, while cancel dismisses. The
 * screen is faded when the sheet is built and restored by the dismiss listener, so any way of
 * closing it undims.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;

/**
 * Bottom share sheet: WeChat friend, Moments and QQ friend (ids weixinghaoyou, pengyouquan,
 * qqhaoyou) go to the caller's listener, which dismisses it. type is the caller's kind of share
 * (1 a study screen, 2 the app or a team); the sheet is the same for both.
 */
public class SharePopWindow extends PopupWindow {
    private final int type;

    public SharePopWindow(Activity context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        this.type = type;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
        view.findViewById(R.id.weixinghaoyou).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pengyouquan).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.qqhaoyou).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pop_share_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Called in the constructor, before any show, so the fade appears as soon as the sheet
        // exists.
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Fades or restores the host activity's window through its alpha and adds FLAG_DIM_BEHIND, the
     * same as in ReportPopWindow.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
