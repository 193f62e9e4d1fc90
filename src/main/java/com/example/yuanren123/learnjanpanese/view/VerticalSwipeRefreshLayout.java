/*
 * Lets the refresh gesture start only when a chosen view cannot scroll further up. With no view
 * set, SwipeRefreshLayout's own check decides.
 */
package com.example.yuanren123.learnjanpanese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose pull starts only when the given scrolling child is at its top.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        // canScrollVertically(-1) is true while content remains above, which blocks the pull.
        return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
