/*
 * Stand-in for loopeer's CardStackView (not served by the registry): the adapter's cards lie in a
 * scrolling stack, each showing its top part over the one before. Tapping a card opens it at the
 * top of the view with up to numBottomShow others peeking at the bottom; tapping it again closes
 * it. The ItemExpendListener hears each change.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class CardStackView extends ScrollView {
    public interface ItemExpendListener {
        void onItemExpend(boolean expend);
    }

    private final FrameLayout stack;
    private StackAdapter<?> adapter;
    private ItemExpendListener expendListener;
    private int numBottomShow = 3;
    private int selected = -1;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stack = new FrameLayout(context);
        addView(stack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemExpendListener(ItemExpendListener listener) {
        expendListener = listener;
    }

    public void setNumBottomShow(int num) {
        numBottomShow = num;
    }

    public StackAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(StackAdapter<?> stackAdapter) {
        adapter = stackAdapter;
        stackAdapter.view = this;
        reload();
    }

    void reload() {
        stack.removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View card = adapter.createView(i, stack);
            final int position = i;
            card.setOnClickListener(v -> {
                selected = selected == position ? -1 : position;
                // Cards jump to their new places at once in this stub, without the open and close
                // animations of loopeer's CardStackView.
                arrange();
                if (expendListener != null) {
                    expendListener.onItemExpend(selected >= 0);
                }
            });
            stack.addView(card, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        arrange();
    }

    private void arrange() {
        float density = getResources().getDisplayMetrics().density;
        int overlap = Math.round(60 * density);
        int peek = Math.round(16 * density);
        int peeking = 0;
        for (int i = 0; i < stack.getChildCount(); i++) {
            View card = stack.getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
            card.setVisibility(VISIBLE);
            card.setTranslationZ(0);
            if (selected < 0) {
                lp.topMargin = i * overlap;
            } else if (i == selected) {
                lp.topMargin = getScrollY();
            } else if (peeking < numBottomShow) {
                lp.topMargin = getScrollY() + getHeight() - (numBottomShow - peeking) * peek;
                card.setTranslationZ(1);
                peeking++;
            } else {
                card.setVisibility(GONE);
            }
            card.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return selected < 0 && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return selected < 0 && super.onTouchEvent(event);
    }
}
