/*
 * Lays out radio buttons in wrapping rows. onMeasure and onLayout each walk the visible children
 * left to right, and each starts a new row when the next child's margin box would pass the content
 * width. The measure pass records the widest row and the summed row heights to size the group. The
 * layout pass repeats the same break decisions using the measured child sizes. The two passes must
 * keep the same break rule, or children land outside the measured area. The listener overload
 * adapts the platform listener so that callbacks receive this group.
 */
package com.example.yuanren123.learnjanpanese.view.RadioGroupEx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons flow left to right and wrap onto new lines when a row is full.
 */
public class RadioGroupEx extends RadioGroup {

    /**
     * Mirrors RadioGroup's listener, but the group argument is typed as RadioGroupEx.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupEx group, int checkedId);
    }

    public RadioGroupEx(Context context) {
        super(context);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener clears the platform listener. Otherwise a lambda forwards checkedId and
        // passes this group in place of the platform's group argument.
        super.setOnCheckedChangeListener(listener == null ? null
                : (RadioGroup.OnCheckedChangeListener) (group, checkedId) -> listener.onCheckedChanged(this, checkedId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit to wrap against, so every child stays on one
        // row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a child wider than the row on a row of its own, instead of
            // first producing an empty row. Example: with avail 300 and three children 120 wide,
            // the third gives 240 + 120 = 360 > 300, so it starts row two at y = the first row's
            // height.
            if (bounded && x > 0 && x + w > avail) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, h);
        }
        // resolveSize caps the content size by an AT_MOST limit and replaces it outright with an
        // EXACTLY size.
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // avail is the content's right edge in the group's own coordinates, so x, which starts at
        // paddingLeft, is compared against it directly. This matches measure's avail, which is
        // counted from zero.
        int avail = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same break rule as in measure, with x > paddingLeft standing in for x >
            // 0. There is no bounded check here, so rows wrap against the laid-out width.
            if (x > getPaddingLeft() && x + w > avail) {
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // The child is placed inside its margin box: it is offset by its left and top margins,
            // at its measured size.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
