/*
 * A reusable bottom sheet. The constructor inflates the caller's layout, finds the item container
 * ll_popup (or uses the root when there is none) and makes a tap on the root close the sheet.
 * showAtLocation is overridden to dim the host when asked and to slide the container up from one
 * own height below, over 250 ms. Dimming is applied on show and undone by the dismiss listener,
 * both only when dimBehind is true.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;

/**
 * Bottom sheet around a caller's layout, whose LinearLayout @id/ll_popup holds the items and
 * slides up when shown. With dimBehind the screen is darkened while it is open. Outside touches
 * and back close it.
 */
public class PopUtil extends PopupWindow {
    private final LinearLayout ll_popup;
    private final Activity context;
    private final boolean dimBehind;

    public PopUtil(Activity context, int layout, boolean dimBehind) {
        super(context);
        this.context = context;
        this.dimBehind = dimBehind;
        View view = LayoutInflater.from(context).inflate(layout, null);
        LinearLayout ll = view.findViewById(R.id.ll_popup);
        // The fallback cast requires the root to be a LinearLayout when ll_popup is absent;
        // otherwise it throws ClassCastException.
        ll_popup = ll != null ? ll : (LinearLayout) view;
        // Taps that land on the root, outside items that handle their own clicks, close the sheet.
        view.setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        if (dimBehind) {
            setOnDismissListener(() -> alpha(context, 1f));
        }
    }

    /**
     * Exposes the container so callers can find and wire up the items in it.
     */
    public LinearLayout getLl_popup() {
        return ll_popup;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming runs only after super has shown the window.
        if (dimBehind) {
            alpha(context, 0.5f);
        }
        // The Y offset goes from 1 to 0 of the container's own height. For example, a container
        // 200 px tall starts 200 px lower and slides into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(250);
        ll_popup.startAnimation(in);
    }

    private static void alpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
