/*
 * Stand-in for loopeer's CardStackView (not served by the registry): the data behind the stack.
 * updateData replaces the items and rebuilds the cards; a subclass makes each card's view.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> {
    protected final Context context;
    private final List<T> data = new ArrayList<>();
    CardStackView view;

    public StackAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (view != null) {
            view.reload();
        }
    }

    public int getItemCount() {
        return data.size();
    }

    View createView(int position, ViewGroup parent) {
        return getView(data.get(position), position, parent);
    }

    /** The card for one item, not yet added to parent. */
    protected abstract View getView(T item, int position, ViewGroup parent);
}
