/*
 * A finger-drawing pad that keeps every stroke in one Path. Touch down starts a subpath, moves
 * extend it with straight segments, and each event redraws the whole path. canvasCode is a mode
 * flag read by callers: setting it to 0 wipes the path, and any new touch sets it back to 1.
 */
package com.example.yuanren123.learnjanpanese.view.new_code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A writing pad: the finger draws strokes; canvasCode 0 wipes them, 1 (set again on the next touch) draws. */
public class NewDrawPenView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int canvasCode = 1;

    public NewDrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(IPenConfig.PEN_CORLOUR);
        // Float division, so the stroke is exactly a third of PEN_WIDTH.
        paint.setStrokeWidth(IPenConfig.PEN_WIDTH / 3f);
    }

    public int getCanvasCode() { return canvasCode; }

    /**
     * Only 0 clears and redraws the path; any other value is just stored.
     */
    public void setCanvasCode(int code) {
        canvasCode = code;
        if (code == 0) { path.reset(); invalidate(); }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) { canvasCode = 1; path.moveTo(e.getX(), e.getY()); }
        else if (e.getAction() == MotionEvent.ACTION_MOVE) path.lineTo(e.getX(), e.getY());
        invalidate();
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN. Other
        // actions add nothing but still redraw.
        return true;
    }
}
