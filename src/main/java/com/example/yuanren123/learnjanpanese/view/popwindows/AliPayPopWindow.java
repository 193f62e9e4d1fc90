/*
 * Popup showing a payment result, chosen by payResult. With 1 it shows the success background, a
 * teacher WeChat contact read from preferences and the "next" button. With 2 it shows the retry
 * background, red-highlighted retry text and the "try" button. Any other value leaves the layout's
 * default visibility. Both buttons share the caller's listener, so the caller tells them apart by
 * view id. As in the other popups, the activity is dimmed on construction and restored on dismiss.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPayPopWindow extends PopupWindow {

    private View mView;

    /**
     * payResult 1 means success and 2 means retry; other values configure neither branch.
     */
    public AliPayPopWindow(Activity context, View.OnClickListener itemsOnClick, int payResult) {
        super(context);
        initView(context, itemsOnClick, payResult);
    }

    private void initView(Activity context, View.OnClickListener itemsOnClick, int payResult) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_pay_fail, null);
        RelativeLayout relativeLayout = mView.findViewById(R.id.rl_pop_pay);
        Button button = mView.findViewById(R.id.btn_pop_try);
        Button button1 = mView.findViewById(R.id.btn_pop_next);
        TextView tv = mView.findViewById(R.id.tv_pop_try);
        TextView tv_success =mView.findViewById(R.id.tv_pop_success);
        // One listener serves both buttons; the caller must switch on the clicked view's id.
        button.setOnClickListener(itemsOnClick);
        button1.setOnClickListener(itemsOnClick);
        // The contact ID is read from preferences each time the popup is built and shown in
        // tv_success.
        String wx= SharedPreferencesUtils.getContactWx(context);
        tv_success.setText("请添加老师微信："+wx);

        if (payResult ==1){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.pic_pop_paysuccess);
            relativeLayout.setBackground(drawable);
            tv.setVisibility(View.GONE);
            // This text is set on button, which the same branch hides, so only button1 is visible
            // on success.
            button.setText("知道了");
            button1.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            tv_success.setVisibility(View.VISIBLE);
        }else if (payResult ==2) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.pic_pop_payrequest);
            relativeLayout.setBackground(drawable);

            String text = "请重新支付！";
            ///定义正则表达式
            SpannableString s = new SpannableString(text);
            // A literal pattern: in "请重新支付！" it matches once, chars 1 to 5, so only "重新支付" turns
            // red and the other characters keep the default color.
            Pattern p = Pattern.compile("重新支付");
            Matcher m = p.matcher(s);
            while(m.find()) {
                int start = m.start();  //起始长度
                int end = m.end();      //结束长度
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match from
                // taking the red color.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#e74c3c")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );  //设置字体颜色
            }
            tv.setText(s);
            tv.setVisibility(View.VISIBLE);
            tv_success.setVisibility(View.GONE);
            button1.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }
        //设置弹窗的View
        this.setContentView(mView);
        //设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(1000));
        // Dims the activity as soon as the popup is built, before it is shown.
        backgroundAlpha(context,0.5f);//0.0-1.0
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim from construction whenever the popup closes.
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
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; 0.5 half-fades the page and 1f
     * restores it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
