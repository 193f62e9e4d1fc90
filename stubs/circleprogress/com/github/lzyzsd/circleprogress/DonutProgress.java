/*
 * Stand-in for lzyzsd's CircleProgress (not served by the registry): DonutProgress draws a ring
 * filled clockwise from the top to the percentage, with the percentage in the middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        // This stub reads no XML attributes, so colors, stroke width and text size are fixed,
        // unlike CircleProgress, which takes them from its donut_ attributes.
        super(context, attrs);
    }

    /** The percentage as text, "0" to "100". */
    public void setDonut_progress(String percent) {
        try {
            progress = Math.max(0, Math.min(100, (int) Float.parseFloat(percent.trim())));
        } catch (NumberFormatException ignored) {
            return;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFCCCCCC);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF4A90E2);
        canvas.drawArc(ring, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", ring.centerX(),
                ring.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
