/*
 * Popup for a trial lesson with one button, whose click goes to the caller's listener. The
 * constructor inflates the layout, sets full width and a scaled height, and dims the host activity
 * at once. Dismissing restores full opacity.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

/**
 * 试讲弹窗
 */
public class AuditionPopWindow extends PopupWindow {

    private View mView;

    public AuditionPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context, itemsOnClick);
    }

    private void initView(Activity context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_auditions, null);
        Button button = mView.findViewById(R.id.btn_pop_try);
        // The popup does not dismiss itself on click; the caller's listener must call dismiss if
        // it wants the popup closed.
        button.setOnClickListener(itemsOnClick);
        //设置弹窗的View
        this.setContentView(mView);
        //设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(1000));
        // Dimming starts in the constructor, so only build this popup when it is about to be
        // shown.
        backgroundAlpha(context,0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores opacity however the popup is dismissed.
                backgroundAlpha(context,1f);
            }
        });
        //设置弹窗可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹窗的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * Sets the host window's alpha: 0.5 half-fades the page, 1f restores it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
