/*
 * Shows the answer options of one multiple-choice question in a grid and grades the first option
 * tapped. getView binds each option's text and attaches a click listener. The listener compares
 * the option with the stored answer after trimming both, colours the cell green or red, shows the
 * tick or cross image and reports to the Handler. The shared check flag lets only the first graded
 * tap in this adapter instance count, so each question needs a new adapter.
 */
package com.example.yuanren123.learnjanpanese.adapter.test;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

import java.util.List;

/**
 * 测试选择题的adapter
 */
public class ExaGridAdapter extends BaseAdapter {
    /**
     * The correct option, compared after trimming, so an option " A " matches an answer "A".
     */
    private String answer;
    private int choose;
    private List<String> data;
    private Context context;
    private Handler handler;
    /**
     * Starts true and turns false on the first graded tap; nothing here sets it back, so later
     * taps do nothing.
     */
    private Boolean check = true;

    public ExaGridAdapter(Context context, List<String> data, String answer,Handler handler) {
        this.context = context;
        this.data = data;
        this.answer = answer;
        this.handler=handler;
        choose = 0;
    }

    /**
     * Stores the number in choose and redraws the grid; getView does not read choose.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exa_grid, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_exa_item);
            viewHolder.rl_exa = (RelativeLayout) convertView.findViewById(R.id.rl_exa);
            viewHolder.iv_right= (ImageView) convertView.findViewById(R.id.iv_exa_right);
            viewHolder.iv_wrong= (ImageView) convertView.findViewById(R.id.iv_exa_wrong);
            // The holder is kept as the tag so recycled cells skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv.setText(data.get(position).trim());
        final ViewHolder finalViewHolder = viewHolder;
        // setOnClickListener replaces any listener from an earlier binding, so a recycled cell
        // always grades the option it currently shows.
        viewHolder.rl_exa.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(check) {
                    check=false;
                    if (data.get(position).trim().equals(answer.trim())) {
                        // Message 2 is sent at once for either outcome; the delayed follow-up is 0
                        // after a correct choice and 1 after a wrong one.
                        handler.sendEmptyMessage(2);
                        finalViewHolder.rl_exa.setBackgroundResource(R.drawable.exa_background_green);
                        finalViewHolder.iv_right.setVisibility(View.VISIBLE);
                        // The 500 ms ticks do nothing; the timer only delays message 0 by about
                        // one second so the green mark stays visible first.
                        new CountDownTimer(1000, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        handler.sendEmptyMessage(2);
                        finalViewHolder.rl_exa.setBackgroundResource(R.drawable.exa_background_red);
                        finalViewHolder.iv_wrong.setVisibility(View.VISIBLE);
                        // Same one-second delay as the correct branch, then message 1.
                        new CountDownTimer(1000, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the cell's views; stored as the cell's tag.
     */
    class ViewHolder {
        private RelativeLayout rl_exa;
        private TextView tv;
        private ImageView iv_right,iv_wrong;
    }
}
