/*
 * A self-animating view. Each onDraw moves x forward by 2 px, draws an oval body whose right edge
 * is x and a triangular tail behind it, and schedules the next frame 40 ms later while the view is
 * visible.
 */
package com.example.yuanren123.learnjanpanese.view.fish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A small swimming fish drawn across the view, for the search screen's empty space. */
public class FishDrawableView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tail = new Path();
    private float x;

    public FishDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF8A65);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), r = h / 4, cy = h / 2;
        // x wraps once the fish, 3r long, has fully left the right edge. Example: width 300 and
        // height 40 give r = 10, so x wraps at 330 and restarts with the fish just off the left
        // edge.
        x = (x + 2) % (getWidth() + 3 * r);
        canvas.drawOval(x - 2 * r, cy - r, x, cy + r, paint);
        tail.reset();
        tail.moveTo(x - 2 * r, cy);
        tail.lineTo(x - 3 * r, cy - r);
        tail.lineTo(x - 3 * r, cy + r);
        tail.close();
        canvas.drawPath(tail, paint);
        // When the view is not VISIBLE, no next frame is scheduled, so the animation resumes only
        // after something else invalidates the view.
        if (getVisibility() == VISIBLE) postInvalidateDelayed(40);
    }
}
