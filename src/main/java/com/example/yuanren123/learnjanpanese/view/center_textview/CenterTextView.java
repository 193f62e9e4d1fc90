/*
 * A TextView that centres its text both ways. Gravity.CENTER is set after super has read the XML
 * attributes, so it overrides any gravity given there. The attribute constructor is the only one.
 */
package com.example.yuanren123.learnjanpanese.view.center_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView whose text sits in its middle. */
public class CenterTextView extends AppCompatTextView {
    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
