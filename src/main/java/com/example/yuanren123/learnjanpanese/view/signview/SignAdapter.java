/*
 * Wraps the day list that SignView reads: the count sets the grid size, and position i is day i +
 * 1.
 */
package com.example.yuanren123.learnjanpanese.view.signview;

import java.util.List;

/** The month's days for a SignView, day 1 first. */
public class SignAdapter {
    private final List<SignEntity> data;

    public SignAdapter(List<SignEntity> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as zero days, which SignView draws as nothing.
        return data == null ? 0 : data.size();
    }

    public int getDayType(int position) {
        return data.get(position).getDayType();
    }
}
