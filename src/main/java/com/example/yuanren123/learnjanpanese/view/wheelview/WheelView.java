/*
 * A single-choice list whose checked row is the selection. setItems swaps in an adapter built on
 * the platform's single-choice row, then checks the given index and scrolls to it. A tap checks
 * the tapped row and passes its position and text to the listener. getSelectedPosition reads the
 * list's checked position, so it reflects both paths.
 */
package com.example.yuanren123.learnjanpanese.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A picker list: shows the items, the selected one checked; tapping one selects it and tells the listener. */
public class WheelView extends ListView {
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            setItemChecked(position, true);
            // The cast holds because setItems builds the adapter from a List<String>.
            if (listener != null) listener.onItemSelected(position, (String) getItemAtPosition(position));
        });
    }

    /** Shows items with the one at index selected; does not call the listener. */
    public void setItems(List<String> items, int index) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getSelectedPosition() {
        return getCheckedItemPosition();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }
}
