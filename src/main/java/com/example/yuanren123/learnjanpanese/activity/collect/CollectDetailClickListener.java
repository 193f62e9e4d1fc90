/*
 * Relays a click to the static CollectDetailActivity.handleCollectClick. The nine strings, the int
 * and the activity are captured once at construction and stored in final fields. On each click
 * they are passed along with the clicked view, so every click on one instance sends the same
 * values.
 */
package com.example.yuanren123.learnjanpanese.activity.collect;

import android.view.View;

public final class CollectDetailClickListener implements View.OnClickListener
{

    public final String value0;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;
    public final String value5;
    public final String value6;
    public final String value7;
    public final String value8;
    public final int number;
    public final CollectDetailActivity activity;

    public CollectDetailClickListener(String value0, String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, int number, CollectDetailActivity activity)
    {
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.number = number;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Arguments keep the constructor's order, with the clicked view added last, so the
        // parameter order of handleCollectClick must match.
        CollectDetailActivity.handleCollectClick(this.value0, this.value1, this.value2, this.value3, this.value4, this.value5, this.value6, this.value7, this.value8, this.number, this.activity, view);
    }
}
