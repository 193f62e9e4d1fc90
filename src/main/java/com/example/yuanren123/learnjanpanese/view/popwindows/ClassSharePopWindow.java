/*
 * Share sheet popup with three targets (WeChat friend, phone and QQ friend) and a cancel button.
 * The three targets go to one listener from the caller, which picks the channel by view id. Cancel
 * is handled here by dismissing. The constructor dims the host activity right away, and the
 * dismiss listener restores it whether the popup closes by cancel, outside tap or back key.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

public class ClassSharePopWindow extends PopupWindow {

    private View mView;

    public ClassSharePopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context, itemsOnClick);
    }

    private void initView(Activity context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_share_class, null);
        LinearLayout weiXFriend=mView.findViewById(R.id.weixin);
        LinearLayout phone=mView.findViewById(R.id.phone);
        LinearLayout QQFriend=mView.findViewById(R.id.qq);
        Button canaleBtn = mView.findViewById(R.id.pop_share_cancle);
        // Cancel dismisses the popup; the dismiss listener also restores opacity, so alpha is set
        // to 1f twice, which leaves the same result.
        canaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
                backgroundAlpha(context,1f);
            }
        });
        // The three share targets use the caller's listener, which must tell them apart by view
        // id; the popup is not dismissed for them here.
        weiXFriend.setOnClickListener(itemsOnClick);
        phone.setOnClickListener(itemsOnClick);
        QQFriend.setOnClickListener(itemsOnClick);
        //设置弹窗的View
        this.setContentView(mView);
        //设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(650));
        // Dims the host as soon as the popup is built, before showing.
        backgroundAlpha(context,0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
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
     * Adjusts the activity window's alpha with FLAG_DIM_BEHIND; 0.5 dims, 1f restores.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
