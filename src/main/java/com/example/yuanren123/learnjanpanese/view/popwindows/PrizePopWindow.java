/*
 * Shows a popup listing the prizes for one draw period. The title embeds the string passed as the
 * third constructor argument. The first three PriceDataBean entries supply the three names and the
 * three images, which Picasso loads asynchronously from each getPrize_img() value. The activity
 * window is dimmed while the popup is open and restored on dismiss.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.WinningBean;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrizePopWindow extends PopupWindow {

    private View mView;

    /**
     * The list needs at least three entries; with fewer, get(1) or get(2) throws
     * IndexOutOfBoundsException during construction.
     */
    public PrizePopWindow(Activity context, List<WinningBean.RvBean.PriceDataBean> dataBeans, String name) {
        super(context);
        initView(context,dataBeans,name);
    }

    private void initView(Activity context,List<WinningBean.RvBean.PriceDataBean> dataBeans, String priceTime) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_prize, null);
        TextView tv_name1 = mView.findViewById(R.id.tv_prize_pop_name1);
        TextView tv_name2 = mView.findViewById(R.id.tv_prize_pop_name2);
        TextView tv_name3 = mView.findViewById(R.id.tv_prize_pop_name3);
        ImageView iv_prize1 = mView.findViewById(R.id.iv_prize_pop1);
        ImageView iv_prize2 = mView.findViewById(R.id.iv_prize_pop2);
        ImageView iv_prize3 = mView.findViewById(R.id.iv_prize_pop3);
        TextView tv_title = mView.findViewById(R.id.tv_prize_pop_title);
        tv_title.setText("第"+priceTime+"期奖品");
        tv_name1.setText(dataBeans.get(0).getName());
        tv_name2.setText(dataBeans.get(1).getName());
        tv_name3.setText(dataBeans.get(2).getName());
        Picasso.with(context).load(dataBeans.get(0).getPrize_img()).into(iv_prize1);
        Picasso.with(context).load(dataBeans.get(1).getPrize_img()).into(iv_prize2);
        Picasso.with(context).load(dataBeans.get(2).getPrize_img()).into(iv_prize3);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ResolutionUtil.getInstance();
        // Height is a fixed 287 dp, converted to pixels by dp2px.
        setHeight(dp2px(context,287));
        backgroundAlpha(context,0.5f);
        // Dismissal by any route, including outside touches, restores full opacity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context,1f);
            }
        });
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: at density 3.0, 287 dp gives 287 * 3 + 0.5
     * = 861.5, which truncates to 861.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
