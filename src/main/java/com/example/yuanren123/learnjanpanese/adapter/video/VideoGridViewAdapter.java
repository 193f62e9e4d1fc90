/*
 * Shows a grid of video episode labels, putting an image in place of the text for the episode
 * stored as current and showing lock icons based on the user's level. Both the current episode and
 * the level are read from SharedPreferencesUtils on every bind, so a redraw picks up changes. The
 * from value picks the numbering: 1 uses grid positions directly, and any other value offsets them
 * by 50.
 */
package com.example.yuanren123.learnjanpanese.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 看视频课程的界面
 */
public class VideoGridViewAdapter extends BaseAdapter {
    private int number;
    private Context context;
    /**
     * 1 selects the first group of episodes; any other value selects the second group, numbered
     * from 50.
     */
    private int from;
    private List<String> data;

    public VideoGridViewAdapter(Context context, List<String> data, int from) {
        this.context = context;
        this.data = data;
        this.from = from;
    }

    /**
     * Stores number and redraws; getView does not read number.
     */
    public void addData(int number) {
        this.number = number;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item_video);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_video);
            viewHolder.iv_lock=convertView.findViewById(R.id.iv_video_lock);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // Read for each cell; a level of 1 or higher unlocks every episode.
        int levelNumber= SharedPreferencesUtils.getUserLevel(context);
       // Both branches set every view's visibility explicitly, so a recycled cell never keeps an
       // earlier row's state.
       if(from==1){
             // Positions 0, 1 and 2 are always open; from position 3 the lock shows unless the
             // level is at least 1.
             if(position<=2){
                 viewHolder.iv_lock.setVisibility(View.GONE);
             }
             else {
                 viewHolder.iv_lock.setVisibility(View.VISIBLE);
                 if(levelNumber>=1){
                     viewHolder.iv_lock.setVisibility(View.GONE);
                 }
             }
        if(SharedPreferencesUtils.getVedioepi(context)==position){
            viewHolder.iv.setVisibility(View.VISIBLE);
            viewHolder.tv.setVisibility(View.GONE);
        }
        else{
            viewHolder.iv.setVisibility(View.GONE);
            viewHolder.tv.setVisibility(View.VISIBLE);
        }
       }
       else{
            // The stored episode number counts across both groups: with from not equal to 1,
            // position 3 matches a stored value of 53.
            if((SharedPreferencesUtils.getVedioepi(context)==(50+position))){
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tv.setVisibility(View.GONE);
            }
            else{
                viewHolder.iv.setVisibility(View.GONE);
                viewHolder.tv.setVisibility(View.VISIBLE);
            }
           // No episode in this group is free; the lock depends only on the level.
           if(levelNumber>=1){
               viewHolder.iv_lock.setVisibility(View.GONE);
           }
           else {
               viewHolder.iv_lock.setVisibility(View.VISIBLE);
           }
       }
       viewHolder.tv.setText(""+data.get(position));
        return convertView;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView iv,iv_lock;
    }
}
