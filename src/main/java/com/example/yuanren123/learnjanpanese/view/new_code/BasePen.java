/*
 * Base type for pens: subclasses must draw on a canvas, and touch handling is optional, defaulting
 * to not consumed.
 */
package com.example.yuanren123.learnjanpanese.view.new_code;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class BasePen {
    public abstract void draw(Canvas canvas);

    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        return false;
    }
}
