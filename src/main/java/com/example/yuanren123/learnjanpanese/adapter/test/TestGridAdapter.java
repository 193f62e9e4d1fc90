/*
 * Shows the level names in a grid with one highlighted cell, choose, which the host moves with
 * refresh. Every change redraws all cells, so the old highlight is repainted grey.
 */
package com.example.yuanren123.learnjanpanese.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;

import java.util.List;

/**
 * 等级测试选择等级的adapter
 */
public class TestGridAdapter extends BaseAdapter {
    private int choose;
    private List<String> data;
    private Context context;

    public TestGridAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        // The first level is highlighted until refresh is called.
        choose = 0;
    }

    /**
     * A number outside 0 to count-1 leaves no cell highlighted.
     */
    public void refresh(int number) {
        this.choose = number;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_grid, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_test_item);
        tv.setText(data.get(position));
        // Both drawables are set explicitly, so a recycled cell never keeps the previous
        // highlight.
        tv.setBackgroundResource(position == choose ? R.drawable.shape_blue_select : R.drawable.shape_level_button_gray);
        return convertView;
    }
}
