package com.example.yuanren123.learnjanpanese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that keeps touches from its rows: it only follows the position it is scrolled to.
 */
public class InterceptRecycleView extends RecyclerView {

    public InterceptRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }
}
