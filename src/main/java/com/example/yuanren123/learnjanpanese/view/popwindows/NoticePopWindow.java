/*
 * Shows a full-width popup holding one notice text and dims the host activity's window while the
 * popup exists. The constructor inflates the layout and configures the window in a single pass.
 * Dimming is applied at construction, before the popup is shown, and the dismiss listener restores
 * full alpha, so the two backgroundAlpha calls work as a pair.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

public class NoticePopWindow extends PopupWindow {

    // 弹出窗口设置
    private View mView;

    /**
     * 构造函数
     * @param context
     */
    public NoticePopWindow(Activity context,String notice) {
        super(context);
        initView(context,notice);

    }

    /**
     * 参数设置
     * @param context
     */
    private void initView(Activity context, String notice) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_notice,null);
        TextView tv_notice = mView.findViewById(R.id.tv_notice);
        tv_notice.setText(notice);
        setContentView(mView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width fills the parent, and height is whatever ResolutionUtil's formatVertical returns
        // for 600.
        setHeight(ResolutionUtil.getInstance().formatVertical(600));

        // Dimming starts here at construction time, and only dismissal sets the alpha back to 1.
        backgroundAlpha(context,0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        setFocusable(true);
        setTouchable(true);
        // A fully transparent background drawable, together with outside touchability, lets a tap
        // outside the popup dismiss it.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        setBackgroundDrawable(colorDrawable);
        setOutsideTouchable(true);
        update();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the activity's whole window, not the popup's, so 0.5 dims the
        // screen behind and 1 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
