/*
 * Turns a drag on this image into movement steps for the listener. ACTION_DOWN stores the raw
 * screen position and returns true so the rest of the gesture arrives here; each ACTION_MOVE
 * reports the change since the last event and then moves that reference point.
 */
package com.example.yuanren123.learnjanpanese.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** A handle image that reports how far it is dragged, so its host can resize itself. */
public class ScaleImage extends AppCompatImageView {

    public interface OnScaledListener {
        void onScaled(float x, float y, MotionEvent event);
    }

    private OnScaledListener listener;
    private float lastX, lastY;

    public ScaleImage(Context context) {
        super(context);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaledListener(OnScaledListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // These are steps, not totals: a down at (100, 200), then moves to (110, 195) and
                // (112, 195), report (10, -5) and then (2, 0). Screen coordinates stay valid while
                // the view itself moves.
                if (listener != null) listener.onScaled(event.getRawX() - lastX, event.getRawY() - lastY, event);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
