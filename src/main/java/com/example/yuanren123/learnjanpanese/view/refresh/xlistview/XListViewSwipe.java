/*
 * Adds swipe menus to XListView by wrapping the host adapter. MenuAdapter returns each host row
 * inside a MenuLayout that holds a button bar, built once from the SwipeMenuCreator and hidden by
 * default. onTouchEvent watches for a mostly horizontal drag past the touch slop on the row under
 * the finger and shows or hides that bar; all other bars are closed first, so at most one is open.
 * setMenuCreator must come before setAdapter, since rows read the creator only when built; the
 * click listener is read at the moment of the click.
 */
package com.example.yuanren123.learnjanpanese.view.refresh.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview.SwipeMenu;
import com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview.SwipeMenuCreator;
import com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview.SwipeMenuItem;

/**
 * XListView whose rows open a menu when swiped to the left (closed again by a swipe to the right
 * or by opening another row). Tapping a menu item tells the listener the row's adapter position,
 * the menu and the item's index.
 */
public class XListViewSwipe extends XListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Smallest travel, in pixels, that counts as a drag on this device.
     */
    private final int slop;
    private float downX, downY;
    /**
     * List position of the row under the finger at touch-down, headers included; INVALID_POSITION
     * when the touch lands on no row.
     */
    private int touchPosition = INVALID_POSITION;

    public XListViewSwipe(Context context) {
        this(context, null);
    }

    public XListViewSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper goes through XListView.setAdapter, so the load-more footer is still added.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Coordinates are relative to this view, as pointToPosition needs.
                touchPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // Horizontal intent means more than slop sideways and more sideways than vertical:
                // with slop 16, dx -40 and dy 10 opens a bar, while dx -40 and dy 50 does not.
                if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    // Subtracting the first visible position gives the child index. An invalid or
                    // off-screen position gives null, and header and footer rows are not
                    // MenuLayouts, so those cases only close menus.
                    View row = getChildAt(touchPosition - getFirstVisiblePosition());
                    if (dx < 0 && row instanceof MenuLayout) {
                        closeMenus();
                        ((MenuLayout) row).menu.setVisibility(VISIBLE);
                    } else {
                        closeMenus();
                    }
                    // The horizontal move is consumed, so the list neither scrolls nor runs
                    // XListView's pull handling for it.
                    return true;
                }
                // dx is always measured from the down point, so dragging back to the right in the
                // same gesture closes the bar again.
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void closeMenus() {
        // Only rows on screen are reached; recycled rows are reset in getView.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuLayout) {
                ((MenuLayout) getChildAt(i)).menu.setVisibility(GONE);
            }
        }
    }

    /** A row: the adapter's own view, with the menu laid over its right end while open. */
    private class MenuLayout extends FrameLayout {
        /**
         * The host adapter's view, kept so it can be passed back as convertView.
         */
        final View content;
        final LinearLayout menu;
        final SwipeMenu swipeMenu;
        /**
         * Position in the host adapter, set on every bind and reported on click. Unlike
         * touchPosition, it carries no header offset.
         */
        int position;

        MenuLayout(View content) {
            super(content.getContext());
            this.content = content;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            swipeMenu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                // Without a creator the menu stays empty, so a swipe shows nothing.
                menuCreator.create(swipeMenu);
            }
            menu = new LinearLayout(getContext());
            menu.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = swipeMenu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tv.setBackground(item.getBackground());
                // Copy of i for the lambda; it is the index reported with the click.
                final int index = i;
                tv.setOnClickListener(v -> {
                    // The bar is hidden before the listener runs, so the row looks closed whatever
                    // the listener does.
                    menu.setVisibility(GONE);
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, swipeMenu, index);
                    }
                });
                // The item's width in pixels; the row's height.
                menu.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            menu.setVisibility(GONE);
            // Added after content, so FrameLayout draws the bar over the row's right end.
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
    }

    /** Hands each row of the given adapter back inside a MenuLayout. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Count, items, ids and view types pass straight through, so ListView recycles rows by
            // the host's own view types.
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the host adapter, so its notifyDataSetChanged reaches the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout row;
            if (convertView instanceof MenuLayout) {
                row = (MenuLayout) convertView;
                // The host gets its own earlier view back as convertView; if it returns a
                // different view, a new wrapper with a new menu from the creator is made.
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row = new MenuLayout(content);
                }
            } else {
                // There is no wrapper to reuse, so the host makes a fresh view and the wrapper
                // builds its menu.
                row = new MenuLayout(adapter.getView(position, null, parent));
            }
            row.position = position;
            // Hidden on every bind, so a recycled row never shows a bar opened for another item.
            row.menu.setVisibility(GONE);
            return row;
        }
    }
}
