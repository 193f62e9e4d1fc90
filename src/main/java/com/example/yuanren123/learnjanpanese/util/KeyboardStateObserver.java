package com.example.yuanren123.learnjanpanese.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** Tells when the soft keyboard shows or hides, from the visible height of the activity's content. */
public class KeyboardStateObserver {
    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();
        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private boolean shown;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout root = activity.findViewById(android.R.id.content);
        content = root.getChildCount() > 0 ? root.getChildAt(0) : root;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    private void check() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int full = content.getRootView().getHeight();
        boolean now = full - r.bottom > full / 4;
        if (now == shown || listener == null) return;
        shown = now;
        if (now) listener.onKeyboardShow(); else listener.onKeyboardHide();
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener l) {
        listener = l;
    }
}
