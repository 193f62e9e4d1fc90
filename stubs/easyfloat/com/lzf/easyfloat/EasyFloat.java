/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served by the registry): with(context) builds a
 * float window from a layout, show() puts it over the app through the WindowManager (one per tag;
 * it needs the overlay permission, and is left out with a log line without it), dismiss(tag) takes
 * it away.
 */
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, View> SHOWN = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void dismiss(String tag) {
        View window = SHOWN.remove(tag);
        if (window != null) {
            try {
                windowManager(window.getContext()).removeView(window);
            } catch (IllegalArgumentException e) {
                Log.w("EasyFloat", "float window already gone", e);
            }
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static class Builder {
        private final Context context;
        private ShowPattern showPattern = ShowPattern.ALL_TIME;
        private String tag = "default";
        private int gravity = Gravity.TOP | Gravity.START;
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Context context) {
            this.context = context;
        }

        /** ALL_TIME, the one pattern here: the window stays over every screen of the app. */
        public Builder setShowPattern(ShowPattern pattern) {
            showPattern = pattern;
            return this;
        }

        public Builder setTag(String floatTag) {
            tag = floatTag;
            return this;
        }

        public Builder setGravity(int floatGravity) {
            gravity = floatGravity;
            return this;
        }

        public Builder setLayout(int layout, OnInvokeView onInvokeView) {
            layoutId = layout;
            invokeView = onInvokeView;
            return this;
        }

        public void show() {
            if (SHOWN.containsKey(tag)) {
                return;
            }
            // The window gets no touch handling in this stub, so it cannot be dragged, while
            // EasyFloat lets the user drag it unless dragging is turned off.
            FrameLayout window = new FrameLayout(context);
            LayoutInflater.from(context).inflate(layoutId, window, true);
            if (invokeView != null) {
                invokeView.invoke(window);
            }
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = gravity;
            try {
                windowManager(context).addView(window, lp);
                SHOWN.put(tag, window);
            } catch (RuntimeException e) {
                Log.w("EasyFloat", "float window " + tag + " (" + showPattern + ") not shown", e);
            }
        }
    }
}
