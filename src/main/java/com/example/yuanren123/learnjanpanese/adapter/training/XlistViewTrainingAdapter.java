/*
 * Lists training articles, each with a title and a rounded thumbnail, and opens the article in
 * WebViewTwoActivity when a row is tapped. The adapter keeps the caller's list by reference, so
 * Add appends to that same list before redrawing. For each row, getView splits the title at the
 * first "|" and shows the part after it. It also strips any "!" suffix from the icon URL before
 * loading. A tap passes the raw title, the shown part, the summary as the url and the unstripped
 * icon to the activity.
 */
package com.example.yuanren123.learnjanpanese.adapter.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.web.WebViewTwoActivity;
import com.example.yuanren123.learnjanpanese.model.ReciteWordsBean;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

import java.util.List;

/**
 * 训练部分的listview
 */
public class XlistViewTrainingAdapter extends BaseAdapter {

    private Context context;
    private List<ReciteWordsBean.RvBean> datas;

    public XlistViewTrainingAdapter(Context context, List<ReciteWordsBean.RvBean> datas) {
        this.context = context;
        this.datas = datas;

    }

    /**
     * Appends in order, duplicates included, then triggers one redraw; an empty list only redraws.
     */
    public void Add(List<ReciteWordsBean.RvBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            this.datas.add(datas.get(i));
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_training_item, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_one);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item_one);
            viewHolder.rl = (FrameLayout) convertView.findViewById(R.id.ll_item_two);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        final String title1 = datas.get(position).getTitle();
         String title2="";
        StringBuilder title1No=new StringBuilder();
        // Splits at the first "|": "A|B|C" puts "A" in title1No and "B|C" in title2. Without a "|"
        // title2 stays empty, so the row shows no text.
        if(title1.contains("|")){
            title1No.append(title1.substring(0,title1.indexOf("|")));
            title2=title1.substring(title1.indexOf("|") + 1);
        }
        viewHolder.tv.setText(title2);

        String img = datas.get(position).getIcon();
        // strip the image style suffix after "!" when present
        int suffixStart = img.indexOf("!");
        // For example "a.jpg!small" loads "a.jpg"; with no "!" indexOf returns -1 and the URL is
        // used unchanged.
        if (suffixStart >= 0) {
            img = img.substring(0, suffixStart);
        }
        final String finalTitle = title2;
        viewHolder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                // The summary field is sent as the page url; title carries the full raw title
                // while head carries only the part after "|".
                intent.putExtra("url", datas.get(position).getSummary());
                intent.putExtra("title", title1);
                intent.putExtra("head", finalTitle);
                // pic gets the unstripped icon, "!" suffix included.
                intent.putExtra("pic", datas.get(position).getIcon());
                context.startActivity(intent);
            }
        });
        final ViewHolder finalViewHolder = viewHolder;
        // Loads as a Bitmap so setResource can wrap it; the placeholder shows until the image
        // arrives, and DiskCacheStrategy.ALL caches both the source and the resized image on disk.
        Glide.with(context).asBitmap().load(img).placeholder(R.mipmap.seat_pic).diskCacheStrategy(DiskCacheStrategy.
                ALL).into(new BitmapImageViewTarget(finalViewHolder.iv) {
            @Override
            protected void setResource(Bitmap resource) {
                // super sets the plain bitmap first; the next lines replace it with a rounded
                // copy.
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                  // The radius is in pixels, so the corners look smaller on denser screens.
                  circularBitmapDrawable.setCornerRadius(30);
                finalViewHolder.iv.setImageDrawable(circularBitmapDrawable);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private FrameLayout rl;
        private TextView tv;
        private ImageView iv;
    }

}
