/*
 * Generic drop-down list: each element of list is shown as text in a plain white ListView built in
 * code, and taps go straight to the caller's listener. The popup does not dismiss itself on a tap,
 * so the listener decides when to close it.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉选择框：列出选项，点击一项交给调用者的监听
 */
public class SpinerPopWindow<T> extends PopupWindow {
    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        // ArrayAdapter shows an element that is not text through its toString().
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
