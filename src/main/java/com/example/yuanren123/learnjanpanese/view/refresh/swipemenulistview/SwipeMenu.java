/*
 * Holds the ordered SwipeMenuItems of one row; a SwipeMenuCreator fills it, and XListViewSwipe
 * reads it to build that row's buttons.
 */
package com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items a swiped row shows, in the order they were added (the index the click reports). */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Returns the live list, not a copy, so additions made through it count too.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
