/*
 * Custom View that draws a month grid straight from a SignAdapter; setAdapter stores the adapter
 * and triggers a redraw. onDraw splits the view into seven equal columns and as many rows as the
 * day count needs, then draws each day's marker and number centred in its cell. Day 1 always sits
 * in the first column.
 */
package com.example.yuanren123.learnjanpanese.view.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clock-in calendar: the adapter's days in rows of seven, a clocked-in day on a green disc,
 * today on an orange ring, other days plain.
 */
public class SignView extends View {
    private static final int COLUMNS = 7;
    private SignAdapter adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(SignAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() == 0) return;
        int count = adapter.getCount();
        // Rounds up: 31 days give (31 + 6) / 7 = 5 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        float cellW = getWidth() / (float) COLUMNS, cellH = getHeight() / (float) rows;
        // The circle radius is 40% of the smaller cell side, and the number's size is 80% of that
        // radius.
        float radius = Math.min(cellW, cellH) * 0.4f;
        paint.setTextSize(radius * 0.8f);
        for (int i = 0; i < count; i++) {
            // Column i % 7, row i / 7: index 9 (day 10) lands in column 2, row 1.
            float cx = (i % COLUMNS + 0.5f) * cellW, cy = (i / COLUMNS + 0.5f) * cellH;
            int type = adapter.getDayType(i);
            if (type == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF43A047);
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (type == 2) {
                paint.setStyle(Paint.Style.STROKE);
                // The ring's width is a tenth of the radius.
                paint.setStrokeWidth(radius * 0.1f);
                paint.setColor(0xFFFB8C00);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // Style goes back to FILL because a ring leaves it on STROKE.
            paint.setStyle(Paint.Style.FILL);
            // White digits on the filled disc, dark digits elsewhere.
            paint.setColor(type == 0 ? 0xFFFFFFFF : 0xFF333333);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline to
            // centre the digits on cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
